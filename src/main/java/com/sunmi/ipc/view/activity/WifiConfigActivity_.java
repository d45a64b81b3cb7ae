/*
 * Extends WifiConfigActivity to fill its fields from intent extras, bind views and a retry handler
 * once a layout is set, and move several UI-updating callbacks onto the main thread. In onCreate
 * the activity registers itself with its own OnViewChangedNotifier and reads extras before
 * super.onCreate runs, then restores the previous notifier. The later setContentView call fires
 * onViewChanged, which looks up the views and calls init(). The nested IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads, and starts the activity from a context or from either
 * fragment type.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.WifiListResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SmRecyclerView;

public final class WifiConfigActivity_ extends WifiConfigActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_, so changing one side
     * alone stops that value from arriving.
     */
    public final static String DEVICE_TYPE_EXTRA = "deviceType";
    public final static String SOURCE_EXTRA = "source";
    public final static String SHOP_EXTRA = "shop";
    public final static String SUNMI_DEVICE_EXTRA = "sunmiDevice";
    /**
     * Owned by this instance; every setContentView overload calls notifyViewChanged on it, which
     * reaches the listener registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder methods: one bean per class key, and a second putBean with the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override()
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass already sees shop,
        // deviceType, sunmiDevice and source there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged, so view fields are bound and init() runs
        // only after this call.
        setContentView(R.layout.activity_wifi_config);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T fails with ClassCastException where the caller uses the
        // result.
        return ((T) findViewById(id));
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

    public static WifiConfigActivity_.IntentBuilder_ intent(Context context) {
        return new WifiConfigActivity_.IntentBuilder_(context);
    }

    public static WifiConfigActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WifiConfigActivity_.IntentBuilder_(fragment);
    }

    public static WifiConfigActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new WifiConfigActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from activity_wifi_config, leaving that
        // field null.
        rlMain = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_main));
        rlLoading = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        tvProgressTip = ((TextView) hasViews.internalFindViewById(R.id.tv_progress_tip));
        rvWifi = ((SmRecyclerView) hasViews.internalFindViewById(R.id.rv_wifi));
        rlNoWifi = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_no_device));
        vTopDivider = hasViews.internalFindViewById(R.id.v_divider);
        View view_btn_retry = hasViews.internalFindViewById(R.id.btn_retry);
        // The null check lets a layout without btn_retry bind without crashing.
        if (view_btn_retry!= null) {
            view_btn_retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    WifiConfigActivity_.this.refreshClick();
                }

            });
        }
        // Called last so init() can rely on every view field above.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each key is checked on its own, so a missing key keeps the field's current value instead
        // of resetting it to null or 0.
        if (extras_!= null) {
            if (extras_.containsKey(SHOP_EXTRA)) {
                shop = ((ShopItem) extras_.getParcelable(SHOP_EXTRA));
            }
            if (extras_.containsKey(DEVICE_TYPE_EXTRA)) {
                deviceType = (extras_.getInt(DEVICE_TYPE_EXTRA));
            }
            if (extras_.containsKey(SUNMI_DEVICE_EXTRA)) {
                sunmiDevice = ((SunmiDevice) extras_.getSerializable(SUNMI_DEVICE_EXTRA));
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = (extras_.getInt(SOURCE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; keys it lacks leave earlier values in place.
        injectExtras_();
    }

    @Override
    void initApList(final List<WifiListResp.ScanResultsBean> list) {
        // Callers may be on any thread; UiThreadExecutor runs the superclass method on the main
        // thread with zero delay, and the empty id puts the task in no named group.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WifiConfigActivity_.super.initApList(list);
            }

        }, 0);
    }

    /**
     * Same main-thread hand-off as initApList, keeping the visibility change off background
     * threads.
     */
    @Override
    public void setNoWifiVisible(final int res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WifiConfigActivity_.super.setNoWifiVisible(res);
            }

        }, 0);
    }

    /**
     * Same hand-off; res is captured as final so the runnable can use it later.
     */
    @Override
    public void setLoadingVisible(final int res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WifiConfigActivity_.super.setLoadingVisible(res);
            }

        }, 0);
    }

    @Override
    void setIpcWifiSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WifiConfigActivity_.super.setIpcWifiSuccess();
            }

        }, 0);
    }

    /**
     * The response object is handed to the main thread unchanged; the superclass method runs
     * there.
     */
    @Override
    void wifiStatusGetSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WifiConfigActivity_.super.wifiStatusGetSuccess(res);
            }

        }, 0);
    }

    @Override
    void wifiListGetSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WifiConfigActivity_.super.wifiListGetSuccess(res);
            }

        }, 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<WifiConfigActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WifiConfigActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() supplies the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), WifiConfigActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WifiConfigActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of preference: support fragment, platform fragment, Activity context, then plain
         * startActivity, where requestCode is ignored and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Unlike the other branches, lastOptions is not passed on this path.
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

        public WifiConfigActivity_.IntentBuilder_ shop(ShopItem shop) {
            // The cast selects the Parcelable overload of extra, matching getParcelable in
            // injectExtras_.
            return ((WifiConfigActivity_.IntentBuilder_) super.extra(SHOP_EXTRA, ((Parcelable) shop)));
        }

        public WifiConfigActivity_.IntentBuilder_ deviceType(int deviceType) {
            return ((WifiConfigActivity_.IntentBuilder_) super.extra(DEVICE_TYPE_EXTRA, deviceType));
        }

        public WifiConfigActivity_.IntentBuilder_ sunmiDevice(SunmiDevice sunmiDevice) {
            // Read back with getSerializable in injectExtras_.
            return ((WifiConfigActivity_.IntentBuilder_) super.extra(SUNMI_DEVICE_EXTRA, sunmiDevice));
        }

        public WifiConfigActivity_.IntentBuilder_ source(int source) {
            return ((WifiConfigActivity_.IntentBuilder_) super.extra(SOURCE_EXTRA, source));
        }

    }

}
