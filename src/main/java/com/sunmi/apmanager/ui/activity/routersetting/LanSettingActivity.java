/*
 * Edits the router's LAN address and mask, its DHCP server switch and its DHCP address range for
 * the device named by sn. Loading runs apLanGet and, on success, apDhcpGet. The two results serve
 * both as the originals for change detection and as the JSON templates for saving. Saving
 * validates the inputs and stops when nothing differs from the loaded values. Otherwise an
 * AccessChangeHintDialog callback writes the new values into both stored results and sends them
 * together in one lanSet call. Saving therefore needs both loads to have succeeded; otherwise
 * setLan reports a failure.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.AccessChangeHintDialog;
import com.sunmi.apmanager.utils.JsonUtils;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.router.AppApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * @describe LAN口设置
 */
@EActivity(resName = "activity_router_setting_lan")
public class LanSettingActivity extends BaseBroadcastActivity implements
        View.OnClickListener {

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;

    @ViewById(resName = "tvIp")
    TextView tvIp;
    @ViewById(resName = "etLan")
    ClearableEditText etLan;
    @ViewById(resName = "rlStartIp")
    RelativeLayout rlStartIp;
    @ViewById(resName = "etEndIp")
    ClearableEditText etEndIp;

    @Extra
    String sn;
    @ViewById(resName = "tvStartIp")
    TextView tvStartIp;
    @ViewById(resName = "rlEndIp")
    RelativeLayout rlEndIp;
    @ViewById(resName = "rlLan")
    RelativeLayout rlLan;
    @ViewById(resName = "etMask")
    ClearableEditText etMask;
    @ViewById(resName = "rlMask")
    RelativeLayout rlMask;
    @ViewById(resName = "etStartIp")
    ClearableEditText etStartIp;
    @ViewById(resName = "switchService")
    Switch switchService;
    @ViewById(resName = "tvLan")
    TextView tvLan;
    @ViewById(resName = "tvMask")
    TextView tvMask;
    @ViewById(resName = "tvEndIp")
    TextView tvEndIp;

    /**
     * DHCP enable state as loaded; isEditLan compares the switch against it.
     */
    private boolean recordSwitchStatus;

    /**
     * Values loaded from the router, used as the baseline in isEditLan.
     */
    private String lanIp = "";
    private String lanMask = "";
    private String startIp = "";
    private String endIp = "";

    /**
     * Values taken from the inputs, either in onClick or in isEditLan(true); getLanObject sends
     * mIpv4 and mMask.
     */
    private String mIpv4 = "";
    private String mMask = "";
    private String mStartIp = "";
    private String mEndIp = "";

    /**
     * Results of the two get replies, null until each load succeeds; the save path edits and
     * resends these same objects.
     */
    private JSONObject lanJSONObject = null;
    private JSONObject dhcpJSONObject = null;

    @AfterViews
    protected void init() {
        initTitle();
        // The listener is attached before loading so that setChecked in getDhcpSuccess can also
        // update the row visibility.
        isOpenDhcp();
        showLoadingDialog();
        // Loading is chained: the LAN reply triggers the DHCP request, and the loading dialog
        // shown here is hidden by the DHCP reply, by a failed LAN reply or by error 997.
        APCall.getInstance().apLanGet(context,sn);
    }

    private void initTitle() {
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
    }

    private void isOpenDhcp() {
        switchService.setOnCheckedChangeListener((b, isChecked) -> isEnableDhcp(isChecked));
    }

    /**
     * Only the DHCP range rows and tvIp are hidden; the LAN address and mask rows stay visible
     * either way.
     */
    private void isEnableDhcp(boolean isChecked) {
        if (isChecked) {
            tvIp.setVisibility(View.VISIBLE);
            rlStartIp.setVisibility(View.VISIBLE);
            rlEndIp.setVisibility(View.VISIBLE);
        } else {
            tvIp.setVisibility(View.GONE);
            rlStartIp.setVisibility(View.GONE);
            rlEndIp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        isReturnDialog();

    }

    private void isReturnDialog() {
        // isEditLan(true) first captures the current inputs and, if nothing changed, finishes the
        // activity itself. Only a changed form gets the dialog, whose confirm finishes and whose
        // cancel does nothing.
        if (isEditLan(true)) {
            return;
        }
        new CommonDialog.Builder(context)
                .setTitle(getString(R.string.str_dialog_cancel_edit))
                .setCancelButton(R.string.sm_cancel, (dialog1, which) -> {
                })
                .setConfirmButton(R.string.str_confirm, (dialog1, which) -> {
                    finish();
                }).create().show();
    }

    private void isSaveDialog() {
        new AccessChangeHintDialog(context, (dialog, which) -> {
            showLoadingDialog();
            setLan();
        });
    }

    //查看当前的lan口或者dhcp是否改变
    private boolean isEditLan(boolean isFinishRecord) {
        // With true, all four inputs are read here; with false, the caller must already have
        // filled mIpv4, mMask and, when DHCP is on, mStartIp and mEndIp.
        if (isFinishRecord) {
            mIpv4 = etLan.getText().toString().trim();
            mMask = etMask.getText().toString().trim();
            mStartIp = etStartIp.getText().toString().trim();
            mEndIp = etEndIp.getText().toString().trim();
        }
        if (TextUtils.equals(lanIp, mIpv4) && TextUtils.equals(lanMask, mMask)) {
            // The range matters only when DHCP was and still is on. For example: the switch was
            // loaded off and is still off, the LAN address and mask are unchanged, and the end IP
            // was edited from .200 to .150; this counts as unchanged and the activity finishes.
            // Any flip of the switch counts as a change.
            if (switchService.isChecked() == recordSwitchStatus) {
                if (!recordSwitchStatus) {
                    finish();
                    // Returning true tells the caller that finish has already been called and it
                    // must stop.
                    return true;
                } else {
                    if (TextUtils.equals(startIp, mStartIp) && TextUtils.equals(endIp, mEndIp)) {
                        finish();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setLan() {
        // The LAN change goes first in the list and the DHCP change second, and both travel in a
        // single lanSet request.
        List<JSONObject> request = new ArrayList<>();
        JSONObject dhcp = getDhcpObject();
        JSONObject lan = getLanObject();
        if(dhcp == null || lan == null) {
            hideLoadingDialog();
            shortTip(R.string.tip_set_fail);
            return;
        }
        request.add(JsonUtils.getRequest(NotificationConstant.apLanSet, lan));
        request.add(JsonUtils.getRequest(NotificationConstant.apDhcpSet, dhcp));
        APCall.getInstance().lanSet(context, sn, request);
    }

    private JSONObject getDhcpObject() {
        try {
            if (dhcpJSONObject != null) {
                // The stored reply itself is changed; no copy is made.
                JSONObject json = dhcpJSONObject;
                JSONObject dhcps = json.getJSONObject("dhcps");

                if (switchService.isChecked()) {
                    dhcps.put("enable", true);
                } else {
                    dhcps.put("enable", false);
                }
                // Start and end are read straight from the inputs even when the switch is off, so
                // the hidden fields' contents are sent along with enable false.
                dhcps.put("startip", etStartIp.getText().toString().trim());
                dhcps.put("endip", etEndIp.getText().toString().trim());
                return json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject getLanObject() {
        try {
            if (lanJSONObject != null) {
                JSONObject json = lanJSONObject;
                JSONObject info = json.getJSONObject("lan")
                        .getJSONObject("info");

                // mIpv4 and mMask come from the validation in onClick, which runs before the save
                // dialog that leads here.
                info.put("ipv4", mIpv4);
                info.put("mask", mMask);
                return json;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apLanGet,
                NotificationConstant.apDhcpGet,
                NotificationConstant.lanSet
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if(args == null) {
            return;
        }
        ResponseBean responseBean = (ResponseBean) args[0];
        // WHAT_ERROR on any of the three replies leaves through gotoMainActivity instead of the
        // branches below.
        if(ApErrorCode.WHAT_ERROR == responseBean.getErrCode() ){
            gotoMainActivity();
            return;
        }
        if (id == NotificationConstant.apLanGet) {
            // The LAN reply does not hide loading, because getLanSuccess continues with the DHCP
            // request.
            getLanSuccess(responseBean);
        } else if(id == NotificationConstant.apDhcpGet) {
            hideLoadingDialog();
            getDhcpSuccess(responseBean);
        } else if (id == NotificationConstant.lanSet) {
            hideLoadingDialog();
            if (responseBean.isErrCodeZero()) {
                shortTip(R.string.tip_set_success);
                gotoMainActivity();
            } else if(responseBean.getErrCode() == ApErrorCode.ERR_LAN_WAN_CONFLICT){ //IP地址冲突
                shortTip(R.string.tip_lan_wan_conflict);
            }else{
                shortTip(R.string.tip_set_fail);
            }
        }
    }

    /**
     * Hides loading, then asks the AppApi router to open the main screen, passing finish as the
     * callback.
     */
    private void gotoMainActivity() {
        hideLoadingDialog();
        Router.withApi(AppApi.class).goToMain(context,this::finish);
    }

    private void getLanSuccess(ResponseBean baseResponse){
        // The DHCP request goes out only after ipv4 and mask were read; a non-zero error code ends
        // the chain and hides loading here.
        if (baseResponse.isErrCodeZero()) {
            try {
                this.lanJSONObject = baseResponse.getResult();
                JSONObject json = this.lanJSONObject;
                JSONObject info = json.getJSONObject("lan")
                        .getJSONObject("info");

                this.lanIp = info.getString("ipv4");
                this.lanMask = info.getString("mask");

                APCall.getInstance().apDhcpGet(context, sn);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * Runs on the UI thread because it changes views.
     */
    @UiThread
    void getDhcpSuccess(ResponseBean baseResponse) {
        if (baseResponse.isErrCodeZero()) {
            try {
                this.dhcpJSONObject = baseResponse.getResult();
                JSONObject json = this.dhcpJSONObject;
                JSONObject dhcps = json.getJSONObject("dhcps");

                boolean enabled = dhcps.getBoolean("enable");
                this.startIp = dhcps.getString("startip");
                this.endIp = dhcps.getString("endip");
                // isEnableDhcp is called directly because setChecked notifies the listener only
                // when the state actually changes. For example, a reply with enable false arriving
                // while the switch is already off fires no callback.
                isEnableDhcp(enabled);
                if(enabled){
                    switchService.setChecked(true);
                    recordSwitchStatus =  true;
                }else{
                    switchService.setChecked(false);
                    recordSwitchStatus =  false;
                }
                // The LAN values from the earlier reply are shown only now, so both sets of inputs
                // fill together.
                etLan.setText(this.lanIp);
                etMask.setText(this.lanMask);
                etStartIp.setText(this.startIp);
                etEndIp.setText(this.endIp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        } else if (v.getId() == R.id.txt_right) {
            // Checks run in order and each failure returns with a tip. The LAN address must be
            // present and valid, the mask must pass as an address and as a subnet mask, and then
            // the DHCP range is checked if DHCP is enabled.
            mIpv4 = etLan.getText().toString().trim();
            if (TextUtils.isEmpty(mIpv4)) {
                shortTip(R.string.str_lan_set_input_ip);
                return;
            }

            if (!RegexUtils.isIP(mIpv4)) {
                shortTip(getString(R.string.str_config_ap_ip));
                return;
            }

            mMask = etMask.getText().toString().trim();
            if (!RegexUtils.isIP(mMask)) {
                shortTip(getString(R.string.str_config_ap_mask));
                return;
            }

            if(!RegexUtils.isValidSubnetMask(mMask)){
                shortTip(R.string.tip_input_subnet_correct_mask);
                return;
            }

            if (switchService.isChecked()) {
                mStartIp = etStartIp.getText().toString().trim();
                mEndIp = etEndIp.getText().toString().trim();
                if (TextUtils.isEmpty(mStartIp) || TextUtils.isEmpty(mEndIp)) {
                    shortTip(getString(R.string.str_tip_input_ip));
                    return;
                }

                if (!RegexUtils.isIP(mStartIp) || !RegexUtils.isIP(mEndIp)) {
                    shortTip(getString(R.string.str_config_ap_ip));
                    return;
                }

                if (RegexUtils.isInvalidDns(mStartIp) ||RegexUtils.isInvalidDns(mEndIp)) {
                    shortTip(R.string.tip_input_correct_ip);
                    return;
                }

                // Both range ends must satisfy checkSameSegment against the LAN address and mask
                // just entered, not the loaded ones.
                if (!RegexUtils.checkSameSegment(mIpv4, mStartIp, mMask)
                        || !RegexUtils.checkSameSegment(mIpv4, mEndIp, mMask)) {
                    shortTip(getString(R.string.str_tip_lan_start_end_valid));
                    return;
                }

                if(TextUtils.equals(mStartIp, mEndIp)) {
                    shortTip(getString(R.string.str_tip_startip_no_same_enip));
                    return;
                }

                // Equal ends were rejected just above; any result other than -1 from compareIpV4s
                // stops the save.
                if (RegexUtils.compareIpV4s(mStartIp, mEndIp) != -1) {
                    shortTip(getString(R.string.str_startip_compare_endip));
                    return;
                }

            }

            // Uses the values just captured. If nothing changed, isEditLan has already finished
            // the activity, so no save is sent.
            if (isEditLan(false)) { //如果没有修改过
                return;
            }
            isSaveDialog();
        }
    }

}
