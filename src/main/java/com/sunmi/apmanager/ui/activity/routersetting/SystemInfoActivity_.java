/*
 * Binds views, injects extras, moves two update methods onto the main thread, and provides an
 * intent builder for SystemInfoActivity. onCreate registers this activity as the view-changed
 * listener and reads sn and modelType before the superclass runs. It then sets the layout, whose
 * change notification binds the five views and calls init(), which starts the WAN-status request.
 * systemVersion and routerWan are re-posted so that the superclass versions run on the main
 * thread. IntentBuilder_ writes the same two extras and launches from a Context or either kind of
 * fragment.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import sunmi.common.view.TitleBarView;

public final class SystemInfoActivity_
    extends SystemInfoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_ and written by the builder's sn() and modelType() under the same
     * literal strings.
     */
    public final static String SN_EXTRA = "sn";
    public final static String MODEL_TYPE_EXTRA = "modelType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder; an unregistered class returns null, and a second put replaces the
     * first.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so that init_ registers the listener on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged and so init(), which shows the loading dialog and sends the
        // WAN request. Any later setContentView call sends the request again.
        setContentView(R.layout.activity_router_setting_system);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast taking its type from the caller, so a mismatch throws where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any content replacement rebinds the fields and reruns init().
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

    public static SystemInfoActivity_.IntentBuilder_ intent(Context context) {
        return new SystemInfoActivity_.IntentBuilder_(context);
    }

    public static SystemInfoActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new SystemInfoActivity_.IntentBuilder_(fragment);
    }

    public static SystemInfoActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SystemInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null.
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvModel = ((TextView) hasViews.internalFindViewById(R.id.tvModel));
        tvVersion = ((TextView) hasViews.internalFindViewById(R.id.tvVersion));
        tvMac = ((TextView) hasViews.internalFindViewById(R.id.tvMac));
        tvSn = ((TextView) hasViews.internalFindViewById(R.id.tvSn));
        // init() comes after all five assignments because the reply path later writes to these
        // views.
        init();
    }

    private void injectExtras_() {
        // Absent extras leave sn null and modelType at 0, which routerWan shows as "W1".
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SN_EXTRA)) {
                sn = extras_.getString(SN_EXTRA);
            }
            if (extras_.containsKey(MODEL_TYPE_EXTRA)) {
                modelType = extras_.getInt(MODEL_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes sn and modelType from the new intent; requests already sent keep the old
        // serial.
        injectExtras_();
    }

    @Override
    void systemVersion(final ResponseBean res) {
        // The super call runs later on the main thread, so didReceivedNotification returns before
        // the views change. isRun and versionReceived are already set by the time the post is
        // made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SystemInfoActivity_ .super.systemVersion(res);
            }

        }
        , 0L);
    }

    @Override
    void routerWan(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SystemInfoActivity_ .super.routerWan(res);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SystemInfoActivity_.IntentBuilder_>
    {

        /**
         * Only the constructor that was used sets one of these; startForResult picks the launcher
         * from them.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SystemInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SystemInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SystemInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first (without the options bundle), then framework fragment, then
            // an Activity context. A non-Activity context uses plain startActivity, which ignores
            // requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public SystemInfoActivity_.IntentBuilder_ sn(String sn) {
            // Returns this builder typed as the subclass so further extras can be chained.
            return ((SystemInfoActivity_.IntentBuilder_) super.extra("sn", sn));
        }

        public SystemInfoActivity_.IntentBuilder_ modelType(int modelType) {
            return ((SystemInfoActivity_.IntentBuilder_) super.extra("modelType", modelType));
        }

    }

}
