/*
 * Overlay for a live video player that shows the top and bottom control bars, a loading cover, a
 * play-failure panel with retry, a quality picker, volume and mute control, and a screenshot
 * preview. Player callbacks for play started, finished, failed and reload arrive through the
 * implemented listener interfaces and are posted to the main-thread handler before they touch
 * views. User clicks go through one onClick dispatcher and are forwarded to the three host
 * listeners. The isPlayFailShown flag is shared state: it blocks panel visibility changes and
 * screenshots until hidePlayFail clears it. The orientation set by switchOrientation decides
 * whether the top bar may show and whether quality is picked from a bottom pop menu or from an
 * inline list.
 */
package sunmi.common.view.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;
import com.tutk.sunmi.P2pService;

import org.androidannotations.api.BackgroundExecutor;

import java.util.concurrent.atomic.AtomicInteger;

import sunmi.common.base.BaseApplication;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.VolumeHelper;
import sunmi.common.view.CircleImage;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;

public class VideoControlView extends RelativeLayout
        implements VolumeHelper.VolumeChangeListener, ControlViewListener, View.OnClickListener,
                   P2pService.OnPlayStatusChangedListener, P2pService.OnReloadListener {
    /**
     * Error codes for showPlayFail: offline hides retry and shows the offline tip, and network
     * error shows retry. Any other code leaves the text and retry button as they were but still
     * shows the panel.
     */
    protected static final int PLAY_FAIL_OFFLINE = 0x01;
    protected static final int PLAY_FAIL_NET_ERROR = 0x02;
    /**
     * Main-looper handler, so player callbacks can update views from whichever thread calls them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VolumeHelper volumeHelper = null;
    /**
     * True between showPlayFail and hidePlayFail; while it is set, setPanelVisible and screenClick
     * do nothing and canScreenshot returns false.
     */
    private boolean isPlayFailShown;
    /**
     * Tracks the screen-tap toggle in screenClick; it starts true so the first tap hides the
     * panel.
     */
    private boolean isControlPanelShow = true;

    private RelativeLayout rlTopBar;
    private ConstraintLayout rlBottomBar;
    private TextView tvLiving;
    private ImageView ivVolume;
    private TextView tvQuality;
    private ImageView ivAdjust;
    private ImageView ivFullScreen;
    private BottomPopMenu qualityPop;
    private LinearLayout llVideoQuality;
    private TextView tvFHDQuality;
    private TextView tvHDQuality;
    private LinearLayout llPlayFail;
    private TextView tvPlayFail;
    private Button btnRetry; // 本地判断视频播放出错时显示重试
    private LinearLayout llLoading;
    private ImageView ivScreenshot;
    private CircleImage ivThumbnail;

    private VideoControlListener videoControlListener;
    private VideoAdjustListener videoAdjustListener;
    private ScreenshotClickListener screenshotClickListener;
    /**
     * Defaults to portrait, where the top bar is kept hidden; only switchOrientation updates it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Set from onPlayStarted and qualityChanged, and used to highlight the current choice in the
     * landscape list.
     */
    private int qualityType = 1;  // 0 FHD 1 HD
    /**
     * When true, showVideoLoading leaves the built-in loading cover hidden so the host can show
     * its own.
     */
    private boolean customLoading;

    public VideoControlView(@NonNull Context context) {
        this(context, null);
    }

    public VideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, and the layout is inflated before initVolume because
     * setVolumeViewImage needs ivVolume.
     */
    public VideoControlView(@NonNull Context context, @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initVolume();
    }

    private void initView(Context context) {
        // With attachToRoot true, the returned view is this layout, so every lookup below searches
        // this view.
        View view = LayoutInflater.from(context).inflate(R.layout.video_control_live_view, this,
                true);

        rlTopBar = view.findViewById(R.id.rlTop);
        rlBottomBar = view.findViewById(R.id.clBottom);

        tvLiving = view.findViewById(R.id.tvLiving);
        ivVolume = view.findViewById(R.id.ivVolume);

        tvQuality = view.findViewById(R.id.tvQuality);
        ivAdjust = view.findViewById(R.id.ivAdjust);
        ivFullScreen = view.findViewById(R.id.ivFullScreen);
        llVideoQuality = view.findViewById(R.id.llVideoQuality);
        tvFHDQuality = view.findViewById(R.id.tvFhdQuality);
        tvHDQuality = view.findViewById(R.id.tvHdQuality);

        llPlayFail = view.findViewById(R.id.llPlayFail);
        tvPlayFail = view.findViewById(R.id.tvPlayFail);
        btnRetry = view.findViewById(R.id.btnRetry);
        llLoading = view.findViewById(R.id.llLoading);
        ivScreenshot = view.findViewById(R.id.ivScreenshot);
        // The screenshot button starts hidden; showScreenshot reveals it.
        ivScreenshot.setVisibility(GONE);
        ivThumbnail = view.findViewById(R.id.ivThumbnail);

        rlTopBar.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        tvQuality.setOnClickListener(this);
        tvFHDQuality.setOnClickListener(this);
        tvHDQuality.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        ivAdjust.setOnClickListener(this);
        ivScreenshot.setOnClickListener(this);

        // Consuming every touch on the loading and failure covers keeps taps from passing through
        // to views beneath them while either cover is shown.
        llLoading.setOnTouchListener((v, event) -> true);
        llPlayFail.setOnTouchListener((v, event) -> true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume keys are handled here: the icon is refreshed from the current 0-100 volume,
        // and false is returned so the event is not marked as handled.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }
        setVolumeViewImage(volumeHelper.get100CurrentVolume());
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the volume receiver each time the view joins a window.
        volumeHelper.registerVolumeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with registerVolumeReceiver in initVolume or onAttachedToWindow.
        volumeHelper.unregisterVolumeReceiver();
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. The top bar asks the host for portrait, the full-screen
        // button passes 0 (documented as full screen), and the adjust button hides the panel
        // before notifying its listener.
        if (R.id.rlTop == view.getId()) {
            if (videoControlListener != null) {
                videoControlListener.onOrientationClick(Configuration.ORIENTATION_PORTRAIT);
            }
        } else if (R.id.btnRetry == view.getId()) {
            retryClick();
        } else if (R.id.tvQuality == view.getId()) {
            qualityClick();
        } else if (R.id.tvFhdQuality == view.getId()) {
            fhdQualityClick();
        } else if (R.id.tvHdQuality == view.getId()) {
            hdQualityClick();
        } else if (R.id.ivVolume == view.getId()) {
            muteClick();
        } else if (R.id.ivScreenshot == view.getId()) {
            if (screenshotClickListener != null) {
                screenshotClickListener.onScreenshotClick();
            }
        } else if (R.id.ivFullScreen == view.getId()) {
            if (videoControlListener != null) {
                videoControlListener.onOrientationClick(0);
            }
        } else if (R.id.ivAdjust == view.getId()) {
            hideControllerPanel();
            if (videoAdjustListener != null) {
                videoAdjustListener.onVideoAdjustClick();
            }
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        // Called by VolumeHelper on volume changes; only whether the value is zero affects the
        // icon.
        setVolumeViewImage(volume);
    }

    @Override
    public void onPlayStarted(int quality) {
        // On the main thread, tells the host playback began, hides both covers, shows the live
        // tag, and stores and displays the reported quality, where 0 is FHD and any other value
        // shows HD.
        handler.post(() -> {
            if (videoControlListener != null) {
                videoControlListener.onStartPlay();
            }
            hidePlayFail();
            hideVideoLoading();
            setTvLivingVisibility(VISIBLE);
            qualityType = quality;
            tvQuality.setText(qualityType == 0 ? R.string.str_FHD : R.string.str_HD);
        });
    }

    @Override
    public void onPlayFinished() {
        // Only hides the live tag; both covers are left as they are.
        handler.post(() -> setTvLivingVisibility(GONE));
    }

    @Override
    public void onPlayFail() {
        // The host listener runs on the caller's thread, and the failure panel with the
        // network-error text and retry button is then posted to the main thread.
        if (videoControlListener != null) {
            videoControlListener.onPlayFail();
        }
        handler.post(() -> showPlayFail(PLAY_FAIL_NET_ERROR));
    }

    @Override
    public void onReload() {
        // Clears the failure state and shows loading (unless customLoading is set) on the main
        // thread, matching the start of retryClick.
        handler.post(() -> {
            hidePlayFail();
            showVideoLoading();
        });
    }

    public void setVideoControlListener(VideoControlListener videoControlListener) {
        this.videoControlListener = videoControlListener;
    }

    public void setVideoAdjustListener(VideoAdjustListener videoAdjustListener) {
        this.videoAdjustListener = videoAdjustListener;
    }

    public void setScreenshotClickListener(ScreenshotClickListener screenshotClickListener) {
        this.screenshotClickListener = screenshotClickListener;
    }

    boolean canScreenshot() {
        // Allowed only when no failure panel is shown and the loading cover is not on screen;
        // isShown also checks the visibility of ancestors.
        return !isPlayFailShown && !llLoading.isShown();
    }

    void screenshot(Bitmap bitmap) {
        // One count for the preview and one for the save. Example: the save finishes first and the
        // count goes from 2 to 1, so nothing is recycled; after 2000 ms the preview hides, the
        // count goes from 1 to 0 and the bitmap is recycled.
        final AtomicInteger pending = new AtomicInteger(2);
        final Runnable release = () -> {
            if (pending.decrementAndGet() == 0 && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        };
        if (null != ivThumbnail) {
            ivThumbnail.setImageBitmap(bitmap);
            ivThumbnail.setVisibility(VISIBLE);
            // The capture is previewed for 2000 ms, then the preview is hidden. The bitmap is
            // recycled once both the preview and the save are done.
            ivThumbnail.postDelayed(() -> {
                ivThumbnail.setVisibility(GONE);
                release.run();
            }, 2000);
        }
        BackgroundExecutor.execute(() -> {
            saveScreenshot(bitmap);
            release.run();
        });
    }

    void saveScreenshot(Bitmap bitmap) {
        // The file is named by the current millis plus .png. Only on a successful save does it
        // toast and broadcast a media scan of the file URI, so the image is indexed by the media
        // store.
        String tempFileName = System.currentTimeMillis() + ".png";
        if (FileUtils.saveBitmap(bitmap, FileHelper.IMG_SAVE_PATH, tempFileName)) {
            shortTip(R.string.tip_save_to_album);
            BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + FileHelper.IMG_SAVE_PATH + tempFileName)));
        }
    }

    public void switchOrientation(int orientation) {
        // The orientation is stored first because setPanelVisible reads it to decide the top bar.
        // Then the panel is shown (ignored while a failure is shown), the bottom bar is resized
        // and the quality list is closed.
        this.orientation = orientation;
        setPanelVisible(VISIBLE);
        setVideoParams(orientation);
        hideVideoQuality();
    }

    public void setVideoParams(int orientation) {
        // Landscape gets the taller 64dp bottom bar with its background, and portrait gets 48dp.
        // Any other value keeps the current height and background but still reapplies the params.
        final ViewGroup.LayoutParams lp = rlBottomBar.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlBottomBar.setBackgroundResource(R.mipmap.bg_video_controller_bottom_h);
            lp.height = getResources().getDimensionPixelSize(R.dimen.dp_64);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlBottomBar.setBackgroundResource(R.mipmap.bg_video_controller_bottom_v);
            lp.height = getResources().getDimensionPixelSize(R.dimen.dp_48);
        }
        rlBottomBar.setLayoutParams(lp);
    }

    private void initVolume() {
        // Creates the helper, subscribes to its changes and sets the icon from the current 0-100
        // volume.
        volumeHelper = new VolumeHelper(getContext());
        volumeHelper.setVolumeChangeListener(this);
        volumeHelper.registerVolumeReceiver();
        setVolumeViewImage(volumeHelper.get100CurrentVolume());
    }

    public void showPlayFail(int errCode) {
        // Loading and the panel are hidden before isPlayFailShown is set, because setPanelVisible
        // returns early once the flag is true.
        hideVideoLoading();
        hideControllerPanel();
        isPlayFailShown = true;
        if (PLAY_FAIL_OFFLINE == errCode) {
            btnRetry.setVisibility(GONE);
            tvPlayFail.setText(R.string.tip_ipc_offline);
        } else if (PLAY_FAIL_NET_ERROR == errCode) {
            btnRetry.setVisibility(VISIBLE);
            tvPlayFail.setText(R.string.tip_network_fail_retry);
        }

        llPlayFail.setVisibility(VISIBLE);
        setTvLivingVisibility(GONE);
    }

    private void setTvLivingVisibility(int visibility) {
        tvLiving.setVisibility(visibility);
    }

    void hideControllerPanel() {
        // Hides the bars and the quality list but leaves isControlPanelShow unchanged; only
        // screenClick and retryClick update that flag.
        setPanelVisible(GONE);
        hideVideoQuality();
    }

    private void hideVideoQuality() {
        // isShown is false when an ancestor is hidden, and in that case the list's own visibility
        // is left as is.
        if (llVideoQuality.isShown()) llVideoQuality.setVisibility(GONE);
    }

    private void setPanelVisible(int visibility) {
        // Does nothing while the failure panel is shown. In portrait the top bar stays gone
        // whatever visibility is asked for.
        if (isPlayFailShown) return;
        if (rlTopBar != null && rlBottomBar != null) {
            rlTopBar.setVisibility(isPortrait() ? GONE : visibility);
            rlBottomBar.setVisibility(visibility);
        }
    }

    private boolean isPortrait() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void setVolumeViewImage(int currentVolume) {
        // Any volume other than 0 shows the unmute icon.
        ivVolume.setImageResource(currentVolume == 0 ?
                R.mipmap.ic_mute_enable : R.mipmap.ic_unmute_enable);
    }

    void muteClick() {
        // Sets the icon directly instead of waiting for a volume callback; 1 stands for any
        // non-zero volume.
        if (volumeHelper.isMute()) {
            setVolumeViewImage(1);
            volumeHelper.unMute();
        } else {
            volumeHelper.mute();
            setVolumeViewImage(0);
        }
    }

    private void qualityClick() {
        // Portrait opens the bottom pop menu. Landscape toggles the inline list and colors the
        // current quality orange and the other one white.
        if (isPortrait()) {
            switchQualityDialog();
        } else {
            llVideoQuality.setVisibility(llVideoQuality.isShown() ? GONE : VISIBLE);
            if (qualityType == 0) {
                tvFHDQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange));
                tvHDQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.c_white));
            } else {
                tvFHDQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.c_white));
                tvHDQuality.setTextColor(ContextCompat.getColor(getContext(), R.color.common_orange));
            }
        }
    }

    private void fhdQualityClick() {
        changeQuality(0);
    }

    private void hdQualityClick() {
        changeQuality(1);
    }

    private void changeQuality(int quality) {
        // Only asks the host; the label and qualityType change later, when the host calls
        // qualityChanged or playback restarts.
        hideVideoQuality();
        if (videoControlListener != null) videoControlListener.onQualityClick(quality);
    }

    public void qualityChanged(int quality) {
        // Values other than 0 and 1 are stored but leave the label unchanged and show no tip.
        qualityType = quality;
        if (qualityType == 0) {
            tvQuality.setText(R.string.str_FHD);
            shortTip(R.string.tip_video_quality_fhd);
        } else if (qualityType == 1) {
            tvQuality.setText(R.string.str_HD);
            shortTip(R.string.tip_video_quality_hd);
        }
    }

    void showVideoLoading() {
        // With customLoading set, the built-in cover stays hidden.
        if (!customLoading) llLoading.setVisibility(VISIBLE);
    }

    public void hideVideoLoading() {
        llLoading.setVisibility(GONE);
    }

    public void hidePlayFail() {
        isPlayFailShown = false;
        llPlayFail.setVisibility(GONE);
    }

    private void shortTip(int msg) {
        ToastUtils.toastForShort(getContext(), msg);
    }

    void screenClick() {
        // Toggles the panel on screen taps and is ignored while the failure panel shows. Example:
        // with the flag true, a tap hides the bars and the quality list and sets it false; the
        // next tap shows the bars and sets it true.
        if (isPlayFailShown) return;
        if (isControlPanelShow) {
            hideControllerPanel();
            isControlPanelShow = false;
        } else {
            setPanelVisible(VISIBLE);
            isControlPanelShow = true;
        }
    }

    void retryClick() {
        // Resets the toggle so the next tap hides the panel. The failure flag is cleared before
        // setPanelVisible, which would otherwise return early, and then the host is asked to
        // retry.
        isControlPanelShow = true;
        hidePlayFail();
        showVideoLoading();
        setPanelVisible(VISIBLE);
        if (videoControlListener != null) videoControlListener.onRetryClick();
    }

    private void switchQualityDialog() {
        // The pop menu is built once and reused, and its items call the same handlers as the
        // landscape list.
        if (null == qualityPop) {
            qualityPop = new BottomPopMenu.Builder(getContext())
                    .addItemAction(new PopItemAction(R.string.str_HD, PopItemAction.PopItemStyle.Normal, this::hdQualityClick))
                    .addItemAction(new PopItemAction(R.string.str_FHD, PopItemAction.PopItemStyle.Normal, this::fhdQualityClick))
                    .create();
        }
        qualityPop.show();
    }

    public void setCustomLoading(boolean customLoading) {
        this.customLoading = customLoading;
    }

    public void setAdjustButtonVisibility(int visibility) {
        ivAdjust.setVisibility(visibility);
    }

    void showScreenshot() {
        ivScreenshot.setVisibility(VISIBLE);
    }

    public void setFullScreenButtonVisibility(int visibility) {
        ivFullScreen.setVisibility(visibility);
    }

    public boolean isPlayFailShown() {
        return isPlayFailShown;
    }

    /**
     * Host callbacks for quality, orientation, retry, and playback start and failure.
     */
    public interface VideoControlListener {
        /**
         * 画质切换
         *
         * @param quality 0:FHD、1:HD
         */
        void onQualityClick(int quality);

        /**
         * 横竖屏切换
         *
         * @param orientation 竖屏:Configuration.ORIENTATION_PORTRAIT
         *                    全屏:0
         */
        void onOrientationClick(int orientation);

        void onRetryClick();

        void onStartPlay();

        void onPlayFail();
    }

    public interface VideoAdjustListener {
        void onVideoAdjustClick();
    }

    public interface ScreenshotClickListener {
        void onScreenshotClick();
    }
}
