/*
 * Collects a guest Wi-Fi name and password, checks them against the router's main SSIDs, and
 * writes them into the WirelessResp received as an extra. It then sends that object with
 * APCall.setWifiLocal. The reply arrives as the apSetWifi notification; on success the screen
 * opens CompleteConfigActivity_ with the same five extras and finishes. Skipping clears the name,
 * and setWifi then turns the guest network off.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.dialog.CommonDialog;

/**
 * 配置来宾无线连接
 *
 */
@EActivity(resName = "activity_config_guest_wifi")
public class ConfigGuestWifiActivity extends BaseActivity {

    @ViewById
    SettingItemEditTextLayout selName;
    @ViewById
    SettingItemEditTextLayout selPwd;


    @Extra
    ShopItem shop;
    @Extra
    int modelType;
    @Extra
    String sn;
    @Extra
    String mac;
    @Extra
    WirelessResp wireless;

    /**
     * Set by confirmClick or skipClick just before setWifi reads them.
     */
    private String guestWifiName;
    private String guestWifiPwd;

    @AfterViews
    void initView() {
        try {
            // Prefills the name from the 2.4G SSID, so "Shop" becomes "Shop_Guest". A null
            // anywhere in the chain is caught, and the field keeps its layout text.
            selName.setEditTextText(wireless.getMain().getHost().getBand2g().getSsid() + "_Guest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        guestWifiName = selName.getEditTextText().trim();
        guestWifiPwd = selPwd.getEditTextText().trim();
        if (TextUtils.isEmpty(guestWifiName)) {
            shortTip(R.string.str_wifi_name_canont_null);
            return;
        }
        // 32 characters are accepted; 33 are rejected.
        if (guestWifiName.length() > 32) {
            shortTip(R.string.str_wifi_name);
            return;
        }
        // When bandDivision is "0", only the 2.4G SSID is compared. Otherwise, each band whose
        // enable flag is "1" is compared, and && keeps isNameInvalid (and its tip) from running
        // for disabled bands.
        if (TextUtils.equals("0", wireless.getMain().getHost().getBandDivision())) {
            // 双频宽带不分离时 检查来宾 和主体SSID是否相同不能相同
            if (isNameInvalid(wireless.getMain().getHost().getBand2g(), R.string.str_tip_wifi_not_be_same)) {
                return;
            }
        } else {
            // 启用2.4G检查来宾 2.4G和主体wifi是否相同不能相同
            if (TextUtils.equals("1", wireless.getMain().getHost().getBand2g().getEnable())
                    && isNameInvalid(wireless.getMain().getHost().getBand2g(),
                    R.string.str_tip_wifi_not_be_same)) {
                return;
            }
            // 启用5G检查来宾 5G和主体wifi是否相同不能相同
            if (TextUtils.equals("1", wireless.getMain().getHost().getBand5g().getEnable())
                    && isNameInvalid(wireless.getMain().getHost().getBand5g(),
                    R.string.str_tip_wifi_not_be_same)) {
                return;
            }
        }
        // Password rules in order: empty asks whether to create an open network; the length must
        // be 8 to 32 inclusive, so a 7-character password gets a tip; emoji are refused.
        if (TextUtils.isEmpty(guestWifiPwd)) {
            dialog(R.string.str_dialog_wifi_cus_no_password);
        } else if (guestWifiPwd.length() < 8 || guestWifiPwd.length() > 32) {
            shortTip(R.string.tip_guest_psw_min_8);
        } else if (RegexUtils.isContainEmoji(guestWifiPwd)) {
            shortTip(getString(R.string.str_no_contain_emoji));
        } else {
            setWifi();
        }
    }

    @Click(resName = "btnSkip")
    void skipClick() {
        // An empty name makes setWifi disable the guest network.
        guestWifiName = "";
        guestWifiPwd = "";
        setWifi();
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apSetWifi};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every notification, before args is checked.
        hideLoadingDialog();
        if (args == null) return;
        if (NotificationConstant.apSetWifi == id) {
            ResponseBean res = (ResponseBean) args[0];
            // On WHAT_ERROR, only the network check runs and no failure tip is shown.
            if (ApErrorCode.WHAT_ERROR == res.getErrCode()) {
                NetConnectUtils.isNetConnected(context);
            } else {
                if (res.isErrCodeZero()) {
                    configComplete();
                } else {
                    shortTip(R.string.str_tip_wifi_set_fail);
                }
            }
        }
    }

    private void dialog(@StringRes int message) {
        new CommonDialog.Builder(context)
                .setTitle(message)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> setWifi())
                .create().show();
    }

    /**
     * 判断名称是否和主wifi一致
     *
     * @param band 需要判断的频段
     * @return true:相同 false:不同
     */
    private boolean isNameInvalid(WirelessResp.MainBean.HostBean.BandBean band, int msg) {
        // TextUtils.equals compares case-sensitively, and it treats two nulls as equal.
        if (TextUtils.equals(band.getSsid(), guestWifiName)) {
            shortTip(getString(msg));
            return true;
        }
        return false;
    }

    private void configComplete() {
        // The wireless object passed on already carries the guest settings written by setWifi.
        CompleteConfigActivity_.intent(context).shop(shop).modelType(modelType).sn(sn).mac(mac).wireless(wireless).start();
        finish();
    }

    private void setWifi() {
        // wireless is changed in place, so a later retry starts from the values of the earlier
        // attempt.
        if (wireless.getGuest() == null) {
            wireless.setGuest(new WirelessResp.GuestBean());
        }
        if (TextUtils.isEmpty(guestWifiName)) {
            wireless.getGuest().setEnable("0");
        } else {
            wireless.getGuest().setEnable("1");
            wireless.getGuest().setSsid(guestWifiName);
            wireless.getGuest().setPasswordType("static");
            if (TextUtils.isEmpty(guestWifiPwd)) {
                // Only the encryption changes here, so a staticPassword set earlier stays in the
                // object.
                wireless.getGuest().setEncryption("none");
            } else {
                wireless.getGuest().setEncryption("psk-mixed/ccmp+tkip");
                // The password is sent Base64-encoded.
                wireless.getGuest().setStaticPassword(
                        SafeUtils.encodeBase64ToString(guestWifiPwd)
                );
            }
        }
        // The result comes back through didReceivedNotification under apSetWifi.
        APCall.getInstance().setWifiLocal(context, NotificationConstant.apSetWifi, wireless);
    }
}
