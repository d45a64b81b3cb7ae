/*
 * Takes a scanned QR string passed in as an extra, reads its sn and username query parameters on a
 * background thread, and asks CmsApi for that device's bind info under the current company and
 * shop. The bind status in the reply decides which bottom dialog is shown. Some dialogs hand the
 * bind info back to the caller with result code 2002; others only dismiss. Every dialog shown here
 * finishes the activity when it is dismissed. A failed request shows a network toast and finishes.
 */
package com.sunmi.assistant.cms.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.data.CmsApi;
import com.sunmi.assistant.cms.model.CmsBindInfo;
import com.sunmi.assistant.cms.util.CmsConfigUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonDialogHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.dialog.CommonDialog;

/**
 * @Description Scan
 */
@EActivity(resName = "activity_cms_config_scan")
public class CmsConfigBtScanActivity extends BaseActivity {

    /**
     * Query parameter keys read from the scanned URL.
     */
    private static final String PARAM_USER_NAME = "username";
    private static final String PARAM_SN = "sn";

    @Extra
    ShopItem shop;
    @Extra
    String scanResult;

    /**
     * Built on first use, then reused for any later error.
     */
    private CommonDialog errorDialog;

    /**
     * parseUrl runs off the main thread, so UI work it triggers is posted through this main-looper
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @AfterViews
    void init() {
        showDarkLoading();
        parseUrl();
    }

    /**
     * Parse the QR code and pull the SN
     */
    @Background
    void parseUrl() {
        LogCat.d(TAG, "scan url=" + scanResult);
        showDarkLoading();
        // For example, "...?username=a&sn=X" gives name "a" and sn "X". A URL without sn (or with
        // an empty one) leads to the error dialog, while a missing username is passed on as null.
        Uri uri = Uri.parse(scanResult);
        String name = uri.getQueryParameter(PARAM_USER_NAME);
        String sn = uri.getQueryParameter(PARAM_SN);
        if (!TextUtils.isEmpty(sn)) {
            getScreenBindInfo(sn, name);
        } else {
            // The error dialog touches views, so it is posted to the main thread rather than shown
            // from the background thread.
            handler.post(this::showErrorDialog);
        }
    }

    private void getScreenBindInfo(String sn, String username) {
        // With no shop extra, the shop id sent is 0.
        CmsApi.get().getBindInfo(SpUtils.getCompanyId(), shop == null ? 0 : shop.getShopId(),
                sn, new RetrofitCallback<CmsBindInfo>() {
                    @Override
                    public void onSuccess(int code, String msg, CmsBindInfo result) {
                        hideLoadingDialog();

                        // The username from the QR code rides along on the bind info, so the Wi-Fi
                        // page receives it with the device.
                        result.setMqttUserName(username);

                        Dialog dialogs;
                        // The checks run in order: bound to the current shop continues to Wi-Fi
                        // config. Otherwise, reaching the bind limit shows the limit dialog. A
                        // private device continues. Bound to another company or shop only
                        // dismisses. Any other status continues.
                        if (result.getStatus() == Constants.BIND_STATUS_CURRENT) {
                            dialogs = CmsConfigUtils.createBottomBindStatusDialogForBt(CmsConfigBtScanActivity.this,
                                    result, (dialog) -> gotoWifiConfigPage(result));
                        } else {
                            if (result.isReachLimit()) {
                                dialogs = CmsConfigUtils.createReachLimitDialog(CmsConfigBtScanActivity.this, result.getBindLimit());
                            } else {
                                if (result.isPrivateDevice()) {
                                    dialogs = CmsConfigUtils.createBottomBindStatusDialogForBt(CmsConfigBtScanActivity.this,
                                            result, (dialog) -> gotoWifiConfigPage(result));
                                } else {
                                    if (result.getStatus() == Constants.BIND_STATUS_OTHER_COMPANY || result.getStatus() == Constants.BIND_STATUS_OTHER_SHOP) {
                                        // Here the confirm action just dismisses, and the dismiss
                                        // listener then finishes without setting a result.
                                        dialogs = CmsConfigUtils.createBottomBindStatusDialogForBt(CmsConfigBtScanActivity.this,
                                                result, Dialog::dismiss);
                                    } else {
                                        dialogs = CmsConfigUtils.createBottomBindStatusDialogForBt(CmsConfigBtScanActivity.this,
                                                result, (dialog) -> gotoWifiConfigPage(result));
                                    }
                                }
                            }
                        }
                        // Dismissal finishes this screen. gotoWifiConfigPage also finishes, after
                        // setting its result.
                        setDialogDismissFinish(dialogs);
                        dialogs.show();
                    }

                    @Override
                    public void onFail(int code, String msg, CmsBindInfo result) {
                        hideLoadingDialog();
                        shortTip(R.string.toast_network_error);
                        finish();
                    }
                });
    }

    private void showErrorDialog() {
        hideLoadingDialog();
        if (null == errorDialog) {
            errorDialog = CommonDialogHelper.createScanErrorDialog(this);
            setDialogDismissFinish(errorDialog);
        }
        errorDialog.show();
    }

    /**
     * Whichever button closes the dialog, dismissal ends the activity.
     */
    final void setDialogDismissFinish(Dialog dialog) {
        dialog.setOnDismissListener((view) -> finish());
    }

    /**
     * CmsConfigBtStartActivity.ActivityHandler looks for result code 2002 with an "extra_info"
     * extra, and then opens the Wi-Fi config page with this bind info.
     */
    final void gotoWifiConfigPage(CmsBindInfo result) {
        Intent intent = new Intent();
        intent.putExtra("extra_info", result);
        setResult(2002, intent);
        finish();
    }
}
