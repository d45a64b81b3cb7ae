/*
 * Acts as the presenter for a router's management screen: it sends device requests through APCall
 * and cloud requests through SunmiStoreApi, then turns the replies into view updates and screen
 * launches. Device replies arrive asynchronously in didReceiveNotify, which filters them by serial
 * number and routes each tag to a handler. Some handlers fill shared state (is4G, devNum, models,
 * cellularModel) that later handlers and public getters read. Three timers run beside this flow: a
 * scheduled executor that polls the router status every 5 s, an IntervalTimer that polls the 4G
 * signal every 5 s, and a main-thread Handler that puts an 8 s limit on the guest SSID request.
 * cellularModel must be set by getCellularInfo before any code that writes to it runs.
 */
package com.sunmi.apmanager.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.RouterManagerContract;
import com.sunmi.apmanager.model.AppControlRuleListResp;
import com.sunmi.apmanager.model.GuestWirelessResp;
import com.sunmi.apmanager.model.RouterSsidModel;
import com.sunmi.apmanager.model.UpgradeInfoResp;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.model.type.CellularType;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.allocation.AllocationActivity_;
import com.sunmi.apmanager.ui.activity.allocation.AllocationIntroduceActivity_;
import com.sunmi.apmanager.ui.activity.app.AppControlActivity_;
import com.sunmi.apmanager.ui.activity.portal.PortalSettingActivity_;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.ApIsNewVersionUtils;
import com.sunmi.apmanager.utils.EncryptUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.SmDevice;
import sunmi.common.data.model.SmDeviceExt;
import sunmi.common.model.CellularInfoResp;
import sunmi.common.model.HealthInfoBean;
import sunmi.common.model.RatePlanInfo;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;

