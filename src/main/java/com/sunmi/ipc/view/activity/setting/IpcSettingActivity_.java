/*
 * Extends the settings screen so that it takes its device and isFromLive values from the launching
 * Intent, finds its views and wires their clicks, and runs selected update methods on the main
 * thread. onCreate swaps in this instance's notifier, registers the activity and injects extras
 * before the parent's onCreate runs, then restores the previous notifier and sets the layout.
 * Setting the layout fires onViewChanged, which assigns the view fields, attaches click handlers
 * and finally calls init(). Results from screens started by this one are routed by request code,
 * and the nested IntentBuilder_ builds and starts an Intent carrying the two extras.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.SDCardStatusResp;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;

/**
 * AndroidAnnotations subclass: binds views and click handlers, injects extras
 * and runs UI updates on the main thread.
 */
public final class IpcSettingActivity_
    extends IpcSettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_; IntentBuilder_ writes the same literal strings, so a value set
     * with isFromLive(true) comes back here into the isFromLive field.
     */
    public final static String IS_FROM_LIVE_EXTRA = "isFromLive";
    public final static String M_DEVICE_EXTRA = "mDevice";
    /**
     * Per-instance notifier that all three setContentView overloads fire; it reaches this activity
     * only because init_ registers while this notifier is the current static one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, one object per class key, empty until putBean is called.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be restored after
        // super.onCreate; until then, every listener registration, including the one in init_,
        // lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so mDevice and isFromLive are already filled in while the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the restore because the overrides call
        // notifyViewChanged on the field directly; it is what triggers view binding and init().
        setContentView(R.layout.activity_ipc_setting);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast whose type comes from the assignment target, so a view of another class
        // fails with ClassCastException at the caller, and an id missing from the layout gives
        // null.
        return ((T) findViewById(id));
    }

    /**
     * savedInstanceState is accepted but not used; extras are injected the same way on first
     * creation and on recreation.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the parent has installed the view, so onViewChanged, and
        // with it init(), runs again every time the content view is replaced.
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

    public static IpcSettingActivity_.IntentBuilder_ intent(Context context) {
        return new IpcSettingActivity_.IntentBuilder_(context);
    }

    public static IpcSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new IpcSettingActivity_.IntentBuilder_(fragment);
    }

    public static IpcSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IpcSettingActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for that class; putBean's signature keeps key and
        // value types matched, which the unchecked cast relies on.
        return (T) beans_.get(beanClass);
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when an id is absent from the layout, leaving them null; only
        // the listener attachments below are guarded.
        mNameView = hasViews.internalFindViewById(R.id.sil_camera_name);
        silMotionDetection = hasViews.internalFindViewById(R.id.sil_md);
        mAdjustScreen = hasViews.internalFindViewById(R.id.sil_camera_adjust);
        mNightStyle = hasViews.internalFindViewById(R.id.sil_night_style);
        silViewRotate = hasViews.internalFindViewById(R.id.sil_view_rotate);
        mWifiName = hasViews.internalFindViewById(R.id.sil_wifi);
        mVersion = hasViews.internalFindViewById(R.id.sil_ipc_version);
        silLight = hasViews.internalFindViewById(R.id.sil_light);
        silWdr = hasViews.internalFindViewById(R.id.sil_wdr);
        silSDMamager = hasViews.internalFindViewById(R.id.sil_sd_manager);
        // These four views are kept as locals because only their click handlers are needed.
        View view_btn_refresh = hasViews.internalFindViewById(R.id.btn_refresh);
        View mSilCameraDetail = hasViews.internalFindViewById(R.id.sil_camera_detail);
        View silRelaunch = hasViews.internalFindViewById(R.id.sil_ipc_relaunch);
        View silDelete = hasViews.internalFindViewById(R.id.silDelete);
        // Each handler calls the parent's method through the outer instance; a view missing from
        // the layout simply gets no handler.
        if (view_btn_refresh != null) {
            view_btn_refresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.btnRefreshClick();
                }
            });
        }
        if (mNameView!= null) {
            mNameView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.cameraNameClick();
                }
            });
        }
        if (mSilCameraDetail!= null) {
            mSilCameraDetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.cameraDetailClick();
                }
            });
        }
        if (silMotionDetection!= null) {
            silMotionDetection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.mdClick();
                }
            });
        }
        if (mAdjustScreen!= null) {
            mAdjustScreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.cameraAdjust();
                }
            });
        }
        if (mNightStyle!= null) {
            mNightStyle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.nightStyleClick();
                }
            });
        }
        if (mVersion!= null) {
            mVersion.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.versionClick();
                }
            });
        }
        if (mWifiName!= null) {
            mWifiName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.wifiClick();
                }
            });
        }
        if (silViewRotate!= null) {
            silViewRotate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.rotateClick();
                }
            });
        }
        if (silSDMamager!= null) {
            silSDMamager.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.sdManagerClick();
                }
            });
        }
        if (silRelaunch!= null) {
            silRelaunch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.relaunchClick();
                }
            });
        }
        if (silDelete!= null) {
            silDelete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    IpcSettingActivity_.this.clickDelete();
                }
            });
        }
        // Called last so init() can rely on every view field above having been looked up.
        init();
    }

    private void injectExtras_() {
        // getIntent() is the launching Intent, or the one most recently passed to setIntent.
        Bundle extras_ = this.getIntent().getExtras();
        // A field is overwritten only when its key is present; with no extras or a missing key it
        // keeps the value it already had.
        if (extras_!= null) {
            if (extras_.containsKey(M_DEVICE_EXTRA)) {
                // The cast throws ClassCastException if the extra stored under this key is some
                // other Serializable type.
                mDevice = ((SunmiDevice) extras_.getSerializable(M_DEVICE_EXTRA));
            }
            if (extras_.containsKey(IS_FROM_LIVE_EXTRA)) {
                isFromLive = extras_.getBoolean(IS_FROM_LIVE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so that a new Intent replaces mDevice and isFromLive wherever it carries
        // those keys.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling runs first; then the request code picks a single handler, so a
        // result for code 1005 goes only to onRotateResult, and codes not listed get no further
        // handling.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1000 :
                this.onResult(resultCode, data);
                break;

            case  1004 :
                this.onWiFiResult(resultCode, data);
                break;

            case  1005 :
                this.onRotateResult(resultCode, data);
                break;

            case  1006 :
                this.onVersionUpgradeResult(resultCode, data);
                break;

            default:
                break;

        }
    }

    @Override
    void isCanSetWdr(final int ipcNightIde) {
        // runTask posts the call to the main looper with zero delay, so this method returns at
        // once and the parent's isCanSetWdr runs later on the UI thread with the captured int; the
        // overrides below follow the same pattern.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.isCanSetWdr(ipcNightIde);
            }
        }
        , 0);
    }

    @Override
    void showDevStatus(final int workStatus) {
        // Queued like isCanSetWdr; the status value reaches the parent unchanged.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.showDevStatus(workStatus);
            }
        }
        , 0);
    }

    @Override
    public void showErrorDialog(@StringRes final int title, @StringRes final int content) {
        // Public and posted to the UI thread, so it may be called from a background callback; the
        // dialog is built only when the queued task runs.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.showErrorDialog(title, content);
            }
        }
        , 0);
    }

    @Override
    public void showFormatDialog(final SunmiDevice device, final SDCardStatusResp resp) {
        // device and resp are captured by reference, so changes made to them before the task runs
        // are visible to the parent's dialog code.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.showFormatDialog(device, resp);
            }
        }
        , 0);
    }

    @Override
    void setWifiUnknown() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.setWifiUnknown();
            }
        }
        , 0);
    }

    @Override
    void showWifiName(final String wifiName) {
        // The name reaches the parent exactly as passed, after any work already queued ahead of it
        // on the main thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.showWifiName(wifiName);
            }
        }
        , 0);
    }

    @Override
    void connectedNet() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.connectedNet();
            }
        }
        , 0);
    }

    @Override
    void getIpcConnectApMsg(final ResponseBean result) {
        // ResponseBean results are handed over as they are; interpreting them is left to the
        // parent method, now on the UI thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.getIpcConnectApMsg(result);
            }
        }
        , 0);
    }

    @Override
    void checkWire(final ResponseBean result) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.checkWire(result);
            }
        }
        , 0);
    }

    @Override
    void setIpcNightIdeRotation(final ResponseBean result) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.setIpcNightIdeRotation(result);
            }
        }
        , 0);
    }

    @Override
    void getIpcNightIdeRotation(final ResponseBean result) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                IpcSettingActivity_.super.getIpcNightIdeRotation(result);
            }
        }
        , 0);
    }

    /**
     * Builds Intents aimed at IpcSettingActivity_; mDevice and isFromLive store extras under the
     * same keys that injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IpcSettingActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IpcSettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), IpcSettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IpcSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in order, support fragment, platform fragment, then
            // Activity context, so the result is delivered to whichever of these started the
            // screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }  else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the screen is started with a plain startActivity.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context so a transition can be chained after
            // launch.
            return new PostActivityStarter(context);
        }

        public IpcSettingActivity_.IntentBuilder_ mDevice(SunmiDevice mDevice) {
            // The literal equals M_DEVICE_EXTRA, so the receiving activity reads this value back
            // into its mDevice field.
            return super.extra("mDevice", mDevice);
        }

        public IpcSettingActivity_.IntentBuilder_ isFromLive(boolean isFromLive) {
            return super.extra("isFromLive", isFromLive);
        }

    }

}
