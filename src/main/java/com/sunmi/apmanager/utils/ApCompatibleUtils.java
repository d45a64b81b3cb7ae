/*
 * Checks whether an AP runs a service version this app can handle, and records which named
 * services it offers. checkVersion keeps the caller's context, callback and AP sn in shared state,
 * shows a loading dialog and calls APCall.getApInfo; apVersionInfo notifications then reach
 * didReceivedNotification, which reads the service map from the second result and the device info
 * from the first. A matching or absent service version is reported to the callback as compatible,
 * while a mismatch shows an app or AP upgrade dialog and skips the callback. Each checkVersion
 * overwrites the saved context, callback and sn, so only the latest check is answered.
 */
package com.sunmi.apmanager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.ApServiceVersionBean;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.routersetting.UpgradeAssistantActivity_;
import com.sunmi.apmanager.ui.activity.routersetting.UpgradeAssistantNewActivity_;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.AppUpdateUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.dialog.CommonDialog;

public class ApCompatibleUtils implements BaseNotification.NotificationCenterDelegate {

    /**
     * The only service version treated as compatible; service_ver is parsed as a double against
     * it, so "1" and "1.0" both match.
     */
    private final static double VER_AP_SUPPORT = 1;


    /**
     *
     * 用来保存AP设备支持的服务版本
     */
    private static Map<String, String> apServicesVersion=new HashMap<>();

    /**
     * Sn from the latest checkVersion; it is passed to the callback and to the screen the AP
     * upgrade dialog opens.
     */
    private static String currentApSn;

    private Context context;

    private CompatibleCallback callback;

    public static ApCompatibleUtils getInstance(){
        return ApCompatibleUtils.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ApCompatibleUtils INSTANCE = new ApCompatibleUtils();
    }

    private ApCompatibleUtils () {
        BaseNotification.newInstance().addStickObserver(this,NotificationConstant.apVersionInfo);
    }

    public void checkVersion(Context context,String sn,CompatibleCallback callback){
        this.context=context;
        this.callback=callback;
        currentApSn=sn;
        // The loading dialog appears only for BaseActivity contexts and is hidden on the next
        // notification received.
        if(context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }
        APCall.getInstance().getApInfo(context,currentApSn);
    }
    /**
     * After this, isApServiceSupport returns false for every name until a new response replaces
     * the map.
     */
    public void clearServerVersion(){
        apServicesVersion.clear();
    }


    /**
     * Last dialog built; kept so a second AP upgrade dialog is not stacked while one is showing.
     */
    private static CommonDialog apUpgradeDialog;
    /**
     * Empty means compatible; above 1 shows the app upgrade dialog and returns false, below 1
     * shows the AP upgrade dialog and returns false, equal returns true. So "2" → false with the
     * app dialog, "0.5" → false with the AP dialog. A non-numeric value throws
     * NumberFormatException to the caller.
     */
    private static boolean isApCompatible(Context context,String nowVer) {
        if(TextUtils.isEmpty(nowVer)){
            return true;
        }else if(VER_AP_SUPPORT<Double.parseDouble(nowVer)){
            AppUpdateUtils.getInstance().showAppUpgradeDialog(context);
            return  false;
        }else if(VER_AP_SUPPORT>Double.parseDouble(nowVer)){
            showApUpgradeDialog(context);
            return false;
        }else {
            return true;
        }
    }

    /**
     * True only if the last parsed service map has this key; false before any response or after
     * clearServerVersion.
     */
    public static boolean isApServiceSupport(String serviceName){
        return ApCompatibleUtils.apServicesVersion.containsKey(serviceName);
    }

    public static void showApUpgradeDialog(Context context) {
        if (apUpgradeDialog != null && apUpgradeDialog.isShowing()) {
            return;
        }
        // Non-BaseActivity contexts and destroyed activities get no dialog; building and showing
        // run on the UI thread.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isDestroyed()) {
                return;
            }
            ((BaseActivity) context).runOnUiThread(() -> {
                // Confirm opens the new upgrade screen when the AP lists a "connect" service, else
                // the older one with updateType 1, both for currentApSn.
                apUpgradeDialog = new CommonDialog.Builder(context)
                        .setTitle(R.string.dialog_title_warm_tip)
                        .setMessage(R.string.dlg_msg_ap_upgrade_tip)
                        .setConfirmButton(R.string.go_upgrade,
                                (dialog, which) -> {
                                   //判断走新软件升级还是旧软件升级
                                    if (ApIsNewVersionUtils.isNewVersion()) {
                                        UpgradeAssistantNewActivity_.intent(context).sn(currentApSn)
                                                .start().withAnimation(R.anim.activity_open_down_up, 0);
                                    } else {
                                        UpgradeAssistantActivity_.intent(context).sn(currentApSn).updateType(1)
                                                .start().withAnimation(R.anim.activity_open_down_up, 0);
                                    }
                                })
                        .setCancelButton(R.string.sm_cancel)
                        .create();
                apUpgradeDialog.showWithOutTouchable(false);
            });
        }

    }





    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Runs for any notification before args are checked, so the loading dialog is hidden even
        // when nothing is parsed.
        if(context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoadingDialog();
        }

        if(args==null){
            return;
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        if (id == NotificationConstant.apVersionInfo) {
                // Nothing is parsed and the callback is not called unless the array has at least
                // two results: index 1 holds the service versions, index 0 the device info.
                if(responseBean.getJsonArray()!=null && responseBean.getJsonArray().length()>0) {
                    try {
                        if(responseBean.getJsonArray().length()>1) {
                            JSONObject servicesObj = (JSONObject) responseBean.getJsonArray().opt(1);
                            if(servicesObj.has("result")) {
                                ApServiceVersionBean serviceVersion = new Gson().fromJson(servicesObj.getString(
                                        "result"), ApServiceVersionBean.class);
                                // Replaces the map reference rather than merging, so services from
                                // an earlier AP are dropped.
                                apServicesVersion=serviceVersion.getServicesMap();
                            }
                            JSONObject object1 = (JSONObject) responseBean.getJsonArray().opt(0);
                            if (object1.has("result")) {
                                JSONObject resultObject = object1.getJSONObject("result");
                                if (resultObject.has("deviceinfo")) {
                                    JSONObject object2 = resultObject.getJSONObject("deviceinfo");
                                    String routerVer = "1.0.0";
                                    if (object2.has("version")) {
                                        routerVer = object2.getString("version");
                                    }

                                    // A missing service_ver counts as compatible; a present one
                                    // goes through isApCompatible, which shows any upgrade dialog
                                    // itself.
                                    if(object2.has("service_ver")){
                                        if(isApCompatible(context,object2.getString("service_ver"))) {
                                            if (callback != null) {
                                                callback.onCheckCompatible(true, currentApSn, routerVer);
                                            }
                                        }
                                    }else {
                                        if (callback != null) {
                                            callback.onCheckCompatible(true, currentApSn, routerVer);
                                        }
                                    }
                                }
                            }

                        }

                    }catch (Exception e){
                        // Any parse, cast or number error lands here and is only logged; the
                        // callback is not called.
                        LogCat.e("acu",e);
                        e.printStackTrace();
                    }
                }
        }
    }

    public interface CompatibleCallback {
        void onCheckCompatible(boolean isCompatible,String sn,String version);
    }
}
