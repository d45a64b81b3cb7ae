/*
 * Runs PosSettingActivity with its annotated fields and handlers wired up. onCreate installs this
 * instance's view-change notifier, registers itself and reads the extras, runs the base onCreate,
 * restores the previous notifier, and only then sets the layout. Each setContentView override
 * notifies the listener, so onViewChanged binds silName, attaches the four click handlers and
 * calls init. The static intent methods return a builder that writes the same extra keys the
 * injection reads, and it starts the activity from a Context, a platform Fragment or an AndroidX
 * Fragment.
 */
package com.sunmi.pos;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.pos.data.model.PosDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.SmDevice;
import sunmi.common.view.SettingItemLayout;

public final class PosSettingActivity_ extends PosSettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys match the literals used by the builder's device and posDetail setters, so the
     * injection finds what the builder stored.
     */
    public final static String DEVICE_EXTRA = "device";
    public final static String POS_DETAIL_EXTRA = "posDetail";
    /**
     * Each instance owns its notifier, and that notifier receives the listener registration made
     * while it is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean. It stays empty unless a caller uses putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back after
        // registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before any view work, so device is set by
        // the time init reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring here keeps registrations made by other code from landing on this activity's
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, after the listener is registered, which triggers onViewChanged
        // and then init.
        setContentView(R.layout.pos_activity_setting);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // onViewChanged uses this through HasViews to look up views in the content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listener, so replacing the layout rebinds the
        // views and runs init again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PosSettingActivity_.IntentBuilder_ intent(Context context) {
        return new PosSettingActivity_.IntentBuilder_(context);
    }

    public static PosSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PosSettingActivity_.IntentBuilder_(fragment);
    }

    public static PosSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PosSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // This is an unchecked cast, and it yields null for a class never put in the store.
        return((T) this.beans_ .get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        this.beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only silName is kept in a field because init and the rename callback use it. The other
        // rows are needed only to attach clicks.
        this.silName = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silName));
        View view_silDetail = hasViews.internalFindViewById(R.id.silDetail);
        View view_silGuarantee = hasViews.internalFindViewById(R.id.silGuarantee);
        View view_silDelete = hasViews.internalFindViewById(R.id.silDelete);
        // A view id that is absent from the layout is skipped here instead of failing.
        if (this.silName != null) {
            this.silName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosSettingActivity_.this.clickName();
                }

            }
            );
        }
        if (view_silDetail!= null) {
            view_silDetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosSettingActivity_.this.clickDetail();
                }

            }
            );
        }
        if (view_silGuarantee!= null) {
            view_silGuarantee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosSettingActivity_.this.clickGuarantee();
                }

            }
            );
        }
        if (view_silDelete!= null) {
            view_silDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PosSettingActivity_.this.deleteClick();
                }

            }
            );
        }
        // init runs only after all views are bound and all listeners are attached.
        init();
    }

    private void injectExtras_() {
        // When the intent has no extras, the fields keep their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Checking the key first leaves the field unchanged when the key is absent.
            if (extras_.containsKey(DEVICE_EXTRA)) {
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
            if (extras_.containsKey(POS_DETAIL_EXTRA)) {
                posDetail = ((PosDetail) extras_.getParcelable(POS_DETAIL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent's extras are read into the fields, but init is not rerun, so the views
        // keep their old content.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PosSettingActivity_.IntentBuilder_ >
    {

        /**
         * At most one of these two fields is set, by whichever constructor was used. The Context
         * constructor sets neither.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), PosSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A launcher is chosen in this order: AndroidX fragment, platform fragment, Activity
            // context, then a plain start. The AndroidX call passes no options. A non-Activity
            // context cannot get a result, so it only starts the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context .startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned object carries the context for steps that follow the start.
            return new PostActivityStarter(context);
        }

        public PosSettingActivity_.IntentBuilder_ device(SmDevice device) {
            return super.extra("device", device);
        }

        public PosSettingActivity_.IntentBuilder_ posDetail(PosDetail posDetail) {
            return super.extra("posDetail", posDetail);
        }

    }

}
