/*
 * Builds a video player view: a ConstraintLayout holding a SmTextureView that shows decoded
 * frames, with a ControllerView stacked on top, both stretched to the parent. The first
 * SurfaceTexture is kept and handed once, wrapped in a Surface, to the TextureListener; later
 * availability calls reattach that same texture. Orientation changes resize the parent container's
 * ratio, show or hide the navigation bar through system UI flags and notify the controller. Taps
 * on the video or the container go through screenClick. Most public methods forward to the
 * controller and do nothing when it is null.
 */
package com.tutk.sunmi.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.ScaleDragListener;
import sunmi.common.view.videoplayer.SmTextureView;
import sunmi.common.view.videoplayer.TextureListener;

public class IotcVideoView extends ConstraintLayout implements TextureView.SurfaceTextureListener, ControllerView.ScreenshotClickListener {
    private SmTextureView textureView;
    private ControllerView controlView;
    /**
     * Shared by every instance and overwritten by each constructor. It holds the screen height
     * with virtual bar, then the screen width; for example 2340 and 1080 give "2340:1080". It is
     * used as the container's ratio outside portrait.
     */
    private static String CURRENT_RATIO;
    private static final String DEFAULT_RATIO = "16:9";
    private static final String DEFAULT_VIDEO_RATIO = "1:1";
    /**
     * System UI flags read in init before any change; showNavKey restores them.
     */
    private int mSystemUiVisibility;
    private TextureListener textureListener;
    /**
     * First SurfaceTexture seen. It is kept so later availability calls reuse it instead of
     * creating a new Surface.
     */
    private SurfaceTexture savedTexture;
    /**
     * Read by addControlView to choose whether the controller starts in the failure state or the
     * loading state.
     */
    private boolean isOffline;

    public IotcVideoView(Context context) {
        this(context, null);
    }

