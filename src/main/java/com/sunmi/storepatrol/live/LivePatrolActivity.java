/*
 * Hosts a live store-patrol screen: it plays a camera feed picked from a dropdown of devices, lets
 * the user capture screenshots into a grid, enter remarks and choose a target staff member, then
 * submits through the presenter or, when opened from a task check, only confirms. Lifecycle
 * callbacks bind and unbind a playback service; the service connection, the texture surface and
 * onResume each call p2pPreparePlay, which starts the stream only once an online device, a bound
 * service and a surface all exist. The field current holds the selected device and is read by the
 * offline check, the service binding and the ratio choice. The screenshot grid keeps a
 * take-screenshot entry at its end while it holds fewer than nine images, and the image accessors
 * strip that entry.
 */
package com.sunmi.storepatrol.live;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.PatrolFilterDevice;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.ui.LiveScreenshotImageAdapter;
import com.tutk.sunmi.IOTCClient;
import com.tutk.sunmi.P2pService;
import com.tutk.sunmi.commond.P2pCmdCallback;
import com.tutk.sunmi.model.IotcCmdResp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.activity.ImagePreviewActivity_;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;
import sunmi.common.view.videoplayer.P2pVideoPlayer;
import sunmi.common.view.videoplayer.TextureListener;
import sunmi.common.view.videoplayer.VideoControlView;

@EActivity(resName = "activity_live_patrol")
public class LivePatrolActivity extends BaseMvpActivity<LivePatrolPresenter> implements LivePatrolContract.View {

    /**
     * 备注最大长度限制
     */
    private static final int REMARKS_MAX_LENGTH = 200;
    /**
     * Devices supplied by the caller; handed to the presenter at construction and again in init,
     * after which the presenter reports the dropdown list and the initial device.
     */
    @Extra
    ArrayList<LivePatrolDevice> deviceList;
    @Extra
    int shopId;
    @Extra
    String shopName;
    /**
     * Stays -1 when the caller supplies no plan task; passed unchanged to every submit call.
     */
    @Extra
    int planTaskId = -1;
    /**
     * Falls back to the company id stored in preferences when the intent carries none.
     */
    @Extra
    int companyId = SpUtils.getCompanyId();
    /**
     * True switches the page into confirm-only mode: the form and submit button are hidden, back
     * exits without prompting and the confirm button returns RESULT_OK.
     */
    @Extra
    boolean isFromTaskCheck = false;

    @ViewById(resName = "layoutTitleBar")
    View layoutTitleBar;
    @ViewById(resName = "layoutPlayer")
    P2pVideoPlayer videoView;
    @ViewById(resName = "tvTitleShop")
    TextView tvTitleShop;
    @ViewById(resName = "dmDevice")
    DropdownMenuNew dmDevice;
    private LivePatrolDropdownAdapter dropdownAdapter;
    private LivePatrolDropdownAnim dropdownAnim;
    @ViewById(resName = "svForm")
    View svForm;
    @ViewById(resName = "rvImages")
    RecyclerView rvImages;
    /**
     * Backs the screenshot grid; its data is the captured images followed, while there is room, by
     * one take-screenshot entry.
     */
    private LiveScreenshotImageAdapter imageAdapter;
    @ViewById(resName = "silRemarks")
    SettingItemLayout silRemarks;
    @ViewById(resName = "silStaff")
    SettingItemLayout silStaff;
    @ViewById(resName = "cbNoTargetStaff")
    CheckBox cbNoTargetStaff;
    @ViewById(resName = "tvSubmit")
    TextView tvSubmit;
    @ViewById(resName = "layoutConfirm")
    View layoutConfirm;

    // dialog
    private Dialog dialogSubmit;
    /**
     * Each dialog is built on first use and the same instance is shown on later calls.
     */
    private Dialog dialogSubmitFailed;
    private Dialog dialogCheckConfirm;
    private Dialog dialogExit;

    // video相关
    private PatrolFilterDevice current;
    /**
     * Surface handed over by the player's texture listener; p2pPreparePlay and resumePlay do
     * nothing until it is set.
     */
    private Surface currSurface;
    private boolean isPlayFail;
    /**
     * Set when the bound service connects and cleared by stopPlay, after which every playback call
     * guarded by a null check does nothing.
     */
    private P2pService p2pService;
    private boolean isBind;
    /**
     * Tells stopService whether unbindService is needed, so a connection is unbound only after a
     * bind succeeded.
     */
    private boolean isServiceBound;

