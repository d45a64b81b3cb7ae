/*
 * Edits a router's PPPoE WAN settings: account, password, optional service name and either
 * automatic or manual DNS. showText reads wan.pppoe from jsonStr, base64-decodes the account and
 * password into the fields and keeps every loaded value as a baseline. Saving validates the input,
 * asks for confirmation through AccessChangeHintDialog and sends a wan object built by getPPPOE
 * through APCall.apSetStatus for sn; the reply arrives in didReceivedNotification, which closes
 * the screen with RESULT_OK on success. The dnsType field, switched by defaultAuto and
 * defaultHandle, decides which DNS rows show and which mode is sent.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.AccessChangeHintDialog;
import com.sunmi.apmanager.ui.view.ConfirmDialog;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_router_setting_adsl")
public class PppoeActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "rlAuto")
    RelativeLayout rlAuto;
    @ViewById(resName = "tvAuto")
    TextView tvAuto;
    @ViewById(resName = "ivAuto")
    ImageView ivAuto;
    @ViewById(resName = "rlHandle")
    RelativeLayout rlHandle;
    @ViewById(resName = "tvHandle")
    TextView tvHandle;
    @ViewById(resName = "ivHandle")
    ImageView ivHandle;
    @ViewById(resName = "rlFirstDNS")
    RelativeLayout rlFirstDNS;
    @ViewById(resName = "etFirstDNS")
    ClearableEditText etFirstDNS;
    @ViewById(resName = "rlBackupDNS")
    RelativeLayout rlBackupDNS;
    @ViewById(resName = "etBackupDNS")
    ClearableEditText etBackupDNS;
    @ViewById(resName = "etServerName")
    ClearableEditText etServerName;
    @ViewById(resName = "etUser")
    ClearableEditText etUser;
    @ViewById(resName = "et_password")
    ClearableEditText etPassword;

    @Extra
    String sn;
    @Extra
    String jsonStr;

    /**
     * Mode currently selected on screen, "auto" or "manual"; it is written into the request as
     * dns_type.
     */
    private String dnsType = "auto";

    /**
     * Values as loaded from jsonStr, kept to detect edits on back navigation; jmUser and
     * jmPassword hold the decoded plain text.
     */
    private String dns_type = "";
    private String jmUser = "";
    private String jmPassword = "";
    private String mDns1 = "";
    private String mDns2 = "";
    private String mService = "";

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
        // defaultAuto runs before showText so the screen shows auto mode even when jsonStr cannot
        // be parsed.
        defaultAuto();
        showText();
    }

    @Click(resName = "rlAuto")
    public void autoClick(View view) {
        defaultAuto();
    }

    @Click(resName = "rlHandle")
    public void manualClick(View view) {
        defaultHandle();
    }

    @Override
    public void onBackPressed() {
        isShowBackDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            isShowBackDialog();
        } else if (v.getId() == R.id.txt_right) {
            // Account and password are required; checking stops at the first failing field with a
            // tip.
            String userName = etUser.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                shortTip(R.string.tip_input_account);
                return;
            }
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                shortTip(R.string.hint_input_password);
                return;
            }
            if (TextUtils.equals(dnsType, "manual")) {
                String dns1 = etFirstDNS.getText().toString().trim();
                if (RegexUtils.isInvalidDns(dns1)) {
                    shortTip(R.string.tip_input_correct_dns);
                    return;
                }
                String dns2 = etBackupDNS.getText().toString().trim();
                if (!TextUtils.isEmpty(dns2) && RegexUtils.isInvalidDns(dns2)) {
                    shortTip(R.string.tip_input_correct_alternative_dns);
                    return;
                } else if (!TextUtils.isEmpty(dns2) && TextUtils.equals(dns1, dns2)) {
                    shortTip(R.string.str_dns_canot_same);
                    return;
                }
            }

            // The request is sent only from the dialog's confirm callback.
            new AccessChangeHintDialog(context, (dialog, which) -> {
                showLoadingDialog();
                setWanStatus();
            });
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes this screen to the apSetStatus notification that carries the save reply.
        return new int[]{NotificationConstant.apSetStatus};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden first, so it also closes when args is null or the reply is
        // an error.
        hideLoadingDialog();
        if(args==null) return;
        ResponseBean bean = (ResponseBean) args[0];
        // WHAT_ERROR is checked before the id and takes priority; the result of isNetConnected is
        // not used here.
        if (ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else if (id == NotificationConstant.apSetStatus) {
            // A zero error code means saved; the launching intent goes back as the result with its
            // extras unchanged.
            if (bean.isErrCodeZero()) {
                shortTip(R.string.tip_save_success);
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                shortTip(R.string.tip_save_fail);
            }
        }
    }

    private void showText() {
        JSONObject jsonObject = null;
        try {
            // wan.pppoe, dns_type and user_info with username and password are required, and a
            // missing one throws and stops the rest of the loading with the error only logged;
            // service and dns_info with dns1 and dns2 are optional.
            jsonObject = new JSONObject(jsonStr).getJSONObject("wan").getJSONObject("pppoe");

            dns_type = jsonObject.getString("dns_type");
            if ("auto".equals(dns_type)) {
                defaultAuto();
            } else {
                defaultHandle();
            }

            if (jsonObject.has("service")) {
                mService = jsonObject.getString("service");
                etServerName.setText(mService);
            }

            JSONObject user_info = jsonObject.getJSONObject("user_info");
            // Stored credentials are base64 text; getPPPOE encodes them again on save.
            jmUser = SafeUtils.decodeBase64(user_info.getString("username"));
            jmPassword = SafeUtils.decodeBase64(user_info.getString("password"));
            etUser.setText(jmUser);
            etPassword.setText(jmPassword);
            // Moves the cursor to the end of the restored text.
            CommonHelper.setSelectionEnd(etUser);
            CommonHelper.setSelectionEnd(etPassword);

            if (jsonObject.has("dns_info")) {
                JSONObject dns_info = jsonObject.getJSONObject("dns_info");
                if (dns_info.has("dns1")) {
                    mDns1 = dns_info.getString("dns1");
                    etFirstDNS.setText(mDns1);
                }

                if (dns_info.has("dns2")) {
                    mDns2 = dns_info.getString("dns2");
                    etBackupDNS.setText(mDns2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"wan":{dial_type "pppoe", service, dns_type, user_info{username, password}}} with
     * both credentials base64-encoded; dns_info is added only when isAuto is false. The dns_type
     * written comes from the dnsType field rather than from isAuto, and an empty backup DNS is
     * sent as an empty string.
     */
    private JSONObject getPPPOE(boolean isAuto, String userName, String password, String dns1, String dns2, String server) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject jsonWan = new JSONObject();
            jsonWan.put("dial_type", "pppoe");
            jsonWan.put("service", server);
            jsonWan.put("dns_type", dnsType);

            JSONObject userInfo = new JSONObject();
            String userNameS = SafeUtils.encodeBase64ToString(userName);
            String passwordS = SafeUtils.encodeBase64ToString(password);
            userInfo.put("username", userNameS);
            userInfo.put("password", passwordS);
            jsonWan.put("user_info", userInfo);

            if (!isAuto) {
                JSONObject dns_info = new JSONObject();
                dns_info.put("dns1", dns1);
                dns_info.put("dns2", dns2);
                jsonWan.put("dns_info", dns_info);
            }
            jsonObject.put("wan", jsonWan);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Highlights the auto row, hides both DNS rows and sets dnsType; the checkmark visibility set
     * here is what setWanStatus and isShowBackDialog read as the current mode.
     */
    private void defaultAuto() {
        tvAuto.setTextColor(getResources().getColor(R.color.common_orange));
        ivAuto.setVisibility(View.VISIBLE);
        tvHandle.setTextColor(getResources().getColor(R.color.text_main));
        ivHandle.setVisibility(View.INVISIBLE);
        rlFirstDNS.setVisibility(View.GONE);
        rlBackupDNS.setVisibility(View.GONE);
        dnsType = "auto";
    }

    /**
     * Mirror of defaultAuto: highlights the manual row, shows both DNS rows and sets dnsType to
     * "manual".
     */
    private void defaultHandle() {
        tvAuto.setTextColor(getResources().getColor(R.color.text_main));
        ivAuto.setVisibility(View.INVISIBLE);
        tvHandle.setTextColor(getResources().getColor(R.color.common_orange));
        ivHandle.setVisibility(View.VISIBLE);
        rlFirstDNS.setVisibility(View.VISIBLE);
        rlBackupDNS.setVisibility(View.VISIBLE);
        dnsType = "manual";
    }

    private void setWanStatus() {
        // Reads the fields again rather than reusing the values validated in onClick.
        String user = etUser.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String dns1 = etFirstDNS.getText().toString().trim();
        String dns2 = etBackupDNS.getText().toString().trim();
        String serverName = etServerName.getText().toString().trim();
        // defaultAuto and defaultHandle each leave exactly one of ivAuto and ivHandle visible, so
        // one request is sent; in auto mode empty DNS strings are passed and getPPPOE leaves them
        // out.
        if (ivAuto.getVisibility() == View.VISIBLE) {
            showLoadingDialog();
            APCall.getInstance().apSetStatus(context, sn,
                    getPPPOE(true, user, password, "", "", serverName));
        }
        if (ivHandle.getVisibility() == View.VISIBLE) {
            showLoadingDialog();
            APCall.getInstance().apSetStatus(context, sn,
                    getPPPOE(false, user, password, dns1, dns2, serverName));
        }
    }

    private void isShowBackDialog() {
        String user = etUser.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String dns1 = etFirstDNS.getText().toString().trim();
        String dns2 = etBackupDNS.getText().toString().trim();
        String serverName = etServerName.getText().toString().trim();
        // Finishes without asking only when account, password and service match the loaded values
        // and the mode is unchanged; in manual mode both DNS fields must match too. Example:
        // loaded dns_type "auto" with the manual row now selected gives confirmExit even if
        // nothing was typed. A dns_type other than "auto" or "manual", including the empty default
        // after a failed load, always leads to confirmExit.
        if (TextUtils.equals(jmUser, user) && TextUtils.equals(jmPassword, password)
                && TextUtils.equals(mService, serverName)) {
            if (TextUtils.equals("auto", dns_type) && ivAuto.getVisibility() == View.VISIBLE) {
                finish();
            } else if (TextUtils.equals("manual", dns_type) && ivHandle.getVisibility() == View.VISIBLE
                    && TextUtils.equals(dns1, mDns1) && TextUtils.equals(dns2, mDns2)) {
                finish();
            } else {
                confirmExit();
            }
        } else {
            confirmExit();
        }
    }

    @UiThread
    void confirmExit() {
        new ConfirmDialog(context);
    }
}
