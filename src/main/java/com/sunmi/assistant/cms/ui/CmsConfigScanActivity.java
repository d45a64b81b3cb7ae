/*
 * Turns a scanned URL into a bind decision for a device. init shows a loading indicator and starts
 * parseUrl, which reads the username and sn query parameters. If either is empty, an error dialog
 * is posted to the main thread; otherwise getScreenBindInfo asks CmsApi for the device's bind
 * status. The status picks one of four outcomes, and every dialog, the error dialog included,
 * finishes the activity when dismissed.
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

@EActivity(resName = "activity_cms_config_scan")
public class CmsConfigScanActivity extends BaseActivity {

    private static final String PARAM_USER_NAME = "username";
    private static final String PARAM_SN = "sn";

    /**
     * Bound to the main looper so the error dialog can be shown from parseUrl, which runs off the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Extra
    String scanResult;
    @Extra
    ShopItem shop;

    private CommonDialog errorDialog;

    @AfterViews
    void init() {
        showDarkLoading();
        parseUrl();
    }

    @Background
    void parseUrl() {
        LogCat.d(TAG, "scan url=" + scanResult);
        showDarkLoading();
        Uri uri = Uri.parse(scanResult);
        String userName = uri.getQueryParameter(PARAM_USER_NAME);
        String sn = uri.getQueryParameter(PARAM_SN);
        // Both parameters are required; for example, a URL carrying only sn=123 goes to the error
        // dialog and no request is made.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(userName)) {
            handler.post(this::showErrorDialog);
        } else {
            getScreenBindInfo(sn, userName);
        }
    }

    private void getScreenBindInfo(String sn, String userName) {
        // Without a selected shop, the request is sent with shop id 0.
        CmsApi.get().getBindInfo(SpUtils.getCompanyId(), shop == null ? 0 : shop.getShopId(), sn,
                new RetrofitCallback<CmsBindInfo>() {
                    @Override
                    public void onSuccess(int code, String msg, CmsBindInfo cmsBindInfo) {
                        hideLoadingDialog();
                        // Without a selected shop, status 1 is handled as status 110
                        if (shop == null && cmsBindInfo.getStatus() == Constants.BIND_STATUS_OTHER_SHOP) {
                            cmsBindInfo.setStatus(Constants.BIND_STATUS_CURRENT_COMPANY);
                        }
                        Dialog dialog;
                        // Statuses CURRENT and CURRENT_COMPANY make the dialog's action return
                        // RESULT_OK and close; OTHER_COMPANY and OTHER_SHOP only dismiss the
                        // dialog.
                        if (cmsBindInfo.getStatus() == Constants.BIND_STATUS_CURRENT
                                || cmsBindInfo.getStatus() == Constants.BIND_STATUS_CURRENT_COMPANY) {
                            dialog = CmsConfigUtils.createBottomBindStatusDialog(
                                    CmsConfigScanActivity.this, cmsBindInfo, d -> {
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                        } else if (cmsBindInfo.getStatus() == Constants.BIND_STATUS_OTHER_COMPANY || cmsBindInfo.getStatus() == Constants.BIND_STATUS_OTHER_SHOP) {
                            dialog = CmsConfigUtils.createBottomBindStatusDialog(
                                    CmsConfigScanActivity.this, cmsBindInfo, Dialog::dismiss);
                        } else {
                            // Any other status falls through to a limit check: the limit dialog is
                            // shown when isReachLimit() is true, otherwise the MQTT user name from
                            // the URL is stored on the info before the info is handed back.
                            if (cmsBindInfo.isReachLimit()) {
                                dialog = CmsConfigUtils.createReachLimitDialog(CmsConfigScanActivity.this,
                                        cmsBindInfo.getBindLimit());
                            } else {
                                cmsBindInfo.setMqttUserName(userName);
                                dialog = CmsConfigUtils.createBottomBindStatusDialog(
                                        CmsConfigScanActivity.this, cmsBindInfo,
                                        d -> gotoScreenSetting(cmsBindInfo));
                            }
                        }
                        // The dismiss listener is set on every branch, so the activity closes
                        // however the dialog goes away, including after its action runs.
                        setDialogDismissFinish(dialog);
                        dialog.show();
                    }

                    @Override
                    public void onFail(int code, String msg, CmsBindInfo cmsBindInfo) {
                        // A failed request closes the screen after a network-error toast, with no
                        // dialog and no result set.
                        hideLoadingDialog();
                        shortTip(R.string.toast_network_error);
                        finish();
                    }
                });
    }

    private void showErrorDialog() {
        hideLoadingDialog();
        // The error dialog is built once and reused, so its dismiss listener is set only when it
        // is created.
        if (errorDialog == null) {
            errorDialog = CommonDialogHelper.createScanErrorDialog(this);
            setDialogDismissFinish(errorDialog);
        }
        errorDialog.show();
    }

    final void setDialogDismissFinish(Dialog dialog) {
        dialog.setOnDismissListener(dialog1 -> finish());
    }

    final void gotoScreenSetting(CmsBindInfo info) {
        Intent intent = new Intent();
        // The bind info goes back under the key extra_info with result code 2001; this is the only
        // path in this screen that returns data.
        intent.putExtra("extra_info", info);
        setResult(2001, intent);
        finish();
    }

}
