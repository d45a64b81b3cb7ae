/*
 * Prepares PosGuaranteeActivity for display. The device extra is read before the parent's
 * onCreate, then the layout is set, and the view-change callback assigns the title bar and three
 * rows before calling init, which needs both the device and silSn. Each setContentView overload
 * notifies this activity's own notifier. IntentBuilder_ stores the device as a parcelable under
 * the key the injector reads, and picks a fragment or activity to launch from.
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
import sunmi.common.view.TitleBarView;

/**
 * Subclass that injects device and binds the warranty rows of PosGuaranteeActivity.
 */
public final class PosGuaranteeActivity_ extends PosGuaranteeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key read by injectExtras_; the builder's device method writes the same literal string.
     */
    public final static String DEVICE_EXTRA = "device";
    /**
     * Notifier owned by this activity that every setContentView overload fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects keyed by class: putBean replaces any earlier entry for that class, and getBean
     * returns null for an unknown class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ and the parent's onCreate run, so the
        // registration in init_ attaches here; the previous one is restored immediately after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means init starts the warranty request only after the device has
        // been injected.
        setContentView(R.layout.pos_activity_guarantee);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static PosGuaranteeActivity_.IntentBuilder_ intent(Context context) {
        return new PosGuaranteeActivity_.IntentBuilder_(context);
    }

    public static PosGuaranteeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PosGuaranteeActivity_.IntentBuilder_(fragment);
    }

    public static PosGuaranteeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PosGuaranteeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast of whatever was stored under clazz.
        return((T) this.beans_ .get(clazz));
    }

    @Override
    public <T >void putBean(Class<T> clazz, T bean) {
        this.beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        this.silSn = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silSn));
        this.silStatus = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silStatus));
        this.silEndTime = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silEndTime));
        // init runs only after all four views are assigned, because it writes to silSn, silStatus
        // and silEndTime.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                // Read with getParcelable and cast; with no device key the field keeps its value,
                // which is null on the first injection.
                device = ((SmDevice) extras_.getParcelable(DEVICE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects so device follows the new intent; an intent without the key leaves the
        // previous device in place.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PosGuaranteeActivity_.IntentBuilder_ >
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PosGuaranteeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PosGuaranteeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PosGuaranteeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then Activity context; a
            // non-Activity context falls back to startActivity, which delivers no result.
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
            return new PostActivityStarter(context);
        }

        public PosGuaranteeActivity_.IntentBuilder_ device(SmDevice device) {
            // Same key as DEVICE_EXTRA, so injectExtras_ finds the parcelable.
            return super.extra("device", device);
        }

    }

}
