/*
 * Draws the live-video control overlay and turns taps and player status callbacks into visibility
 * changes and listener calls. Status events from IotcPlayer arrive through OnPlayStatusListener
 * and are posted to the main looper before any view is touched. Taps go through onClick to private
 * handlers that mostly forward to VideoControlListener. The methods share a play-fail flag, a
 * panel-shown flag, the orientation and the quality type: the play-fail flag blocks the panel
 * until hidePlayFail clears it, and orientation decides whether the top bar is shown and whether
 * quality is picked inline or from a bottom menu.
 */
package com.tutk.sunmi.player;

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

import java.util.concurrent.atomic.AtomicInteger;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.BaseApplication;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.VolumeHelper;
import sunmi.common.view.CircleImage;
import sunmi.common.view.bottompopmenu.BottomPopMenu;
import sunmi.common.view.bottompopmenu.PopItemAction;
import sunmi.common.view.videoplayer.ControlViewListener;

public class ControllerView extends RelativeLayout implements VolumeHelper.VolumeChangeListener, ControlViewListener, View.OnClickListener, IotcPlayer.OnPlayStatusListener {

    /**
     * Codes accepted by showPlayFail; any other value still shows the overlay but leaves the retry
     * button and message as they were.
     */
    protected static final int PLAY_FAIL_OFFLINE = 1;
    protected static final int PLAY_FAIL_NET_ERROR = 2;

    /**
     * Bound to the main looper so that player callbacks, which may arrive on other threads, update
     * views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView ivVolume, ivFullScreen, ivAdjust, ivScreenshot;
    private ConstraintLayout rlBottomBar;
    private RelativeLayout rlTopBar;
    private LinearLayout llLoading, llVideoQuality, llPlayFail;
    private Button btnRetry;
    private TextView tvQuality, tvFHDQuality, tvHDQuality, tvLiving, tvPlayFail;
    private CircleImage civScreenshot;
    private VolumeHelper volumeHelper = null;
    /**
     * isControlPanelShow tracks the panel state toggled by screenClick; isPlayFailShown is set by
     * showPlayFail and cleared only by hidePlayFail; customLoading stops showVideoLoading from
     * showing the built-in overlay.
     */
    private boolean isControlPanelShow = true, isPlayFailShown, customLoading;
    private VideoControlListener videoControlListener;
    private ScreenshotClickListener screenshotClickListener;
    private VideoAdjustListener videoAdjustListener;

    /**
     * Read by isPortrait and changed only by switchOrientation, so calling setVideoParams on its
     * own does not update it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 初始化调整为高清
     */
    private int qualityType = 1;


    public ControllerView(@NonNull Context context) {
        this(context, null);
    }

