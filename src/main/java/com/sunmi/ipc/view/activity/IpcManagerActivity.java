/*
 * Binds P2pService for the camera's uid and starts the live stream once both the service and the
 * video surface exist, whichever arrives last. The video controls pass quality changes to the
 * presenter. A started stream asks the presenter for the SD card status, and its answers fill the
 * storage list or disable SD playback. The picture adjust panel keeps one value per kind in
 * adjustValues; they are read from the camera on the LAN when its IP is known or once discovery
 * finds it, and sent back as a whole, one request at a time. The settings and cloud pages are
 * opened for a result.
 */
package com.sunmi.ipc.view.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.sunmi.ipc.R;
import com.sunmi.ipc.config.IpcConstants;
import com.sunmi.ipc.contract.IpcManagerContract;
import com.sunmi.ipc.model.IpcManageBean;
import com.sunmi.ipc.presenter.IpcManagerPresenter;
import com.sunmi.ipc.rpc.IPCCall;
import com.sunmi.ipc.view.activity.setting.IpcSettingActivity_;
import com.tutk.sunmi.P2pService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;
import sunmi.common.constant.CommonConstants;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.SunmiDevice;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SMDeviceDiscoverUtils;
import sunmi.common.view.SmRecyclerView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.videoplayer.P2pVideoPlayer;
import sunmi.common.view.videoplayer.TextureListener;
import sunmi.common.view.videoplayer.VideoControlView;

/**
 * Live page of one camera: the live picture (bound P2pService, as LiveVideoFragment does), HD/FHD,
 * the picture adjust panel (values kept by the camera on the LAN), the camera's storage, and the
 * ways to its recordings and settings.
 */
@EActivity(resName = "activity_ipc_manager")
public class IpcManagerActivity extends BaseMvpActivity<IpcManagerPresenter> implements IpcManagerContract.View {

    /**
     * Used before the camera answers, for any key missing from its answer, and by Reset.
     */
    private static final int ADJUST_DEFAULT = 50;
    /**
     * Ids of the set and get answers, handled in didReceivedNotification alongside the discovery
     * id.
     */
    private static final int OP_SET_ADJUST = 12600, OP_GET_ADJUST = 12602;

    @ViewById(resName = "titleBar")
    TitleBarView titleBar;
    @ViewById(resName = "videoView")
    P2pVideoPlayer videoView;
    @ViewById(resName = "llPortraitBar")
    LinearLayout llPortraitBar;
    @ViewById(resName = "ivCloudPlayback")
    ImageView ivCloudPlayback;
    @ViewById(resName = "ivSdcardPlayback")
    ImageView ivSdcardPlayback;
    @ViewById(resName = "rvManager")
    SmRecyclerView rvManager;
    @ViewById(resName = "rgAdjust")
    RadioGroup rgAdjust;
    @ViewById(resName = "rbBrightness")
    RadioButton rbBrightness;
    @ViewById(resName = "clAdjust")
    ConstraintLayout clAdjust;
    @ViewById(resName = "groupAdjustCommon")
    Group groupAdjustCommon;
    @ViewById(resName = "tvPercent")
    TextView tvPercent;
    @ViewById(resName = "sbAdjustCommon")
    SeekBar sbAdjustCommon;
    @ViewById(resName = "groupFocus")
    Group groupFocus;
    @ViewById(resName = "rlRoot")
    ViewGroup rlRoot;
    @ViewById(resName = "vContainer")
    ConstraintLayout vContainer;

    @Extra
    SunmiDevice device;

    /**
     * Set when the service connects and cleared in onDestroy after release; every use checks it
     * for null.
     */
    private P2pService p2pService;
    private boolean isBound;
    /**
     * Surface given by the video view; playback is prepared only once this and the service both
     * exist.
     */
    private Surface surface;
    /**
     * Backs the adapter and holds at most the latest storage entry.
     */
    private final List<IpcManageBean> storageList = new ArrayList<>();
    /**
     * Brightness, contrast, saturation, focus (percent); adjustType picks the one shown.
     */
    private final int[] adjustValues = {ADJUST_DEFAULT, ADJUST_DEFAULT, ADJUST_DEFAULT, ADJUST_DEFAULT};
    /**
     * Index into adjustValues: 0 brightness, 1 contrast, 2 saturation, 3 focus, as set by
     * showAdjust.
     */
    private int adjustType;
    /**
     * adjustSending means a set request awaits its answer; adjustChanged means values changed
     * meanwhile and must be sent when that answer comes.
     */
    private boolean adjustSending, adjustChanged;

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            p2pService = ((P2pService.MyBinder) service).getService();
            // The surface may already be there; preparePlay starts the stream only when both
            // exist.
            preparePlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected IpcManagerPresenter initPresenter() {
        return new IpcManagerPresenter(this);
    }

