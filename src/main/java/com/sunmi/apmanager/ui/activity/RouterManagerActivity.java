/*
 * Runs the management screen for one router: it shows live upload and download speed, network
 * delay, connected device counts, child router count and 4G signal, plus a menu of router
 * features. The presenter is built from the `device` and `modelType` extras, polls with timers
 * between onResume and onPause, and pushes results back through the View callbacks, which run on
 * the UI thread. Notifications come in through didReceivedNotification; name changes, phone
 * disconnection and router offline are handled here, and every other id is passed to the
 * presenter. The status stored on the shared `device` object drives isException, the offline
 * layout and the dialogs. Every user action first checks the asynchronously loaded edit
 * permission.
 */
package com.sunmi.apmanager.ui.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.Constants;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.RouterManagerContract;
import com.sunmi.apmanager.model.RouterSsidModel;
import com.sunmi.apmanager.model.type.CellularType;
import com.sunmi.apmanager.model.type.MenuType;
import com.sunmi.apmanager.presenter.RouterManagerPresenter;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.antirub.AntiRubbingNetActivity_;
import com.sunmi.apmanager.ui.activity.base.BaseMvpBroadcastActivity;
import com.sunmi.apmanager.ui.activity.cellular.CellularControlActivity_;
import com.sunmi.apmanager.ui.activity.h5.SouthAfricaSellingWiFiActivity_;
import com.sunmi.apmanager.ui.activity.routersetting.RouterSettingActivity_;
import com.sunmi.apmanager.ui.activity.routersetting.UpgradeAssistantActivity_;
import com.sunmi.apmanager.ui.activity.routersetting.UpgradeAssistantNewActivity_;
import com.sunmi.apmanager.ui.activity.sunmilink.SunmilinkStartActivity_;
import com.sunmi.apmanager.ui.activity.testspeed.TestSpeedGuideActivity_;
import com.sunmi.apmanager.ui.adapter.DialogSsidAdapter;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.ApIsNewVersionUtils;
import com.sunmi.apmanager.web.APWebViewActivity_;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.constant.CommonConstants;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.SmDevice;
import sunmi.common.data.model.SmDeviceExt;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.ManagerMenuItem;
import sunmi.common.router.AppApi;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.systembar.StatusBarUtil;
import sunmi.common.view.MyScrollView;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.activity.DeviceOfflineDescActivity_;
import sunmi.common.view.adapter.ManagerMenuAdapter;
import sunmi.common.view.dialog.BottomDialog;
import sunmi.common.view.dialog.CommonDialog;

/**
 * Screen bound to the activity_router_manager layout; it acts both as the presenter's View and as
 * the listener for clicks on the feature menu.
 */
