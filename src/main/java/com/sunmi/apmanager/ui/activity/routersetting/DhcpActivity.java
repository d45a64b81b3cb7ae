/*
 * Screen for a router's WAN DHCP DNS setting. It reads the current WAN config from the jsonStr
 * extra and lets the user pick automatic or manual DNS. Manual addresses are checked before
 * anything is sent, and the new setting goes to the device given by sn. init calls showText once,
 * which selects a mode through defaultAuto or defaultHandle; these set dnsType and switch which
 * check icon and DNS rows are visible. Saving passes through a confirmation dialog to
 * setWanStatus, and the device's answer arrives later in didReceivedNotification under
 * apSetStatus.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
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
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

/**
 *@类描述：路由器设置-DHCP获取IP
 */

@EActivity(resName = "activity_router_setting_auto_getip")
public class DhcpActivity extends BaseBroadcastActivity implements View.OnClickListener {

    @ViewById(resName = "title_bar") TitleBarView titleBar;

    @ViewById(resName = "tvAuto") TextView tvAuto;
    @ViewById(resName = "ivAuto") ImageView ivAuto;
    @ViewById(resName = "rlAuto") RelativeLayout rlAuto;
    @ViewById(resName = "tvHandle") TextView tvHandle;
    @ViewById(resName = "ivHandle") ImageView ivHandle;
    @ViewById(resName = "rlHandle") RelativeLayout rlHandle;

    @ViewById(resName = "etFirstDNS") ClearableEditText etFirstDNS;
    @ViewById(resName = "rlFirstDNS") RelativeLayout rlFirstDNS;
    @ViewById(resName = "etBackupDNS") ClearableEditText etBackupDNS;
    @ViewById(resName = "rlBackupDNS") RelativeLayout rlBackupDNS;

    @Extra String sn;
    @Extra String jsonStr;

    /**
     * The mode currently chosen on screen, "auto" or "manual". Only defaultAuto and defaultHandle
     * change it, and getDHCP writes it into the request.
     */
    private String dnsType = "auto";
    /**
     * serverDnsType, dns1 and dns2 hold what the device reported at load time, so the back check
     * can tell whether anything changed. They stay empty if parsing fails before they are set.
     */
    private String serverDnsType = "";
    private String dns1 = "";
    private String dns2 = "";

    /**
     * Runs once the views are bound: it wires the title bar's back and done buttons to onClick,
     * then fills the form.
     */
    @AfterViews void init() {
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);

