/*
 * Wraps a video view with a control panel, a seek bar with interval marks, volume and snapshot
 * buttons, and loading and error overlays. setUrl stores a URL queue, shows loading and starts
 * playback. The video view reports back through onStartPlay, onPlayComplete and onPlayFail, which
 * set the isPaused, isComplete and isError flags that the click, seek and panel code all read.
 * While playing and not dragging, a posted runnable re-posts itself to refresh the seek bar and
 * time label. Orientation changes reshow the panel and switch the system UI flags between the
 * saved portrait value and an immersive mode.
 */
package sunmi.common.view.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sunmi.common.model.Interval;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.VolumeHelper;

/**
 * 视频播放处理器
 */
public class SmVideoPlayer extends FrameLayout
        implements IVideoView.VideoPlayListener, VolumeHelper.VolumeChangeListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * The first is the lowest delay between seek bar refreshes; the second caps how many refreshes
     * one whole video gets (see onStartPlay).
     */
    private static final int PROGRESS_MIN_INTERVAL = 50;
    private static final int PROGRESS_MAX_INTERVAL_COUNT = 500;

    private Context context;

    private VolumeHelper volumeHelper;

    private ViewGroup layoutControlPanel;
    private ImageButton ibPause;
    private ImageView ivVolume;
    private ImageView ivFullScreen;
    private ImageView ivSnapshot;
    private SeekBar seekBar;
    private TextView currentTime, totalTime;

    private ViewGroup topLandscape;
    private ImageView ivBack;

    private ViewGroup loading;
    private ViewGroup error;
    private Button retry;
    private TextView tvPlayTip;

    private ProgressMark mark;

    private VideoPlayerListener videoPlayerListener;
    private onCompleteListener completeListener;
    private onRefreshClickListener refreshClickListener;
    private onSnapshotListener snapshotListener;

    private IVideoView videoView;

    /**
     * Kept so that a retry with no refresh listener can replay the same queue.
     */
    private final List<String> urls = new ArrayList<>();

    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * System UI flags captured at construction and restored whenever the panel is set up in
     * portrait.
     */
    private int mSystemUiVisibility;

    private boolean isPaused;
    /**
     * While true, the refresh task stops so it does not move the thumb under the user's finger.
     */
    private boolean isDragging;
    private boolean isComplete;
    private boolean isError;

    /**
     * Stays at the lowest delay until onStartPlay computes one from the duration.
     */
    private int progressUpdateInterval = PROGRESS_MIN_INTERVAL;

    public SmVideoPlayer(@NonNull Context context) {
        this(context, null);
    }

    public SmVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SmVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SmVideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout into this frame, finds the child views and routes every button to
     * onClick. A click anywhere else on the player toggles the control panel. The other methods
     * dereference these views, so this must run first, which both constructors ensure.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_player, this);
        videoView = findViewById(R.id.videoView);
        topLandscape = findViewById(R.id.topLandscape);
        ivBack = findViewById(R.id.ivBack);
        layoutControlPanel = findViewById(R.id.layoutControlPanel);
        ibPause = findViewById(R.id.ib_play);
        mark = findViewById(R.id.sb_bar_mark);
        seekBar = findViewById(R.id.sb_bar);
        currentTime = findViewById(R.id.tv_current_play_time);
        totalTime = findViewById(R.id.tv_count_play_time);
        ivVolume = findViewById(R.id.ivVolume);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        loading = findViewById(R.id.layoutLoading);
        error = findViewById(R.id.layoutVideoError);
        retry = findViewById(R.id.btn_retry);
        tvPlayTip = findViewById(R.id.tv_play_fail);
        ivSnapshot = findViewById(R.id.ivSnapshot);
        // Read before any immersive flags are applied, so it holds the state to return to in
        // portrait.
        mSystemUiVisibility = getSystemUiVisibility();
        initVolume(context);
        videoView.setVideoPlayListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        ibPause.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        retry.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        ivSnapshot.setOnClickListener(this);
        setOnClickListener(view -> screenClick());
    }

    /**
     * The receiver registered here is unregistered in onDetachedFromWindow. The starting icon
     * shows whether the current volume is zero.
     */
    private void initVolume(Context context) {
        volumeHelper = new VolumeHelper(context);
        volumeHelper.setVolumeChangeListener(this);
        volumeHelper.registerVolumeReceiver();
        setVolumeViewImage(volumeHelper.get100CurrentVolume());
    }

    /**
     * Replaces the queue, hands it to the video view and starts playback at once; the outcome
     * arrives through onStartPlay or onPlayFail.
     */
    public void setUrl(List<String> urlQueue) {
        urls.clear();
        urls.addAll(urlQueue);
        videoView.setUrlQueue(urls);
        startPlay();
    }

    public void setVideoPlayerListener(VideoPlayerListener videoPlayerListener) {
        this.videoPlayerListener = videoPlayerListener;
    }

    public void setCompleteListener(onCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setRefreshClickListener(onRefreshClickListener refreshClickListener) {
        this.refreshClickListener = refreshClickListener;
    }

    public void setSnapshotListener(onSnapshotListener snapshotListener) {
        this.snapshotListener = snapshotListener;
    }

    public void setMarkData(List<Interval> marks) {
        mark.setData(marks);
    }

    public void setMarkVisibility(int visibility) {
        mark.setVisibility(visibility);
    }

    public String getSnapshot() {
        return videoView.snapshotPicture();
    }

    public void release() {
        videoView.release();
    }

    /**
     * pausePlayClick toggles, so it is called only while playing; called while paused it would
     * resume playback.
     */
    public void pause() {
        if (!isPaused) {
            pausePlayClick();
        }
    }

    public void isSupportFullScreen(boolean isSupport) {
        if (isSupport) {
            ivFullScreen.setVisibility(VISIBLE);
        } else {
            ivFullScreen.setVisibility(GONE);
        }
    }

    public void isSupportVolume(boolean isSupport) {
        if (isSupport) {
            ivVolume.setVisibility(VISIBLE);
        } else {
            ivVolume.setVisibility(GONE);
        }
    }

    public void isSupportSnapshot(boolean isSupport) {
        if (isSupport) {
            ivSnapshot.setVisibility(VISIBLE);
        } else {
            ivSnapshot.setVisibility(GONE);
        }
    }

    /**
     * Reshows the panel for the new orientation; the fullscreen button appears only in portrait.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        setPanelVisible(View.VISIBLE);
        ivFullScreen.setVisibility(isPortrait() ? VISIBLE : GONE);
    }

    public void showError() {
        showError(R.string.str_refresh, R.string.tip_network_fail_retry);
    }

    /**
     * A zero button resource hides the retry button, so only the message shows.
     */
    public void showContent(@StringRes int res) {
        showError(0, res);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        volumeHelper.unregisterVolumeReceiver();
    }

    /**
     * Refreshes the icon but returns false so the key is not consumed and the volume still
     * changes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                setVolumeViewImage(volumeHelper.get100CurrentVolume());
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        // 横竖屏切换时重置控制面板为显示状态
        setPanelVisible(View.VISIBLE);
        ivFullScreen.setVisibility(isPortrait() ? VISIBLE : GONE);
    }

    @Override
    public void onStartPlay() {
        // Playback has begun, so the overlays are hidden and all three state flags are cleared.
        hideLoading();

        isPaused = false;
        isComplete = false;
        isError = false;

        ibPause.setBackgroundResource(R.mipmap.pause_normal);
        post(updateSeekBarTask);
        // 视频开始播放后再初始化进度条相关
        long duration = videoView.getDuration();
        // 计算进度条最小更新间隔
        progressUpdateInterval = Math.max((int) (duration / PROGRESS_MAX_INTERVAL_COUNT), PROGRESS_MIN_INTERVAL);
        // Example: a duration of 600000 gives 600000 / 500 = 1200 between refreshes; 10000 gives
        // 20, which is raised to the floor of 50. The duration is narrowed to int for both the
        // seek bar and the marks, so they share one time scale.
        seekBar.setMax((int) duration);
        mark.setDuration((int) duration);
        totalTime.setText(String.format(Locale.getDefault(), "/%s", videoView.generateTime(duration)));
        currentTime.setText(videoView.generateTime(0));
    }

    /**
     * isComplete makes the next play click restart through startPlay instead of resuming. With
     * isPaused set, the refresh loop stops at its next run. Without a completion listener, a
     * replay prompt is shown.
     */
    @Override
    public void onPlayComplete() {
        isPaused = true;
        isComplete = true;
        currentTime.setText(videoView.generateTime(0));
        seekBar.setProgress(0);
        ibPause.setBackgroundResource(R.mipmap.play_normal);
        // 播放完成
        if (completeListener != null) {
            completeListener.onPlayComplete();
        } else {
            showError(R.string.video_replay, R.string.video_play_complete);
        }
    }

    @Override
    public void onPlayFail() {
        isPaused = true;
        // While isError is set, setPanelVisible ignores changes until the next onStartPlay clears
        // it.
        isError = true;
        showError(R.string.str_refresh, R.string.tip_network_fail_retry);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the label here; updateSeekBar sets the label itself for programmatic
        // progress.
        if (fromUser) {
            currentTime.setText(videoView.generateTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        // If playback was paused and had not completed, it resumes after the seek; a completed
        // video is only seeked.
        boolean wasPaused = isPaused;
        isPaused = false;
        videoView.seekTo(seekBar.getProgress());
        if (wasPaused && !isComplete) {
            videoView.play();
            ibPause.setBackgroundResource(R.mipmap.pause_normal);
        }
        // Removing first keeps this post from starting a second loop alongside one already
        // pending.
        removeCallbacks(updateSeekBarTask);
        post(updateSeekBarTask);
    }

    @Override
    public void onVolumeChanged(int currentVolume) {
        setVolumeViewImage(currentVolume);
    }

    @Override
    public void onClick(View v) {
        if (R.id.ib_play == v.getId()) {
            pausePlayClick();
        } else if (R.id.ivVolume == v.getId()) {
            muteClick();
        } else if (R.id.btn_retry == v.getId()) {
            retryClick();
        } else if (R.id.ivBack == v.getId()) {
            if (videoPlayerListener != null) {
                videoPlayerListener.onBack();
            }
        } else if (R.id.ivFullScreen == v.getId()) {
            if (videoPlayerListener != null) {
                // Asks the host for landscape; this button is shown only in portrait.
                videoPlayerListener.switchOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (R.id.ivSnapshot == v.getId()) {
            snapshotClick();
        }
    }

    /**
     * Whether the panel was last shown by screenClick; the next tap on the player flips it.
     */
    private boolean isControlShow = true;

    private void screenClick() {
        if (isControlShow) {
            setPanelVisible(View.GONE);
            isControlShow = false;
        } else {
            setPanelVisible(View.VISIBLE);
            isControlShow = true;
        }
    }

    /**
     * Flips isPaused first and then acts on the new state. Resuming after completion restarts the
     * whole queue. Otherwise it either pauses or plays and restarts the refresh loop. On pause the
     * loop ends by itself, because its run checks isPaused.
     */
    private void pausePlayClick() {
        isPaused = !isPaused;
        ibPause.setBackgroundResource(isPaused ? R.mipmap.play_normal : R.mipmap.pause_normal);
        if (!isPaused && isComplete) {
            startPlay();
        } else {
            if (isPaused) {
                videoView.pause();
            } else {
                videoView.play();
                post(updateSeekBarTask);
            }
        }
    }

    private void muteClick() {
        if (volumeHelper.isMute()) {
            // Any nonzero value gives the unmuted icon.
            setVolumeViewImage(1);
            volumeHelper.unMute();
        } else {
            volumeHelper.mute();
            setVolumeViewImage(0);
        }
    }

    /**
     * With a listener, the host decides how to reload while the loading overlay shows; otherwise
     * the saved queue is replayed.
     */
    private void retryClick() {
        if (refreshClickListener != null) {
            showLoading();
            refreshClickListener.onRefreshClick();
        } else {
            videoView.setUrlQueue(urls);
            startPlay();
        }
    }

    /**
     * Copies the snapshot file into the image folder under a timestamp name. The listener receives
     * false when there is no snapshot or the copy fails.
     */
    private void snapshotClick() {
        String snapshot = videoView.snapshotPicture();
        boolean save = false;
        if (snapshot != null) {
            String targetPath = FileHelper.IMG_SAVE_PATH + System.currentTimeMillis() + ".png";
            save = FileUtils.copyFileAndNotifyAlbum(snapshot, targetPath);
        }
        if (snapshotListener != null) {
            snapshotListener.snapshotClick(save);
        }
    }

    private void startPlay() {
        showLoading();
        videoView.startPlay();
    }

    private void setPanelVisible(int visibility) {
        // While an error is shown, the panel and system UI stay as they are.
        if (isError) {
            return;
        }
        // The top bar appears only in landscape. Landscape hides the navigation keys, and portrait
        // restores the saved flags.
        topLandscape.setVisibility(isPortrait() ? GONE : visibility);
        if (isPortrait()) {
            showNavKey(mSystemUiVisibility);
        } else {
            hideNavKey();
        }
        layoutControlPanel.setVisibility(visibility);
    }

    private void setVolumeViewImage(int volume) {
        ivVolume.setImageResource(volume == 0 ? R.mipmap.ic_mute_enable : R.mipmap.ic_unmute_enable);
    }

    private boolean isPortrait() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void showLoading() {
        loading.setVisibility(VISIBLE);
        error.setVisibility(GONE);
    }

    private void hideLoading() {
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
    }

    /**
     * A zero refreshRes hides the retry button; otherwise the button shows that text. Loading is
     * hidden before the error overlay appears.
     */
    private void showError(@StringRes int refreshRes, @StringRes int tipRes) {
        loading.setVisibility(GONE);
        if (refreshRes != 0) {
            retry.setText(refreshRes);
            retry.setVisibility(VISIBLE);
        } else {
            retry.setVisibility(GONE);
        }
        tvPlayTip.setText(tipRes);
        error.setVisibility(VISIBLE);
    }

    private final Runnable updateSeekBarTask = new UpdateSeekBarTask();

    /**
     * Re-posts itself every progressUpdateInterval while playing and not dragging. Once paused or
     * dragging it stops, and the loop restarts only when something posts it again: onStartPlay, a
     * play click or the end of a drag.
     */
    private class UpdateSeekBarTask implements Runnable {
        @Override
        public void run() {
            if (!isPaused && !isDragging) {
                updateSeekBar(videoView.getCurrentPosition());
                postDelayed(this, progressUpdateInterval);
            }
        }
    }

    private void updateSeekBar(int progress) {
        seekBar.setProgress(progress);
        currentTime.setText(videoView.generateTime(progress));
    }

    private void hideNavKey() {
        // Both branches hide navigation in immersive mode. From API 29 the layout flag is
        // LAYOUT_FULLSCREEN instead of LAYOUT_HIDE_NAVIGATION.
        if (Build.VERSION.SDK_INT >= 29) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    private void showNavKey(int mUiFlagVisible) {
        setSystemUiVisibility(mUiFlagVisible);
    }

    /**
     * Host callbacks for the back button and the fullscreen button; switchOrientation receives an
     * ActivityInfo screen orientation constant.
     */
    public interface VideoPlayerListener {
        void onBack();

        void switchOrientation(int orientation);
    }

    public interface onCompleteListener {
        /**
         * 视频播放完成
         */
        void onPlayComplete();
    }

    public interface onRefreshClickListener {
        /**
         * 点击刷新按钮回调
         */
        void onRefreshClick();
    }

    public interface onSnapshotListener {
        /**
         * 点击保存视频快照
         *
         * @param isSuccess 是否保存成功
         */
        void snapshotClick(boolean isSuccess);
    }
}