    public ControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the layout is inflated before initVolume because
     * setVolumeViewImage writes to ivVolume.
     */
    public ControllerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initVolume();
    }


    private void initView(Context context) {
        // attachToRoot is true, so the returned view is this layout itself and the lookups below
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.video_control_live_view, this, true);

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
        // The screenshot button starts hidden, and only showScreenshot reveals it.
        ivScreenshot.setVisibility(GONE);

        civScreenshot = view.findViewById(R.id.ivThumbnail);

        rlTopBar.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        tvQuality.setOnClickListener(this);
        tvFHDQuality.setOnClickListener(this);
        tvHDQuality.setOnClickListener(this);
        ivVolume.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        ivAdjust.setOnClickListener(this);
        ivScreenshot.setOnClickListener(this);

        // 拦截触摸事件，避免穿透到下层
        llLoading.setOnTouchListener((view1, motionEvent) -> true);
        llPlayFail.setOnTouchListener((view1, motionEvent) -> true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the icon is refreshed, the method returns false so the key is not consumed and the
        // system still changes the volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolumeViewImage(volumeHelper.get100CurrentVolume());
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        volumeHelper.registerVolumeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with registerVolumeReceiver in initVolume or onAttachedToWindow.
        volumeHelper.unregisterVolumeReceiver();
    }

    @Override
    public void onClick(View v) {
        // The top bar requests portrait, while the full-screen button below passes 0.
        if (R.id.rlTop == v.getId()) {
            if (videoControlListener != null) videoControlListener.onOrientationClick(Configuration.ORIENTATION_PORTRAIT);
        } else if (R.id.btnRetry == v.getId()) {
            retryClick();
        } else if (R.id.tvQuality == v.getId()) {
            qualityClick();
        } else if (R.id.tvFhdQuality == v.getId()) {
            fhdQualityClick();
        } else if (R.id.tvHdQuality == v.getId()) {
            hdQualityClick();
        } else if (R.id.ivVolume == v.getId()) {
            muteClick();
        } else if (R.id.ivScreenshot == v.getId()) {
            if (screenshotClickListener != null) screenshotClickListener.onScreenshotClick();
        } else if (R.id.ivFullScreen == v.getId()) {
            if (videoControlListener != null) videoControlListener.onOrientationClick(0);
        } else if (R.id.ivAdjust == v.getId()) {
            // The panel is hidden before the adjust listener runs.
            hideControllerPanel();
            if (videoAdjustListener != null) videoAdjustListener.onVideoAdjustClick();
        }
    }

    @Override
    public void onVolumeChanged(int value) {
        setVolumeViewImage(value);
    }

    @Override
    public void onPlayStarted(int qualityType) {
        // qualityType 0 labels the stream FHD, and any other value labels it HD.
        handler.post(() -> {
            if (videoControlListener != null) videoControlListener.onStartPlay();
            hidePlayFail();
            hideVideoLoading();
            setTvLivingVisibility(VISIBLE);
            tvQuality.setText(qualityType == 0 ? R.string.str_FHD : R.string.str_HD);
        });
    }

    @Override
    public void onPlayFinished() {
        handler.post(() -> setTvLivingVisibility(GONE));
    }

    @Override
    public void onPlayFail() {
        // The listener is called on the calling thread and only the overlay is posted; this path
        // always uses the network-error form with a retry button.
        if (videoControlListener != null) videoControlListener.onPlayFail();

        handler.post(() -> showPlayFail(ControllerView.PLAY_FAIL_NET_ERROR));
    }

    @Override
    public void onReload() {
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

    /**
     * Screenshots are allowed only with no failure overlay and no visible loading overlay; isShown
     * also requires every ancestor to be visible.
     */
    boolean canScreenshot() {
        return !isPlayFailShown && !llLoading.isShown();
    }

    /**
     * 截图
     */
    void screenshot(Bitmap bitmap) {
        // Counts the holders of the bitmap: the thumbnail timer and the save task, or only the
        // save task when there is no thumbnail. Whichever decrement reaches zero recycles the
        // bitmap; for example, a save that ends at 300 ms takes the count from 2 to 1, and the
        // timer at 2000 ms takes it to 0 and recycles.
        final AtomicInteger users = new AtomicInteger(civScreenshot != null ? 2 : 1);
        if (civScreenshot != null) {
            civScreenshot.setImageBitmap(bitmap);
            civScreenshot.setVisibility(VISIBLE);
            // From here this view owns the bitmap. After 2000 ms the thumbnail is hidden; the
            // bitmap is recycled once both the thumbnail is hidden and the file is written.
            civScreenshot.postDelayed(() -> {
                civScreenshot.setVisibility(GONE);
                if (users.decrementAndGet() == 0 && null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }, 2000);
        }

        // Saves off the UI thread; the finally block releases this holder even if saving throws.
        BackgroundExecutor.execute(() -> {
            try {
                saveScreenshot(bitmap);
            } finally {
                if (users.decrementAndGet() == 0 && null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * 保存图片
     */
    void saveScreenshot(Bitmap bitmap) {
        // The name comes from the current epoch milliseconds, so two shots taken in the same
        // millisecond get the same name.
        String filename = System.currentTimeMillis() + ".png";
        boolean isSuccess = FileUtils.saveBitmap(bitmap, FileHelper.IMG_SAVE_PATH, filename);
        if (isSuccess) {
            // The toast and the media scan broadcast happen only on success; a failed save shows
            // nothing.
            shortTip(R.string.tip_save_to_album);
            // 通知系统相册刷新
            BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + FileHelper.IMG_SAVE_PATH + filename)));
        }
    }

    /**
     * 屏幕方向切换调用
     */
    public void switchOrientation(int orientation) {
        // Orientation is stored first because setPanelVisible reads it through isPortrait to
        // decide whether the top bar is shown.
        this.orientation = orientation;
        setPanelVisible(VISIBLE);
        setVideoParams(orientation);
        hideVideoQuality();
    }

    public void setVideoParams(int orientation) {
        ViewGroup.LayoutParams lp = rlBottomBar.getLayoutParams();
        // Only landscape and portrait change the bar; any other value reapplies the existing
        // layout params unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rlBottomBar.setBackgroundResource(R.mipmap.bg_video_controller_bottom_h);
            lp.height = getResources().getDimensionPixelSize(R.dimen.dp_64);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlBottomBar.setBackgroundResource(R.mipmap.bg_video_controller_bottom_v);
            lp.height = getResources().getDimensionPixelSize(R.dimen.dp_48);
        }
        rlBottomBar.setLayoutParams(lp);
    }


    /**
     * 初始化音量
     */
    private void initVolume() {
        // Created during construction, so volumeHelper is non-null by the time onKeyDown,
        // onAttachedToWindow or muteClick run.
        volumeHelper = new VolumeHelper(getContext());
        volumeHelper.setVolumeChangeListener(this);
        volumeHelper.registerVolumeReceiver();
        setVolumeViewImage(volumeHelper.get100CurrentVolume());
    }


    /**
     * 播放失败
     */
    public void showPlayFail(int code) {
        // Loading and the panel are hidden before the flag is set, because setPanelVisible returns
        // early once the flag is true.
        hideVideoLoading();
        hideControllerPanel();
        isPlayFailShown = true;
        if (PLAY_FAIL_OFFLINE == code) {
            // 设备离线
            btnRetry.setVisibility(GONE);
            tvPlayFail.setText(R.string.tip_ipc_offline);
        } else if (PLAY_FAIL_NET_ERROR == code) {
            // 网络问题
            btnRetry.setVisibility(VISIBLE);
            tvPlayFail.setText(R.string.tip_network_fail_retry);
        }
        // Shown for every code, including one that matched neither branch above.
        llPlayFail.setVisibility(VISIBLE);
        setTvLivingVisibility(GONE);
    }

    private void setTvLivingVisibility(int visibility) {
        tvLiving.setVisibility(visibility);
    }

    /**
     * 隐藏视频控制面板
     */
    void hideControllerPanel() {
        setPanelVisible(GONE);
        hideVideoQuality();
    }

    /**
     * 隐藏视频质量切换按钮
     */
    private void hideVideoQuality() {
        // isShown is also false when an ancestor is hidden, and in that case the picker keeps its
        // own visibility.
        if (llVideoQuality.isShown()) {
            llVideoQuality.setVisibility(GONE);
        }
    }

    /**
     * 控制面板显示隐藏控制
     */
    private void setPanelVisible(int visible) {
        // 播放失败下不显示控制面板，否则会引起播放失败 ui 显示异常
        if (isPlayFailShown) return;
        if (rlTopBar != null && rlBottomBar != null) {
            // In portrait the top bar stays GONE whatever value is passed; only the bottom bar
            // follows the value.
            rlTopBar.setVisibility(isPortrait() ? GONE : visible);
            rlBottomBar.setVisibility(visible);
        }
    }

    private boolean isPortrait() {
        return Configuration.ORIENTATION_PORTRAIT == orientation;
    }

    protected void setVolumeViewImage(int volume) {
        // Only exactly zero shows the muted icon; any other value shows the unmuted icon.
        ivVolume.setImageResource(volume == 0 ? R.mipmap.ic_mute_enable : R.mipmap.ic_unmute_enable);
    }


    void muteClick() {
        // When unmuting, the icon is set from the fixed value 1 rather than the restored level;
        // any non-zero value gives the same icon.
        if (volumeHelper.isMute()) {
            // 解除静音
            setVolumeViewImage(1);
            volumeHelper.unMute();
        } else {
            // 静音
            volumeHelper.mute();
            setVolumeViewImage(0);
        }
    }

    private void qualityClick() {
        // 竖屏直接用dialog，横屏用本地view交互
        if (isPortrait()) {
            switchQualityDialog();
        } else {
           // Toggles the inline picker, then shows the entry that matches qualityType in orange: 0
           // highlights FHD, and any other value highlights HD.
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


    /**
     * 切换视频质量
     */
    private void changeQuality(int quality){
        // Does not change qualityType; that changes only when the caller reports back through
        // qualityChanged.
        hideVideoQuality();
        if (videoControlListener != null) videoControlListener.onQualityClick(quality);
    }


    public void qualityChanged(int quality) {
        // Stores any value, but one that is neither 0 nor 1 leaves the label unchanged and shows
        // no toast, while qualityClick treats it as HD.
        qualityType = quality;
        if (quality == 0) {
            tvQuality.setText(R.string.str_FHD);
            shortTip(R.string.tip_video_quality_fhd);
        } else if (quality == 1) {
            tvQuality.setText(R.string.str_HD);
            shortTip(R.string.tip_video_quality_hd);
        }
    }


    /**
     * 视频loading展示
     */
    void showVideoLoading() {
        // With customLoading true nothing is shown, so loading never blocks canScreenshot in that
        // mode.
        if(!customLoading) llLoading.setVisibility(VISIBLE);
    }

    /**
     * 视频loading隐藏
     */
    public void hideVideoLoading() {
        llLoading.setVisibility(GONE);
    }

    /**
     * 隐藏playfail
     */
    public void hidePlayFail() {
        // Clearing this flag is what lets setPanelVisible and screenClick show the panel again.
        isPlayFailShown = false;
        llPlayFail.setVisibility(GONE);
    }

    /**
     * 快捷弹出短toast
     */
    private void shortTip(int resId) {
        ToastUtils.toastForShort(getContext(), resId);
    }

    /**
     * 画面点击事件，开关控制面板
     */
    void screenClick() {
        // 播放失败下不显示控制面板，否则会引起播放失败 ui 显示异常
        if (isPlayFailShown) return;
        // 切换控制面板
        if (isControlPanelShow) {
            hideControllerPanel();
            isControlPanelShow = false;
        } else {
            setPanelVisible(VISIBLE);
            isControlPanelShow = true;
        }
    }

    /**
     * 重试按钮点击
     */
    void retryClick() {
        // The failure overlay must be cleared before setPanelVisible, or that call returns early.
        // The flag is set to true to match the panel that is made visible below.
        isControlPanelShow = true;
        hidePlayFail();
        showVideoLoading();
        setPanelVisible(VISIBLE);
        if (videoControlListener != null) videoControlListener.onRetryClick();
    }

    private BottomPopMenu qualityPop;

    private void switchQualityDialog() {
        // The menu is built on first use and reused; its entries call the same handlers as the
        // inline picker.
        if (qualityPop == null) {
            qualityPop = new BottomPopMenu.Builder(getContext())
                    .addItemAction(new PopItemAction(R.string.str_HD, PopItemAction.PopItemStyle.Normal, this::hdQualityClick))
                    .addItemAction(new PopItemAction(R.string.str_FHD, PopItemAction.PopItemStyle.Normal, this::fhdQualityClick))
                    .create();
        }

        qualityPop.show();
    }

    public interface VideoControlListener {
        /**
         * Called with Configuration.ORIENTATION_PORTRAIT from the top bar and with 0 from the
         * full-screen button.
         */
        void onOrientationClick(int isPortrait);

        /**
         * Called with 0 for FHD or 1 for HD, from either the inline picker or the bottom menu.
         */
        void onQualityClick(int qualityType);

        void onRetryClick();

        void onPlayFail();

        void onStartPlay();
    }

    public interface VideoAdjustListener {
        void onVideoAdjustClick();
    }

    public interface ScreenshotClickListener {
        void onScreenshotClick();
    }


    public void setCustomLoading(boolean customLoading) {
        // Affects only later showVideoLoading calls; an overlay that is already visible stays
        // until hideVideoLoading.
        this.customLoading = customLoading;
    }

    /**
     * 显示视频画面调节按钮
     */
    public void showAdjustButton() {
        ivAdjust.setVisibility(VISIBLE);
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
}