        showText();
    }

    private void showText() {
        try {
            // Expects {"wan":{"dhcp":{"dns_type":..},"info":{"dns1":..,"dns2":..}}}. A missing key
            // throws JSONException, which is caught, and then neither mode is applied to the
            // views.
            JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("wan");
            serverDnsType = jsonObject.getJSONObject("dhcp").getString("dns_type");
            JSONObject dnsObj = jsonObject.getJSONObject("info");
            dns1 = dnsObj.getString("dns1");
            dns2 = dnsObj.getString("dns2");

            if ("auto".equals(serverDnsType)) {
                defaultAuto();
            } else {
                etFirstDNS.setText(dns1);
                etBackupDNS.setText(dns2);
                defaultHandle();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 点击返回
    private void isShowBackDialog() {
        String firstDNS = etFirstDNS.getText().toString().trim();
        String backupDNS = etBackupDNS.getText().toString().trim();

        boolean b1 = TextUtils.equals("auto", serverDnsType)
                && ivAuto.getVisibility() == View.VISIBLE;
        boolean b2 = TextUtils.equals("manual", serverDnsType)
                && ivHandle.getVisibility() == View.VISIBLE
                && TextUtils.equals(dns1, firstDNS)
                && TextUtils.equals(dns2, backupDNS);
        if (b1) {
            finish();
        } else if (b2) {
            finish();
        } else {
            new ConfirmDialog(context);
        }
    }

    @Override
    public void onBackPressed() {
        isShowBackDialog();
    }

    @Override
    public void onClick(View v) {
        // Compares against the title bar's back image and right-hand text, which init attached to
        // this listener.
        if(v.getId() == R.id.img_back) {
            onBackPressed();
        } else if(v.getId() == R.id.txt_right) {
            // 点击完成，保存wan口状态值
            if (TextUtils.equals(dnsType, "manual")) { // 手动设置DNS
                String firstDNS = etFirstDNS.getText().toString().trim();
                if (RegexUtils.isInvalidDns(firstDNS)) {
                    shortTip(R.string.tip_input_correct_dns);
                    return;
                }

                String backupDNS = etBackupDNS.getText().toString().trim();
                if (!TextUtils.isEmpty(backupDNS) && RegexUtils.isInvalidDns(backupDNS)) {
                    shortTip(R.string.tip_input_correct_alternative_dns);
                    return;
                }

                if (!TextUtils.isEmpty(backupDNS) && TextUtils.equals(firstDNS, backupDNS)) {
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

    /**
     * Subscribes to apSetStatus so the result of the save call reaches didReceivedNotification.
     */
    @Override public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apSetStatus};
    }

    /**
     * Hides the loading dialog on any notification first. WHAT_ERROR is handed to the connectivity
     * check; otherwise a zero error code counts as saved, returning RESULT_OK with the launching
     * intent and closing.
     */
    @Override public void didReceivedNotification(int notificationID, Object... objects) {
        hideLoadingDialog();
        if (null == objects) return;

        ResponseBean bean = (ResponseBean) objects[0];
        if (ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else {
            if (notificationID == NotificationConstant.apSetStatus) {
                if (bean.isErrCodeZero()) {
                    shortTip(getString(R.string.tip_save_success));
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                } else {
                    shortTip(getString(R.string.tip_save_fail));
                }
            }
        }
    }

    // 设置wan口状态值
    private void setWanStatus() {
        // Reads the mode from which check icon is visible rather than from dnsType. Both are set
        // together in defaultAuto and defaultHandle, so they agree. The DNS fields are read again
        // here after onClick has validated them.
        if (ivAuto.getVisibility() == View.VISIBLE) {
            showLoadingDialog();
            APCall.getInstance().apSetStatus(context, sn, getDHCP(true, "", ""));

        } else if (ivHandle.getVisibility() == View.VISIBLE) { // 修改DNS
            String firstDNS = etFirstDNS.getText().toString().trim();
            String backupDNS = etBackupDNS.getText().toString().trim();
            showLoadingDialog();
            APCall.getInstance().apSetStatus(context, sn, getDHCP(false, firstDNS, backupDNS));
        }
    }

    // 获取设置DHCP时的参数
    private JSONObject getDHCP(boolean isAuto, String dns1, String dns2) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject wanObj = new JSONObject();

            wanObj.put("dial_type", "dhcp");
            wanObj.put("dns_type", dnsType);
            if (!isAuto) {
                JSONObject dnsObj = new JSONObject();
                dnsObj.put("dns1", dns1);
                dnsObj.put("dns2", dns2);
                wanObj.put("dns_info", dnsObj);
            }
            jsonObject.put("wan", wanObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Click(resName = "rlAuto") public void autoClick(View v) {
        defaultAuto();
    }

    /**
     * Hides the DNS rows without clearing their text, so switching back to manual shows the
     * earlier input.
     */
    @UiThread void defaultAuto() {
        dnsType = "auto";
        tvAuto.setTextColor(getResources().getColor(R.color.common_orange));
        ivAuto.setVisibility(View.VISIBLE);
        tvHandle.setTextColor(getResources().getColor(R.color.text_main));
        ivHandle.setVisibility(View.INVISIBLE);

        rlFirstDNS.setVisibility(View.GONE);
        rlBackupDNS.setVisibility(View.GONE);
    }

    @Click(resName = "rlHandle") public void manualClick(View v) {
        defaultHandle();
    }

    /**
     * Mirror of defaultAuto: selects manual and shows both DNS input rows.
     */
    @UiThread void defaultHandle() {
        dnsType = "manual";
        tvAuto.setTextColor(getResources().getColor(R.color.text_main));
        ivAuto.setVisibility(View.INVISIBLE);
        tvHandle.setTextColor(getResources().getColor(R.color.common_orange));
        ivHandle.setVisibility(View.VISIBLE);

        rlFirstDNS.setVisibility(View.VISIBLE);
        rlBackupDNS.setVisibility(View.VISIBLE);
    }
}