public class RouterManagerPresenter extends BasePresenter<RouterManagerContract.View>
        implements RouterManagerContract.Presenter {

    /**
     * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604,800,000, which fits in an int.
     * isShowUpgradeDialog compares it with the time since the stored alert time.
     */
    public static final int DURATION_ALERT_UPGRADE = 7 /*天*/ * 24 * 60 * 60 * 1000;
    private final String sn;
    private final SmDevice device;
    private final int modelType;
    /**
     * Total number of entries in the connected-device list from the last router message.
     * isNoConnectedDevice reads it.
     */
    private int devNum;
    /**
     * Set by getMobileStatus or getNetworkState. While it is true, getWan skips its online update,
     * so the WAN reply cannot overwrite the mobile-based status.
     */
    private boolean is4G = false;
    /**
     * Must be true for a READY SIM reply to update the signal; setCellular, setCellularActivated
     * and get4gSignal set or clear it.
     */
    private boolean is4GOnline;
    private Context context;
    /**
     * The model passed to getCellularInfo and kept for later writes. setCellular and get4gSignal
     * dereference it, so getCellularInfo must run first.
     */
    private CellularType.Model cellularModel;
    /**
     * True only while the guest SSID request is waiting. Whichever comes first, the reply or
     * TimeoutTask, clears it, so the result is delivered once.
     */
    private boolean isTimeRunning;
    /**
     * Merchant and guest SSID rows collected across two replies; getSsid clears it before each new
     * round.
     */
    private List<RouterSsidModel> models = new ArrayList<>();
    /**
     * Bound to the main looper, so TimeoutTask runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTask =new TimeoutTask();
    /**
     * Runs the periodic router-status poll. The constructor creates it, and startTimer shuts it
     * down and replaces it.
     */
    private ScheduledExecutorService service;
    private IntervalTimer timer;

    public RouterManagerPresenter(RouterManagerContract.View view, SmDevice device, int modelType) {
        super(view);
        this.device = device;
        this.sn = device.getSn();
        this.modelType = modelType;
        // The view is cast to Context and used for every APCall request and screen launch, so the
        // view implementation must be a Context.
        context = (Context) view;
        service = Executors.newScheduledThreadPool(1);
    }

    /**
     * Chooses the request path by AP firmware capability, then optionally asks the cloud for
     * network delay. startTimer calls it every 5 s with skipDelay taken from
     * CommonHelper.isGooglePlay().
     */
    @Override
    public void getRouterMessage(boolean isRouterType, boolean skipDelay) {
        //若是支持mobile对象的版本且不支持网络状态对象的版本使用
        if (ApCompatibleUtils.isApServiceSupport("mobile")
                && !ApCompatibleUtils.isApServiceSupport("net_state")) {
            // Asks for the mobile WAN state first. getMobileStatus then sets is4G from the reply
            // and sends getApManagerMsg itself with that flag.
            APCall.getInstance().getMobileWanStatus(context, sn);
        } else {
            // Firmware with "net_state" support, or without "mobile" support, goes straight to the
            // combined request with the 4G flag false. handleRouterMessage then works out the
            // connection type from the reply.
            APCall.getInstance().getApManagerMsg(context, sn, false,
                    ApIsNewVersionUtils.isNewVersion());
        }
        if (!skipDelay) {
            networkDelay();
        }
    }

    /**
     * Stores the model, then fills it from the cloud cellular-info reply. setCellular or
     * setCellularActivated write the result, and either finish the loading state or start signal
     * polling.
     */
    @Override
    public void getCellularInfo(CellularType.Model data) {
        cellularModel = data;
        SunmiStoreApi.getInstance().getCellularInfo(SpUtils.getCompanyId(), device.getShopId(), sn,
                new RetrofitCallback<CellularInfoResp>() {

                    @Override
                    public void onSuccess(int i, String s, CellularInfoResp data) {
                        // A null body returns with no view call, so any loading dialog stays up.
                        if (data == null) {
                            return;
                        }
                        // Supplier 9 goes straight to status 4 with the total used flow, and the
                        // certification and card checks are skipped.
                        if (data.getCardSupplier() == 9) {
                            setCellular(R.string.empty_string, 4, R.color.text_caption,
                                    data.getTotalUsedFlow());
                            return;
                        }
                        // Certification values 3 to 6 each map to their own status text with
                        // status 2 or 5. Any other value falls through to handleCardStatus.
                        switch (data.getIsCertification()) {
                            case 3://3: 未激活
                                setCellular(R.string.str_inactivated, 2, R.color.caution_primary, 0);
                                break;
                            case 4:
                                setCellular(R.string.str_certification_wait, 5, R.color.caution_primary, 0);
                                break;
                            case 5:
                                setCellular(R.string.str_certification_not_pass, 5, R.color.caution_primary, 0);
                                break;
                            case 6:
                                setCellular(R.string.str_certification_not_inquire, 5, R.color.caution_primary, 0);
                                break;
                            default:
                                handleCardStatus(data);
                                break;
                        }
                    }

                    @Override
                    public void onFail(int i, String d, CellularInfoResp flow) {
                        // Code 5200 leads to status 1, and any other failure to status 7.
                        // setCellular stops the flow at either status without starting signal
                        // polling.
                        if (i == 5200) {
                            //未插卡
                            setCellular(R.string.str_no_card, 1, R.color.caution_primary, 0);
                        } else {
                            setCellular(R.string.cellular_get_fail, 7, R.color.text_caption, 0);
                        }
                    }
                });

    }

    /**
     * Clearing models here lets handleMerchantSsid and handleGuestSsid append to a fresh list for
     * this round.
     */
    @Override
    public void getSsid() {
        models.clear();
        APCall.getInstance().getWifi(context, sn);
    }

    /**
     * Posts the 8000 ms timeout before sending the request, so TimeoutTask will deliver the
     * merchant rows even if no guest reply arrives.
     */
    private void getGuestSsid() {
        isTimeRunning = true;
        mHandler.postDelayed(mTask, 8000);
        APCall.getInstance().getSsidGuestInfo(context, sn);
    }

    /**
     * args[0] must be a ResponseBean and args[1] the string of the device the reply came from. A
     * server error returns early. An unsupported opcode shows the upgrade dialog but still goes on
     * to dispatch.
     */
    @Override
    public void didReceiveNotify(int tag, Object... args) {
        if (args[0] instanceof ResponseBean) {
            ResponseBean data = (ResponseBean) args[0];
            // A dismiss-dialog exception tag or WHAT_ERROR code ends handling after a tip, so no
            // tag handler runs for that reply.
            if (tag == NotificationConstant.dismissDialogException || ApErrorCode.WHAT_ERROR == data.getErrCode()) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.server_no_response);
                }
                return;
            } else if (ApErrorCode.ERR_UNSUPPORTED_OPCODE == data.getErrCode()) {
                if (isViewAttached()) {
                    ApCompatibleUtils.showApUpgradeDialog(context);
                }
            }
            // Replies for other routers are dropped here. If args[1] is missing or not a String,
            // the exception is printed and the reply is still dispatched.
            try {
                if (!((String) args[1]).contains(sn)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each tag goes to exactly one handler. Tags not listed here are ignored.
            if (NotificationConstant.apManagerMsg == tag) {
                handleRouterMessage(data);
            } else if (NotificationConstant.apGetQos == tag) {
                getQos(data);
            } else if (NotificationConstant.mWanStatusGet == tag) {
                getMobileStatus(data);
            } else if (NotificationConstant.getGuestWireless == tag) {
                handleGuestWireless(data);
            } else if (NotificationConstant.mobileRssiGet == tag) {
                get4gSignal(data);
            } else if (NotificationConstant.apGetWifi == tag) {
                handleMerchantSsid(data);
            } else if (NotificationConstant.ssidGuestInfo == tag) {
                handleGuestSsid(data);
            } else if (NotificationConstant.getRouterUpgradeInfo == tag) {
                handleRouterUpgradeInfo(data);
            } else if (NotificationConstant.getAppCtrlRuleList == tag) {
                handleAppCtrlRule(data);
            }
        }
    }

    /**
     * Opens the app-control screen with the parsed rule list. The first time, it also records a
     * flag so the view can refresh the app-control item.
     */
    private void handleAppCtrlRule(ResponseBean data) {
        if (isViewAttached()) {
            mView.hideLoadingDialog();
        }
        if (data.isErrCodeZero()) {
            JSONObject json = data.getResult();
            AppControlRuleListResp resp =
                    JsonUtils.fromJson(json.toString(), AppControlRuleListResp.class);
            AppControlActivity_.intent(context).sn(device.getSn()).resp(resp).start();
            // The flag is written only once. Later calls skip updateAppCtrlItem.
            if (!SpUtils.getRouterAppCtrlOld()) {
                SpUtils.setRouterAppCtrlOld(true);
                mView.updateAppCtrlItem();
            }
        }
    }

    /**
     * Works out whether any firmware is newer, from either the single-device version reply or the
     * mesh reply that lists one entry per node. It then shows the dialog, or resets the stored
     * alert time.
     */
    private void handleRouterUpgradeInfo(ResponseBean data) {
        //按需更新，是否展示升级弹窗
        boolean isShow = false;
        if (!data.isErrCodeZero()) {
            return;
        }
        try {
            // The opcode says which reply this is. The device-version reply holds a JSON string
            // under "result" in the first array element, which Gson parses.
            if (TextUtils.equals(EncryptUtils.encodeOp(NotificationConstant.apDeviceVersion),
                    data.getOpcode())) {
                UpgradeInfoResp infoResp =
                        new Gson().fromJson(data.getJsonArray()
                                .getJSONObject(0).getString("result"), UpgradeInfoResp.class);
                String currentVersion = infoResp.getUpgrade().getCurrentVersion();
                String newestVersion = infoResp.getUpgrade().getNewestVersion();

                // Only a non-empty newest version that differs from the current one counts. For
                // example, current "1.2" and newest "1.3" gives true, while an empty newest gives
                // false.
                if (!TextUtils.isEmpty(newestVersion) && !TextUtils.equals(currentVersion, newestVersion)) {
                    isShow = true;
                }
            } else if(TextUtils.equals(EncryptUtils.encodeOp(NotificationConstant.apMeshUpgradeGet),
                    data.getOpcode())){
                JSONArray nodeArray = data.getResult().getJSONArray("upgrade");
                // Stops at the first mesh node with a newer version, since one such node is enough
                // to show the dialog.
                for (int i = 0; i < nodeArray.length(); i++) {
                    JSONObject upgradeNode = (JSONObject) nodeArray.opt(i);
                    String currentVersion = upgradeNode.getString("current_version");
                    String newestVersion = upgradeNode.getString("newest_version");
                    if(!TextUtils.isEmpty(newestVersion) && !TextUtils.equals(currentVersion, newestVersion)){
                        isShow = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isShow) {
            // The dialog also requires that no record exists for this sn, or that the stored alert
            // time is at least DURATION_ALERT_UPGRADE old.
            if (isShowUpgradeDialog(LitePal.where("sn = ?", sn).find(SmDeviceExt.class))) {
                if (isViewAttached()) {
                    mView.showUpgradeDialog();
                }
            }
        } else {
            // With nothing to upgrade, the stored alert time is set to 0, so the next pending
            // upgrade passes the seven-day check at once.
            List<SmDeviceExt> data0 = LitePal.where("sn = ?",
                    sn).find(SmDeviceExt.class);
            if (data0.size() > 0) {
                data0.get(0).setLastUpgradeAlertTime(0);
                data0.get(0).saveOrUpdate("sn = ?", sn);
            }
        }
    }

    /**
     * Card status 1, 4 and 5 map to statuses 2, 3 and 6. Statuses 2 and 3 go to the detailed plan
     * view. Any other value makes no call, so the view gets no result.
     */
    private void handleCardStatus(CellularInfoResp data) {
        switch (data.getCardStatus()) {
            case 1:
                setCellular(R.string.str_inactivated, 2, R.color.caution_primary, 0);

                break;
            case 2:
            case 3:
                setCellularActivated(data);
                break;
            case 4://停机
                setCellular(R.string.cellular_overdue_downtime, 3, R.color.caution_primary, 0);
                break;
            case 5://卡槽和卡不匹配
                setCellular(R.string.str_card_mismatch, 6, R.color.caution_primary, 0);
                break;

            default:
                break;
        }

    }

    /**
     * Resets cellularModel to a summary with no plan: fixed name, given status text, color and
     * used flow, and both plan flags false. It then decides whether signal polling is needed.
     */
    private void setCellular(@StringRes int statusName, int status, @ColorRes int color, double used) {
        cellularModel.setName(R.string.str_data_package);
        cellularModel.setStatusName(statusName);
        cellularModel.setHasCellular(false);
        cellularModel.setStatus(status);
        cellularModel.setStatusColor(color);
        cellularModel.setUsed(used);
        cellularModel.setHasAddCellular(false);
        // 未插卡、获取失败或设备离线时不启动4G信号轮询
        if (status == 1 || status == 7 || device.getStatus() == DeviceStatus.OFFLINE.ordinal()) {
            if (isViewAttached()) {
                mView.hideLoadingDialog();
                mView.getCellularInfoSuccess();
            }
        } else {
            is4GOnline = true;
            start4gSignalTimer();
        }
    }

    /**
     * Fills cellularModel from the rate-plan list. Non-add-on plans set the main usage, and type-3
     * plans are summed into the add-on usage. The model status is always set to 3.
     */
    private void setCellularActivated(CellularInfoResp data) {
        // Status text precedence: card status 3 first, then the speed limit, then an empty
        // caption.
        if (data.getCardStatus() == 3) {
            cellularModel.setStatusColor(R.color.caution_primary);
            cellularModel.setStatusName(R.string.cellular_excessive_downtime);
        } else if (data.getLimitSpeed() == 1) {
            cellularModel.setStatusColor(R.color.common_orange);
            cellularModel.setStatusName(R.string.str_speed_limit);
        } else {
            cellularModel.setStatusColor(R.color.text_caption);
            cellularModel.setStatusName(R.string.empty_string);
        }
        int addFlowType = -1;
        double addTotal = 0.0;
        double addUsed = 0.0;
        for (RatePlanInfo ratePlanInfo : data.getRateplanList()) {
            // Plans with status 3 are skipped entirely.
            if (ratePlanInfo.getRateplanStatus() == 3) {
                continue;
            }
            // Each non-add-on plan overwrites the main totals, so the last one in the list wins.
            // Its left value is clamped at 0, so quota 100 with 120 used gives 0.
            if (ratePlanInfo.getRateplanType() != 3) {
                cellularModel.setTotal(ratePlanInfo.getQuotaFlow());
                cellularModel.setUsed(ratePlanInfo.getUsedFlow());
                double left = ratePlanInfo.getQuotaFlow() - ratePlanInfo.getUsedFlow();
                if (left < 0) {
                    cellularModel.setLeft(0);
                } else {
                    cellularModel.setLeft(left);
                }
                // Flow type 1 picks the monthly label. Any other value picks the daily label.
                if (ratePlanInfo.getFlowType() == 1) {
                    cellularModel.setName(R.string.str_used_traffic_month);
                } else {
                    cellularModel.setName(R.string.str_used_traffic_day);
                }
            } else {
                // Add-on plans add up. For example, quotas 1024 and 512 with 1600 used give total
                // 1536, used 1600 and left clamped to 0. The first add-on's flow type picks the
                // label.
                addTotal += ratePlanInfo.getQuotaFlow();
                addUsed += ratePlanInfo.getUsedFlow();
                if (addFlowType < 0) {
                    addFlowType = ratePlanInfo.getFlowType();
                }
            }
        }
        cellularModel.setHasCellular(true);
        // Status 3 keeps get4gSignal on its signal-display branch, because that branch needs a
        // status other than 1.
        cellularModel.setStatus(3);
        if (addTotal > 0) {
            cellularModel.setHasAddCellular(true);
            cellularModel.setAddTotal(addTotal);
            cellularModel.setAddUsed(addUsed);
            double addLeft = addTotal - addUsed;
            if (addLeft < 0) {
                cellularModel.setAddLeft(0);
            } else {
                cellularModel.setAddLeft(addLeft);
            }
            if (addFlowType == 1) {
                cellularModel.setAddName(R.string.str_add_traffic_month);
            } else {
                cellularModel.setAddName(R.string.str_add_traffic_day);
            }
        } else {
            cellularModel.setHasAddCellular(false);
        }
        // An offline device only notifies the view. An online one starts signal polling, and
        // get4gSignal calls getCellularInfoSuccess on its reply.
        if (device.getStatus() == DeviceStatus.OFFLINE.ordinal()) {
            if (isViewAttached()) {
                mView.getCellularInfoSuccess();
            }
        } else {
            is4GOnline = true;
            start4gSignalTimer();
        }
    }

    /**
     * Builds merchant SSID rows from the Wi-Fi reply, then either fetches the guest SSID or
     * delivers the list. The view may get getSsidMessageSuccess twice: once with the merchant
     * rows, then again with the guest row added.
     */
    private void handleMerchantSsid(ResponseBean data) {
        if (data.isErrCodeZero()) {
            JSONObject json = data.getResult();
            WirelessResp resp = JsonUtils.fromJson(json.toString(), WirelessResp.class);
            if (resp == null) {
                if (isViewAttached()) {
                    mView.getSsidMessageSuccess(models);
                }
                return;
            }
            WirelessResp.MainBean.HostBean.BandBean ssid2 = resp.getMain().getHost().getBand2g();
            RouterSsidModel model = createModel(ssid2, context.getString(R.string.str_merchant_wifi_2g));
            WirelessResp.MainBean.HostBean.BandBean ssid5 = resp.getMain().getHost().getBand5g();
            RouterSsidModel model5 = createModel(ssid5, context.getString(R.string.str_merchant_wifi_5g));
            // A band division of "0" means one merged row, built from the 2.4 GHz data under the
            // plain merchant title, and the 5 GHz model is discarded. Otherwise each band whose
            // enable value is not "0" gets its own row.
            if (TextUtils.equals("0", resp.getMain().getHost().getBandDivision())) {
                model.setTitle(context.getString(R.string.str_merchant_wifi));
                models.add(model);
                if (isViewAttached()) {
                    mView.getSsidMessageSuccess(models);
                }
            } else {
                if (!TextUtils.equals("0", ssid2.getEnable())) {
                    models.add(model);
                }
                if (!TextUtils.equals("0", ssid5.getEnable())) {
                    models.add(model5);
                }
                // An empty list is not delivered here. The guest branch below, or TimeoutTask,
                // delivers it later.
                if (!models.isEmpty() && isViewAttached()) {
                    mView.getSsidMessageSuccess(models);
                }
            }
            // Any guest enable value other than "0" starts the guest request and its 8 s timeout.
            // Otherwise an empty list is delivered now, so the view always gets a result.
            if (!TextUtils.equals("0", resp.getGuest().getEnable())) {
                getGuestSsid();
            } else {
                if (models.isEmpty() && isViewAttached()) {
                    mView.getSsidMessageSuccess(models);
                }
            }

        } else {
            // A failed reply delivers a new empty list, not models.
            if (isViewAttached()) {
                mView.getSsidMessageSuccess(new ArrayList<>());
            }
        }
    }

    /**
     * Builds one SSID row. The password is base64-decoded, and the copy text combines an optional
     * hidden-network prompt, the name, and the password or a no-password note.
     */
    private RouterSsidModel createModel(WirelessResp.MainBean.HostBean.BandBean ssid, String title) {
        RouterSsidModel model = new RouterSsidModel();
        model.setTitle(title);
        model.setName(ssid.getSsid());
        // Encryption "none", in any letter case, means an open network. Any other value, including
        // null, counts as password-protected.
        boolean hasPwd = !"none".equalsIgnoreCase(ssid.getEncryption());
        // Any hide value other than "0", including null, marks the SSID hidden and adds the input
        // prompt to the copy text.
        boolean isHided = !TextUtils.equals(ssid.getHideSsid(), "0");
        model.setHided(isHided);
        if (hasPwd) {
            model.setPassword(SafeUtils.decodeBase64(ssid.getPassword()));
            model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                    isHided ? context.getString(R.string.router_ssid_msg_input) : "",
                    model.getName(),
                    model.getPassword()));
        } else {
            model.setPassword("");
            model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                    isHided ? context.getString(R.string.router_ssid_msg_input) : "",
                    model.getName(),
                    context.getString(R.string.router_ssid_msg_no_pwd)));
        }
        return model;
    }

    /**
     * Cancels the timeout first, then goes on only if the reply succeeded and the timeout has not
     * already delivered. A reply that arrives after TimeoutTask, or after closeGetSsid, is
     * ignored.
     */
    private void handleGuestSsid(ResponseBean data) {
        mHandler.removeCallbacks(mTask);
        if (!data.isErrCodeZero() || !isTimeRunning) {
            return;
        }
        isTimeRunning = false;
        GuestWirelessResp resp = JsonUtils.fromJson(data.getResult().toString(), GuestWirelessResp.class);
        // On a null parse, or on an empty auth or connect type below, nothing is delivered. The
        // view keeps whatever merchant list it already has, because the timeout was removed above.
        if (resp == null) return;
        RouterSsidModel model = new RouterSsidModel();
        model.setTitle(context.getString(R.string.str_guest_wifi));
        model.setName(resp.getGuest().getSsid());
        //连接类型：none、static、dynamic；portal时取认证类型：pwd_auth、sms
        if (TextUtils.equals("portal", resp.getGuest().getConnectType())) {
            if (TextUtils.isEmpty(resp.getGuest().getPortal().getAuthConfig().getAuthType())) {
                return;
            }
            handleCopyText(model, resp.getGuest().getPortal().getAuthConfig().getAuthType(), resp);
        } else {
            if (TextUtils.isEmpty(resp.getGuest().getConnectType())) {
                return;
            }
            handleCopyText(model, resp.getGuest().getConnectType(), resp);
        }
        models.add(model);
        if (isViewAttached()) {
            mView.getSsidMessageSuccess(models);
        }
    }

    /**
     * Sets the password and copy text for the guest row by type. An unknown type leaves both
     * unset, but the row is still added by the caller.
     */
    private void handleCopyText(RouterSsidModel model, String type,
                                GuestWirelessResp resp) {
        switch (type) {
            case "none":
                model.setPassword("");
                model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                        "",
                        model.getName(),
                        context.getString(R.string.router_ssid_msg_no_pwd)));
                break;
            case "static":
                // Static, dynamic and pwd_auth passwords each come from a different node of the
                // reply and are base64-decoded.
                model.setPassword(SafeUtils.decodeBase64(resp.getGuest().getStaticX().getPassword()));
                model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                        "",
                        model.getName(),
                        model.getPassword()));
                break;
            case "dynamic":
                model.setPassword(SafeUtils.decodeBase64(resp.getGuest().getDynamic().getPassword()));
                model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                        "",
                        model.getName(),
                        model.getPassword()));
                //dynamic
                break;
            case "pwd_auth":
                //pwd_auth
                model.setPassword(SafeUtils.decodeBase64(resp.getGuest().getPortal().getAuthConfig().getPwdAuth().getAuthPassword()));
                model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                        "",
                        model.getName(),
                        model.getPassword()));
                break;
            // SMS portals have no password, so a portal note goes into the copy text instead.
            case "sms":
                //sms
                model.setPassword("");
                model.setCopyText(context.getString(R.string.router_ssid_msg_format,
                        "",
                        model.getName(),
                        context.getString(R.string.router_ssid_msg_portal)));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the portal settings screen with the parsed guest config, the model type and the
     * firmware. Any error, or a null parse, falls through to the network-error tip.
     */
    private void handleGuestWireless(ResponseBean data) {
        if (isViewAttached()) {
            mView.hideLoadingDialog();
        }
        try {
            if (data.isErrCodeZero()) {
                JSONObject json = data.getResult();
                GuestWirelessResp resp = new Gson().fromJson(json.toString(), GuestWirelessResp.class);
                if (resp != null) {
                    PortalSettingActivity_.intent(context).sn(sn)
                            .modelType(modelType).guestWireless(resp).apVersion(device.getFirmware()).start();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isViewAttached()) {
            mView.shortTip("网络错误");
        }
    }

    /**
     * Parses the combined status reply in a fixed array order: index 0 traffic, 1 devices, then,
     * on new firmware, 2 sub-routers and 3 the connection object, otherwise 2 the connection. A
     * reply with one element is ignored.
     */
    private void handleRouterMessage(ResponseBean data) {
        if (data.getJsonArray() != null && data.getJsonArray().length() > 0) {
            try {
                if (data.getJsonArray().length() > 1) {
                    getTraffic(data.getJsonArray().optJSONObject(0));
                    getDevList(data.getJsonArray().optJSONObject(1));
                    JSONObject object;
                    if (ApIsNewVersionUtils.isNewVersion()) {
                        getRouterListMsg(data.getJsonArray().optJSONObject(2));
                        object = data.getJsonArray().optJSONObject(3);
                    } else {
                        object = data.getJsonArray().optJSONObject(2);
                    }
                    // The connection object's decoded opcode decides whether it is a WAN status, a
                    // mobile status or a network-state reply.
                    String ope = object.getString("opcode");
                    if (NotificationConstant.apWanStatus == EncryptUtils.decodeOp(ope)) {
                        getWan(object);
                    } else if (NotificationConstant.mobileStatusGet == EncryptUtils.decodeOp(ope)) {
                        getCellular(object);
                    } else if (NotificationConstant.networkState == EncryptUtils.decodeOp(ope)) {
                        getNetworkState(object);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the current receive and send byte counters of the WAN interface and passes them to the
     * view. setSpeedFlow can format such values.
     */
    private void getTraffic(JSONObject json) throws Exception {
        JSONObject result = json.getJSONObject("result");
        JSONObject stats = result.getJSONObject("traffic_stats");
        JSONObject wan = stats.getJSONObject("wan");
        if (isViewAttached()) {
            mView.setSpeed(wan.getInt("cur_rx_bytes"), wan.getInt("cur_tx_bytes"));
        }
    }

    /**
     * Counts devices by type, ignoring letter case: "sunmi", "whitelist" or other. Entries without
     * a "type" key count toward devNum but toward none of the three totals.
     */
    private void getDevList(JSONObject json1) {
        try {
            JSONObject json = json1.getJSONObject("result");
            JSONArray devices = json.getJSONArray("data");
            devNum = devices.length();
            int sunmiNum = 0;
            int whiteNum = 0;
            int otherNum = 0;
            if (devNum > 0) {
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject dev = (JSONObject) devices.opt(i);
                    if (dev.has("type")) {
                        String type = dev.getString("type").toLowerCase();
                        if (TextUtils.equals("sunmi", type)) {
                            sunmiNum++;
                        } else if (TextUtils.equals("whitelist", type)) {
                            whiteNum++;
                        } else {
                            otherNum++;
                        }
                    }
                }
            }
            if (isViewAttached()) {
                mView.setDevNum(sunmiNum, whiteNum, otherNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the number of sub-router entries under "sonconnect" to the view as a string, e.g.
     * "3".
     */
    private void getRouterListMsg(JSONObject json1) {
        try {
            JSONObject json = json1.getJSONObject("result");
            JSONObject son = json.getJSONObject("sonconnect");
            JSONArray connects = son.getJSONArray("devices");
            String s = "" + connects.length();
            if (isViewAttached()) {
                mView.setChildNum(s);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the allocation screen when QoS is enabled, or the introduction screen with the QoS
     * source when it is not. The whole result JSON goes along as a string.
     */
    private void getQos(ResponseBean data) {
        if (isViewAttached()) {
            mView.hideLoadingDialog();
        }
        try {
            if (data.isErrCodeZero()) {
                if (isViewAttached()) {
                    JSONObject json = data.getResult();
                    JSONObject qos = json.getJSONObject("qos");
                    String qosRes = json.toString();
                    if (TextUtils.isEmpty(json.toString())) {
                        qosRes = "";
                    }
                    boolean enable = qos.getBoolean("enable");
                    if (enable) {
                        AllocationActivity_.intent(context).sn(sn).qosObject(qosRes).start();
                    } else {
                        AllocationIntroduceActivity_.intent(context).sn(sn).source(qos.getString("source")).qosObject(qosRes).start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the online state from the WAN info unless is4G is set. In that case the mobile
     * status stays authoritative.
     */
    private void getWan(JSONObject json1) {
        try {
            JSONObject json = json1.getJSONObject("result");
            JSONObject wanObj = json.getJSONObject("wan");
            JSONObject info = wanObj.getJSONObject("info");
            if (!is4G && isViewAttached()) {
                mView.setOnlineStatus(info.getBoolean("online"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The router counts as online only when the mobile status is exactly "online".
     */
    private void getCellular(JSONObject json1) {
        try {
            JSONObject json = json1.getJSONObject("result");
            JSONObject info = json.getJSONObject("mobile");
            String status = info.getString("status");
            if (isViewAttached()) {
                mView.setOnlineStatus(TextUtils.equals("online", status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks wan0 to wan3 in order and stops at the first "online" one. The mobile state is read
     * separately. is4G becomes true only when no wired WAN is online and mobile is, so that getWan
     * defers to it.
     */
    private void getNetworkState(JSONObject json1) {
        try {
            JSONObject info = json1.getJSONObject("result");
            boolean wan0 = false;
            if (info.has("wan0")) {
                wan0 = TextUtils.equals(info.getString("wan0"), "online");
            }
            if (!wan0 && info.has("wan1")) {
                wan0 = TextUtils.equals(info.getString("wan1"), "online");
            }
            if (!wan0 && info.has("wan2")) {
                wan0 = TextUtils.equals(info.getString("wan2"), "online");
            }
            if (!wan0 && info.has("wan3")) {
                wan0 = TextUtils.equals(info.getString("wan3"), "online");
            }
            // getString throws when "mobile" is absent, which skips the view update and leaves
            // is4G as it was.
            boolean mobile = TextUtils.equals(info.getString("mobile"), "online");
            if (isViewAttached()) {
                mView.setNetworkStatusVisibility(mobile, wan0);
                mView.setOnlineStatus(mobile || wan0);
            }
            is4G = !wan0 && mobile;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each signal poll reply by SIM state. The view gets getCellularInfoSuccess on an
     * unknown SIM, on a READY SIM with status other than 1, and on an error code.
     */
    private void get4gSignal(ResponseBean data) {
        if (data.isErrCodeZero()) {
            try {
                JSONObject json = data.getResult();
                JSONObject info = json.getJSONObject("mobile");
                String simReady = info.getString("sim_ready");
                switch (simReady) {
                    case "unknown":
                        if (isViewAttached()) {
                            mView.getCellularInfoSuccess();
                            mView.setSignalStatus(R.string.str_unknown, R.color.text_caption);
                        }
                        break;
                    case "READY":
                        // The signal is shown only when 4G is online and a card is known (status
                        // other than 1). A READY SIM while the model still says no card triggers a
                        // new getCellularInfo, so a newly inserted card is picked up.
                        if (is4GOnline && cellularModel.getStatus() != 1) {
                            if (!isViewAttached()) {
                                return;
                            }
                            mView.getCellularInfoSuccess();
                            try {
                                int rssi = Integer.parseInt(info.getString("rssi"));
                                // RSSI thresholds: -70 is good, -90 is general, and -100 falls
                                // into the weakest band. A value that is not a number shows
                                // unknown.
                                if (rssi >= -75) {
                                    mView.setSignalStatus(R.string.str_signal_good, R.color.success_primary);
                                } else if (rssi >= -95) {
                                    mView.setSignalStatus(R.string.str_signal_general, R.color.text_caption);
                                } else {
                                    mView.setSignalStatus(R.string.str_dev_signal_nromal, R.color.caution_primary);
                                }
                            } catch (NumberFormatException e) {
                                mView.setSignalStatus(R.string.str_unknown, R.color.text_caption);
                            }
                        } else if (is4GOnline && cellularModel.getStatus() == 1) {
                            //无卡情况下，需要获取卡信息
                            getCellularInfo(cellularModel);
                        }
                        is4GOnline = true;
                        break;
                    // The SIM has gone away: the model is reset to status 1 and the signal text is
                    // cleared. setCellular does not start the timer for status 1.
                    case "NOT READY":
                        is4GOnline = false;
                        setCellular(R.string.str_no_card, 1, R.color.caution_primary, 0);
                        if (isViewAttached()) {
                            mView.setSignalStatus(0, 0);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (isViewAttached()) {
                mView.getCellularInfoSuccess();
            }
        }
    }

    /**
     * Sets is4G from whether the active mobile WAN interface is "mobile", then sends the combined
     * status request with that flag. This is the second step of the path getRouterMessage starts.
     */
    private void getMobileStatus(ResponseBean data) {
        if (data.isErrCodeZero()) {
            try {
                JSONObject json = data.getResult();
                JSONObject mwan = json.getJSONObject("mwan");
                is4G = TextUtils.equals(mwan.getString("iface"), "mobile");
                if (isViewAttached()) {
                    mView.setNetworkStatusVisibility(is4G, false);
                }
                APCall.getInstance().getApManagerMsg(context, sn, is4G, ApIsNewVersionUtils.isNewVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the cloud for health data and sends each entry of domain type 1 to setTextStatus, so
     * the last such entry decides the text. Failures leave the delay text unchanged.
     */
    private void networkDelay() {
        SunmiStoreApi.getInstance().getHealthInfo(device.getShopId(), sn,
                    null, new RetrofitCallback<HealthInfoBean>() {
                        @Override
                        public void onSuccess(int code, String msg, HealthInfoBean datas) {
                            // datas is used without a null check, and an empty list changes
                            // nothing.
                            List<HealthInfoBean.NetDelayListBean> beans = datas.getNetDelayList();
                            if (beans.size() > 0) {
                                for (HealthInfoBean.NetDelayListBean item : beans) {
                                    if (item.getDomainType() == 1) {
                                        setTextStatus(item.getQuality(), item.getDelay());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg, HealthInfoBean data) {
                        }
                    });
    }

    /**
     * Delay thresholds: 80 is normal, 150 is higher, and 250 is the highest band. Quality -1 is
     * checked last, so it overrides any delay text with unknown.
     */
    private void setTextStatus(int quality, double delay) {
        if (!isViewAttached()) {
            return;
        }
        if (delay <= 100) {//满格
            mView.setNetworkDelayText(R.string.str_text_normal, R.color.success_primary);
        } else if (delay <= 200) {
            mView.setNetworkDelayText(R.string.ap_server_delay_higt, R.color.common_orange);
        } else {
            mView.setNetworkDelayText(R.string.ap_server_delay_higtest, R.color.caution_primary);
        }
        if (quality == -1) {
            mView.setNetworkDelayText(R.string.device_status_unknown,
                    R.color.text_disable);
        }
    }

    /**
     * Creates the 5 s RSSI poller once and reuses it. It is started only when isCanceled() reports
     * true, so repeated calls do not start it twice.
     */
    public void start4gSignalTimer() {
        if (timer == null) {
            timer = new IntervalTimer(5000L, () ->
                    APCall.getInstance().getMobileRssi(context, sn));
        }
        if (timer.isCanceled()) {
            timer.start();
        }
    }

    public void stop4gSignalTimer() {
        if (timer != null) {
            timer.stop();
        }
    }
    /**
     * Shuts down any previous executor before making a new one, so only one poll runs. The first
     * poll runs at once and then every 5000 ms on the executor thread.
     */
    public void startTimer() {
        closeTimer();
        service = Executors.newScheduledThreadPool(1);
        service.scheduleAtFixedRate(() -> getRouterMessage(2 == modelType, CommonHelper.isGooglePlay()), 0,
                    5000, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdownNow interrupts a running poll. A new poll needs another startTimer call, because an
     * executor that has been shut down cannot be restarted.
     */
    public void closeTimer() {
        if (service != null) {
            service.shutdownNow();
        }
    }

    /**
     * 设置首字较大的textview
     */
    public void setFortString(TextView textView, String str, String type) {
        // The first str.length() characters are enlarged 1.7 times and made bold, while the unit
        // suffix stays plain. For example, "1.91" + " MB/s" enlarges only "1.91".
        SpannableString span1 = new SpannableString(str + type);
        int start = 0;
        int end = str.length();
        RelativeSizeSpan textSpan = new RelativeSizeSpan(1.7f);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        span1.setSpan(textSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span1.setSpan(boldSpan, start, end, 0);
        textView.setText(span1);
    }

    /**
     * 设置流量
     */
    public void setSpeedFlow(TextView textView, int flow) {
        // Zero shows "0.00 KB/s" and negatives show "--" with no unit. Otherwise the unit is
        // chosen from whole kilobytes: 500 gives "500.00 B/s", 51200 gives "50.00 KB/s", and
        // 2000000 (1953 KB) gives "1.91 MB/s". Exactly 1048576 stays at "1024.00 KB/s", because
        // the test is > 1024.
        String type = " KB/s";
        String str;
        if (flow == 0) {
            str = "0.00";
        } else if (flow < 0) {
            str = "--";
            type = "";
        } else {
            int k = flow / 1024;
            DecimalFormat df = new DecimalFormat("0.00");
            if (k > 1024) {
                str = df.format(((float) flow / 1024f / 1024f));
                type = " MB/s";
            } else if (k < 1) {
                str = df.format((float) flow);
                type = " B/s";
            } else {
                str = df.format((float) flow / 1024f);
            }
        }

        setFortString(textView, str, type);
    }

    /**
     * True before any router message has been parsed, as well as when the device list is empty.
     */
    public boolean isNoConnectedDevice() {
        return devNum == 0;
    }

    public boolean is4G() {
        return is4G;
    }

    /**
     * Removes a pending SSID timeout so it cannot reach the view after destruction. The polling
     * timers are stopped by their own methods.
     */
    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        super.onDestroy(owner);
        mHandler.removeCallbacks(mTask);
    }

    /**
     * Makes a later guest SSID reply be ignored. A timeout that is still pending will still
     * deliver models.
     */
    public void closeGetSsid() {
        isTimeRunning = false;
    }

    /**
     * The reply comes back through didReceiveNotify under the upgrade-info tag and is handled by
     * handleRouterUpgradeInfo.
     */
    public void checkUpgradeInfo(boolean isAuto) {
        APCall.getInstance().getRouterUpgradeInfo(context, isAuto, sn);
    }

    private boolean isShowUpgradeDialog(List<SmDeviceExt> data) {
        // True when no record exists for this sn, or when the stored alert time is at least 7 days
        // old; a stored 0 (no upgrade was pending, or it was done) shows the dialog again.
        return data.size() == 0 || (System.currentTimeMillis() - data.get(0).getLastUpgradeAlertTime()
                        >= DURATION_ALERT_UPGRADE);
    }

    /**
     * Runs 8 s after getGuestSsid if no guest reply has cleared it first. It ends the wait and
     * delivers the rows collected so far, without the guest row.
     */
    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            isTimeRunning = false;
            if (isViewAttached()) {
                mView.getSsidMessageSuccess(models);
            }
        }
    }
}
