/*
 * Plays one day's SD-card recordings of a camera on a ZFTimeLine. Playback needs both the bound
 * P2pService and the TextureView's surface. Whichever of them arrives second calls preparePlay,
 * which initialises the service and connects in the background; then the presenter fetches the
 * day's time slots. While playing, playTick adds one second to playTime each second and moves the
 * timeline. Every path that restarts, pauses, shows no video or destroys the page therefore
 * removes the tick first, so at most one tick chain runs. The day changes with the arrows or a
 * date picker, and the next arrow and the picker stop at today.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.sunmi.ipc.R;
import com.sunmi.ipc.contract.VideoPlayContract;
import com.sunmi.ipc.presenter.VideoPlayPresenter;
import com.sunmi.ipc.view.ZFTimeLine;
import com.tutk.sunmi.P2pService;
import com.tutk.sunmi.model.VideoTimeSlotBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.SunmiDevice;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.VolumeHelper;
import sunmi.common.view.TitleBarView;

/**
 * Plays the camera's SD-card recordings of one day on a timeline: the day's recordings come from
 * the camera over P2P (bound P2pService), playback starts at the first one, or where the timeline
 * is dropped (the next recording when nothing was recorded there). No recording: the cloud
 * storage service is offered.
 */
@EActivity(resName = "activity_sdcard_playback")
public class SDCardPlayBackActivity extends BaseMvpActivity<VideoPlayPresenter>
        implements VideoPlayContract.View, P2pService.OnPlayStatusChangedListener {

    @ViewById(resName = "rlScreen")
    LinearLayout rlScreen;
    @ViewById(resName = "titleBar")
    TitleBarView titleBar;
    @ViewById(resName = "sv_playback")
    TextureView svPlayback;
    @ViewById(resName = "rlTop")
    RelativeLayout rlTop;
    @ViewById(resName = "rl_bottom_playback")
    RelativeLayout rlBottomBar;
    @ViewById(resName = "ivThumbnail")
    ImageView ivThumbnail;
    @ViewById(resName = "iv_mute")
    ImageView ivMute;
    @ViewById(resName = "iv_pause")
    ImageView ivPlay;
    @ViewById(resName = "iv_full_screen")
    ImageView ivFullScreen;
    @ViewById(resName = "tv_time_scroll")
    TextView tvTimeScroll;
    @ViewById(resName = "rl_video")
    RelativeLayout rlVideo;
    @ViewById(resName = "ll_play_fail")
    LinearLayout llPlayFail;
    @ViewById(resName = "tv_play_fail")
    TextView tvPlayFail;
    @ViewById(resName = "btn_retry")
    Button btnRetry;
    @ViewById(resName = "ll_no_service")
    LinearLayout llGotoCloudPlayback;
    @ViewById(resName = "tv_no_service")
    TextView tvGotoCloudPlayback;
    @ViewById(resName = "btn_open_service")
    Button btnGotoCloudPlayback;
    @ViewById(resName = "ll_portrait_controller_bar")
    LinearLayout llPortraitBar;
    @ViewById(resName = "iv_pre_day")
    ImageView ivPreDay;
    @ViewById(resName = "tv_calendar")
    TextView tvCalendar;
    @ViewById(resName = "iv_next_day")
    ImageView ivNextDay;
    @ViewById(resName = "time_line")
    ZFTimeLine timeLine;
    @ViewById(resName = "rl_loading")
    RelativeLayout rlLoading;

    @Extra
    SunmiDevice device;
    /**
     * 1: the camera has the cloud storage service.
     */
    @Extra
    int cloudStorageServiceStatus;

    /**
     * Set on bind and cleared after release in onDestroy; every P2P call checks it first.
     */
    private P2pService p2pService;
    private boolean isBound;
    /**
     * Wraps the TextureView's texture; null until the texture is available and again after it is
     * destroyed.
     */
    private Surface surface;
    /**
     * One Calendar, mutated in place by the day buttons and the picker; its millis give the start
     * of the fetch window.
     */
    private final Calendar day = DateTimeUtils.getDayStart(Calendar.getInstance());
    /**
     * The last fetched list, read by selectedTimeHasVideo on a background thread; it starts empty,
     * so a drop before any fetch shows the no-video tip.
     */
    private List<VideoTimeSlotBean> slots = new ArrayList<>();
    /**
     * Stored by each fetch; getDeviceTimeSlotSuccess auto-plays the first slot only when it is
     * true.
     */
    private boolean isInitTime;
    private boolean isPaused;
    /**
     * Counted up on each play failure and handed to showPlayFail.
     */
    private int failCount;
    private VolumeHelper volumeHelper;
    /**
     * The time played now (seconds); the timeline follows it once a second while playing.
     */
    private long playTime;
    /**
     * Main-looper handler, so playTick and its timeline moves run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            // Pre-increment: after startPlayback(3600), the first tick one second later moves the
            // timeline to 3601.
            scrollCurrentPlayBackTime(++playTime);
            // Reposts itself each second until removeCallbacks breaks the chain.
            handler.postDelayed(this, 1000);
        }
    };

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            p2pService = ((P2pService.MyBinder) service).getService();
            // Does nothing until the surface exists too.
            preparePlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected VideoPlayPresenter initPresenter() {
        return new VideoPlayPresenter(this);
    }

    @AfterViews
    void init() {
        titleBar.setAppTitle(device.getName());
        volumeHelper = new VolumeHelper(this);
        ivMute.setSelected(volumeHelper.isMute());
        showDay();
        // The listener runs selectedTimeHasVideo, which @Background moves off the UI thread.
        timeLine.setListener(this::selectedTimeHasVideo);
        svPlayback.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                // Does nothing until the service is bound too.
                preparePlay();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                // The Surface is released and nulled so preparePlay waits for a new one; returning
                // true lets the TextureView release the texture itself.
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        });
        // Stays until playback starts, no recording is found, or playback fails.
        showVideoLoading();
        // The camera uid goes to the service with the bind intent.
        Intent intent = new Intent(this, P2pService.class).putExtra("uid", device.getUid());
        isBound = bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private void preparePlay() {
        // Runs whenever either input arrives while the other is present, so a recreated surface
        // also re-inits and reconnects.
        if (p2pService != null && surface != null) {
            p2pService.init(surface, this, null);
            connect();
        }
    }

    /**
     * Connects (blocking, so in the background), then reads the day's recordings.
     */
    private void connect() {
        // Local copy so the background task keeps the service if onDestroy clears the field.
        P2pService service = p2pService;
        if (service == null) {
            return;
        }
        BackgroundExecutor.execute(() -> {
            // Blocks while connecting; recordings are read only when the service has a client
            // afterwards.
            service.initP2pLive();
            if (service.getIOTCClient() != null) {
                initTimeSlotData(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the self-reposting tick would keep touching the timeline after destroy.
        handler.removeCallbacks(playTick);
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
        if (p2pService != null) {
            p2pService.release();
            p2pService = null;
        }
    }

    // ---- player state ----

    @Override
    public void onPlayStarted(int quality) {
        // Called from the player, so the overlay change is posted to the UI thread.
        runOnUiThread(this::hideVideoLoading);
    }

    @Override
    public void onPlayFinished() {
    }

    @Override
    public void onPlayFail() {
        showPlayFail(++failCount, R.string.tip_network_fail_retry);
    }

    // ---- recordings ----

    @UiThread
    void initTimeSlotData(boolean isInitTime) {
        // Stored before the guard so the flag matches the latest request even if it returns early.
        this.isInitTime = isInitTime;
        if (p2pService == null || p2pService.getIOTCClient() == null) {
            return;
        }
        // The window is one full day in seconds: start to start + 86400.
        long start = day.getTimeInMillis() / 1000;
        mPresenter.getPlaybackList(p2pService.getIOTCClient(), start, start + 24 * 3600);
    }

    @Override
    public void getDeviceTimeSlotSuccess(List<VideoTimeSlotBean> list) {
        runOnUiThread(() -> {
            // Replaces the list the timeline drop search uses.
            slots = list;
            timeLine.setVideoData(list);
            if (list.isEmpty()) {
                // An empty day stops the tick and shows the cloud storage offer instead of
                // playing.
                showNoVideoTip();
            } else if (isInitTime) {
                llGotoCloudPlayback.setVisibility(View.GONE);
                // Auto-play starts at the first slot's start, which also hides the cloud storage
                // offer.
                startPlayback(list.get(0).getStartTime());
            }
        });
    }

    @UiThread
    void startPlayback(long slotStart) {
        if (p2pService == null || p2pService.getIOTCClient() == null) {
            return;
        }
        showVideoLoading();
        // The old tick chain stops here; startPlaybackSuccess starts a new one once the camera
        // confirms.
        handler.removeCallbacks(playTick);
        // playTime restarts at the requested time, so the tick counts on from there.
        playTime = slotStart;
        // The timeline jumps right away, before the camera answers.
        moveToTime(slotStart);
        mPresenter.startPlayback(p2pService.getIOTCClient(), slotStart);
    }

    @Override
    public void startPlaybackSuccess() {
        runOnUiThread(() -> {
            // A new playback is never paused, so the pause button is reset with it.
            isPaused = false;
            ivPlay.setSelected(false);
            hidePlayFail();
            hideVideoLoading();
            // Removed first so a repeated success does not run two tick chains.
            handler.removeCallbacks(playTick);
            handler.postDelayed(playTick, 1000);
        });
    }

    @Override
    public void startLiveSuccess() {
        hideLoading();
    }

    /**
     * The timeline was dropped at currTime: play from there when it was recorded, else from the
     * next recording of the day.
     */
    @Background
    void selectedTimeHasVideo(long currTime) {
        // Takes the first slot, in list order, that ends after the drop time. Example: with slots
        // 10:00–10:30 and 11:00–11:20, a drop at 10:10 plays from 10:10. A drop at 10:45 plays
        // from 11:00. A drop after 11:20 shows the no-video tip.
        for (VideoTimeSlotBean slot : slots) {
            if (slot.getEndTime() > currTime) {
                startPlayback(Math.max(currTime, slot.getStartTime()));
                return;
            }
        }
        showNoVideoTip();
    }

    @UiThread
    public void showNoVideoTip() {
        handler.removeCallbacks(playTick);
        hideVideoLoading();
        tvGotoCloudPlayback.setText(R.string.ipc_sd_no_video);
        // The cloud storage button is offered only when the camera does not already have the
        // service (status 1).
        btnGotoCloudPlayback.setVisibility(cloudStorageServiceStatus == 1 ? View.GONE : View.VISIBLE);
        llGotoCloudPlayback.setVisibility(View.VISIBLE);
    }

    @UiThread
    void cloudStorageServiceOpened() {
        // Marked as opened so later no-video tips keep the button hidden.
        cloudStorageServiceStatus = 1;
        btnGotoCloudPlayback.setVisibility(View.GONE);
    }

    @Click(resName = "btn_open_service")
    void openServiceClick() {
        // Request code 1001 is the one onResult listens for.
        InternalWebViewActivity_.intent(this).url(CommonConstants.H5_CLOUD_STORAGE).startForResult(1001);
    }

    @OnActivityResult(1001)
    void onResult(int resultCode, Intent data) {
        // Only a RESULT_OK return from the web page counts as opened.
        if (resultCode == Activity.RESULT_OK) {
            cloudStorageServiceOpened();
        }
    }

    // ---- overlays ----

    @UiThread
    public void showPlayFail(int failCount, @StringRes int tip) {
        // The loading overlay is removed so the failure tip is not hidden under it.
        hideVideoLoading();
        tvPlayFail.setText(tip);
        llPlayFail.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hidePlayFail() {
        llPlayFail.setVisibility(View.GONE);
    }

    @UiThread
    public void showVideoLoading() {
        rlLoading.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void hideVideoLoading() {
        rlLoading.setVisibility(View.GONE);
    }

    @UiThread
    public void hideLoading() {
        hideLoadingDialog();
        hideVideoLoading();
    }

    /**
     * 16:9 picture of width w.
     */
    @UiThread
    public void setVideoParams(int w) {
        // Integer math rounds down: width 1080 gives height 607.
        rlVideo.getLayoutParams().height = w * 9 / 16;
        rlVideo.requestLayout();
    }

    @UiThread
    void setPanelVisible(int visible) {
        rlBottomBar.setVisibility(visible);
        // The top bar is toggled only in landscape; in portrait only the bottom bar follows.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rlTop.setVisibility(visible);
        }
    }

    @UiThread
    void moveToTime(long time) {
        timeLine.moveTo(time);
    }

    @UiThread
    void refreshScaleTimePanel() {
        timeLine.invalidate();
    }

    @UiThread
    void scrollCurrentPlayBackTime(long currTimeTotalSeconds) {
        timeLine.moveTo(currTimeTotalSeconds);
    }

    @UiThread
    void showTimeScroll(String time, boolean isSwipeLeft) {
        tvTimeScroll.setText(time);
        tvTimeScroll.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideTimeScroll() {
        tvTimeScroll.setVisibility(View.GONE);
    }

    // ---- controls ----

    @Click(resName = "rlTop")
    void backClick() {
        // The top bar only shows in full screen, and tapping it goes back to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Click(resName = "iv_full_screen")
    void fullScreenClick() {
        // Toggles between the two requested orientations.
        setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Click(resName = "ivScreenshot")
    void screenshotClick() {
        // The TextureView's current frame; null when there is none, and then nothing is saved.
        Bitmap bitmap = svPlayback.getBitmap();
        if (bitmap != null) {
            saveScreenshot(bitmap);
        }
    }

    @Background
    void saveScreenshot(Bitmap screenshot) {
        boolean saved = FileUtils.saveBitmap(screenshot, FileHelper.IMG_SAVE_PATH,
                "IMG_" + System.currentTimeMillis() + ".png");
        // The save runs in the background, so the tip is posted back to the UI thread.
        runOnUiThread(() -> shortTip(saved ? R.string.tip_save_to_album : R.string.tip_set_fail));
    }

    /**
     * Mute is the selected state of the button; the player's audio follows the system volume,
     * which is muted and restored here as on the live page.
     */
    @Click(resName = "iv_mute")
    void volumeClick() {
        if (volumeHelper.isMute()) {
            volumeHelper.unMute();
        } else {
            volumeHelper.mute();
        }
        ivMute.setSelected(volumeHelper.isMute());
    }

    @Click(resName = "iv_pause")
    void pausePlayClick() {
        if (p2pService == null || p2pService.getIOTCClient() == null) {
            return;
        }
        // The tick stops on pause and restarts one second after resume, so the timeline holds
        // still while paused.
        isPaused = !isPaused;
        ivPlay.setSelected(isPaused);
        handler.removeCallbacks(playTick);
        if (!isPaused) {
            handler.postDelayed(playTick, 1000);
        }
        // Sent with no callback, so the button and tick change even if the camera does not answer.
        p2pService.getIOTCClient().pausePlayback(isPaused, null);
    }

    @Click(resName = "rl_video")
    void screenClick() {
        // Each tap on the picture shows or hides the control bars.
        setPanelVisible(rlBottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Click(resName = "iv_pre_day")
    void preDayClick() {
        // There is no lower limit on going back.
        day.add(Calendar.DAY_OF_MONTH, -1);
        showDay();
        initTimeSlotData(true);
    }

    /**
     * Not past today.
     */
    @Click(resName = "iv_next_day")
    void nextDayClick() {
        // At today the arrow does nothing, matching the disabled state set in showDay.
        if (DateTimeUtils.isToday(day)) {
            return;
        }
        day.add(Calendar.DAY_OF_MONTH, 1);
        showDay();
        initTimeSlotData(true);
    }

    @Click(resName = "tv_calendar")
    void chooseCalendarClick() {
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // Only year, month and day change, so the time of day already held in day is kept.
            day.set(year, month, dayOfMonth);
            showDay();
            initTimeSlotData(true);
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Days after today cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Click(resName = "btn_retry")
    void retryClick() {
        hidePlayFail();
        showVideoLoading();
        // Reconnecting also fetches the day's recordings again, which auto-plays the first one.
        connect();
    }

    private void showDay() {
        tvCalendar.setText(DateTimeUtils.format("yyyy-MM-dd", day.getTimeInMillis()));
        // The next-day arrow is disabled while today is shown.
        ivNextDay.setEnabled(!DateTimeUtils.isToday(day));
    }
}
