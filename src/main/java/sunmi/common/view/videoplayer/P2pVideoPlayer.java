/*
 * Stacks a SmTextureView that shows the decoded video under a VideoControlView overlay inside a
 * ConstraintLayout, with both children stretched to the parent and the texture held to a dimension
 * ratio. The first time the texture becomes available it is wrapped in a Surface and handed to the
 * TextureListener; later availability events reattach that saved texture. Taps toggle the control
 * overlay and set navigation bar visibility from the current orientation. Most public methods
 * forward to controlView, which also serves as the P2pService play-status and reload listener.
 */
package sunmi.common.view.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.commonlibrary.R;
import com.tutk.sunmi.P2pService;

import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.ScaleDragListener;

public class P2pVideoPlayer extends ConstraintLayout implements TextureView.SurfaceTextureListener,
        VideoControlView.ScreenshotClickListener {
    /**
     * Ratio applied to the texture at construction, before any server type is known.
     */
    private static final String DEFAULT_VIDEO_RATIO = "1:1";
    private static final String DEFAULT_RATIO = "16:9";
    /**
     * Static, so every new player overwrites it; it is the screen height including the virtual bar
     * over the width, e.g. 2340 and 1080 give "2340:1080", used for the container in landscape.
     */
    private static String CURRENT_RATIO;
    private boolean isOffline;
    private TextureListener textureListener;
    private SmTextureView textureView;
    private SurfaceTexture savedTexture;
    private VideoControlView controlView;
    /**
     * Captured in init before anything is hidden, then restored by showNavKey.
     */
    private int mSystemUiVisibility;

    public P2pVideoPlayer(Context context) {
        this(context, null);
    }

    public P2pVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P2pVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CURRENT_RATIO = CommonHelper.getScreenHeightWithVirtualBar(context) + ":" + CommonHelper.getScreenWidth(
                context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.P2pVideoPlayer);
        // False unless the attribute is present and set to true.
        boolean customLoading = a.hasValue(R.styleable.P2pVideoPlayer_customLoading) && a.getBoolean(
                R.styleable.P2pVideoPlayer_customLoading, false);
        a.recycle();
        init(customLoading);
    }

    public void init(boolean customLoading) {
        mSystemUiVisibility = getSystemUiVisibility();
        textureView = new SmTextureView(getContext());
        textureView.setId(View.generateViewId());
        textureView.setSurfaceTextureListener(this);
        P2pVideoPlayer player = this;
        // Touches on the texture pass through ScaleDragListener, which calls screenClick on a
        // click.
        textureView.setOnTouchListener(new ScaleDragListener(v -> player.screenClick()));
        addView(textureView);

        // This local shadows the field; addControlView assigns the field, and it must run before
        // initConstraint, which reads controlView's id.
        VideoControlView controlView = new VideoControlView(getContext());
        controlView.setCustomLoading(customLoading);
        controlView.setId(View.generateViewId());
        controlView.setScreenshotClickListener(this);
        // During construction isOffline is still false, so this shows loading; a later
        // setOffline(true) switches the overlay to the offline state.
        addControlView(controlView);

        setOnClickListener(v -> player.screenClick());
        initConstraint();
    }

    private void initConstraint() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(textureView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(textureView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(textureView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(textureView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM);
        // A size of 0 means match constraints, so the texture fills the parent and is then limited
        // by the dimension ratio.
        constraintSet.constrainWidth(textureView.getId(), 0);
        constraintSet.constrainHeight(textureView.getId(), 0);
        constraintSet.connect(controlView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(controlView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END);
        constraintSet.connect(controlView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                ConstraintSet.TOP);
        constraintSet.connect(controlView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM);
        constraintSet.constrainWidth(controlView.getId(), 0);
        constraintSet.constrainHeight(controlView.getId(), 0);
        constraintSet.applyTo(this);
        setVideoRatio(DEFAULT_VIDEO_RATIO);
    }

    public void setVideoRatio(String ratio) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        // The ratio is a "width:height" string, e.g. "16:9"; only the texture is changed, and the
        // overlay stays full size.
        constraintSet.setDimensionRatio(textureView.getId(), ratio);
        constraintSet.applyTo(this);
    }

    public void addControlView(VideoControlView controlView) {
        this.controlView = controlView;
        addView(controlView);
        if (isOffline) {
            deviceOffline();
        } else {
            showVideoLoading();
        }
    }

    public void deviceOffline() {
        controlView.showPlayFail(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The container is resized before the overlay and navigation bar are switched.
        setContainerRatio(newConfig.orientation);
        switchOrientation(newConfig.orientation);
    }

    private void setContainerRatio(int orientation) {
        // Does nothing unless the parent is a ConstraintLayout, and only then is this player's own
        // ratio changed: 16:9 in portrait, otherwise CURRENT_RATIO.
        if (getParent() instanceof ConstraintLayout) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone((ConstraintLayout) getParent());
            constraintSet.setDimensionRatio(getId(),
                    orientation == Configuration.ORIENTATION_PORTRAIT ? DEFAULT_RATIO : CURRENT_RATIO);
            constraintSet.applyTo((ConstraintLayout) getParent());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the first texture reaches the listener, so the fragment sees one Surface. Later
        // callbacks put the saved texture back on the view.
        if (savedTexture == null) {
            savedTexture = surface;
            Surface s = new Surface(surface);
            if (textureListener != null) {
                textureListener.onSurfaceAvailable(s);
            }
        } else {
            // reuse the first texture so the picture survives view re-attachment
            if (textureView != null) {
                textureView.setSurfaceTexture(savedTexture);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false keeps TextureView from releasing the texture, which lets savedTexture be
        // reattached.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onScreenshotClick() {
        if (controlView != null) {
            // Passes null to the overlay when a screenshot is not allowed.
            controlView.screenshot(getScreenShot());
        }
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
        if (isOffline) {
            deviceOffline();
        }
    }

    void screenClick() {
        if (controlView != null) {
            controlView.screenClick();
        }
        // Reads the orientation from the current resources, so portrait restores the saved UI
        // flags and landscape hides the navigation bar.
        setNavKeyVisibility(this.getResources().getConfiguration().orientation);
    }


    private void setNavKeyVisibility(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showNavKey();
        } else {
            hideNavKey();
        }
    }

    public void onQualityChanged(int quality) {
        if (controlView != null) {
            controlView.qualityChanged(quality);
        }
    }

    public void switchOrientation(int orientation) {
        setNavKeyVisibility(orientation);
        if (textureView != null && controlView != null) {
            controlView.switchOrientation(orientation);
        }
    }

    public void showVideoLoading() {
        if (controlView != null) {
            controlView.showVideoLoading();
        }
    }

    public void hideVideoLoading() {
        if (controlView != null) {
            controlView.hideVideoLoading();
        }
    }

    public boolean isPlayFailShown() {
        if (controlView != null) {
            // As a side effect, the loading overlay is hidden when no failure is shown.
            if (controlView.isPlayFailShown()) {
                return true;
            } else {
                controlView.hideVideoLoading();
            }
        }
        return false;
    }

    public void setAdjustButtonVisibility(int visibility) {
        if (controlView != null) {
            controlView.setAdjustButtonVisibility(visibility);
        }
    }

    public void showScreenshot() {
        if (controlView != null) {
            controlView.showScreenshot();
        }
    }

    public void setFullScreenButtonVisibility(int visibility){
        if (controlView != null) {
            controlView.setFullScreenButtonVisibility(visibility);
        }
    }
    public Bitmap getScreenShot() {
        Bitmap screenshot = null;
        // Copies the current texture frame only when the overlay allows screenshots; otherwise
        // null is returned.
        if (textureView != null && controlView != null && controlView.canScreenshot()) {
            screenshot = textureView.getBitmap();
        }
        return screenshot;
    }

    private void hideNavKey() {
        // From Android Q on, LAYOUT_FULLSCREEN is used; older versions use LAYOUT_HIDE_NAVIGATION,
        // and both keep HIDE_NAVIGATION with IMMERSIVE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } else {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    private void showNavKey() {
        setSystemUiVisibility(mSystemUiVisibility);
    }

    public void setTextureListener(TextureListener listener) {
        textureListener = listener;
    }

    public void setClickListener(VideoControlView.VideoControlListener listener) {
        if (controlView != null) {
            controlView.setVideoControlListener(listener);
        }
    }

    public void setVideoAdjustClickListener(VideoControlView.VideoAdjustListener listener) {
        if (controlView != null) {
            controlView.setVideoAdjustListener(listener);
        }
    }

    public P2pService.OnPlayStatusChangedListener getStatusChangeListener() {
        // The same overlay object serves both listener roles; it is created in the constructor, so
        // it is set before either getter can be called.
        return controlView;
    }

    public P2pService.OnReloadListener getOnReloadListener() {
        return controlView;
    }
}
