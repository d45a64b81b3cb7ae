/*
 * Streams the camera's live picture over P2P into the video view and runs the two calibration
 * steps over it. It then sends the zoom step and door line to the camera by IP. Playback starts
 * once both the bound P2pService and the texture's Surface exist, and the stream setup runs on a
 * background thread. The step field decides which overlays show and what Back, Next and Reset do;
 * the save answer comes to didReceivedNotification.
 */
package com.sunmi.ipc.view.activity.setting;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.sunmi.ipc.R;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.view.DoorLineView;
import com.sunmi.ipc.view.IpcVideoView;
import com.tutk.sunmi.P2pService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Calibrates a people-counting camera on its live picture, in two steps, each after a tip: 1 the
 * zoom at which a face fills the frame (plus, minus, reset), 2 the shop door's line drawn on the
 * picture. Next on step 2 saves both on the camera.
 */
@EActivity(resName = "ipc_setting_screen_adjust_activity")
public class ScreenAdjustSettingActivity extends BaseActivity {

    private static final int OP_SET_SCREEN_ADJUST = 12598;
    private static final int STEP_FACE = 1, STEP_LINE = 2;
    /**
     * Zoom steps for the face frame run from 0 to 10, and 5 gives scale 1.0 (see setZoom); the
     * step number itself is what goes to the camera.
     */
    private static final int ZOOM_MIN = 0, ZOOM_MAX = 10, ZOOM_DEFAULT = 5;

    @ViewById(resName = "sv_setting_video")
    IpcVideoView mVideoView;
    @ViewById(resName = "iv_setting_back")
    ImageView mIvBack;
    @ViewById(resName = "tv_setting_title")
    TextView mTvTitle;
    @ViewById(resName = "tv_setting_next")
    TextView mTvNext;
    @ViewById(resName = "btn_setting_btn_plus")
    Button mBtnPlus;
    @ViewById(resName = "btn_setting_btn_minus")
    Button mBtnMinus;
    @ViewById(resName = "btn_setting_btn_reset")
    Button mBtnReset;
    @ViewById(resName = "v_setting_tip_mask")
    View mTipMask;
    @ViewById(resName = "tv_setting_tip_content")
    TextView mTvTipContent;
    @ViewById(resName = "btn_setting_tip_ok")
    Button mBtnTipOk;
    @ViewById(resName = "iv_setting_face_case")
    ImageView mFaceCase;
    @ViewById(resName = "v_line_draw")
    DoorLineView mLineView;

    @Extra
    SunmiDevice mDevice;
    @Extra
    boolean isFromLive;
    /**
     * width / height of the camera's picture.
     */
    @Extra
    float mVideoRatio;

    /**
     * Set when the service connects and cleared in onDestroy; together with surface, it must exist
     * before playback starts.
     */
    private P2pService p2pService;
    private boolean isBound;
    private Surface surface;
    /**
     * STEP_FACE or STEP_LINE, changed only by updateViewsStepTo; Back, Next and Reset all branch
     * on it.
     */
    private int step;
    private int zoom = ZOOM_DEFAULT;

