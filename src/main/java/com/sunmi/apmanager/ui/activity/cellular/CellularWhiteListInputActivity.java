/*
 * Adds one device to the cellular whitelist by hand from a name and a MAC typed into a split
 * field. The title bar's right text acts as the confirm button and is enabled only while the name
 * is non-empty and the MAC is complete. Two watchers keep this state in sync: one on the name
 * field, and one on the MAC field that also records macComplete. Confirm checks the trimmed name
 * length and sends addMobileTc with a single entry. The mobileTcAdd notification then either
 * finishes with RESULT_OK, which also closes the selection screen, or shows a tip per error code.
 */
package com.sunmi.apmanager.ui.activity.cellular;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.DeviceWhiteListBean;
import com.sunmi.apmanager.model.GlobalBean;
import com.sunmi.apmanager.model.MobileTcChangeBean;
import com.sunmi.apmanager.rpc.ap.APCall;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SplitEditText;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_cellular_white_list_input")
public class CellularWhiteListInputActivity extends BaseActivity implements TextWatcher, View.OnClickListener, SplitEditText.SplitTextWatcher {
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "sie_name")
    SettingItemEditTextLayout sieName;
    @ViewById(resName = "spt_mac")
    SplitEditText sptMac;
    @Extra
    String sn;
    @Extra
    GlobalBean bean;

    /**
     * Written only by the MAC watcher and read by the name watcher, so each watcher can evaluate
     * both conditions.
     */
    private boolean macComplete;

    @AfterViews
    void init() {
        titleBar.getRightText().setOnClickListener(this);
        sieName.getEditText().addTextChangedListener(this);
        sptMac.setSuperTextWatcher(this);
        // Starts disabled because both fields are empty on entry.
        titleBar.setRightTextViewEnable(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Name watcher: e.g. typing "POS" with a complete MAC enables confirm, while clearing the
        // name disables it again.
        if (!TextUtils.isEmpty(s) && macComplete) {
            titleBar.setRightTextViewEnable(true);
        } else {
            titleBar.setRightTextViewEnable(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(String mac, boolean isComplete) {
        // Stored before the check so later name edits see the MAC's latest completeness.
        macComplete = isComplete;
        if (!TextUtils.isEmpty(sieName.getEditTextText()) && macComplete) {
            titleBar.setRightTextViewEnable(true);
        } else {
            titleBar.setRightTextViewEnable(false);
        }
    }

    @Override
    public void onClick(View v) {
        String name = sieName.getEditTextText().trim();
        // Length is checked after trimming, so "  shop  " counts as 4 characters; anything over 32
        // is rejected with a tip.
        if (name.length() > 32) {
            shortTip(R.string.tip_backup_name);
            return;
        }
        MobileTcChangeBean changeBean = new MobileTcChangeBean();
        changeBean.setGlobal(bean);
        List<DeviceWhiteListBean> addList = new ArrayList<>();
        // The joined MAC is uppercased, matching the form used by the selection screen.
        addList.add(new DeviceWhiteListBean(name, sptMac.getSplitText().toUpperCase()));
        changeBean.setWhiteList(addList);
        showLoadingDialog();
        APCall.getInstance().addMobileTc(context, sn, changeBean);
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.mobileTcAdd};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Hidden before any other check, so the dialog from onClick always closes.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        ResponseBean response = (ResponseBean) args[0];
        if (NotificationConstant.mobileTcAdd == id) {
            if (response.isErrCodeZero()) {
                shortTip(R.string.str_add_success);
                // RESULT_OK reaches CellularWhiteListAddActivity.onResult, which finishes that
                // screen as well.
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                // Same error-code-to-tip mapping as the selection screen; unknown codes fall back
                // to the generic add-failed tip.
                if (response.getErrCode() == ApErrorCode.ERR_ACCESS_CONTROL_MAC_EXISTS) {
                    shortTip(R.string.tip_device_already_in_white_list);
                } else if (response.getErrCode() == ApErrorCode.ERR_ACCESS_CONTROL_MAC_IN_BLACKLIST) {
                    shortTip(R.string.tip_device_in_black_list);
                } else if (response.getErrCode() == ApErrorCode.ERR_MAXIMUM_EXCEED) {
                    shortTip(R.string.tip_system_limit);
                } else {
                    shortTip(R.string.str_add_fail);
                }
            }
        }
    }
}
