/*
 * Extends GuestWifiActivity to fill its intent extras, views and click handler at runtime and to
 * build launch intents for it. onCreate reads sn, modelType and apVersion from the launching
 * intent before the base onCreate runs, then sets the guest Wi-Fi layout. Setting that layout
 * notifies onViewChanged, which looks up every view field, attaches the password-visibility click
 * handler and finally calls init(). setViews and getGuestWifiSuccess are rerouted onto the main
 * thread, and the nested IntentBuilder_ puts the same three extras into an intent and starts the
 * screen.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.GuestWirelessResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

public final class GuestWifiActivity_
    extends GuestWifiActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_; IntentBuilder_ writes them with literal strings, so a
     * renamed key must change in both places.
     */
    public final static java.lang.String SN_EXTRA = "sn";
    public final static java.lang.String MODEL_TYPE_EXTRA = "modelType";
    public final static java.lang.String AP_VERSION_EXTRA = "apVersion";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean; getBean returns null for any class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ attaches to
        // it; the previous notifier is put back right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so sn, modelType and apVersion are already
        // set when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and calls init(), so
        // this call must stay after the notifier setup above.
        setContentView(R.layout.activity_setting_guest_wifi);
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
        // Every overload notifies the listeners, so any later setContentView call rebinds all view
        // fields and runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GuestWifiActivity_.IntentBuilder_ intent(Context context) {
        return new GuestWifiActivity_.IntentBuilder_(context);
    }

    public static GuestWifiActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GuestWifiActivity_.IntentBuilder_(fragment);
    }

    public static GuestWifiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new GuestWifiActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean stored under a mismatched class only fails with
        // ClassCastException where the caller uses it.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout lacks that id; the only guard is on the
        // click handler below.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.titleBar));
        switchGuest = ((Switch) hasViews.internalFindViewById(R.id.switchGuest));
        tvWifiName = ((ClearableEditText) hasViews.internalFindViewById(R.id.tvWifiName));
        rgType = ((RadioGroup) hasViews.internalFindViewById(R.id.rgType));
        rbPortal = ((RadioButton) hasViews.internalFindViewById(R.id.rbPortal));
        rlSelectedActivePsd = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSelectedActivePsd));
        rlSelectedStaticPsd = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSelectedStaticPsd));
        etPeriod = ((EditText) hasViews.internalFindViewById(R.id.etPeriod));
        rlSelectedActivePsdNow = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlSelectedActivePsdNow));
        tvDynamicPsw = ((TextView) hasViews.internalFindViewById(R.id.tvDynamicPsw));
        etStaticPassword = ((ClearableEditText) hasViews.internalFindViewById(R.id.etStaticPassword));
        passwordIsVisible = ((ImageButton) hasViews.internalFindViewById(R.id.passwordIsVisible));
        tvPortalDescription = ((TextView) hasViews.internalFindViewById(R.id.tvPortalDescription));
        if (passwordIsVisible!= null) {
            passwordIsVisible.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuestWifiActivity_.this.pswVisibleClick(view);
                }

            });
        }
        // init() runs here rather than in onCreate, so it always sees the bound view fields.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields; a missing key leaves the field at its
        // previous value, and a null bundle changes nothing.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = ((String) extras_.getString(SN_EXTRA));
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
            if (extras_.containsKey(AP_VERSION_EXTRA)) {
                apVersion = ((String) extras_.getString(AP_VERSION_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent re-reads its extras under the same presence rule, so later code
        // sees the new values.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Only request code 16 is passed to portalResult; every other result goes to the base
            // class alone.
            if (requestCode == 16) {
                portalResult(resultCode);
            }
    }

    @Override
    void setViews(final String dynamicPsw, final boolean isEnable) {
        // Hands the base implementation to the main-thread executor with an empty task id and no
        // delay, so callers on a background thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GuestWifiActivity_.super.setViews(dynamicPsw, isEnable);
            }
        }, 0L);
    }

    @Override
    void getGuestWifiSuccess(final GuestWirelessResp guestWireless) {
        // Same hop to the main thread before the guest Wi-Fi response reaches the base handler.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GuestWifiActivity_.super.getGuestWifiSuccess(guestWireless);
            }
        }, 0L);
    }

    /**
     * Which object starts the screen depends on the constructor used: support fragment, platform
     * fragment or plain context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GuestWifiActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, GuestWifiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as context, so the fragment must be attached or
            // getActivity() returns null.
            super(fragment.getActivity(), GuestWifiActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GuestWifiActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public GuestWifiActivity_.IntentBuilder_ sn(String sn) {
            // These keys must match SN_EXTRA, MODEL_TYPE_EXTRA and AP_VERSION_EXTRA, which
            // injectExtras_ reads.
            return super.extra("sn", sn);
        }

        public GuestWifiActivity_.IntentBuilder_ modelType(int modelType) {
            return super.extra("modelType", modelType);
        }

        public GuestWifiActivity_.IntentBuilder_ apVersion(String apVersion) {
            return super.extra("apVersion", apVersion);
        }

    }

}
