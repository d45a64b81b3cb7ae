/*
 * Extends the screen-adjust settings activity with the wiring it depends on. It reads the device,
 * live-source flag and video ratio from the launching intent, binds layout views and their click
 * handlers once content is set, and moves selected calls onto the main thread or a background
 * thread. onCreate injects the extras before the parent's onCreate runs. The later setContentView
 * notifies onViewChanged, which finds views, attaches listeners and finally calls init.
 * IntentBuilder_ builds the matching intent and starts it from a context or a fragment.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.view.DoorLineView;
import com.sunmi.ipc.view.IpcVideoView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import sunmi.common.model.SunmiDevice;

public final class ScreenAdjustSettingActivity_ extends ScreenAdjustSettingActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra keys read by injectExtras_; the builder's setters write the same strings.
     */
    public static final String IS_FROM_LIVE_EXTRA = "isFromLive";
    public static final String M_DEVICE_EXTRA = "mDevice";
    public static final String M_VIDEO_RATIO_EXTRA = "mVideoRatio";
    /**
     * Carries view-changed events to onViewChanged; it is made the current notifier while init_
     * registers this activity as a listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; putBean replaces any earlier bean of that class, and
     * getBean returns null when none was stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate, so the registration in
        // init_ lands on this activity's notifier and not on another one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees
        // mDevice, isFromLive and mVideoRatio.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout goes through the overridden setContentView, which notifies
        // onViewChanged to bind views and call init.
        setContentView(R.layout.ipc_setting_screen_adjust_activity);
    }

    @Override
    final public <T extends View> T internalFindViewById(int id) {
        // Lookup that onViewChanged reaches through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView form notifies only after the parent has set the content, so the views
     * exist when they are looked up; calling it again rebinds the views and runs init again.
     */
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

    /**
     * Entry points for building the launch intent from a context or from either fragment type.
     */
    public static ScreenAdjustSettingActivity_.IntentBuilder_ intent(Context context) {
        return new ScreenAdjustSettingActivity_.IntentBuilder_(context);
    }

    public static ScreenAdjustSettingActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ScreenAdjustSettingActivity_.IntentBuilder_(fragment);
    }

    public static ScreenAdjustSettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ScreenAdjustSettingActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, and the checks below then skip attaching
        // their click listener.
        mVideoView = hasViews.internalFindViewById(R.id.sv_setting_video);
        mIvBack = hasViews.internalFindViewById(R.id.iv_setting_back);
        mTvTitle = hasViews.internalFindViewById(R.id.tv_setting_title);
        mTvNext = hasViews.internalFindViewById(R.id.tv_setting_next);
        mBtnPlus = hasViews.internalFindViewById(R.id.btn_setting_btn_plus);
        mBtnMinus = hasViews.internalFindViewById(R.id.btn_setting_btn_minus);
        mBtnReset = hasViews.internalFindViewById(R.id.btn_setting_btn_reset);
        mTipMask = hasViews.internalFindViewById(R.id.v_setting_tip_mask);
        mTvTipContent = hasViews.internalFindViewById(R.id.tv_setting_tip_content);
        mBtnTipOk = hasViews.internalFindViewById(R.id.btn_setting_tip_ok);
        mFaceCase = hasViews.internalFindViewById(R.id.iv_setting_face_case);
        mLineView = hasViews.internalFindViewById(R.id.v_line_draw);
        if (mBtnTipOk != null) {
            mBtnTipOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTipOkClick();
                }
            });
        }
        if (mIvBack != null) {
            mIvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
        if (mTvNext != null) {
            mTvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNext();
                }
            });
        }
        if (mBtnPlus != null) {
            mBtnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlusClick();
                }
            });
        }
        if (mBtnMinus != null) {
            mBtnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMinusClick();
                }
            });
        }
        if (mBtnReset != null) {
            mBtnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResetClick();
                }
            });
        }
        // init runs last, after every view and listener above is bound.
        init();
    }

    /**
     * Only keys present in the extras overwrite fields, so a missing key keeps the field's current
     * value; a null extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DEVICE_EXTRA)) {
                // The device is read as a Serializable and cast, so the sender must put a
                // SunmiDevice under this key.
                mDevice = ((SunmiDevice) extras_.getSerializable(M_DEVICE_EXTRA));
            }
            if (extras_.containsKey(IS_FROM_LIVE_EXTRA)) {
                isFromLive = extras_.getBoolean(IS_FROM_LIVE_EXTRA);
            }
            if (extras_.containsKey(M_VIDEO_RATIO_EXTRA)) {
                mVideoRatio = extras_.getFloat(M_VIDEO_RATIO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so that a replacement intent updates the same fields.
        injectExtras_();
    }

    @Override
    public void updateViewsStepTo(final int step) {
        // Hands the parent's step update to the main thread with no delay, so callers on worker
        // threads can use it to touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ScreenAdjustSettingActivity_.super.updateViewsStepTo(step);
            }
        }, 0L);
    }

    @Override
    public void updateControlBtnEnable(final boolean isPlus, final boolean enable) {
        // Same main-thread hand-off; both flags are captured as finals so the posted task passes
        // them unchanged to the parent.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ScreenAdjustSettingActivity_.super.updateControlBtnEnable(isPlus, enable);
            }
        }, 0L);
    }

    @Override
    public void showErrorDialog(@StringRes final int content) {
        // The dialog content is a string resource id, and the dialog is shown on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ScreenAdjustSettingActivity_.super.showErrorDialog(content);
            }
        }, 0L);
    }

    @Override
    void initP2pLive() {
        // Runs the parent's live setup off the main thread with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ScreenAdjustSettingActivity_.super.initP2pLive();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; the fragment constructors take the context from the
     * fragment's activity and keep the fragment so the result returns to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ScreenAdjustSettingActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ScreenAdjustSettingActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ScreenAdjustSettingActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScreenAdjustSettingActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in this order: support fragment, platform fragment,
            // activity context; a context that is not an activity starts without a request code,
            // so no result comes back.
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

        /**
         * Each setter stores one extra under the key injectExtras_ reads and returns this builder
         * for chaining.
         */
        public ScreenAdjustSettingActivity_.IntentBuilder_ mDevice(SunmiDevice mDevice) {
            return super.extra("mDevice", mDevice);
        }

        public ScreenAdjustSettingActivity_.IntentBuilder_ isFromLive(boolean isFromLive) {
            return super.extra("isFromLive", isFromLive);
        }

        public ScreenAdjustSettingActivity_.IntentBuilder_ mVideoRatio(float mVideoRatio) {
            return super.extra("mVideoRatio", mVideoRatio);
        }

    }

}
