/*
 * Wraps ConnectNetActivity for AndroidAnnotations. It copies the sn extra into the parent, binds
 * the seven views once a layout is set, wires the network-type row to netTypeClick, and then calls
 * the parent's init(). The listener is registered and the extra read before super.onCreate, and
 * the layout is set after it, so init() runs once sn is read and the views are bound.
 * getWanStatusSuccess is rerouted onto the UI thread, so replies delivered on other threads can
 * still touch views. The nested builder makes the launching intent carrying sn.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

public final class ConnectNetActivity_
        extends ConnectNetActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key for the device serial. The builder's sn setter uses the same literal.
     */
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * getBean returns null for any class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it. The
        // previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView overrides fire this instance's notifier, which leads to onViewChanged
        // and then to init().
        setContentView(R.layout.activity_connect_net);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast, so a wrong type parameter fails only at the caller's assignment. A
        // missing id gives null.
        return (T) findViewById(id);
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

    public static ConnectNetActivity_.IntentBuilder_ intent(Context context) {
        return new ConnectNetActivity_.IntentBuilder_(context);
    }

    public static ConnectNetActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConnectNetActivity_.IntentBuilder_(fragment);
    }

    public static ConnectNetActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ConnectNetActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        silNetType = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silNetType));
        silNetStatus = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silNetStatus));
        silNetIp = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silNetIp));
        silSubMask = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silSubMask));
        silGateway = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silGateway));
        silDns = ((SettingItemLayout) hasViews.internalFindViewById(R.id.silDns));
        // The click listener is attached only when the row exists. Without it netTypeClick is
        // never wired, though init() is still called.
        if (silNetType!= null) {
            silNetType.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    ConnectNetActivity_.this.netTypeClick(view);
                }

            }
            );
        }
        // Called after binding and click wiring, so init() can use titleBar.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Only a present sn key overwrites the field. A missing bundle or key leaves it unchanged.
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps sn in step with a new intent. Because the polling task reads sn at every tick,
        // later requests use the new value.
        injectExtras_();
    }

    @Override
    void getWanStatusSuccess(ResponseBean res) {
        // Hands the parent's parsing to the UI-thread executor with zero delay, with res captured
        // by the task. The notification path can therefore call this from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConnectNetActivity_.super.getWanStatusSuccess(res);
            }
        }
                , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ConnectNetActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConnectNetActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), ConnectNetActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ConnectNetActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment (without lastOptions), then platform fragment, then
            // an Activity context through ActivityCompat. Otherwise a plain startActivity is used,
            // and no result returns.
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

        public ConnectNetActivity_.IntentBuilder_ sn(String sn) {
            // Stores sn under the key that injectExtras_ reads and returns the builder for
            // chaining.
            return super.extra("sn", sn);
        }

    }

}