    public IotcVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IotcVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Measured at construction, so it reflects the screen and orientation at that moment.
        CURRENT_RATIO = CommonHelper.getScreenHeightWithVirtualBar(context) + ":"
                + CommonHelper.getScreenWidth(context);
        init(false);
    }
    /**
     * Builds both children and their constraints; the constructor calls it with false. The initial
     * system UI flags are captured first, before any nav-bar change.
     */
    public void init(boolean customLoading) {
        mSystemUiVisibility = getSystemUiVisibility();
        //TextureView
        textureView = new SmTextureView(getContext());
        // IDs are generated before the views are added so that initConstraint can refer to them.
        // The texture is added first, so the controller draws above it.
        textureView.setId(View.generateViewId());
        textureView.setSurfaceTextureListener(this);
        // Touches on the video go through ScaleDragListener, which is given screenClick as its
        // click action.
        textureView.setOnTouchListener(new ScaleDragListener(v -> screenClick()));
        addView(textureView);

        //ControlView
        controlView = new ControllerView(getContext());
        controlView.setCustomLoading(customLoading);
        controlView.setId(View.generateViewId());
        controlView.setScreenshotClickListener(this);
        addControlView(controlView);

        // Taps on the container itself also run screenClick.
        setOnClickListener(v -> screenClick());

        initConstraint();

    }

    /**
     * Connects both children to all four parent edges with match-constraint (0dp) sizes, then
     * gives the texture a 1:1 ratio. With both sides at match constraint plus a ratio, the texture
     * becomes the largest square that fits inside the parent.
     */
    private void initConstraint() {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);

        //textureView
        // connect start to parent
        set.connect(textureView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        // connect end to parent
        set.connect(textureView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // connect top to parent
        set.connect(textureView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // connect bottom to parent
        set.connect(textureView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // set the view's width
        set.constrainWidth(textureView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        // set the view's height
        set.constrainHeight(textureView.getId(), ConstraintSet.MATCH_CONSTRAINT);

        //controlView
        // connect start to parent
        set.connect(controlView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        // connect end to parent
        set.connect(controlView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        // connect top to parent
        set.connect(controlView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        // connect bottom to parent
        set.connect(controlView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        // set the view's width
        set.constrainWidth(controlView.getId(), ConstraintSet.MATCH_CONSTRAINT);
        // set the view's height
        set.constrainHeight(controlView.getId(), ConstraintSet.MATCH_CONSTRAINT);

        set.applyTo(this);
        setVideoRatio(DEFAULT_VIDEO_RATIO); //设置默认画面比例
    }

    /**
     * Changes only the texture's dimension ratio, read as width:height (for example "16:9"). It
     * starts from a clone of the current constraints, so the edge connections made earlier stay in
     * place.
     */
    public void setVideoRatio(String ratio) {
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.setDimensionRatio(textureView.getId(), ratio);
        set.applyTo(this);
    }

    /**
     * Replaces the controller field and adds the view as a child, then picks the controller's
     * first state: the failure state when offline, otherwise the loading indicator.
     */
    public void addControlView(ControllerView view) {
        controlView = view;
        addView(view);
        if (isOffline) {
            deviceOffline();
        } else {
            showVideoLoading();
        }
    }

    /**
     * Shows the controller's failure state with code 1.
     */
    public void deviceOffline() {
        controlView.showPlayFail(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContainerRatio(newConfig.orientation);
        switchOrientation(newConfig.orientation);
    }

    /**
     * Acts only when the parent is a ConstraintLayout. It rewrites this view's ratio inside the
     * parent: 16:9 in portrait and CURRENT_RATIO in any other orientation.
     */
    private void setContainerRatio(int orientation) {
        if (getParent() instanceof ConstraintLayout) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) getParent());
            set.setDimensionRatio(getId(), orientation == Configuration.ORIENTATION_PORTRAIT ? DEFAULT_RATIO : CURRENT_RATIO);
            set.applyTo((ConstraintLayout) getParent());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if (savedTexture == null) {
            savedTexture = surfaceTexture;
            Surface surface = new Surface(savedTexture);
            if (textureListener != null) {
                textureListener.onSurfaceAvailable(surface);
            }
        } else {
            if (textureView != null) {
                textureView.setSurfaceTexture(savedTexture);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }


    @Override
    public void onScreenshotClick() {
        if (controlView != null) {
            controlView.screenshot(getScreenShot());
        }
    }

    /**
     * Only true triggers the failure state. False just clears the flag that the next
     * addControlView reads.
     */
    public void setOffline(boolean offline) {
        isOffline = offline;
        if (isOffline) {
            deviceOffline();
        }
    }

    /**
     * After the controller handles the tap, the nav-bar state is reapplied for the current
     * orientation: shown in portrait, hidden otherwise.
     */
    void screenClick() {
        if (controlView != null) {
            controlView.screenClick();
        }
        setNavKeyVisibility(getResources().getConfiguration().orientation);
    }

    private void setNavKeyVisibility(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showNavKey();
        } else {
            hideNavKey();
        }
    }

    public void onQualityChanged(int newQuality) {
        if (controlView != null)
            controlView.qualityChanged(newQuality);
    }

    /**
     * The nav bar is always updated, but the controller is told only when the texture exists.
     */
    public void switchOrientation(int orientation) {
        setNavKeyVisibility(orientation);
        if (textureView == null)
            return;
        if (controlView != null)
            controlView.switchOrientation(orientation);
    }

    public void showVideoLoading() {
        if (controlView != null)
            controlView.showVideoLoading();
    }

    public void hideVideoLoading() {
        if (controlView != null)
            controlView.hideVideoLoading();
    }

    /**
     * Besides answering, this hides the loading indicator whenever the failure state is not shown.
     * It returns false when there is no controller.
     */
    public boolean isPlayFailShown() {
        if (controlView != null) {
            if (controlView.isPlayFailShown()) {
                return true;
            } else {
                controlView.hideVideoLoading();
            }
        }
        return false;
    }

    public void showAdjustButton() {
        if (controlView != null)
            controlView.showAdjustButton();
    }

    public void showScreenshot() {
        if (controlView != null)
            controlView.showScreenshot();
    }

    public void setFullScreenButtonVisibility(int visibility) {
        if (controlView != null)
            controlView.setFullScreenButtonVisibility(visibility);
    }

    /**
     * Returns null unless both children exist and the controller allows a screenshot. Otherwise it
     * copies the texture's current contents into a new Bitmap.
     */
    public Bitmap getScreenShot() {
        Bitmap result = null;
        if (textureView != null && controlView != null && controlView.canScreenshot())
            result = textureView.getBitmap();
        return result;
    }

    private void hideNavKey() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Hide the navigation bar and lay the content out behind the status bar.
            setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // Before Android 10, the layout is extended under the navigation bar instead of behind
            // the status bar. With IMMERSIVE set, the hidden bar stays hidden until the user
            // swipes in from the edge.
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    private void showNavKey() {
        // Restores the flags captured in init, which undoes hideNavKey.
        setSystemUiVisibility(mSystemUiVisibility);
    }


    public void setTextureListener(TextureListener textureListener) {
        this.textureListener = textureListener;
    }

    public void setClickListener(ControllerView.VideoControlListener playClickListener) {
        if (controlView != null)
            controlView.setVideoControlListener(playClickListener);
    }

    public void setVideoAdjustClickListener(ControllerView.VideoAdjustListener videoAdjustClickListener) {
        if (controlView != null)
            controlView.setVideoAdjustListener(videoAdjustClickListener);
    }

    /**
     * Returns the controller itself as the play-status listener, so status updates reach its UI
     * directly.
     */
    public IotcPlayer.OnPlayStatusListener getStatusChangeListener() {
        return controlView;
    }
}