    /**
     * On connect, the service is kept and playback is tried; a disconnect changes nothing here.
     */
    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            p2pService = ((P2pService.MyBinder) service).getService();
            preparePlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @AfterViews
    void init() {
        mVideoView.setVideoRatio(mVideoRatio);
        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
                // A fresh Surface is made whenever the texture becomes available, and playback is
                // tried again with it.
                surface = new Surface(texture);
                preparePlay();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
            }
        });
        // The device uid travels in the bind intent; isBound keeps bindService's answer, so
        // onDestroy unbinds only a real binding.
        isBound = bindService(new Intent(this, P2pService.class).putExtra("uid", mDevice.getUid()), conn, BIND_AUTO_CREATE);
        updateViewsStepTo(STEP_FACE);
    }

    private void preparePlay() {
        // Service connection and texture arrive in either order; only the second of them gets past
        // this check.
        if (p2pService != null && surface != null) {
            // init runs on the calling thread, and the stream setup in initP2pLive runs on a
            // background thread.
            p2pService.init(surface, null, null);
            initP2pLive();
        }
    }

    @Background
    void initP2pLive() {
        // Checked again, since onDestroy may clear the service before the background task runs.
        if (p2pService != null) {
            p2pService.initP2pLive();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds first, then releases the service's playback and drops the reference that
        // initP2pLive checks for.
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
        if (p2pService != null) {
            p2pService.release();
            p2pService = null;
        }
    }

    /**
     * Shows the step's tip over the picture; its controls come with OK.
     */
    @UiThread
    public void updateViewsStepTo(int step) {
        this.step = step;
        mTvTitle.setText(step == STEP_FACE ? R.string.ipc_adjust_face : R.string.ipc_adjust_line);
        mTvNext.setText(step == STEP_FACE ? R.string.ipc_adjust_next : R.string.str_complete);
        mTvTipContent.setText(step == STEP_FACE ? R.string.ipc_adjust_face_tip : R.string.ipc_adjust_line_tip);
        mTipMask.setVisibility(View.VISIBLE);
        mTvTipContent.setVisibility(View.VISIBLE);
        mBtnTipOk.setVisibility(View.VISIBLE);
        // The face frame and zoom buttons belong to step 1 and the line view to step 2; Reset is
        // left as it is and acts per step.
        int faceVisibility = step == STEP_FACE ? View.VISIBLE : View.GONE;
        mFaceCase.setVisibility(faceVisibility);
        mBtnPlus.setVisibility(faceVisibility);
        mBtnMinus.setVisibility(faceVisibility);
        mLineView.setVisibility(step == STEP_LINE ? View.VISIBLE : View.GONE);
    }

    @UiThread
    public void updateControlBtnEnable(boolean isPlus, boolean enable) {
        (isPlus ? mBtnPlus : mBtnMinus).setEnabled(enable);
    }

    @UiThread
    public void showErrorDialog(@StringRes int content) {
        new CommonDialog.Builder(context).setTitle(R.string.ipc_setting_adjust).setMessage(content)
                .setConfirmButton(R.string.str_confirm).create().show();
    }

    private void setZoom(int value) {
        zoom = value;
        // Scale of the face frame: zoom 0 gives 0.5, 5 gives 1.0 and 10 gives 1.5.
        float scale = 0.5f + zoom * 0.1f;
        mFaceCase.setScaleX(scale);
        mFaceCase.setScaleY(scale);
        // Plus is enabled only below 10 and Minus only above 0, e.g. at 10 only Minus works.
        updateControlBtnEnable(true, zoom < ZOOM_MAX);
        updateControlBtnEnable(false, zoom > ZOOM_MIN);
    }

    @Click(resName = "btn_setting_tip_ok")
    void onTipOkClick() {
        // Only hides the tip; the step and the controls stay as they are.
        mTipMask.setVisibility(View.GONE);
        mTvTipContent.setVisibility(View.GONE);
        mBtnTipOk.setVisibility(View.GONE);
    }

    @Click(resName = "iv_setting_back")
    void onBack() {
        // From step 2 it goes back to step 1 with its tip; the zoom and the drawn line are kept.
        if (step == STEP_LINE) {
            updateViewsStepTo(STEP_FACE);
        } else {
            finish();
        }
    }

    @Click(resName = "tv_setting_next")
    void onNext() {
        if (step == STEP_FACE) {
            updateViewsStepTo(STEP_LINE);
        } else if (mLineView.getLine() == null) {
            showErrorDialog(R.string.ipc_adjust_line_none);
        } else {
            showLoadingDialog();
            // Sends the zoom step and the line to the camera's IP; the answer arrives as
            // OP_SET_SCREEN_ADJUST.
            IPCCall.getInstance().setScreenAdjust(context, mDevice.getIp(), zoom, mLineView.getLine());
        }
    }

    @Click(resName = "btn_setting_btn_plus")
    void onPlusClick() {
        // Clamped, so extra taps at a limit leave the zoom unchanged.
        setZoom(Math.min(ZOOM_MAX, zoom + 1));
    }

    @Click(resName = "btn_setting_btn_minus")
    void onMinusClick() {
        setZoom(Math.max(ZOOM_MIN, zoom - 1));
    }

    @Click(resName = "btn_setting_btn_reset")
    void onResetClick() {
        // Step 1 resets the zoom to 5, and step 2 clears the drawn line.
        if (step == STEP_FACE) {
            setZoom(ZOOM_DEFAULT);
        } else {
            mLineView.clear();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{OP_SET_SCREEN_ADJUST};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id != OP_SET_SCREEN_ADJUST || args == null || args.length == 0) {
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        // The loading dialog closes on both outcomes.
        hideLoadingDialog();
        if (res.getErrCode() == 0) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // On failure the screen stays on step 2, so Next can be tried again.
            showErrorDialog(R.string.tip_set_fail);
        }
    }
}