    @AfterViews
    void init() {
        titleBar.setAppTitle(device.getName());
        titleBar.setRightTextViewText(R.string.ipc_settings);
        // Request code 100 is answered in onSettingResult.
        titleBar.getRightTextView().setOnClickListener(v -> IpcSettingActivity_.intent(this).mDevice(device)
                .isFromLive(true).startForResult(100));
        rvManager.init(R.drawable.shap_line_divider);
        rvManager.setAdapter(new BaseRecyclerAdapter<IpcManageBean>(this, R.layout.item_ipc_manage, storageList) {
            @Override
            public void convert(BaseRecyclerViewHolder holder, IpcManageBean item) {
                holder.setText(R.id.tv_title, item.getTitle());
                holder.setText(R.id.tv_summary, item.getSummary());
            }
        });
        videoView.setTextureListener(new TextureListener() {
            @Override
            public void onSurfaceAvailable(Surface s) {
                surface = s;
                preparePlay();
            }

            @Override
            public boolean onSurfaceDestroyed(Surface s) {
                return false;
            }
        });
        videoView.setClickListener(new VideoControlView.VideoControlListener() {
            @Override
            public void onQualityClick(int quality) {
                // Quality changes need the connected client; before the stream is up the click
                // does nothing.
                if (p2pService != null && p2pService.getIOTCClient() != null) {
                    mPresenter.changeQuality(p2pService.getIOTCClient(), quality);
                }
            }

            @Override
            public void onOrientationClick(int orientation) {
                setRequestedOrientation(orientation);
            }

            @Override
            public void onRetryClick() {
                // Reruns the connection on a background thread.
                initP2pLive();
            }

            @Override
            public void onStartPlay() {
                startLiveSuccess();
            }

            @Override
            public void onPlayFail() {
                hideLoadingDialog();
            }
        });
        // Opening the panel always starts on brightness.
        videoView.setVideoAdjustClickListener(() -> {
            clAdjust.setVisibility(View.VISIBLE);
            brightnessClick();
        });
        sbAdjustCommon.setMax(100);
        sbAdjustCommon.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from a drag, a button or setProgress, is stored
                // under the kind shown, so adjustType must be set before any setProgress call.
                adjustValues[adjustType] = progress;
                tvPercent.setText(getString(R.string.ipc_percent, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag sends, not each step of it.
                sendAdjust();
            }
        });
        // The picture adjust goes to the camera on the LAN; from the device list its address is
        // not known yet, so it is looked for there.
        if (TextUtils.isEmpty(device.getIp())) {
            // The answer comes as an ipcDiscovered notification, matched by device id in
            // didReceivedNotification.
            SMDeviceDiscoverUtils.scanDevice(context, IpcConstants.ipcDiscovered, false);
        } else {
            IPCCall.getInstance().getPictureAdjust(context, device.getIp());
        }
        Intent intent = new Intent(this, P2pService.class).putExtra("uid", device.getUid());
        // The uid extra picks the camera for the service; isBound records whether unbindService is
        // due in onDestroy.
        isBound = bindService(intent, conn, BIND_AUTO_CREATE);
    }

    private void preparePlay() {
        if (p2pService != null && surface != null) {
            // Hands the surface and the video view's listeners to the service before the
            // connection starts.
            p2pService.init(surface, videoView.getStatusChangeListener(), videoView.getOnReloadListener());
            initP2pLive();
        }
    }

    @Background
    void initP2pLive() {
        // The check covers a call made before the service connects or after onDestroy cleared it.
        if (p2pService != null) {
            p2pService.initP2pLive();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only what was bound, then releases the service and clears the reference so later
        // background calls do nothing.
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
        if (p2pService != null) {
            p2pService.release();
            p2pService = null;
        }
    }

    @UiThread
    @Override
    public void changeQualitySuccess(int quality) {
        videoView.onQualityChanged(quality);
    }

    @UiThread
    @Override
    public void getStorageSuccess(IpcManageBean bean) {
        // Replacing rather than appending keeps a single entry when the status is fetched again,
        // as after returning from the cloud page.
        storageList.clear();
        storageList.add(bean);
        rvManager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The SD card is missing, unformatted or unreadable: no SD playback.
     */
    @UiThread
    @Override
    public void showSdcardException(int result) {
        // Only SD playback is disabled; live view and cloud playback stay available.
        ivSdcardPlayback.setEnabled(false);
        shortTip(R.string.ipc_sd_exception);
    }

    @UiThread
    @Override
    public void startLiveSuccess() {
        hideLoadingDialog();
        // Once live view starts, the SD card status is asked over the same P2P client.
        if (p2pService != null && p2pService.getIOTCClient() != null) {
            mPresenter.getSdcardStatus(p2pService.getIOTCClient());
        }
    }

    // ---- picture adjust: one value per kind, read from and sent to the camera ----

    /**
     * One set at a time, so the camera ends with the last values: changes made while one is on
     * its way go with the next, sent when it is answered.
     */
    private void sendAdjust() {
        // Example: a drag ends and a request goes out with sending true and changed false; a tap
        // on + meanwhile sets changed true and sends nothing; the answer clears sending and the
        // latest values go out. When nothing is in flight, changed is reset to false.
        adjustChanged = adjustSending;
        if (!adjustSending) {
            adjustSending = true;
            // Each request carries all four values, so the camera receives the complete latest
            // set.
            IPCCall.getInstance().setPictureAdjust(context, device.getIp(), adjustValues[0], adjustValues[1],
                    adjustValues[2], adjustValues[3]);
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{IpcConstants.ipcDiscovered, OP_SET_ADJUST, OP_GET_ADJUST};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        if (id == IpcConstants.ipcDiscovered) {
            SunmiDevice found = (SunmiDevice) args[0];
            // Only the first matching discovery fills the IP; later ones and other devices are
            // ignored.
            if (TextUtils.isEmpty(device.getIp()) && TextUtils.equals(found.getDeviceid(), device.getDeviceid())) {
                device.setIp(found.getIp());
                IPCCall.getInstance().getPictureAdjust(context, device.getIp());
            }
            // Returns before the cast below, since this notification carries a SunmiDevice rather
            // than a ResponseBean.
            return;
        }
        ResponseBean res = (ResponseBean) args[0];
        if (id == OP_SET_ADJUST) {
            // A failed set still frees the slot, so pending changes go out with the next request.
            adjustSending = false;
            if (res.getErrCode() != 0) {
                shortTip(R.string.tip_set_fail);
            }
            if (adjustChanged) {
                sendAdjust();
            }
        } else if (id == OP_GET_ADJUST && res.getErrCode() == 0 && res.getResult() != null) {
            String[] keys = {"brightness", "contrast", "saturation", "focus"};
            for (int i = 0; i < keys.length; i++) {
                // Keys follow the adjustValues order; a missing key falls back to 50.
                adjustValues[i] = res.getResult().optInt(keys[i], ADJUST_DEFAULT);
            }
            // Redraws the kind currently shown with the camera's values; index 3 is focus, which
            // uses its own group.
            showAdjust(adjustType, adjustType == 3);
        }
    }

    private void showAdjust(int type, boolean focus) {
        // Set first because setProgress below triggers onProgressChanged, which writes into
        // adjustValues[adjustType]; with the old index, switching from brightness 70 to contrast
        // 40 would overwrite brightness with 40.
        adjustType = type;
        groupAdjustCommon.setVisibility(focus ? View.GONE : View.VISIBLE);
        groupFocus.setVisibility(focus ? View.VISIBLE : View.GONE);
        sbAdjustCommon.setProgress(adjustValues[type]);
        tvPercent.setText(getString(R.string.ipc_percent, adjustValues[type]));
    }

    @Click(resName = "ivIncrease")
    void increaseClick() {
        // The listener stores the new value, e.g. 50 becomes 51; at 100 the value stays and the
        // same set is sent again.
        sbAdjustCommon.setProgress(Math.min(100, adjustValues[adjustType] + 1));
        sendAdjust();
    }

    @Click(resName = "ivDecrease")
    void decreaseClick() {
        sbAdjustCommon.setProgress(Math.max(0, adjustValues[adjustType] - 1));
        sendAdjust();
    }

    @Click(resName = "tvReset")
    void resetClick() {
        // Reset applies only to the kind shown.
        sbAdjustCommon.setProgress(ADJUST_DEFAULT);
        sendAdjust();
    }

    @Click(resName = "rbBrightness")
    void brightnessClick() {
        showAdjust(0, false);
    }

    @Click(resName = "rbContrast")
    void contrastClick() {
        showAdjust(1, false);
    }

    @Click(resName = "rbSaturation")
    void saturationClick() {
        showAdjust(2, false);
    }

    @Click(resName = "rbFocus")
    void focusClick() {
        // Focus shows its own group instead of the common slider and percent.
        showAdjust(3, true);
    }

    @Click(resName = "ivAdjustFinish")
    void adjustFinishClick() {
        clAdjust.setVisibility(View.GONE);
    }

    // ---- recordings and settings ----

    /**
     * Cloud recordings come with the cloud storage service, whose page opens here.
     */
    @Click(resName = "ivCloudPlayback")
    void cloudPlaybackClick() {
        // Code 101 returns to onCloudResult, which reruns startLiveSuccess to hide the loading
        // dialog and fetch the SD status again.
        InternalWebViewActivity_.intent(this).url(CommonConstants.H5_CLOUD_STORAGE).startForResult(101);
    }

    @Click(resName = "ivSdcardPlayback")
    void sdPlaybackClick() {
        SDCardPlayBackActivity_.intent(this).device(device).cloudStorageServiceStatus(0).start();
    }

    /**
     * RESULT_OK from the settings: the camera was unbound, so the device list reloads.
     */
    @OnActivityResult(100)
    void onSettingResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @OnActivityResult(101)
    void onCloudResult(int resultCode, Intent data) {
        startLiveSuccess();
    }
}
