/*
 * Collects the merchant Wi-Fi settings and sends them to the router through WifiSettingPresenter.
 * The user enters either one shared name and password while dual frequency is on, or separate 2.4G
 * and 5G pairs, each band with its own switch. On start, init fills the name fields from the
 * access point and the presenter, whose replies come back as sticky notifications that are passed
 * on to the presenter. nextClick validates the input and stores it in the mer* fields, which
 * setWifi reads later, either at once or from the no-password dialog. A successful save opens the
 * guest Wi-Fi screen with the same extras.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.WifiSettingContract;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.presenter.WifiSettingPresenter;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_config_merchant_wifi")
public class ConfigMerchantWifiActivity extends
        BaseMvpActivity<WifiSettingPresenter> implements WifiSettingContract.View {
    @ViewById
    SettingItemLayout silDualFrequency;
    @ViewById
    SettingItemEditTextLayout selName;
    @ViewById
    SettingItemEditTextLayout selPwd;
    @ViewById
    LinearLayout llDualFrequency;
    @ViewById
    SettingItemLayout sil2g;
    @ViewById
    SettingItemEditTextLayout sel2gName;
    @ViewById
    SettingItemEditTextLayout sel2gPwd;
    @ViewById
    SettingItemLayout sil5g;
    @ViewById
    SettingItemEditTextLayout sel5gName;
    @ViewById
    SettingItemEditTextLayout sel5gPwd;
    @ViewById
    LinearLayout ll2g5g;

    @Extra
    ShopItem shop;
    @Extra
    int modelType;
    @Extra
    String sn;
    @Extra
    String mac;

    @Override
    protected WifiSettingPresenter initPresenter() {
        // shop comes from the intent extras, so it must already be injected when this runs; a null
        // shop throws a NullPointerException here.
        return new WifiSettingPresenter(this, shop.getShopId());
    }

    /**
     * Trimmed input is kept here because the no-password dialog's confirm button calls setWifi
     * later, and setWifi reads these fields rather than the views. A disabled band's pair is set
     * to null.
     */
    private String merWifiName = "";
    private String merWifiPwd = "";
    private String mer2gName = "";
    private String mer2gPwd = "";
    private String mer5gName = "";
    private String mer5gPwd = "";

    @AfterViews
    void init() {
        setCheckedChangeListener();
        // The AP reply to this local Wi-Fi query arrives as an apGetWifi notification and ends up
        // in setWifiName through the presenter.
        APCall.getInstance().getWifiLocal(context);
        mPresenter.getBindRouterMessage(context, sn);
    }

    @Click(resName = "btnNext")
    public void nextClick(View view) {
        if (isFastClick(1500)) return;
        if (silDualFrequency.isChecked()) {
            merWifiName = selName.getEditTextText().trim();
            merWifiPwd = selPwd.getEditTextText().trim();

            if (isNameInvalid(merWifiName)) return;

            //如果未输入密码，弹出无密码提示框，确认后继续设置
            if (TextUtils.isEmpty(merWifiPwd)) {
                dialog(R.string.str_dialog_wifi_mer_no_password);
                return;
            }

            if (isPasswordInvalid(merWifiPwd)) return;
        } else {
            mer2gName = sel2gName.getEditTextText().trim();
            mer2gPwd = sel2gPwd.getEditTextText().trim();
            mer5gName = sel5gName.getEditTextText().trim();
            mer5gPwd = sel5gPwd.getEditTextText().trim();
            // Both names are checked before the band switches are read, so a bad name blocks
            // saving even for a band that is switched off.
            if (isNameInvalid(mer2gName) || isNameInvalid(mer5gName)) return;

            //如果2g和5g的wifi名相同，Tips：商家Wi-Fi不能相同
            if (sil2g.isChecked() && sil5g.isChecked()) {
                if (TextUtils.equals(mer2gName, mer5gName)) {
                    shortTip(R.string.str_tip_mer_wifi_not_be_same);
                    return;
                }
            }

            // A switched-off band passes null for its name and password to
            // setWifiDualFrequencyClose.
            if (!sil2g.isChecked()) {
                mer2gName = null;
                mer2gPwd = null;
            } else {
                // An empty password skips validation here and is handled by the no-password dialog
                // below.
                if (!TextUtils.isEmpty(mer2gPwd)
                        && isPasswordInvalid(mer2gPwd)) return;
            }

            if (!sil5g.isChecked()) {
                mer5gName = null;
                mer5gPwd = null;
            } else {
                if (!TextUtils.isEmpty(mer5gPwd)
                        && isPasswordInvalid(mer5gPwd)) return;
            }

            //如果开启的2g或者5g密码为空，弹出无密码提示框，确认后继续设置
            if ((sil2g.isChecked() && TextUtils.isEmpty(mer2gPwd))
                    || (sil5g.isChecked() && TextUtils.isEmpty(mer5gPwd))) {
                dialog(R.string.str_dialog_wifi_mer_no_password);
                return;
            }
        }
        // Reached only when every check passed and each enabled band has a password.
        setWifi();
    }

    private boolean isNameInvalid(String name) {
        // Valid means 1 to 32 characters. For example, "" and a 33-character name both show the
        // tip, and a 32-character name passes.
        if (!TextUtils.isEmpty(name) && name.length() <= 32) return false;
        //请填写正确的Wi-Fi名
        shortTip(R.string.str_wifi_name);
        return true;
    }

    private boolean isPasswordInvalid(String password) {
        // Allowed lengths are 8 to 32 inclusive, so 7 or 33 characters fail. The checks run in the
        // order length, emoji, space, and only the first failure is shown. The caller must not
        // pass null.
        if (password.length() < 8 || password.length() > 32) {
            shortTip(R.string.tip_custom_psw_min_8);
            return true;
        } else {
            if (RegexUtils.isContainEmoji(password)) {
                shortTip(getString(R.string.str_no_contain_emoji));
                return true;
            }
            if (password.contains(" ")) {
                shortTip(getString(R.string.str_password_no_contains_blank));
                return true;
            }
        }
        return false;
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apGetWifi,
                NotificationConstant.apSetWifi,
                NotificationConstant.apGetInfo,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog opened by setWifi is closed on every reply, whatever its result.
        hideLoadingDialog();
        if (args == null) return;
        ResponseBean resposne = (ResponseBean) args[0];
        // A WHAT_ERROR reply only triggers a network connectivity check. Every other reply, with
        // its id, goes to the presenter.
        if (ApErrorCode.WHAT_ERROR == resposne.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else {
            mPresenter.didReceiveNotify(id, args);
        }
    }

    /**
     * The subclass override posts this body to the main thread, so the presenter may call it from
     * any thread.
     */
    @UiThread
    @Override
    public void setWifiName(String mWifiName, String mCusWifiName) {
        selName.setEditTextText(mWifiName);
        sel2gName.setEditTextText(mWifiName);
        // The 5G field gets the same name with a suffix, e.g. "Shop" becomes "Shop_5G".
        sel5gName.setEditTextText(mWifiName + "_5G");
    }

    private void setCheckedChangeListener() {
        // Only one panel is shown at a time, matching the switch state that nextClick and setWifi
        // test.
        silDualFrequency.setOnCheckedChangeListener((showLineBottom, aChecked) -> {
            if (aChecked) {
                llDualFrequency.setVisibility(View.VISIBLE);
                ll2g5g.setVisibility(View.GONE);
            } else {
                llDualFrequency.setVisibility(View.GONE);
                ll2g5g.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Confirm sends the values already stored by nextClick. Cancel has no action, so the user
     * stays on the form to add a password.
     */
    private void dialog(@StringRes int stringId) {
        new CommonDialog.Builder(context)
                .setTitle(stringId)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> setWifi())
                .create().show();
    }

    private void setWifi() {
        showLoadingDialog();
        // The switch is read again here. The choice between the shared-pair call and the per-band
        // call follows the switch state at send time.
        if (silDualFrequency.isChecked()) {
            mPresenter.setWifiDualFrequencyOpen(merWifiName, merWifiPwd);
        } else {
            mPresenter.setWifiDualFrequencyClose(mer2gName, mer2gPwd,
                    mer5gName, mer5gPwd);
        }
    }

    @Override
    public void setWifiSuccess(WirelessResp wireless) {
        // Forwards all four incoming extras, plus the router's wireless reply, to the guest Wi-Fi
        // screen.
        ConfigGuestWifiActivity_.intent(context).shop(shop)
                .modelType(modelType).sn(sn).mac(mac)
                .wireless(wireless)
                .start();
    }
}
