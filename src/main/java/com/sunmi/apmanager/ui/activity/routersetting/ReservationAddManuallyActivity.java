/*
 * Form that adds one reserved-IP rule or, when a `reservedIpBean` extra is present, edits that
 * rule. initView fills the name, IP and MAC fields from the bean. saveClick validates the fields
 * and sends either an add or a modify request through APCall. Both replies come back through
 * didReceivedNotification to addResult, which closes the screen on success or shows a tip for
 * known error codes.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.text.TextUtils;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.ReservedListResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.view.ConfirmDialog;
import com.sunmi.apmanager.utils.NetConnectUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.RegexUtils;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TextLengthWatcher;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_reservation_add_manually")
public class ReservationAddManuallyActivity extends BaseActivity {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "sel_name")
    SettingItemEditTextLayout selName;
    @ViewById(resName = "sel_ip")
    SettingItemEditTextLayout selIp;
    @ViewById(resName = "sel_mac")
    SettingItemEditTextLayout selMac;

    @Extra
    String sn;

    /**
     * The rule being edited, where null means add mode. Its fields are the baseline for isChanged
     * and are passed as the old rule in modify.
     */
    @Extra
    ReservedListResp.ReservedIpBean reservedIpBean;

    /**
     * Length limit given to TextLengthWatcher for the name field.
     */
    private static final int NAME_MAX_LENGTH = 32;

    @AfterViews
    void initView() {
        titleBar.getRightTextView().setOnClickListener(v -> saveClick());
        titleBar.getLeftLayout().setOnClickListener(v -> onBackPressed());

        selName.getEditText().addTextChangedListener(new TextLengthWatcher(selName.getEditText(), NAME_MAX_LENGTH) {
        });
        // In add mode the fields start empty and the title keeps its layout value.
        if (null != reservedIpBean) {
            titleBar.setAppTitle(R.string.str_title_right_edit);
            selName.setEditTextText(reservedIpBean.getNote());
            selIp.setEditTextText(reservedIpBean.getIp());
            selMac.setEditTextText(reservedIpBean.getMac());
        }
    }

    @Override
    public void onBackPressed() {
        // Only edit mode with fields that differ from the original takes the dialog branch; add
        // mode always finishes.
        if (null != reservedIpBean && isChanged()) {
            new ConfirmDialog(context);
        } else {
            finish();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.addReservedIp, NotificationConstant.modifyReservedIp};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is dismissed before the arguments are checked, so it also closes on
        // ignored notifications.
        hideLoadingDialog();
        if (args == null || !(args[0] instanceof ResponseBean)) {
            return;
        }
        ResponseBean info = (ResponseBean) args[0];

        // On this code only connectivity is checked and the screen stays open.
        if (ApErrorCode.WHAT_ERROR == info.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
        } else if (NotificationConstant.addReservedIp == id || NotificationConstant.modifyReservedIp == id) {
            addResult(info);
        }
    }

    /**
     * Covers the same four codes as the auto-add screen plus two more; any code not listed shows
     * nothing.
     */
    private void addResult(ResponseBean info) {
        if (info.isErrCodeZero()) {
            finish();
        } else {
            if (ApErrorCode.ERR_PARAMS_INVALID == info.getErrCode()) {
                shortTip(R.string.tip_illegal_format);
            } else if (ApErrorCode.ERR_PARAMS_VALUE_INVALID == info.getErrCode()) {
                shortTip(R.string.tip_paramerer_error);
            } else if (ApErrorCode.ERR_MAXIMUM_EXCEED == info.getErrCode()) {
                shortTip(R.string.tip_rules_exceed);
            } else if (ApErrorCode.ERR_RESERVED_IP_INSERT_FAIL == info.getErrCode()) {
                shortTip(R.string.tip_can_not_add_more_rules);
            } else if (ApErrorCode.ERR_RESERVED_IP_MODIFY_FAIL == info.getErrCode()) {
                shortTip(R.string.tip_same_rule_exist);
            } else if (ApErrorCode.ERR_IP_NOT_IN_LAN_SUBNET == info.getErrCode()) {
                shortTip(getString(R.string.tip_ip_not_in_LAN_address_pool));
            }
        }
    }

    private void saveClick() {
        // Name, then IP, then MAC are checked, stopping at the first failure so only one tip
        // shows; the loading dialog appears only after all three pass.
        String name = selName.getEditTextText();
        String ip = selIp.getEditTextText();
        String mac = selMac.getEditTextText();
        if (TextUtils.isEmpty(name)) {
            shortTip(R.string.tip_client_name_cannot_empty);
            return;
        }

        if (!RegexUtils.isIP(ip)) {
            shortTip(R.string.str_config_ap_ip);
            return;
        }
        if (!RegexUtils.isValidMac(mac)) {
            shortTip(R.string.tip_input_invalid_mac);
            return;
        }
        showLoadingDialog();
        if (null == reservedIpBean) {
            addReserved(name, ip, mac);
        } else {
            modify(name, ip, mac);
        }
    }

    private void modify(String name, String ip, String mac) {
        // The original enable flag is kept, while add always enables; the original bean is passed
        // together with the new one.
        ReservedListResp.ReservedIpBean bean = new ReservedListResp.ReservedIpBean();
        bean.setNote(name);
        bean.setMac(mac);
        bean.setIp(ip);
        bean.setEnable(reservedIpBean.isEnable());
        APCall.getInstance().modifyReservedIp(context, sn, reservedIpBean, bean);
    }

    private void addReserved(String name, String ip, String mac) {
        // A single rule is sent as a one-element list, the same request the auto-add screen uses
        // for several rules.
        List<ReservedListResp.ReservedIpBean> list = new ArrayList<>();
        ReservedListResp.ReservedIpBean bean = new ReservedListResp.ReservedIpBean();
        bean.setNote(name);
        bean.setMac(mac);
        bean.setIp(ip);
        bean.setEnable(true);
        list.add(bean);
        APCall.getInstance().addReservedIp(context, sn, list);

    }

    private boolean isChanged() {
        // True if any of the three fields differs from the bean being edited. It reads
        // reservedIpBean, so it is only called in edit mode, as onBackPressed ensures.
        return !TextUtils.equals(reservedIpBean.getNote(), selName.getEditTextText())
                || !TextUtils.equals(reservedIpBean.getIp(), selIp.getEditTextText())
                || !TextUtils.equals(reservedIpBean.getMac(), selMac.getEditTextText());
    }
}
