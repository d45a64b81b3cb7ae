/*
 * Extends IpcConfiguringActivity so that shop, deviceType, sunmiDevices and source extras are
 * copied into inherited fields. It then sets the configuring layout, binds the tip text and device
 * image, and calls init(). The notifier swap in onCreate is what lets the first setContentView
 * deliver onViewChanged to this activity. Bind success, bind failure and the config-fail dialog
 * are posted to the main thread, so they may be called from any thread. The nested IntentBuilder_
 * sets the extras this screen reads.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;

import java.util.ArrayList;
import java.util.HashMap;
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

public final class IpcConfiguringActivity_ extends IpcConfiguringActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys repeated as literals in injectExtras_ and the builder setters; both sides must
     * change together.
     */
    public static final String SHOP_EXTRA = "shop";
    public static final String DEVICE_TYPE_EXTRA = "deviceType";
    public static final String SUNMI_DEVICES_EXTRA = "sunmiDevices";
    public static final String SOURCE_EXTRA = "source";
    /**
     * Receives the listener registered in init_; the setContentView overrides fire it to rebind
     * the two views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    public IpcConfiguringActivity_() {
    }

    /**
     * Extras are injected before super.onCreate so the base class can use them; setContentView
     * runs after the previous notifier is restored and still reaches onViewChanged through this
     * instance's own notifier.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_ipc_configuring);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Registration lands on the notifier installed a moment earlier in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    /**
     * Notifies after the base call so the lookups in onViewChanged see the new layout.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IpcConfiguringActivity_.IntentBuilder_ intent(Context context) {
        return new IpcConfiguringActivity_.IntentBuilder_(context);
    }

    public static IpcConfiguringActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IpcConfiguringActivity_.IntentBuilder_(fragment);
    }

    public static IpcConfiguringActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new IpcConfiguringActivity_.IntentBuilder_(fragmentSupport);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T)this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Binds tvTip and ivDevice, then calls init(); either field is null if its id is missing from
     * the layout, and init() runs again on every setContentView.
     */
    public void onViewChanged(HasViews hasViews) {
        this.tvTip = (TextView)hasViews.internalFindViewById(R.id.tv_tip);
        this.ivDevice = (ImageView)hasViews.internalFindViewById(R.id.iv_device);
        this.init();
    }

    /**
     * Copies only keys present; with no extras Bundle, all four fields keep their defaults.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("shop")) {
                this.shop = (ShopItem)extras_.getParcelable("shop");
            }

            if (extras_.containsKey("deviceType")) {
                this.deviceType = extras_.getInt("deviceType");
            }

            // Unchecked raw cast; the builder writes an ArrayList of SunmiDevice under this key.
            if (extras_.containsKey("sunmiDevices")) {
                this.sunmiDevices = (ArrayList)extras_.getSerializable("sunmiDevices");
            }

            if (extras_.containsKey("source")) {
                this.source = extras_.getInt("source");
            }
        }

    }

    /**
     * Refreshes fields from a replaced intent; keys it lacks keep their previous values.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Runs the base handler on the main thread with zero delay, so a result arriving on another
     * thread can still update views.
     */
    public void ipcBindSuccess(final String deviceId) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcConfiguringActivity_.super.ipcBindSuccess(deviceId);
            }
        }, 0L);
    }

    /**
     * Same main-thread posting for failures; deviceId, code and msg are captured as final for the
     * Runnable.
     */
    public void ipcBindFail(final String deviceId, final int code, final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcConfiguringActivity_.super.ipcBindFail(deviceId, code, msg);
            }
        }, 0L);
    }

    /**
     * Package-private like the base method; the dialog is shown from the main thread.
     */
    void configFailDialog(final int title, final int msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                IpcConfiguringActivity_.super.configFailDialog(title, msg);
            }
        }, 0L);
    }

    /**
     * Builds the launch Intent with the four extras read by injectExtras_.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IpcConfiguringActivity_.IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IpcConfiguringActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), IpcConfiguringActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcConfiguringActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Order: support fragment (options ignored), platform fragment, Activity; a plain Context
         * uses startActivity and loses requestCode, so no result is delivered.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }

            return new PostActivityStarter(this.context);
        }

        /**
         * Casting to Parcelable picks the matching extra overload so getParcelable can read it
         * back.
         */
        public IpcConfiguringActivity_.IntentBuilder_ shop(ShopItem shop) {
            return (IpcConfiguringActivity_.IntentBuilder_)super.extra("shop", (Parcelable) shop);
        }

        public IpcConfiguringActivity_.IntentBuilder_ deviceType(int deviceType) {
            return (IpcConfiguringActivity_.IntentBuilder_)super.extra("deviceType", deviceType);
        }

        public IpcConfiguringActivity_.IntentBuilder_ sunmiDevices(ArrayList<SunmiDevice> sunmiDevices) {
            return (IpcConfiguringActivity_.IntentBuilder_)super.extra("sunmiDevices", sunmiDevices);
        }

        public IpcConfiguringActivity_.IntentBuilder_ source(int source) {
            return (IpcConfiguringActivity_.IntentBuilder_)super.extra("source", source);
        }
    }
}