@EActivity(resName = "activity_router_manager")
public class RouterManagerActivity extends BaseMvpBroadcastActivity<RouterManagerPresenter>
        implements RouterManagerContract.View, ManagerMenuAdapter.OnMenuClickListener {

    /**
     * Request code used when the network health web page is started for a result.
     */
    private static final int REQUEST_NET_HEALTH = 1001;
    /**
     * Together with RESULT_OFFLINE, this lets onActivityResult close this screen when the settings
     * screen reports that the router went offline.
     */
    public static final int REQUEST_CODE_SETTING = 100;
    public static final int RESULT_OFFLINE = 2;

    /**
     * Shared, mutable device record: its status is rewritten by setOnlineStatus and
     * didReceivedNotification and read by isException, the click handlers and
     * showOfflineDialogIfNecessary. The same object is handed to the presenter and to the screens
     * started from here.
     */
    @Extra
    SmDevice device;
    /**
     * When this is 2, the 4G menu entry is added, and outside Google Play builds the cellular card
     * is also added and refreshed on each resume.
     */
    @Extra
    int modelType;
    /**
     * When true, pressing back also routes to the main screen with a cleared task before this
     * activity finishes.
     */
    @Extra
    boolean childConfig;

    @ViewById
    TitleBarView titleBar;

    @ViewById
    RecyclerView rvMenu;

    @ViewById
    TextView tvUploadSpeed, tvDownloadSpeed, tvNetworkDelay, tvCellular, tvBroadband;
    @ViewById
    TextView tvRouterCount, tvDevNum, tvNetwork;
    @ViewById
    ImageView ivIsException;
    @ViewById
    Button btnDiagnosis;

    /**
     * Not injected from the activity layout; it is looked up in the SSID dialog's content view the
     * first time that dialog is built.
     */
    TextView tvNoSsid;

    @ViewById
    RelativeLayout rlMenu;
    @ViewById
    ConstraintLayout clDevices;
    @ViewById
    TextView tv4gSignal, tv4gSignalStatus;
    @ViewById
    TextView tvSunmiDeviceCount, tvPriorityDeviceCount, tvNormalDeviceCount;
    @ViewById
    MyScrollView svMenu;

    /**
     * The SSID dialog and its adapter are created once, on the first SSID result, and then reused
     * with fresh data.
     */
    private DialogSsidAdapter ssidAdapter;
    private Dialog ssidDialog;
    private Dialog mRouterOfflineDialog;
    private Dialog mPhoneOfflineDialog;

    /**
     * Created only when modelType is 2 and the build is not Google Play; otherwise it stays null.
     * It is the object the presenter fills in getCellularInfo.
     */
    private CellularType.Model cellularModel;
    /**
     * Kept as a field so updateAppCtrlItem can clear its badge after the menu has been built.
     */
    private ManagerMenuItem appCtrlItem;
    /**
     * True between onResume and onPause; while false, every notification except a router name
     * change is dropped.
     */
    private boolean isRun;
    private BaseArrayAdapter<Object> menuAdapter;
    /**
     * Adapter backing list: the cellular card, when present, is at index 0 and the single menu
     * model follows it, which getCellularInfoSuccess relies on when it refreshes item 0.
     */
    private final List<Object> mData = new ArrayList<>();
    /**
     * Starts false, so every click handler shows only a permission tip until the permission
     * callback in init sets it.
     */
    private boolean hasEditPermission;

    @Override
    protected RouterManagerPresenter initPresenter() {
        // Reads the device and modelType extras, so it relies on them being set by the time the
        // base class asks for the presenter.
        return new RouterManagerPresenter(this, device, modelType);
    }

    /**
     * The upgrade check is skipped when the router is offline or unknown. Views are set up before
     * the menu, and the status-based layout is applied last so that the offline views already
     * exist.
     */
    @AfterViews
    void init() {
        // isException also shows an "offline" toast, so an offline router gets that tip as soon as
        // the screen opens.
        if (!isException()) {
            mPresenter.checkUpgradeInfo(ApIsNewVersionUtils.isNewVersion());
        }
        initViews();
        initMenu();
        showOfflineDialogIfNecessary();
        // The callback also shows or hides the title bar's right text, which opens router
        // settings, so settings are reachable only with the permission.
        PermissionManager.get().getPermission(SpUtils.getCompanyId(),
                "03.03.01.00.02", hasPermission -> {
                    hasEditPermission = hasPermission;
                    titleBar.getRightText().setVisibility(hasEditPermission ? View.VISIBLE : View.GONE);
                });
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setStatusBarFullTransparent(this);
    }

    /**
     * Restarts polling each time the screen becomes visible. The cellular refresh uses the same
     * condition as initMenuData, so cellularModel is non-null whenever it is passed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        mPresenter.startTimer();
        if (modelType == 2 && !CommonHelper.isGooglePlay()) {
            mPresenter.getCellularInfo(cellularModel);
        }
    }

    /**
     * Clears isRun and stops both the general timer and the 4G signal timer, so no polling or
     * notification handling happens while the screen is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRun = false;
        mPresenter.closeTimer();
        mPresenter.stop4gSignalTimer();
    }

    @Override
    public void onBackPressed() {
        // Both timers are stopped before leaving as well; for a child configuration the main
        // screen is opened with its task cleared before the default back handling finishes this
        // activity.
        mPresenter.closeTimer();
        mPresenter.stop4gSignalTimer();
        if (childConfig) {
            Router.withApi(AppApi.class).goToMainClearTask(context);
        }
        super.onBackPressed();
    }

    /**
     * 点击去到子路由页面
     * @param view
     */
    @Click(resName = "rlRouterList")
    public void connectApClick(View view) {
        // Permission gate shared by every click handler: without edit permission only a tip is
        // shown.
        if (!hasEditPermission) {
            showPermissionDeniedTip();
            return;
        }
        // The child router list opens only when ApIsNewVersionUtils reports the new version;
        // otherwise this click does nothing.
        if (ApIsNewVersionUtils.isNewVersion()) {
            if (isException()) {
                return;
            }
            ChildRouterActivity_.intent(context).device(device).start();
        }
    }

    /**
     * The list row and the devices card lead to the same device list; when the presenter reports
     * no connected device, a tip is shown instead.
     */
    @Click(resName = {"rlAccessDevList", "clDevices"})
    public void btnQueryClick(View view) {
        if (!hasEditPermission) {
            showPermissionDeniedTip();
            return;
        }
        if (isException()) {
            return;
        }
        if (mPresenter.isNoConnectedDevice()) {
            shortTip(R.string.tip_no_device_found);
        } else {
            AccessDeviceListActivity_.intent(context).shopId(device.getShopId())
                    .modelType(modelType).sn(device.getSn()).start();
        }
    }

    /**
     * The diagnosis button is shown only for the OFFLINE and EXCEPTION states (see
     * showOfflineDialogIfNecessary). EXCEPTION opens router diagnosis, and any other status opens
     * the offline description page.
     */
    @Click(resName = "btnDiagnosis")
    public void exceptionClick() {
        if (!hasEditPermission) {
            showPermissionDeniedTip();
            return;
        }
        if (device.getStatus() == DeviceStatus.EXCEPTION.ordinal()) {
            RouterDiagnosisActivity_.intent(this).device(device).start();
        } else {
            DeviceOfflineDescActivity_.intent(context).start();
        }
    }

    /**
     * 点击显示SSID
     */
    @Click(resName = "layoutSsid")
    public void ssidClick() {
        if (!hasEditPermission) {
            showPermissionDeniedTip();
            return;
        }
        // The SSID request is asynchronous: the loading view shown here is hidden in
        // getSsidMessageSuccess, which then opens the SSID dialog.
        if (!isException()) {
            mPresenter.getSsid();
            showDarkLoading();
        }
    }

    /**
     * Dispatches on the title string resource of the tapped entry, the same ids used to build the
     * menu in initMenuData. Most entries are refused while isException is true, and several are
     * debounced with isFastClick(1500).
     */
    @Override
    public void onMenuClick(int menuId) {
        if (!hasEditPermission) {
            showPermissionDeniedTip();
            return;
        }
        if (R.string.str_sunmi_link == menuId) {
            if (isException()) {
                return;
            }
            SunmilinkStartActivity_.intent(context).sn(device.getSn()).modelType(modelType).start();
        } else if (R.string.menu_content_detection == menuId) {
            // Ignores a tap that comes within 1500 ms of the previous one, so the web page is not
            // opened twice.
            if (isException() || isFastClick(1500)) {
                return;
            }
            // Opens the network health page only when the router reports the "nethealth" service;
            // otherwise the upgrade dialog is shown.
            if (ApCompatibleUtils.isApServiceSupport("nethealth")) {
                APWebViewActivity_.intent(context)
                        .url("file:///android_asset/router/index.html#/netHealthy")
                        .device(device)
                        .params(ParamsUtils.getNetHealthyParams(device))
                        .startForResult(REQUEST_NET_HEALTH);
            } else {
                ApCompatibleUtils.showApUpgradeDialog(context);
            }
        } else if (R.string.menu_content_4g == menuId) {
            if (isException()) {
                return;
            }
            CellularControlActivity_.intent(context).sn(device.getSn()).start();
        } else if (R.string.menu_content_bandwidth == menuId) {
            if (isException() || isFastClick(1500)) {
                return;
            }
            // The QoS reply arrives as the apGetQos notification, which didReceivedNotification
            // passes on to the presenter.
            showLoadingDialog();
            APCall.getInstance().getQos(context, device.getSn());
        } else if (R.string.menu_content_child == menuId) {
            if (isException()) {
                return;
            }
            if (!isFastClick(1500)) {
                // Same capability pattern as network health, checked against the "connect"
                // service, before the child router web page is opened.
                if (ApCompatibleUtils.isApServiceSupport("connect")) {
                    String url = "file:///android_asset/router/index.html#/childRouter";
                    APWebViewActivity_.intent(context)
                            .url(url)
                            .params(ParamsUtils.getChildRouterParams(device))
                            .device(device).start();
                } else {
                    ApCompatibleUtils.showApUpgradeDialog(context);
                }
            }
        } else if (R.string.menu_content_speed == menuId) {
            // Speed testing needs exactly ONLINE, which is stricter than isException: an EXCEPTION
            // router is also refused here.
            if (device.getStatus() != DeviceStatus.ONLINE.ordinal()) {
                shortTip(R.string.str_router_offline);
                return;
            }
            TestSpeedGuideActivity_.intent(context).sn(device.getSn()).is4g(mPresenter.is4G()).start();
        } else if (R.string.menu_content_antirub == menuId) {
            if (isException()) {
                return;
            }
            AntiRubbingNetActivity_.intent(context).sn(device.getSn()).start();
        } else if (R.string.str_portal_setting == menuId) {
            // Portal settings are refused when APCall treats this serial as a remote call;
            // otherwise the getGuestWireless reply comes back as a notification for the presenter.
            if (APCall.isRemoteCall(device.getSn())) {
                shortTip(R.string.tip_not_support_remote);
                return;
            }

            if (!isException() && !isFastClick(1500)) {
                showLoadingDialog();
                APCall.getInstance().getGuestWireless(context, device.getSn());
            }
        } else if (R.string.str_selling_wifi == menuId) {
            if (isException() || isFastClick(1500)) {
                return;
            }
            SouthAfricaSellingWiFiActivity_.intent(this).sn(device.getSn()).start();
        } else if(R.string.menu_content_app == menuId) {
            if (isException()) {
                return;
            }
            showDarkLoading();
            // The rule list result comes back as the getAppCtrlRuleList notification, which is
            // passed on to the presenter.
            APCall.getInstance().getAppCtrlRuleList(context, device.getSn(), 1, 10);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a settings result carrying RESULT_OFFLINE closes this screen; all other results are
        // ignored here.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == RESULT_OFFLINE) {
            finish();
        }
    }

    @UiThread
    @Override
    public void setSpeed(int downloadSpeed, int uploadSpeed) {
        // The presenter formats each value into its view; showOfflineDialogIfNecessary calls this
        // with -1 for both speeds when the router is offline or in exception.
        mPresenter.setSpeedFlow(tvUploadSpeed, uploadSpeed);
        mPresenter.setSpeedFlow(tvDownloadSpeed, downloadSpeed);
    }

    @UiThread
    @Override
    public void setDevNum(int sunmiDeviceCount, int priorityDeviceCount, int normalDeviceCount) {
        // The total is the sum of the three counts, for example 2, 1 and 3 show "6", and each
        // count is then formatted separately with the device count suffix.
        tvDevNum.setText(String.valueOf(sunmiDeviceCount + priorityDeviceCount + normalDeviceCount));
        setNetworkNums(String.valueOf(sunmiDeviceCount), String.valueOf(priorityDeviceCount),
                String.valueOf(normalDeviceCount));
    }

    @UiThread
    @Override
    public void setChildNum(String num) {
        tvRouterCount.setText(num);
    }

    @UiThread
    @Override
    public void setNetworkStatusVisibility(boolean isShowCellular, boolean isShowBroadband) {
        tvCellular.setVisibility(isShowCellular ? View.VISIBLE : View.GONE);
        tvBroadband.setVisibility(isShowBroadband ? View.VISIBLE : View.GONE);
    }

    @UiThread
    @Override
    public void setOnlineStatus(boolean status) {
        // Online sets ONLINE, shows the devices card and hides the diagnosis button. Offline picks
        // EXCEPTION for a serial in SUNMI_DEVICE_MAP, OFFLINE when the phone still has network,
        // and UNKNOWN otherwise; the matching layout or dialog is then applied.
        if (status) {
            device.setStatus(DeviceStatus.ONLINE.ordinal());
            ivIsException.setBackgroundResource(R.mipmap.ic_ap_manager_connect_success);
            clDevices.setVisibility(View.VISIBLE);
            btnDiagnosis.setVisibility(View.GONE);
        } else {
            if (CommonConstants.SUNMI_DEVICE_MAP.containsKey(device.getSn())) {
                device.setStatus(DeviceStatus.EXCEPTION.ordinal());
            } else if (NetworkUtils.isNetworkAvailable(context)) {
                device.setStatus(DeviceStatus.OFFLINE.ordinal());
            } else {
                device.setStatus(DeviceStatus.UNKNOWN.ordinal());
            }
            showOfflineDialogIfNecessary();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Notification ids this screen is subscribed to; any of them not handled directly in
        // didReceivedNotification goes to the presenter.
        return new int[]{CommonNotifications.netDisconnection, NotificationConstant.apManagerMsg,
                NotificationConstant.dismissDialogException, NotificationConstant.apGetQos,
                NotificationConstant.apGetWifi, NotificationConstant.apAlloWeChat,
                NotificationConstant.mWanStatusGet, NotificationConstant.apOffline,
                NotificationConstant.apGetSaasInfo, NotificationConstant.mobileConfigGet,
                NotificationConstant.mobileTcListGet, NotificationConstant.getGuestWireless,
                NotificationConstant.routerNameChanged, NotificationConstant.mobileRssiGet,
                NotificationConstant.ssidGuestInfo, NotificationConstant.getRouterUpgradeInfo,
                NotificationConstant.getAppCtrlRuleList};
    }

    @Override
    @UiThread
    public void setNetworkDelayText(@StringRes int res, @ColorRes int colorRes) {
        tvNetworkDelay.setText(res);
        tvNetworkDelay.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Handled before the isRun check, so the title is updated even while the screen is paused.
        // args must be [serial, new name] and the serial must match this device.
        if (id == NotificationConstant.routerNameChanged) {
            // 修改成功后刷新为保留的名字
            if (args != null && args.length > 1 && args[0] instanceof String
                    && args[1] instanceof String && TextUtils.equals(device.getSn(), (String) args[0])) {
                device.setName((String) args[1]);
                runOnUiThread(() -> titleBar.setAppTitle(device.getName()));
            }
            return;
        }

        // Every other notification is dropped while paused or when it has no arguments.
        if (!isRun || args == null) {
            return;
        }
        // Phone disconnection never produces OFFLINE: a serial in SUNMI_DEVICE_MAP becomes
        // EXCEPTION, and anything else becomes UNKNOWN, which raises the phone-offline dialog.
        if (CommonNotifications.netDisconnection == id) {
            if (CommonConstants.SUNMI_DEVICE_MAP.containsKey(device.getSn())) {
                device.setStatus(DeviceStatus.EXCEPTION.ordinal());
            } else {
                device.setStatus(DeviceStatus.UNKNOWN.ordinal());
            }
            showOfflineDialogIfNecessary();
        } else if (NotificationConstant.apOffline == id) {
            // Only an offline notice whose first argument equals this device's serial changes the
            // status.
            if (Objects.equals(device.getSn(), args[0])) {
                if (CommonConstants.SUNMI_DEVICE_MAP.containsKey(device.getSn())) {
                    device.setStatus(DeviceStatus.EXCEPTION.ordinal());
                } else {
                    device.setStatus(DeviceStatus.OFFLINE.ordinal());
                }
                showOfflineDialogIfNecessary();
            }
        } else {
            mPresenter.didReceiveNotify(id, args);
        }
    }

    @UiThread
    @Override
    public void getCellularInfoSuccess() {
        hideLoadingDialog();
        // Position 0 is the cellular card, because initMenuData adds it before the menu model.
        menuAdapter.notifyItemChanged(0);
        RecyclerView.ItemAnimator animator = rvMenu.getItemAnimator();
        // Turning off change animations makes later notifyItemChanged calls rebind the card in
        // place, without the default cross-fade.
        if (animator instanceof  SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @UiThread
    @Override
    public void setSignalStatus(int signal, @ColorRes int colorRes) {
        // `signal` is a string resource id shown as the signal status text; 0 hides both the label
        // and the status.
        if (signal == 0) {
            tv4gSignal.setVisibility(View.GONE);
            tv4gSignalStatus.setVisibility(View.GONE);
        } else {
            tv4gSignal.setVisibility(View.VISIBLE);
            tv4gSignalStatus.setVisibility(View.VISIBLE);
            tv4gSignalStatus.setText(signal);
            tv4gSignalStatus.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    @UiThread
    @Override
    public void getSsidMessageSuccess(List<RouterSsidModel> ssidModels) {
        hideLoadingDialog();
        showSsidDialog(ssidModels);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        initTitleBar();
        // Network and delay views are shown only outside Google Play builds.
        if (!CommonHelper.isGooglePlay()) {
            tvNetwork.setVisibility(View.VISIBLE);
            tvNetworkDelay.setVisibility(View.VISIBLE);
        }
        if (ApIsNewVersionUtils.isNewVersion()) {
            tvRouterCount.setVisibility(View.VISIBLE);
        }
        // The global serial is overwritten only when this device has a non-empty serial.
        if (!TextUtils.isEmpty(device.getSn())) {
            Constants.GLOBAL_SN = device.getSn();
        }
        // The three counts show the "unknown" text until the presenter's first setDevNum call.
        setNetworkNums(getString(R.string.device_status_unknown), getString(R.string.device_status_unknown),
                getString(R.string.device_status_unknown));
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        // The title is the device name, falls back to the serial, and keeps the layout's default
        // text when both are empty.
        if (!TextUtils.isEmpty(device.getName())) {
            titleBar.setAppTitle(device.getName());
        } else if (!TextUtils.isEmpty(device.getSn())){
            titleBar.setAppTitle(device.getSn());
        }
        titleBar.getLeftImg().setOnClickListener(v -> onBackPressed());
        titleBar.getRightText().setOnClickListener(v -> {
            if (isException()) {
                return;
            }
            // Started for a result so that a RESULT_OFFLINE reply can close this screen in
            // onActivityResult.
            RouterSettingActivity_.intent(context).device(device).modelType(modelType).startForResult(REQUEST_CODE_SETTING);
        });
    }

    @UiThread
    @Override
    public void showUpgradeDialog() {
        new CommonDialog.Builder(context)
                .setTitle(R.string.str_version_update)
                .setMessage(R.string.dialog_msg_found_new_version)
                .setCancelButton(R.string.str_tip_later, (dialog, which) -> {
                    // "Later" saves the current time for this serial in SmDeviceExt, updating the
                    // row that matches "sn = ?" or creating one.
                    new SmDeviceExt(device.getSn(), System.currentTimeMillis()).saveOrUpdate("sn = ?", device.getSn());
                })
                .setConfirmButton(R.string.str_update_version_now, (dialog, which) -> {
                    // "Update now" opens the new or the old upgrade assistant, following the same
                    // version check used elsewhere on this screen.
                    if (ApIsNewVersionUtils.isNewVersion()) {
                        UpgradeAssistantNewActivity_.intent(context)
                                .sn(device.getSn()).start();
                    } else {
                        UpgradeAssistantActivity_.intent(context)
                                .sn(device.getSn()).start();
                    }
                })
                .create().showWithOutTouchable(false);
    }

    @UiThread
    @Override
    public void updateAppCtrlItem() {
        // The item is nested inside the single menu model rather than being its own adapter row,
        // so the whole data set is refreshed.
        appCtrlItem.setBadgeId(0);
        menuAdapter.notifyDataSetChanged();
    }

    private void showSsidDialog(List<RouterSsidModel> list) {
        // Built only on the first call. Closing through the button, back or escape also calls
        // closeGetSsid on the presenter.
        if (ssidDialog == null) {
            ssidDialog = new BottomDialog.Builder(this)
                    .setContent(R.layout.dialog_router_manager_ssid)
                    .setTitle(R.string.str_watch_wfi_pwd)
                    .setOkButton(R.string.str_close, (dialog, which) -> {
                        mPresenter.closeGetSsid();
                    }).create();
            ssidDialog.setCanceledOnTouchOutside(false);
            ssidDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Back and escape are consumed here, so the dialog is dismissed and the SSID fetch
                // is closed together.
                if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    dialog.dismiss();
                    mPresenter.closeGetSsid();
                    return true;
                }
                return false;
            });
            final RecyclerView ssidRv = ssidDialog.findViewById(R.id.rvSsid);
            ssidRv.setHasFixedSize(true);
            tvNoSsid = ssidDialog.findViewById(R.id.tvNoSsid);
            ssidRv.setLayoutManager(new LinearLayoutManager(context));
            ssidAdapter = new DialogSsidAdapter();
            // The copy button puts the row's getCopyText value on the clipboard as plain text and
            // shows a tip.
            ssidAdapter.addOnViewClickListener(R.id.tvCopy, (holder, data, position) -> {
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("copy", data.getCopyText());
                manager.setPrimaryClip(cd);
                shortTip(R.string.tip_copy_router_ssid);
            });
            ssidRv.setAdapter(ssidAdapter);
        }
        // An empty list shows the "no SSID" text above the empty list instead of hiding the
        // dialog.
        if (list.isEmpty()) {
            tvNoSsid.setVisibility(View.VISIBLE);
        } else {
            tvNoSsid.setVisibility(View.GONE);
        }
        ssidAdapter.setData(list);
        ssidDialog.show();
    }

    private void setNetworkNums(String sunmiDeviceCount, String priorityDeviceCount, String normalDeviceCount) {
        // The presenter formats each count together with the shared device count suffix string.
        mPresenter.setFortString(tvSunmiDeviceCount, sunmiDeviceCount, getString(R.string.str_devices_count));
        mPresenter.setFortString(tvPriorityDeviceCount, priorityDeviceCount, getString(R.string.str_devices_count));
        mPresenter.setFortString(tvNormalDeviceCount, normalDeviceCount, getString(R.string.str_devices_count));
    }

    /**
     * 是否异常
     * @return
     */
    private boolean isException() {
        // Only OFFLINE and UNKNOWN count as unusable, so EXCEPTION returns false. Each true result
        // also shows an "offline" toast, so callers do not show their own.
        if (device.getStatus() == DeviceStatus.OFFLINE.ordinal()
                || device.getStatus() == DeviceStatus.UNKNOWN.ordinal()) {
            shortTip(getString(R.string.str_router_offline));
            return true;
        }
        return false;
    }

    /**
     * 显示路由下线或手机wifi下线对话框
     */
    private void showOfflineDialogIfNecessary() {
        // OFFLINE and EXCEPTION share a layout, with the failure icon, the devices card hidden,
        // the speeds reset and the diagnosis button shown; only the button text differs. UNKNOWN
        // shows a reused phone-offline dialog whose only button finishes the screen, and ONLINE
        // changes nothing.
        if (device.getStatus() == DeviceStatus.OFFLINE.ordinal()) {
            ivIsException.setBackgroundResource(R.mipmap.ic_ap_manager_connect_failed);
            clDevices.setVisibility(View.GONE);
            btnDiagnosis.setVisibility(View.VISIBLE);
            btnDiagnosis.setText(R.string.str_device_offline_desc);
            setSpeed(-1, -1);
        } else if (device.getStatus() == DeviceStatus.UNKNOWN.ordinal()) {
            if (mPhoneOfflineDialog == null) {
                mPhoneOfflineDialog = new CommonDialog.Builder(context)
                        .setTitle(R.string.dialog_title_phone_offline)
                        .setMessage(R.string.dialog_msg_phone_offline)
                        .setCancelButton(R.string.str_return, (dialog, which) -> finish())
                        .create();
            }
            mPhoneOfflineDialog.show();
        } else if (device.getStatus() == DeviceStatus.EXCEPTION.ordinal()) {
            ivIsException.setBackgroundResource(R.mipmap.ic_ap_manager_connect_failed);
            clDevices.setVisibility(View.GONE);
            btnDiagnosis.setVisibility(View.VISIBLE);
            btnDiagnosis.setText(R.string.router_diagnosis_title);
            setSpeed(-1, -1);
        }
    }

    /**
     * 初始化菜单栏
     */
    private void initMenu() {
        // Resets the scroll so the menu panel starts at its top position.
        svMenu.scrollTo(0, 0);

        FrameLayout.LayoutParams flRLp = (FrameLayout.LayoutParams) rlMenu.getLayoutParams();
        // The menu panel starts below the header: its top margin is the status bar height plus the
        // dp_443 dimension.
        flRLp.setMargins(0, (int) (Utils.getStatusBarHeight(context) + getResources().getDimension(R.dimen.dp_443)),
                0, 0);
        rlMenu.setLayoutParams(flRLp);

        RelativeLayout.LayoutParams rLPMenu = (RelativeLayout.LayoutParams) rvMenu.getLayoutParams();
        // The menu list height is the screen height minus 160 dp, for example 1920 px minus 480 px
        // at a density of 3 gives 1440 px.
        rLPMenu.height = Utils.getScreenHeight(context) - CommonHelper.dp2px(context, 160);
        rvMenu.setLayoutParams(rLPMenu);
        rvMenu.setLayoutManager(new LinearLayoutManager(context));
        rvMenu.setHasFixedSize(true);
        menuAdapter = new BaseArrayAdapter<>();
        // The cellular card and the menu block are separate view types, chosen by the class of
        // each object in mData.
        menuAdapter.register(CellularType.Model.class, getCellularType());
        menuAdapter.register(MenuType.Model.class, getMenuType());
        rvMenu.setAdapter(menuAdapter);
        
        initMenuData();
    }

    private ItemType<CellularType.Model, ? extends BaseViewHolder<CellularType.Model>> getCellularType() {
        CellularType type = new CellularType();
        // The card, its view link and its add area all go to the same handler, which acts on the
        // card's current status.
        type.addOnViewClickListener(R.id.clCellular, (holder, data, position) -> gotoCellularService(data));
        type.addOnViewClickListener(R.id.tvView, (holder, data, position) -> gotoCellularService(data));
        type.addOnViewClickListener(R.id.clAdd, (holder, data, position) -> gotoCellularService(data));
        return type;
    }

    private ItemType<MenuType.Model, ? extends BaseViewHolder<MenuType.Model>> getMenuType() {
        MenuType type = new MenuType();
        type.setMenuClickListener(this);
        return type;
    }

    private void gotoCellularService(CellularType.Model data) {
        // A status of 5 or less opens the eSIM web page with the status appended to the base URL,
        // so status 3 loads H5_ROUTER_ESIM followed by "3". Status 7 refetches cellular info, and
        // any other value does nothing.
        if (data.getStatus() <= 5) {
            InternalWebViewActivity_.intent(context)
                    .url(CommonConstants.H5_ROUTER_ESIM + data.getStatus())
                    .params(ParamsUtils.getEsimParams(device))
                    .start();
        } else if (data.getStatus() == 7) {
            showDarkLoading();
            mPresenter.getCellularInfo(cellularModel);
        }
    }

    /**
     * 初始化菜单数据
     */
    private void initMenuData() {
        // The cellular card is added first so that it sits at position 0, and it starts from
        // placeholder texts with status 5.
        if(modelType == 2 && !CommonHelper.isGooglePlay()) {
            cellularModel = new CellularType.Model(R.string.empty_string, R.string.empty_string,
                    5, R.color.text_caption, R.string.empty_string);
            mData.add(cellularModel);
        }
        List<ManagerMenuItem> list = new ArrayList<>();
        // Entries built with the true flag are section titles; the other entries are added under
        // the most recent title.
        list.add(new ManagerMenuItem(R.string.str_title_special_function, true));
        // Selling WiFi is offered only in Google Play builds, and only when the router reports the
        // "data_plans" service.
        if (ApCompatibleUtils.isApServiceSupport("data_plans") && CommonHelper.isGooglePlay()) {
            list.add(new ManagerMenuItem(R.string.str_selling_wifi, R.mipmap.menu_router_manger_cellular,
                    R.string.str_summary_selling_wifi));
        }
        list.add(new ManagerMenuItem(R.string.str_sunmi_link, R.mipmap.menu_router_manager_sunmilink,
                R.string.str_summary_sunmilink));
        if (!CommonHelper.isGooglePlay()) {
            list.add(new ManagerMenuItem(R.string.menu_content_detection, R.mipmap.menu_router_manager_detection,
                    R.string.str_summary_detection));
        }
        if (modelType == 2) {
            list.add(new ManagerMenuItem(R.string.menu_content_4g, R.mipmap.menu_router_manager_4g,
                    R.string.str_summary_4g));
        }
        list.add(new ManagerMenuItem(R.string.menu_content_bandwidth, R.mipmap.menu_router_manager_bandwidth,
                R.string.str_summary_bandwidth));
        list.add(new ManagerMenuItem(R.string.menu_content_child, R.mipmap.menu_router_manager_add, R.string.str_summary_child));
        list.add(new ManagerMenuItem(R.string.str_title_assistant_function, true));
        if (!CommonHelper.isGooglePlay()) {
            list.add(new ManagerMenuItem(R.string.menu_content_speed, R.mipmap.menu_router_manager_speed,
                    R.string.str_summary_speed));
        }
        list.add(new ManagerMenuItem(R.string.menu_content_antirub, R.mipmap.menu_router_manager_antirub,
                R.string.str_summary_antirub));
        list.add(new ManagerMenuItem(R.string.str_portal_setting, R.mipmap.menu_router_manager_portal,
                R.string.str_summary_portal));
        // appCtrlItem keeps its "new" badge until the rules were opened once (updateAppCtrlItem)
        appCtrlItem = new ManagerMenuItem(R.string.menu_content_app, R.mipmap.menu_router_manager_app,
                R.string.str_summary_app);
        // The badge is cleared when SpUtils reports the app control rules as already seen;
        // otherwise the "new" badge image is set.
        appCtrlItem.setBadgeId(SpUtils.getRouterAppCtrlOld() ? 0 : R.mipmap.ic_badge_new);
        list.add(appCtrlItem);

        MenuType.Model data = new MenuType.Model(list);
        mData.add(data);

        // The cellular card, if present, and the single menu model are the only rows, which is why
        // position 0 refers to the card.
        menuAdapter.setData(mData);
    }
}
