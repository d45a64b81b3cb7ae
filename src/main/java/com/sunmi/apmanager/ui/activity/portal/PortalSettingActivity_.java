/*
 * Concrete subclass of PortalSettingActivity that injects its extras and views and routes activity
 * results to the annotated handlers. onCreate reads the sn, modelType, apVersion and guestWireless
 * extras before the parent's onCreate, then sets the layout. That setContentView call fires
 * onViewChanged, which binds the three views and calls initView. onActivityResult maps request
 * codes to onPreviewResult and onEditResult, and IntentBuilder_ builds the launching Intent with
 * the same extra keys.
 */
package com.sunmi.apmanager.ui.activity.portal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.GuestWirelessResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PortalSettingActivity_ extends PortalSettingActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These are the bundle keys; they must equal the literal strings used in the IntentBuilder_
     * setters.
     */
    public static final String AP_VERSION_EXTRA = "apVersion";
    public static final String GUEST_WIRELESS_EXTRA = "guestWireless";
    public static final String MODEL_TYPE_EXTRA = "modelType";
    public static final String SN_EXTRA = "sn";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier stays current only while the extras are read and the parent's
        // onCreate runs; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below notifies this instance's notifier, which leads to
        // onViewChanged and then initView.
        setContentView(R.layout.activity_portal_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast to the assigned view type; an id missing from the layout gives
        // null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading the extras here means guestWireless is set before initView can run.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the views and reruns initView.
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

    /**
     * Launch entry points; chain the extra setters, then call start or startForResult.
     */
    public static PortalSettingActivity_.IntentBuilder_ intent(Context context) {
        return new PortalSettingActivity_.IntentBuilder_(context);
    }

    public static PortalSettingActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PortalSettingActivity_.IntentBuilder_(supportFragment);
    }

    public static PortalSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment
                                                                       fragment) {
        return new PortalSettingActivity_.IntentBuilder_(fragment);
    }

    /**
     * Beans are stored by class; getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three views are bound before initView, which reads tvSummary and both buttons.
        tvSummary = (TextView) hasViews.internalFindViewById(R.id.tvSummary);
        btnDefault = (Button) hasViews.internalFindViewById(R.id.btnDefault);
        btnCustom = (Button) hasViews.internalFindViewById(R.id.btnCustom);
        initView();
    }

    private void injectExtras_() {
        // Only present keys overwrite fields, so a missing modelType stays 0 and missing strings
        // stay null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
            if (extras_.containsKey(AP_VERSION_EXTRA)) {
                apVersion = extras_.getString(AP_VERSION_EXTRA);
            }
            if (extras_.containsKey(GUEST_WIRELESS_EXTRA)) {
                guestWireless = (com.sunmi.apmanager.model.GuestWirelessResp) extras_.getParcelable(GUEST_WIRELESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement Intent re-reads the extras without rerunning initView.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cases must equal REQUEST_PREVIEW and REQUEST_EDIT, and any other code is ignored
        // after the parent has handled it.
        switch (requestCode) {
            case 16:
                onPreviewResult(resultCode);
                break;
            case 17:
                onEditResult(resultCode);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PortalSettingActivity_.IntentBuilder_> {

        /**
         * This field is set only by the platform-fragment constructor; a result then returns to
         * that fragment.
         */
        private Fragment fragment_;

        /**
         * This field is set only by the androidx-fragment constructor and is checked first in
         * startForResult.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, com.sunmi.apmanager.ui.activity.portal.PortalSettingActivity_.class
            );
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), com.sunmi.apmanager.ui.activity.portal.PortalSettingActivity_.class
            );
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), com.sunmi.apmanager.ui.activity.portal.PortalSettingActivity_.class
            );
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start order is androidx fragment, platform fragment, then Activity context. Only
            // a context that is not an Activity falls back to startActivity, which returns no
            // result.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes under the key injectExtras_ reads and returns this builder for
         * chaining.
         */
        public PortalSettingActivity_.IntentBuilder_ sn(String sn) {
            return super.extra("sn", sn);
        }

        public PortalSettingActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra("modelType", modelType);
        }

        public PortalSettingActivity_.IntentBuilder_ apVersion(String apVersion) {
            return super.extra("apVersion", apVersion);
        }

        public PortalSettingActivity_.IntentBuilder_ guestWireless(GuestWirelessResp guestWireless) {
            return super.extra("guestWireless", guestWireless);
        }
    }
}
