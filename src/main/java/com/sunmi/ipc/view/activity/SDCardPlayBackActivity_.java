/*
 * Runs the SD-card playback screen. It reads the device and cloud-storage status from the
 * launching intent, binds the playback layout's views and click handlers, and moves selected
 * base-class calls onto the right thread. onCreate injects the extras and registers a view-change
 * listener before the base onCreate runs. It then sets the layout, which fires onViewChanged to
 * bind fields and listeners and finally call init. Methods that update the UI are re-posted to the
 * main thread, while saveScreenshot and selectedTimeHasVideo run on a background executor.
 * IntentBuilder_ writes its extras under the same keys that injectExtras_ reads.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import com.sunmi.ipc.R;
import com.sunmi.ipc.view.ZFTimeLine;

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
import sunmi.common.view.TitleBarView;

public final class SDCardPlayBackActivity_ extends SDCardPlayBackActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key shared by the builder's cloudStorageServiceStatus setter and injectExtras_.
     * Changing it on one side only would leave the field unset after launch.
     */
    public static final String CLOUD_STORAGE_SERVICE_STATUS_EXTRA = "cloudStorageServiceStatus";

    /**
     * Extra key for the serialized SunmiDevice. The builder's device setter writes it and
     * injectExtras_ reads it back.
     */
    public static final String DEVICE_EXTRA = "device";

    /**
     * Notifier private to this activity. Every setContentView override fires it, so replacing the
     * content view binds the fields again and runs init again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener. The previous
        // notifier is restored once the base onCreate has finished.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged through the setContentView override below. View fields and
        // click listeners are therefore unset during the base onCreate and ready before init runs.
        setContentView(R.layout.activity_sdcard_playback);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so device and cloudStorageServiceStatus
        // already hold the intent's values when the base onCreate runs.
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

    public static SDCardPlayBackActivity_.IntentBuilder_ intent(Context context) {
        return new SDCardPlayBackActivity_.IntentBuilder_(context);
    }

    public static SDCardPlayBackActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SDCardPlayBackActivity_.IntentBuilder_(fragment);
    }

    public static SDCardPlayBackActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SDCardPlayBackActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast. Returns null for a class that was never put.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type. An id missing from the layout leaves the field
        // null, and the null checks below then skip that listener.
        rlScreen = (LinearLayout) hasViews.internalFindViewById(R.id.rlScreen);
        titleBar = (TitleBarView) hasViews.internalFindViewById(R.id.titleBar);
        svPlayback = (TextureView) hasViews.internalFindViewById(R.id.sv_playback);
        rlTop = (RelativeLayout) hasViews.internalFindViewById(R.id.rlTop);
        rlBottomBar = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom_playback);
        ivThumbnail = (ImageView) hasViews.internalFindViewById(R.id.ivThumbnail);
        ivMute = (ImageView) hasViews.internalFindViewById(R.id.iv_mute);
        ivPlay = (ImageView) hasViews.internalFindViewById(R.id.iv_pause);
        ivFullScreen = (ImageView) hasViews.internalFindViewById(R.id.iv_full_screen);
        tvTimeScroll = (TextView) hasViews.internalFindViewById(R.id.tv_time_scroll);
        rlVideo = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_video);
        llPlayFail = (LinearLayout) hasViews.internalFindViewById(R.id.ll_play_fail);
        tvPlayFail = (TextView) hasViews.internalFindViewById(R.id.tv_play_fail);
        btnRetry = (Button) hasViews.internalFindViewById(R.id.btn_retry);
        llGotoCloudPlayback = (LinearLayout) hasViews.internalFindViewById(R.id.ll_no_service);
        tvGotoCloudPlayback = (TextView) hasViews.internalFindViewById(R.id.tv_no_service);
        btnGotoCloudPlayback = (Button) hasViews.internalFindViewById(R.id.btn_open_service);
        llPortraitBar = (LinearLayout) hasViews.internalFindViewById(R.id.ll_portrait_controller_bar);
        ivPreDay = (ImageView) hasViews.internalFindViewById(R.id.iv_pre_day);
        tvCalendar = (TextView) hasViews.internalFindViewById(R.id.tv_calendar);
        ivNextDay = (ImageView) hasViews.internalFindViewById(R.id.iv_next_day);
        timeLine = (ZFTimeLine) hasViews.internalFindViewById(R.id.time_line);
        rlLoading = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_loading);
        // The screenshot view is only needed for its click handler, so it is kept as a local
        // variable rather than a field.
        View ivScreenshot = hasViews.internalFindViewById(R.id.ivScreenshot);
        if (btnGotoCloudPlayback != null) {
            btnGotoCloudPlayback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.openServiceClick();
                }
            });
        }
        if (rlTop != null) {
            rlTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The whole top bar acts as the back control.
                    SDCardPlayBackActivity_.this.backClick();
                }
            });
        }
        if (ivFullScreen != null) {
            ivFullScreen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.fullScreenClick();
                }
            });
        }
        if (ivScreenshot != null) {
            ivScreenshot.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.screenshotClick();
                }
            });
        }
        if (ivMute != null) {
            ivMute.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.volumeClick();
                }
            });
        }
        if (ivPlay != null) {
            ivPlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.pausePlayClick();
                }
            });
        }
        if (rlVideo != null) {
            rlVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.screenClick();
                }
            });
        }
        if (ivPreDay != null) {
            ivPreDay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.preDayClick();
                }
            });
        }
        if (ivNextDay != null) {
            ivNextDay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.nextDayClick();
                }
            });
        }
        if (tvCalendar != null) {
            tvCalendar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.chooseCalendarClick();
                }
            });
        }
        if (btnRetry != null) {
            btnRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SDCardPlayBackActivity_.this.retryClick();
                }
            });
        }
        // init runs last, after every field is assigned and every listener is attached, so it can
        // rely on both.
        init();
    }

    /**
     * Reads only the keys that are present. A missing key, or no extras at all, keeps the field's
     * current value instead of resetting it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(DEVICE_EXTRA)) {
                // The stored object is cast to SunmiDevice. A value of another type under this key
                // throws ClassCastException here.
                device = ((SunmiDevice) extras_.getSerializable(DEVICE_EXTRA));
            }
            if (extras_.containsKey(CLOUD_STORAGE_SERVICE_STATUS_EXTRA)) {
                // Read only when the key is present, because getInt returns 0 for a missing key.
                cloudStorageServiceStatus = extras_.getInt(CLOUD_STORAGE_SERVICE_STATUS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so the fields follow an intent set after creation. Keys missing from the new
        // intent leave the earlier values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is passed on to onResult. Other codes reach only the base
        // handler.
        if (requestCode == 1001) {
            onResult(resultCode, data);
        }
    }

    @Override
    public void showNoVideoTip() {
        // Posts the base method to the main thread with no delay. It can be called from any
        // thread, but it runs after this call returns. Each UI-thread override below follows the
        // same pattern.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.showNoVideoTip();
            }
        }, 0L);
    }

    /**
     * Several wrappers, like this one, are package-private. Overriding them works because this
     * subclass is in the same package.
     */
    @Override
    void cloudStorageServiceOpened() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.cloudStorageServiceOpened();
            }
        }, 0L);
    }

    @Override
    public void showPlayFail(final int failCount, @StringRes final int tip) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // failCount and tip are final so the posted Runnable can capture them. The base
                // method sees the values as they were at call time.
                SDCardPlayBackActivity_.super.showPlayFail(failCount, tip);
            }
        }, 0L);
    }

    @Override
    public void hidePlayFail() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.hidePlayFail();
            }
        }, 0L);
    }

    @Override
    public void showVideoLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.showVideoLoading();
            }
        }, 0L);
    }

    @Override
    public void hideVideoLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.hideVideoLoading();
            }
        }, 0L);
    }

    @Override
    public void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.hideLoading();
            }
        }, 0L);
    }

    @Override
    public void setVideoParams(final int w) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.setVideoParams(w);
            }
        }, 0L);
    }

    @Override
    void setPanelVisible(final int visible) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.setPanelVisible(visible);
            }
        }, 0L);
    }

    @Override
    void moveToTime(final long time) {
        // Each call is posted separately, so a run of calls made while scrolling is replayed in
        // order on the main thread rather than merged.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.moveToTime(time);
            }
        }, 0L);
    }

    @Override
    void refreshScaleTimePanel() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.refreshScaleTimePanel();
            }
        }, 0L);
    }

    @Override
    void scrollCurrentPlayBackTime(final long currTimeTotalSeconds) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.scrollCurrentPlayBackTime(currTimeTotalSeconds);
            }
        }, 0L);
    }

    @Override
    void startPlayback(final long slotStart) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Playback is started from the main thread even when the caller is on a background
                // thread.
                SDCardPlayBackActivity_.super.startPlayback(slotStart);
            }
        }, 0L);
    }

    @Override
    void initTimeSlotData(final boolean isInitTime) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // Because the call is posted, code that follows initTimeSlotData in the caller
                // runs before the time-slot data is set up.
                SDCardPlayBackActivity_.super.initTimeSlotData(isInitTime);
            }
        }, 0L);
    }

    @Override
    void showTimeScroll(final String time, final boolean isSwipeLeft) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.showTimeScroll(time, isSwipeLeft);
            }
        }, 0L);
    }

    @Override
    void hideTimeScroll() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SDCardPlayBackActivity_.super.hideTimeScroll();
            }
        }, 0L);
    }

    @Override
    void saveScreenshot(final Bitmap screenshot) {
        // Runs the base saveScreenshot on the AndroidAnnotations background executor so the bitmap
        // work stays off the main thread. The wrapper returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SDCardPlayBackActivity_.super.saveScreenshot(screenshot);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is passed to the default uncaught-exception
                    // handler together with the worker thread, instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void selectedTimeHasVideo(final long currTime) {
        // This also runs in the background, so any view changes it needs must go through the
        // main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SDCardPlayBackActivity_.super.selectedTimeHasVideo(currTime);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SDCardPlayBackActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SDCardPlayBackActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SDCardPlayBackActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SDCardPlayBackActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: AndroidX fragment, then platform fragment,
            // then activity context. Results therefore return to whoever built the intent.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context cannot get a result back, so the activity is started
                    // normally and requestCode is ignored.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public SDCardPlayBackActivity_.IntentBuilder_ device(SunmiDevice device) {
            // extra returns this builder, so setters can be chained, for example
            // intent(context).device(d).cloudStorageServiceStatus(1).start().
            return super.extra(DEVICE_EXTRA, device);
        }

        public SDCardPlayBackActivity_.IntentBuilder_ cloudStorageServiceStatus(int cloudStorageServiceStatus) {
            // The status is stored as an int extra, which injectExtras_ reads with getInt. A
            // caller that skips this setter leaves the field at whatever the base class starts it
            // with.
            return super.extra(CLOUD_STORAGE_SERVICE_STATUS_EXTRA, cloudStorageServiceStatus);
        }

    }

}
