/*
 * Subclass of BandwidthSetActivity that fills its sn, qosObject and isDefault fields from launch
 * extras. It binds the title bar and the two edit rows and links the cbbSave view to nextClick.
 * onCreate installs its own notifier while registering itself and copying extras, puts the
 * previous notifier back, then sets the layout. That call triggers onViewChanged, which binds the
 * views and calls init(), so showText reads qosObject only after it has been injected.
 * IntentBuilder_ launches the screen with typed extras; isDefault decides which path follows a
 * successful save.
 */
package com.sunmi.apmanager.ui.activity.allocation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TitleBarView;

public final class BandwidthSetActivity_
    extends BandwidthSetActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that runs onViewChanged for listeners registered while it is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key strings shared by IntentBuilder_ and injectExtras_; both sides must use the same
     * constant.
     */
    public final static String IS_DEFAULT_EXTRA = "isDefault";
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    public final static String SN_EXTRA = "sn";
    public final static String QOS_OBJECT_EXTRA = "qosObject";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to the current notifier, so this instance's notifier is
        // installed around init_ and super.onCreate and the earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore triggers onViewChanged and so init(), binding views
        // before showText runs.
        setContentView(R.layout.activity_bandwidth_set);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the view is set, so the view fields are bound again
        // whenever the content changes.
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

    public static BandwidthSetActivity_.IntentBuilder_ intent(Context context) {
        return new BandwidthSetActivity_.IntentBuilder_(context);
    }

    public static BandwidthSetActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BandwidthSetActivity_.IntentBuilder_(fragment);
    }

    public static BandwidthSetActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BandwidthSetActivity_.IntentBuilder_(supportFragment);
    }

    public<T > T getBean(Class<T> clazz) {
        // Returns null for a class with no stored bean; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // These ids must exist in the layout; a missing id leaves the matching field null.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        selUp = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selUp));
        selDown = ((SettingItemEditTextLayout) hasViews.internalFindViewById(R.id.selDown));
        {
            View view = hasViews.internalFindViewById(R.id.cbbSave);
            // Without a cbbSave view no handler is set, so a click never reaches nextClick.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BandwidthSetActivity_.this.nextClick(view);
                    }

                }
                );
            }
        }
        // init() runs after binding, so selUp and selDown are set when showText fills them.
        init();
    }

    private void injectExtras_() {
        // Absent keys keep the current field values, so isDefault stays false on first launch
        // unless the extra is present.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(QOS_OBJECT_EXTRA)) {
                qosObject = extras_.getString(QOS_OBJECT_EXTRA);
            }
            if (extras_.containsKey(IS_DEFAULT_EXTRA)) {
                isDefault = extras_.getBoolean(IS_DEFAULT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from a new intent; the fields change but the edit rows keep the text
        // already shown.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BandwidthSetActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BandwidthSetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BandwidthSetActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BandwidthSetActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the support fragment first, then the platform fragment, then an
            // Activity context; any other Context just starts the screen and ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Setters put values under the keys injectExtras_ reads and return this builder for
         * chaining, e.g. intent(context).sn(sn).qosObject(json).isDefault(true).start().
         */
        public BandwidthSetActivity_.IntentBuilder_ sn(String sn) {
            return super.extra(SN_EXTRA, sn);
        }

        public BandwidthSetActivity_.IntentBuilder_ qosObject(String qosObject) {
            return super.extra(QOS_OBJECT_EXTRA, qosObject);
        }

        /**
         * With true, a successful save opens AllocationActivity; with false, it returns RESULT_OK
         * to the caller.
         */
        public BandwidthSetActivity_.IntentBuilder_ isDefault(boolean isDefault) {
            return super.extra(IS_DEFAULT_EXTRA, isDefault);
        }

    }

}
