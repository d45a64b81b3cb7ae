/*
 * Lets the user enter a static WAN address (IP, mask, gateway, primary DNS and optional backup
 * DNS) for the device named by sn, prefilled from the wan.static object in jsonStr. Saving checks
 * the fields in a fixed order and stops at the first failure with a tip. It then sends apSetStatus
 * from an AccessChangeHintDialog callback, with the fields under wan.info and dial_type "static".
 * The reply arrives in didReceivedNotification, which returns RESULT_OK and closes on success.
 * Leaving compares the trimmed inputs with the values loaded by showText to decide between closing
 * and building a ConfirmDialog.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.text.TextUtils;
import android.view.View;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.AccessChangeHintDialog;
import com.sunmi.apmanager.ui.view.ConfirmDialog;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_setting_handip")
public class InputIpActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @ViewById(resName = "etIP")
    ClearableEditText etIP;
    @ViewById(resName = "etZiWang")
    ClearableEditText etZiWang;
    @ViewById(resName = "etFirstDNS")
    ClearableEditText etFirstDNS;
    @ViewById(resName = "etBackupDNS")
    ClearableEditText etBackupDNS;
    @ViewById(resName = "et_gateway")
    ClearableEditText etGateway;

    /**
     * Expected to hold a wan.static object with ipv4, mask, gateway, dns1 and dns2 strings; null
     * or empty leaves the form blank.
     */
    @Extra
    String jsonStr;
    @Extra
    String sn;

    /**
     * Values as loaded by showText, kept so isShowBackDialog can tell whether the user changed
     * anything; they stay empty when nothing was loaded.
     */
    private String mIpv4 = "";
    private String mMask = "";
    private String mGateway = "";
    private String mDns1 = "";
    private String mDns2 = "";

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
        // showText runs after the view fields are bound, so the edit texts exist when it fills
        // them.
        showText();
    }

    /**
     * The system back key takes the same change check as the title bar back icon.
     */
    @Override
    public void onBackPressed() {
        isShowBackDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            isShowBackDialog();
        } else if (v.getId() == R.id.txt_right) {
            // Each field is trimmed before checking, and each failed check returns with its own
            // tip, so only the first bad field is reported and nothing is sent.
            final String ip = this.etIP.getText().toString().trim();
            if (!RegexUtils.isIP(ip)) {
                shortTip(getString(R.string.str_config_ap_ip));
                return;
            }
            final String mask = this.etZiWang.getText().toString().trim();
            if (!RegexUtils.isIP(mask)) {
                shortTip(getString(R.string.str_config_ap_mask));
                return;
            }

            // The mask must first pass as an address; isValidSubnetMask then applies its separate
            // rule with its own tip.
            if (!RegexUtils.isValidSubnetMask(mask)) {
                shortTip(getString(R.string.tip_input_subnet_correct_mask));
                return;
            }

            final String gateway = this.etGateway.getText().toString().trim();
            if (!RegexUtils.isIP(gateway)) {
                shortTip(getString(R.string.str_config_ap_gateway));
                return;
            }

            // Arguments are passed as gateway, ip, mask; a false result rejects the gateway with
            // tip_input_valid_gateway.
            if (!RegexUtils.checkSameSegment(gateway, ip, mask)) {
                shortTip(R.string.tip_input_valid_gateway);
                return;
            }

            String dns1 = this.etFirstDNS.getText().toString().trim();

            if (!RegexUtils.isIP(dns1)) {
                shortTip(getString(R.string.str_config_ap_dns1));
                return;
            }

            if (RegexUtils.isInvalidDns(dns1)) {
                shortTip(R.string.tip_input_correct_dns);
                return;
            }

            // The backup DNS is optional: when empty, both checks below are skipped and an empty
            // string is sent as dns2.
            String dns2 = this.etBackupDNS.getText().toString().trim();
            if (!TextUtils.isEmpty(dns2)) {
                if( RegexUtils.isInvalidDns(dns2)) {
                    shortTip(getString(R.string.str_config_ap_dns2));
                    return;
                }

                if(TextUtils.equals(dns1, dns2)) {
                    shortTip(getString(R.string.str_dns_canot_same));
                    return;
                }
            }

            // Only the dialog's confirm callback sends the request; the loading dialog shown here
            // is hidden by the next notification that reaches didReceivedNotification.
            new AccessChangeHintDialog(context, (dialog, which) -> {
                showLoadingDialog();
                APCall.getInstance().apSetStatus(context, sn, getSTATIC(ip, mask, gateway, dns1, dns2) );
            });
        }
    }

    /**
     * Only apSetStatus replies are delivered to didReceivedNotification.
     */
    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apSetStatus,
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Loading is hidden before any check, so a null or failed reply still clears it.
        hideLoadingDialog();
        if(args == null) {
            return;
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        // For the WHAT_ERROR code the screen stays open and only NetConnectUtils.isNetConnected is
        // invoked; the apSetStatus branch below is not reached.
        if(ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }
        if (id == NotificationConstant.apSetStatus) {
            if (responseBean.isErrCodeZero()) {
                shortTip(R.string.tip_save_success);
                // The launching intent is handed back as the result data.
                setResult(RESULT_OK, getIntent());
                finish();
            } else {
                shortTip(R.string.tip_save_fail);
            }
        }
    }

    /**
     * All five trimmed inputs must equal the loaded values to close directly; for example, a
     * loaded dns2 of "" with an empty backup field matches, while one changed character in any
     * field leads to the ConfirmDialog instead.
     */
    private void isShowBackDialog() {
        String strIp = this.etIP.getText().toString().trim();
        String strMask = this.etZiWang.getText().toString().trim();
        String strGateway = this.etGateway.getText().toString().trim();
        String strDns1 = this.etFirstDNS.getText().toString().trim();
        String strDns2 = this.etBackupDNS.getText().toString().trim();
        if (TextUtils.equals(this.mIpv4, strIp)
                && TextUtils.equals(this.mMask, strMask)
                && TextUtils.equals(this.mGateway, strGateway)
                && TextUtils.equals(this.mDns1, strDns1)
                && TextUtils.equals(this.mDns2, strDns2)) {
            finish();
        } else {
            new ConfirmDialog(context);
        }
    }

    /**
     * Missing keys make getJSONObject or getString throw; the exception is caught and printed,
     * fields read before it keep their values, and no edit text is filled because all setText
     * calls come after the reads.
     */
    private void showText() {
        try {
            if(TextUtils.isEmpty(jsonStr)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);

            JSONObject staticObject = jsonObject.getJSONObject("wan").getJSONObject("static");

            this.mIpv4 = staticObject.getString("ipv4");
            this.mMask = staticObject.getString("mask");
            this.mGateway = staticObject.getString("gateway");
            this.mDns1 = staticObject.getString("dns1");
            this.mDns2 = staticObject.getString("dns2");

            this.etIP.setText(this.mIpv4);
            this.etZiWang.setText(this.mMask);
            this.etGateway.setText(this.mGateway);
            this.etFirstDNS.setText(this.mDns1);
            this.etBackupDNS.setText(this.mDns2);

            CommonHelper.setSelectionEnd(etIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"wan":{"dial_type":"static","info":{...}}}, a different shape from the wan.static
     * object read by showText. On JSONException the partly filled object is returned, because main
     * is assigned before the puts.
     */
    private JSONObject getSTATIC(String ip, String mask, String gateway, String dns1, String dns2) {
        JSONObject main = null;
        try {
            main = new JSONObject();
            JSONObject wan = new JSONObject();
            wan.put("dial_type", "static");
            JSONObject info = new JSONObject();
            info.put("ipv4", ip);
            info.put("mask", mask);
            info.put("gateway", gateway);
            info.put("dns1", dns1);
            info.put("dns2", dns2);
            wan.put("info", info);
            main.put("wan", wan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return main;
    }
}
