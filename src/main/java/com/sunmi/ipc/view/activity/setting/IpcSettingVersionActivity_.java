/*
 * Extends the version-settings activity with the wiring that its fields and methods rely on. On
 * creation it reads the device and firmware-response extras from the launch intent. Once the
 * layout is set, it looks up each view, hooks the upgrade button to upgrade(), and calls init().
 * View binding goes through an OnViewChangedNotifier that is swapped in around super.onCreate and
 * fired from every setContentView overload. Eight UI methods are overridden to post the parent's
 * body to the main thread through UiThreadExecutor, and the nested IntentBuilder_ builds the
 * launch intent and starts the activity.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.IpcNewFirmwareResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

import sunmi.common.model.SunmiDevice;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;

public final class IpcSettingVersionActivity_
    extends IpcSettingVersionActivity
    implements
        BeanHolder,
        HasViews,
        OnViewChangedListener {

    /**
     * Keys read by injectExtras_; IntentBuilder_ writes the same literal strings, so renaming a
     * key means changing both places.
     */
    public final static String M_DEVICE_EXTRA = "mDevice";
    public final static String M_RESP_EXTRA = "mResp";
    /**
     * Owned by this instance; listeners registered in init_ attach to it only because it is
     * installed as the current notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    public IpcSettingVersionActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: init_ runs before super.onCreate, so mDevice and mResp are already
        // set when the parent's onCreate runs, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so view binding and init() happen only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_ipc_setting_version);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException at the
        // caller's assignment; an id missing from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets the lookups in onViewChanged see the new view
        // hierarchy; the other overloads do the same.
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

    public static IpcSettingVersionActivity_.IntentBuilder_ intent(Context context) {
        return new IpcSettingVersionActivity_.IntentBuilder_(context);
    }

    public static IpcSettingVersionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IpcSettingVersionActivity_.IntentBuilder_(fragment);
    }

    public static IpcSettingVersionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IpcSettingVersionActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Runs after each setContentView. Any id absent from the layout leaves its field null, the
     * click listener is only attached when the button exists, and init() comes last so it sees
     * every bound field.
     */
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TitleBarView) hasViews.internalFindViewById(R.id.title_bar));
        tvDeviceId = ((TextView) hasViews.internalFindViewById(R.id.tv_device_id));
        tvIpcStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_ipc_status));
        tvIpcUpgradeTip = ((TextView) hasViews.internalFindViewById(R.id.tv_ipc_upgrade_tip));
        btnUpgrade = ((CommonBottomButton) hasViews.internalFindViewById(R.id.btnUpgrade));
        ivIpc = ((ImageView) hasViews.internalFindViewById(R.id.iv_ipc));
        mProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.pBar_progress));
        tvLightTip = ((TextView) hasViews.internalFindViewById(R.id.tv_light_tip));
        ipcSettingLightGroup = ((Group) hasViews.internalFindViewById(R.id.ipc_setting_light_group));
        {
            View view = hasViews.internalFindViewById(R.id.btnUpgrade);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener(){


                    @Override
                    public void onClick(View view) {
                        IpcSettingVersionActivity_.this.upgrade();
                    }

                }
                );
            }
        }
        init();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, and a missing key leaves that field
        // unchanged rather than clearing it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DEVICE_EXTRA)) {
                mDevice = ((SunmiDevice) extras_.getSerializable(M_DEVICE_EXTRA));
            }
            if (extras_.containsKey(M_RESP_EXTRA)) {
                mResp = ((IpcNewFirmwareResp) extras_.getSerializable(M_RESP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent updates mDevice and mResp; keys it lacks keep
        // their old values.
        injectExtras_();
    }

    @Override
    void initSetButtonStatus() {
        // A zero delay with an empty id posts the parent's body to the main thread, so this method
        // returns before the body has run, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.initSetButtonStatus();
            }

        }
        , 0);
    }

    @Override
    void setLayoutVisible() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.setLayoutVisible();
            }

        }
        , 0);
    }

    @Override
    void upgradeStatus(final int status, final JSONObject jsonObject) {
        // The parameters are final so the Runnable can capture them; the parent receives the
        // values as they were at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.upgradeStatus(status, jsonObject);
            }

        }
        , 0);
    }

    @Override
    void upgradeVerSuccessDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.upgradeVerSuccessDialog();
            }

        }
        , 0);
    }

    @Override
    void dialogUpgradeTip() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.dialogUpgradeTip();
            }

        }
        , 0);
    }

    @Override
    void stopTimerCountDown(final int timeout) {
        // The same main-thread posting as the other overrides; timeout is passed through
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.stopTimerCountDown(timeout);
            }

        }
        , 0);
    }

    @Override
    void showProgress(final int finalProgress, final long timeout) {
        // Progress updates are queued in call order on the main thread, so two calls from a worker
        // reach the parent in the order they were made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.showProgress(finalProgress, timeout);
            }

        }
        , 0);
    }

    @Override
    void setText(final int position, final int p) {
        // Both ints go straight to the parent's setText; they are not checked here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingVersionActivity_.super.setText(position, p);
            }

        }
        , 0);
    }

    /**
     * Fluent builder for the launch intent; the mDevice and mResp setters return the builder so
     * calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IpcSettingVersionActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, IpcSettingVersionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity supplies the intent's context, while the fragment
            // itself is kept so startForResult can deliver the result to it.
            super(fragment.getActivity(), IpcSettingVersionActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcSettingVersionActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch targets are tried in order: support fragment, platform fragment, activity
            // context, then a plain context; the last uses startActivity, so no result comes back
            // in that case.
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
            // Wraps the builder's context so the caller can chain post-launch actions on it.
            return new PostActivityStarter(context);
        }

        public IpcSettingVersionActivity_.IntentBuilder_ mDevice(SunmiDevice mDevice) {
            // Stores the device as a Serializable extra under the key that injectExtras_ reads
            // back with getSerializable.
            return super.extra("mDevice", mDevice);
        }

        public IpcSettingVersionActivity_.IntentBuilder_ mResp(IpcNewFirmwareResp mResp) {
            return super.extra("mResp", mResp);
        }

    }

}
