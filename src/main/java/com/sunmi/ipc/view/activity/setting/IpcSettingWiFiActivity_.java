/*
 * Wires up the Wi-Fi settings screen through the AndroidAnnotations runtime: it reads views, click
 * handling and launch extras into the parent's fields. On creation it reads the device, SSID,
 * management value and wire flag from the intent extras, then runs the parent's onCreate, then
 * sets the layout. Setting the layout fires onViewChanged, which binds views and calls init().
 * Three display methods are overridden so that their parent bodies run on the main thread. A
 * nested builder assembles the launching intent using the same extra keys the activity reads back.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;

public final class IpcSettingWiFiActivity_ extends IpcSettingWiFiActivity implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by injectExtras_ and the IntentBuilder_ setters, so renaming one
     * side without the other leaves the matching field unset.
     */
    public final static String WIFI_SSID_EXTRA = "wifiSsid";
    public final static String WIFI_MGMT_EXTRA = "wifiMgmt";
    public final static String WIFI_IS_WIRE_EXTRA = "wifiIsWire";
    public final static String M_DEVICE_EXTRA = "mDevice";
    /**
     * Holds the listeners registered during init_ and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store behind getBean and putBean, keyed by class with one value per key, so a
     * repeated put replaces the earlier value.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so registrations made during init_ land
        // on it, and the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees
        // mDevice, wifiSsid, wifiMgmt and wifiIsWire.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so views are bound and init() runs only
        // after the parent's onCreate has finished.
        setContentView(R.layout.ipc_activity_wifi);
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
        // The notification rebinds every view field and calls init() again, so each later
        // setContentView call repeats that setup.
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

    public static IpcSettingWiFiActivity_.IntentBuilder_ intent(Context context) {
        return new IpcSettingWiFiActivity_.IntentBuilder_(context);
    }

    public static IpcSettingWiFiActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IpcSettingWiFiActivity_.IntentBuilder_(fragment);
    }

    public static IpcSettingWiFiActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IpcSettingWiFiActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast that returns null when nothing was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T t) {
        beans_.put(clazz, t);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id, and only the refresh button is
        // null-checked, so these fields can stay null.
        tvWifiNme = hasViews.internalFindViewById(R.id.tv_wifi_name);
        tvStatus = hasViews.internalFindViewById(R.id.tv_status);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        ivLock = hasViews.internalFindViewById(R.id.iv_lock);
        rlWifi = hasViews.internalFindViewById(R.id.rl_wifi);
        rlNetException = hasViews.internalFindViewById(R.id.rl_net_exception);
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnRefreshClick();
                }

            }
            );
        }
        // Called last so init() can rely on the fields bound above.
        init();
    }

    /**
     * Only keys present in the bundle overwrite fields, so absent keys keep their defaults or
     * earlier values, and a null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DEVICE_EXTRA)) {
                mDevice = ((SunmiDevice) extras_.getSerializable(M_DEVICE_EXTRA));
            }
            if (extras_.containsKey(WIFI_SSID_EXTRA)) {
                wifiSsid = extras_.getString(WIFI_SSID_EXTRA);
            }
            if (extras_.containsKey(WIFI_MGMT_EXTRA)) {
                wifiMgmt = extras_.getString(WIFI_MGMT_EXTRA);
            }
            if (extras_.containsKey(WIFI_IS_WIRE_EXTRA)) {
                // Read with getInt, so a value stored under another type yields 0 instead.
                wifiIsWire = extras_.getInt(WIFI_IS_WIRE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates the fields, but views are not
        // rebound and init() is not rerun.
        injectExtras_();
    }

    @Override
    void showDownloadProgress() {
        // The parent body is queued on the main thread with zero delay, so it runs later even when
        // this is called from the main thread.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                IpcSettingWiFiActivity_.super.showDownloadProgress();
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void netExceptionView(final boolean isShow) {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                IpcSettingWiFiActivity_.super.netExceptionView(isShow);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void getWifiList(final ResponseBean res) {
        // The response is captured by the runnable and handed unchanged to the parent on the main
        // thread.
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                IpcSettingWiFiActivity_.super.getWifiList(res);
            }

        }
        ;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IpcSettingWiFiActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IpcSettingWiFiActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is read here, when the builder is created, and becomes
            // the context for the intent.
            super(fragment.getActivity(), IpcSettingWiFiActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcSettingWiFiActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in this order: support fragment, then platform fragment, then an
         * Activity context. A plain Context has no result channel, so it falls back to
         * startActivity and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining, for example intent(ctx).mDevice(d).wifiSsid(s).start().
         */
        public IpcSettingWiFiActivity_.IntentBuilder_ mDevice(SunmiDevice extraValue) {
            return super.extra(M_DEVICE_EXTRA, extraValue);
        }

        public IpcSettingWiFiActivity_.IntentBuilder_ wifiSsid(String extraValue) {
            return super.extra(WIFI_SSID_EXTRA, extraValue);
        }

        public IpcSettingWiFiActivity_.IntentBuilder_ wifiMgmt(String extraValue) {
            return super.extra(WIFI_MGMT_EXTRA, extraValue);
        }

        public IpcSettingWiFiActivity_.IntentBuilder_ wifiIsWire(int extraValue) {
            return super.extra(WIFI_IS_WIRE_EXTRA, extraValue);
        }

    }

}
