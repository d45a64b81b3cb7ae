/*
 * Subclass of LanSettingActivity that binds its layout views, reads the "sn" intent extra and
 * offers a builder for launching the screen. In onCreate it installs its own
 * OnViewChangedNotifier, so that init_ can register this activity as the listener and copy the
 * extras before the parent's onCreate runs. The previous notifier is restored afterwards. Each
 * setContentView overload then fires that notifier, and onViewChanged looks up every view by id
 * before calling init(). getDhcpSuccess is posted through UiThreadExecutor, so the parent's
 * handler runs on the main thread.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

public final class LanSettingActivity_ extends LanSettingActivity implements BeanHolder, HasViews, OnViewChangedListener {
    public static final String SN_EXTRA = "sn";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * The order matters. init_ must run while this instance's notifier is current, so that
     * registration attaches here. Extras are also injected before super.onCreate, so sn is already
     * set when the parent's code runs. The layout is set last, and the override below turns that
     * call into view binding.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.activity_router_setting_lan);
    }

    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras_();
    }

    /**
     * Each overload notifies only after the view hierarchy exists, so the lookups in onViewChanged
     * can succeed. Calling setContentView again rebinds every field and runs init() again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Class-keyed bean store. getBean returns null for a class that was never stored, and putBean
     * replaces an earlier bean of the same class.
     */
    public <T> T getBean(Class<T> clazz) {
        return (T) this.beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        this.beans_.put(clazz, bean);
    }

    /**
     * Assigns every view field before calling init(), so the parent's setup sees bound views. An
     * id absent from the current layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        this.titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.title_bar);
        this.tvLan = (TextView) hasViews.internalFindViewById(R.id.tvLan);
        this.etLan = (ClearableEditText) hasViews.internalFindViewById(R.id.etLan);
        this.rlLan = (RelativeLayout) hasViews.internalFindViewById(R.id.rlLan);
        this.tvMask = (TextView) hasViews.internalFindViewById(R.id.tvMask);
        this.etMask = (ClearableEditText) hasViews.internalFindViewById(R.id.etMask);
        this.rlMask = (RelativeLayout) hasViews.internalFindViewById(R.id.rlMask);
        this.switchService = (Switch) hasViews.internalFindViewById(R.id.switchService);
        this.tvIp = (TextView) hasViews.internalFindViewById(R.id.tvIp);
        this.tvStartIp = (TextView) hasViews.internalFindViewById(R.id.tvStartIp);
        this.etStartIp = (ClearableEditText) hasViews.internalFindViewById(R.id.etStartIp);
        this.rlStartIp = (RelativeLayout) hasViews.internalFindViewById(R.id.rlStartIp);
        this.tvEndIp = (TextView) hasViews.internalFindViewById(R.id.tvEndIp);
        this.etEndIp = (ClearableEditText) hasViews.internalFindViewById(R.id.etEndIp);
        this.rlEndIp = (RelativeLayout) hasViews.internalFindViewById(R.id.rlEndIp);
        this.init();
    }

    /**
     * Copies "sn" only when the key is present. Null extras or a missing key keep the field's
     * prior value rather than clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null && extras_.containsKey("sn")) {
            this.sn = extras_.getString("sn");
        }

    }

    /**
     * Re-reads extras whenever the activity's intent is replaced, so sn follows the newest intent.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        this.injectExtras_();
    }

    /**
     * Posts the parent's handler to the UI thread with an empty id and zero delay, so callers on
     * any thread may invoke it. The response is passed on unchanged.
     */
    void getDhcpSuccess(final ResponseBean res) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                LanSettingActivity_.super.getDhcpSuccess(res);
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LanSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LanSettingActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LanSettingActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in priority order: support fragment, then platform fragment, then an
         * Activity context through ActivityCompat. A non-Activity context cannot get results, so
         * it falls back to startActivity and the request code is dropped. The support-fragment
         * call does not pass lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        /**
         * Stores the value under the same "sn" key that injectExtras_ reads.
         */
        public IntentBuilder_ sn(String sn) {
            return (IntentBuilder_) super.extra("sn", sn);
        }
    }
}