    // 提交成功标识
    private boolean isSubmitSuccess = false;
    /**
     * finishPage posts its delayed finish here and onDestroy clears anything still pending.
     */
    private Handler handler = new Handler();

    @Override
    protected LivePatrolPresenter initPresenter() {
        // Passes the intent extras so the presenter loads devices and submits for the right
        // company and shop.
        return new LivePatrolPresenter(this, companyId, shopId, shopName, deviceList);
    }

    @AfterViews
    void init() {
        // 禁止屏幕息屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Views and adapters are set up before the presenter loads devices, because the
        // presenter's callbacks fill the dropdown adapter created here.
        initTitleBar();
        initDeviceMenu();
        initImageList();
        initFormView();

        // The loading dialog shown here is hidden by updateDropdownList, onDeviceEmpty or
        // onLoadFailed, whichever the presenter reports.
        showLoadingDialog();
        mPresenter.init(deviceList);

        // Registers the texture listener; when the surface becomes available it may start playback
        // if the service has already connected.
        initSurfaceView();
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    private void initTitleBar() {
        // The status bar is made fully transparent, so the title bar grows by the status bar
        // height and pads its content down by the same amount; a 24 px status bar and a 44 dp
        // title give a bar of 44 dp plus 24 px with the title below the status area.
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int titleHeight = (int) getResources().getDimension(R.dimen.dp_44);
        layoutTitleBar.getLayoutParams().height = titleHeight + statusBarHeight;
        layoutTitleBar.setPadding(0, statusBarHeight, 0, 0);

        tvTitleShop.setText(shopName);
    }

    private void initDeviceMenu() {
        // dropdown-menu视图
        dropdownAdapter = new LivePatrolDropdownAdapter(this);
        // Sets current before switching so that isDeviceOffline, called inside switchDevice,
        // checks the newly chosen device; then both the presenter and the player learn of the
        // change.
        dropdownAdapter.setOnItemClickListener((adapter, device, position) -> {
            current = device;
            mPresenter.switchDevice(device);
            switchDevice(device);
        });

        dropdownAnim = new LivePatrolDropdownAnim();

        dmDevice.setAnim(dropdownAnim);
        dmDevice.setAdapter(dropdownAdapter);
    }

    private void initImageList() {
        imageAdapter = new LiveScreenshotImageAdapter();
        // 图片预览或截图点击事件
        imageAdapter.setOnItemClickListener((helper, item, position) -> {
            // A real image opens the preview of all captured images at the tapped one; the
            // position matches because images come before the take-screenshot entry.
            if (item.isImage()) {
                ArrayList<String> list = new ArrayList<>();
                for (PatrolImage patrolImage : getImageList()) {
                    list.add(patrolImage.getPath());
                }
                ImagePreviewActivity_
                        .intent(context)
                        .previewList(list)
                        .imageSaveName(shopName + System.currentTimeMillis())
                        .imageSavePath(FileHelper.IMG_SAVE_PATH)
                        .currPosition(position)
                        .start();
            } else {
                // The take-screenshot entry captures a frame only when the selected device is
                // online.
                if (isDeviceOffline()) {
                    shortTip(R.string.tip_ipc_offline);
                } else {
                    screenshot();
                }
            }
        });
        imageAdapter.addOnViewClickListener(R.id.regionDelete, (helper, item, position) -> {
            // After removing an image, a take-screenshot entry is appended if the list no longer
            // ends with one, as when a full grid of nine images drops to eight; when the entry is
            // already last nothing is added.
            imageAdapter.remove(position);
            if (imageAdapter.getItem(imageAdapter.getItemCount() - 1).isImage()) {
                imageAdapter.add(PatrolImage.ofTakeIcon());
            }
        });
        // 添加截图和图片列表视图
        rvImages.setLayoutManager(new GridLayoutManager(this, 4));
        // Four columns, so a full grid of nine images fills three rows.
        rvImages.setAdapter(imageAdapter);
        // The grid starts with only the take-screenshot entry.
        imageAdapter.add(PatrolImage.ofTakeIcon());
    }

    private void initFormView() {
        // 未指定巡检对象复选框的切换事件
        cbNoTargetStaff.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking the no-target box disables the staff picker and records the choice in the
            // presenter.
            silStaff.setEnabled(!isChecked);
            mPresenter.setNoTarget(isChecked);
        });
        // Confirm-only mode hides the form and submit button and shows the confirm bar; otherwise
        // the reverse.
        if (isFromTaskCheck) {
            tvSubmit.setVisibility(View.GONE);
            svForm.setVisibility(View.GONE);
            layoutConfirm.setVisibility(View.VISIBLE);
        } else {
            tvSubmit.setVisibility(View.VISIBLE);
            svForm.setVisibility(View.VISIBLE);
            layoutConfirm.setVisibility(View.GONE);
        }
        // The same 16 dp margin is applied to both setting rows.
        int margin = (int) getResources().getDimension(R.dimen.dp_16);
        setupMarginOfSettingItem(silRemarks, margin);
        setupMarginOfSettingItem(silStaff, margin);
    }

    private void setupMarginOfSettingItem(SettingItemLayout item, int margin) {
        ConstraintLayout container = item.getContainer();
        TextView title = item.getTitleView();
        ImageView end = item.getEndImage();
        ConstraintSet set = new ConstraintSet();
        // Clones the container's current constraints so only the two margins change when the set
        // is applied back.
        set.clone(container);
        // A gone margin takes effect only when the view the title's start is constrained to is
        // GONE.
        set.setGoneMargin(title.getId(), ConstraintSet.START, margin);
        set.setMargin(end.getId(), ConstraintSet.END, margin);
        set.applyTo(container);
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than the activity, so callers receive a context
        // not tied to this screen.
        return getApplicationContext();
    }

    @Override
    public void updateDropdownList(List<PatrolFilterDevice> list, PatrolFilterDevice current) {
        // Called by the presenter once devices are loaded; it also hides the loading dialog from
        // init and adopts the presenter's chosen initial device.
        hideLoadingDialog();
        this.current = current;
        dropdownAdapter.setData(list);
    }

    @Override
    public ArrayList<PatrolImage> getImageList() {
        // Copies the adapter data and drops a trailing take-screenshot entry: [img1, img2, take]
        // becomes [img1, img2], while nine images come back unchanged.
        ArrayList<PatrolImage> list = new ArrayList<>(imageAdapter.getData());
        int size = list.size();
        if (!list.isEmpty()) {
            PatrolImage last = list.get(--size);
            if (!last.isImage()) {
                list.remove(size);
            }
        }
        return list;
    }

    @Override
    public PatrolImage getImageLast() {
        // Returns the last captured image or null: [take] gives null, [img1, img2, take] gives
        // img2, and a full grid of nine gives the ninth.
        if (imageAdapter.getItemCount() == 0) {
            return null;
        }
        List<PatrolImage> list = imageAdapter.getData();
        int size = list.size();
        PatrolImage item = list.get(size - 1);
        if (!item.isImage() && size == 1) {
            return null;
        }
        if (!item.isImage()) {
            size--;
            item = list.get(size - 1);
        }
        return item;
    }

    @Override
    public int getImageCount() {
        List<PatrolImage> data = imageAdapter.getData();
        if (data.isEmpty()) {
            return 0;
        }
        // Counts images by excluding a trailing take entry: [img1, take] gives 1 and nine images
        // give 9.
        boolean isImage = data.get(data.size() - 1).isImage();
        return isImage ? data.size() : data.size() - 1;
    }

    @Override
    @UiThread
    public void onSubmitSuccess() {
        // Marks success before finishing so onBackPressed, if reached during the delayed finish,
        // exits without the unsaved-content prompt.
        isSubmitSuccess = true;
        hideLoadingDialog();
        shortTip(R.string.patrol_title_submit_success);
        finishPage();
    }

    @Override
    @UiThread
    public void onSubmitFailed() {
        hideLoadingDialog();
        // The retry button resubmits with planTaskId behind the same non-cancelable loading
        // overlay.
        if (dialogSubmitFailed == null) {
            dialogSubmitFailed = new CommonDialog.Builder(this)
                    .setMessage(R.string.patrol_dialog_submit_failed)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.patrol_dialog_submit_retry, (dialog, which) -> {
                        showDarkLoading(getString(R.string.patrol_loading_submit), false);
                        mPresenter.submit(planTaskId);
                    })
                    .create();
        }
        dialogSubmitFailed.show();
    }

    @Override
    public void onDeviceEmpty() {
        hideLoadingDialog();
    }

    @Override
    public void onLoadFailed() {
        hideLoadingDialog();
    }

    @Click(resName = "tvTitleShop")
    void clickTitle() {
        // The shop title doubles as the toggle for the device dropdown.
        dmDevice.toggle(true);
    }

    @Click(resName = "silRemarks")
    void clickRemarks() {
        new InputDialog.Builder(context)
                .setTitle(R.string.patrol_remarks_title)
                .setHint(getString(R.string.tip_input_remark))
                .setInitInputContent(mPresenter.getRemarks())
                .setEditTextHeight(CommonHelper.dp2px(context, 200f))
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText v, Editable editable) {
                        // Empty text needs no check; longer input is trimmed, cut to the limit and
                        // written back with the cursor at its end. setText fires this watcher
                        // again, but the cut text is within the limit, so the second pass changes
                        // nothing.
                        if (TextUtils.isEmpty(editable.toString())) {
                            return;
                        }
                        String remarks = editable.toString().trim();
                        if (remarks.length() > REMARKS_MAX_LENGTH) {
                            shortTip(getString(R.string.patrol_remarks_limit_tip));
                            remarks = remarks.substring(0, REMARKS_MAX_LENGTH);
                            v.setText(remarks);
                            v.setSelection(remarks.length());
                        }
                    }
                })
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, remarks) -> {
                    // Confirm trims again and keeps the dialog open for text over the limit; an
                    // empty result restores the hint label instead of the already-input label.
                    remarks = remarks.trim();
                    if (remarks.length() > REMARKS_MAX_LENGTH) {
                        shortTip(getString(R.string.patrol_remarks_limit_tip));
                        return;
                    }

                    dialog.dismiss();

                    silRemarks.setEndContent(
                            TextUtils.isEmpty(remarks) ? R.string.patrol_remarks_hint : R.string.patrol_remarks_already_input);
                    mPresenter.setRemarks(remarks);
                })
                .create().show();
    }

    @Click(resName = "silStaff")
    void clickStaff() {
        mPresenter.gotoStaffList(this);
    }

    @Click(resName = "tvSubmit")
    void clickSubmit() {
        // Ignores a tap that isFastClick(500) reports as repeated, then requires content and a
        // target staff choice before asking for confirmation.
        if (isFastClick(500)) {
            return;
        }
        // 检查有无巡检内容
        if (!mPresenter.hasContent()) {
            shortTip(R.string.patrol_tip_no_content);
            return;
        }
        // 检查是否指定巡检对象
        if (!mPresenter.hasTargetStaffSetup()) {
            shortTip(R.string.patrol_tip_no_target_staff);
            return;
        }
        // 弹提交确认弹窗
        if (dialogSubmit == null) {
            dialogSubmit = new CommonDialog.Builder(this)
                    .setMessage(R.string.patrol_dialog_confirm_submit)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                        showDarkLoading(getString(R.string.patrol_loading_submit), false);
                        mPresenter.submit(planTaskId);
                    })
                    .create();
        }
        dialogSubmit.show();
    }

    @Click(resName = "btnConfirm")
    void clickCheckConfirm() {
        if (dialogCheckConfirm == null) {
            dialogCheckConfirm = new CommonDialog.Builder(this)
                    .setMessage(R.string.patrol_dialog_confirm_check)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                        // Confirm-only mode returns RESULT_OK with no extras and finishes
                        // directly, without the delayed finishPage path.
                        setResult(RESULT_OK);
                        finish();
                    })
                    .create();
        }
        dialogCheckConfirm.show();
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    @OnActivityResult(Constants.REQUEST_CHOOSE_STAFF)
    void onActivityResult(int resultCode, Intent data) {
        // Only a successful result carrying extra_staff updates the row label and the presenter.
        if (resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("extra_staff")) {
                Staff staff = data.getParcelableExtra("extra_staff");
                silStaff.setEndContent(staff.getName());
                mPresenter.setTargetStaff(staff);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding on each start reconnects playback after the page returns from the background;
        // nothing is bound while no device is selected.
        startService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One of the three triggers of p2pPreparePlay; it starts playback only if the service and
        // surface are already present.
        p2pPreparePlay();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the stream while hidden without releasing the service.
        pausePlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds, releases the player and drops pending finish callbacks so nothing runs after
        // destruction.
        stopService();
        stopPlay();
        removeCallbacks();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // 横屏时执行转换方向事件
        if (!isPortrait()) {
            // In landscape, back only returns to portrait instead of leaving.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // 从巡检任务跳转而来或已提交成功，直接退出
        if (isFromTaskCheck || isSubmitSuccess) {
            finishPage();
            return;
        }
        // 无输入退出
        if (!mPresenter.hasContent()) {
            finishPage();
            return;
        }
        // 有输入，弹确认弹窗
        if (dialogExit == null) {
            dialogExit = new CommonDialog.Builder(this)
                    .setMessage(R.string.patrol_dialog_confirm_exit)
                    .setCancelButton(R.string.sm_cancel)
                    .setConfirmButton(R.string.str_confirm, (dialog, which) -> finishPage())
                    .create();
        }
        dialogExit.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies window fullscreen flags and the player layout for the new orientation.
        switchOrientation(newConfig.orientation);
    }

    private void finishPage() {
        // Stops playback and deletes the cached screenshot files first; the result carrying
        // extra_page 1 and the finish are delivered 200 ms later through handler.
        stopPlay();
        // 删除截图缓存文件
        mPresenter.deleteCacheFile(getImageList());

        handler.postDelayed(() -> {
            Intent intent = new Intent();
            intent.putExtra("extra_page", 1);
            setResult(RESULT_OK, intent);
            finish();
        }, 200L);
    }

    private void startService() {
        if (current == null) {
            return;
        }
        Intent intent = new Intent(context, P2pService.class).putExtra("uid", current.getUid());
        // Keeps the flag true if an earlier bind succeeded even when this call returns false, so
        // stopService still unbinds.
        isServiceBound = bindService(intent, conn, BIND_AUTO_CREATE) || isServiceBound;
    }

    private void stopService() {
        if (isServiceBound) {
            unbindService(conn);
            isServiceBound = false;
        }
    }

    private boolean isDeviceOffline() {
        // A missing selection counts as offline; otherwise the device's status code is compared
        // with the ordinal of the OFFLINE enum value.
        return current == null || current.getActiveStatus() == DeviceStatus.OFFLINE.ordinal();
    }

    private void initSurfaceView() {
        // The player shows its offline state at once when the initial device is offline.
        videoView.setOffline(isDeviceOffline());
        videoView.setTextureListener(new TextureListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                // A new surface resets the layout to portrait before it is stored and playback is
                // attempted.
                switchOrientation(Configuration.ORIENTATION_PORTRAIT);
                currSurface = surface;
                p2pPreparePlay();
            }

            @Override
            public boolean onSurfaceDestroyed(Surface surface) {
                return false;
            }
        });
        videoView.setClickListener(new VideoControlView.VideoControlListener() {
            @Override
            public void onRetryClick() {
                // Retry restarts the live session off the main thread behind a loading overlay.
                showDarkLoading();
                initP2pLive();
            }

            @Override
            public void onQualityClick(int quality) {
                changeQuality(quality);
            }

            @Override
            public void onOrientationClick(int orientation) {
                setRequestedOrientation(orientation);
            }

            @Override
            public void onStartPlay() {
                if (p2pService != null && videoView != null) {
                    // The two models matched by isRatio16to9 use 16:9; other devices use 1:1 when
                    // the service reports server type 1 and 16:9 otherwise.
                    if (isRatio16to9()) {
                        videoView.setVideoRatio("16:9");
                    } else {
                        videoView.setVideoRatio(
                                p2pService.getIotcServerType() == 1 ? "1:1" : "16:9");
                    }
                }
                hideLoadingDialog();
            }

            @Override
            public void onPlayFail() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * p2p播放初始化逻辑
     */
    void p2pPreparePlay() {
        // Each guard covers one dependency that may arrive later; whichever of onResume,
        // onServiceConnected or onSurfaceAvailable comes last passes all three and starts the
        // stream.
        if (isDeviceOffline()) {
            return;
        }
        if (p2pService == null) {
            return;
        }
        if (currSurface == null) {
            return;
        }
        showVideoLoading();
        // The service is given the surface and player listeners before the live session is opened.
        p2pServiceInit();
        initP2pLive();
    }

    private void switchDevice(PatrolFilterDevice device) {
        // Reads the field current, which the caller has just set to device.
        if (isDeviceOffline()) {
            if (videoView != null) {
                videoView.deviceOffline();
            }
        } else {
            showVideoLoading();
        }
        if (p2pService != null) {
            // The service receives the new uid and the offline flag in both cases.
            p2pService.switchDevice(device.getUid(), isDeviceOffline());
        }
    }

    private void showVideoLoading() {
        showDarkLoading();
    }

    private void p2pServiceInit() {
        p2pService.init(currSurface, videoView.getStatusChangeListener(), videoView.getOnReloadListener());
    }

    private void pausePlay() {
        if (p2pService != null) {
            p2pService.stopRunning();
        }
    }

    private boolean isPortrait() {
        // Checks the requested orientation, not the current configuration, so it reflects what
        // setRequestedOrientation last asked for.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private boolean isRatio16to9() {
        // Reads current's model, so it needs a selected device.
        return DeviceTypeUtils.getInstance().isFS1(current.getModel())
                || DeviceTypeUtils.getInstance().isFM030(current.getModel());
    }

    public void switchOrientation(int orientation) {
        // Landscape hides the status bar through the fullscreen flag and portrait restores it;
        // other values only reach the player.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        videoView.switchOrientation(orientation);
    }

    private void stopPlay() {
        if (p2pService != null) {
            // Releasing also clears the reference, so later guarded calls skip the service until a
            // new connection sets it again.
            p2pService.release();
            p2pService = null;
        }
    }

    @Background
    void initP2pLive() {
        // Runs off the main thread through @Background.
        if (p2pService != null) {
            p2pService.initP2pLive();
        }
    }

    private IOTCClient getIOTCClient() {
        return p2pService == null ? null : p2pService.getIOTCClient();
    }

    private void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    public void changeQuality(final int quality) {
        if (getIOTCClient() == null) {
            return;
        }
        getIOTCClient().changeValue(quality, new P2pCmdCallback() {
            @Override
            public void onResponse(int cmd, IotcCmdResp resp) {
                // The player shows the new quality only after the device answers; an error leaves
                // the player untouched.
                if (videoView != null) {
                    videoView.onQualityChanged(quality);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    public void resumePlay(final int quality, IOTCClient client) {
        if (isDeviceOffline()) {
            return;
        }
        if (p2pService == null) {
            return;
        }
        if (currSurface == null) {
            return;
        }
        // Reinitialises the service with the stored surface when it reports the need, before
        // reapplying quality.
        if (p2pService.isNeedReinitialize()) {
            p2pServiceInit();
        }
        if (isPlayFail) {
            showDarkLoading();
            return;
        }
        if (client == null) {
            return;
        }
        showDarkLoading();
        // Reapplies the quality on the given client; both callbacks are empty.
        client.changeValue(quality, new P2pCmdCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onResponse(int cmd, IotcCmdResp resp) {
            }
        });
    }

    @Background
    void screenshot() {
        // Runs off the main thread; without storage permission it returns silently.
        if (!PermissionUtils.checkStoragePermission(this)) {
            return;
        }
        showLoadingDialog();
        // Names the file after the current time in milliseconds plus .png.
        String fileName = System.currentTimeMillis() + ".png";
        if (videoView != null && FileUtils.saveBitmap(
                videoView.getScreenShot(),
                FileHelper.SDCARD_CACHE_IMAGE_PATH,
                fileName)) {
            // The grid is updated only when saving the bitmap succeeded.
            refreshImageList(FileHelper.SDCARD_CACHE_IMAGE_PATH + fileName);
        }
        hideLoadingDialog();
    }

    @UiThread
    void refreshImageList(String path) {
        // 截屏成功，刷新列表
        int count = imageAdapter.getItemCount();
        // Inserts the new image just before the take-screenshot entry; with eight images and the
        // entry (count 9) the image goes to index 8, the entry moves to index 9 and is removed,
        // leaving nine images and no take entry.
        imageAdapter.add(count - 1, PatrolImage.ofImage(path));
        if (count >= 9) {
            imageAdapter.remove(count);
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBind = true;
            // The binder is cast to the service's own binder type to reach the service instance,
            // then playback is attempted.
            P2pService.MyBinder binder = (P2pService.MyBinder) service;
            p2pService = binder.getService();
            p2pPreparePlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag changes; p2pService keeps its reference.
            isBind = false;
        }
    };
}
