/*
 * Screen for changing the router's administrator password. Each of the three entry fields has a
 * show/hide toggle, and the title bar's right text submits the form. A submit checks the input on
 * the device, shows a loading dialog and sends modifyAccount for sn. The reply comes back through
 * didReceivedNotification under apModifyAccount; on success it saves the new password to the local
 * record and closes the screen. new_psd links the two steps, so the value saved is the one
 * captured at the latest submit.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.ConfirmDialog;
import com.sunmi.apmanager.utils.RouterDBHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;

/**
 * 修改管理员密码界面
 */
@EActivity(resName = "activity_router_setting_fixpsd")
public class ChangeManagePswActivity extends BaseBroadcastActivity implements View.OnClickListener {

    /**
     * Device serial number from the launching intent, empty if none was passed. It is used both
     * for the modifyAccount request and for the local record update.
     */
    @Extra
    String sn = "";

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tvOriPassword")
    ClearableEditText tvOriPassword;
    @ViewById(resName = "passwordIsVisible")
    ImageButton passwordIsVisible;
    @ViewById(resName = "tvNewPassword")
    ClearableEditText tvNewPassword;
    @ViewById(resName = "passwordIsVisibleNew")
    ImageButton passwordIsVisibleNew;
    @ViewById(resName = "tvSureNewPassword")
    ClearableEditText tvSureNewPassword;
    @ViewById(resName = "passwordIsVisibleSureNew")
    ImageButton passwordIsVisibleSureNew;

    /**
     * Captured on each submit click that passes the fast-click guard, before validation. It is
     * read again when the reply arrives.
     */
    private String new_psd;


    /**
     * One flag per field. All three start false, so every field begins masked, and each eye
     * handler flips only its own flag.
     */
    private boolean psdIsVisible = false;
    private boolean psdIsVisibleNew = false;
    private boolean psdIsVisibleSure = false;

    @AfterViews
    void init() {
        // Only the back image and the right text are routed to onClick. The eye buttons are bound
        // separately through @Click.
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);
    }

    @Click(resName = "passwordIsVisible")
    public void passwordIsVisibleClick(View v) {
        // When the text is shown, the field goes back to PasswordTransformationMethod and the
        // closed-eye icon. Otherwise HideReturnsTransformationMethod shows plain text with the
        // open-eye icon.
        if (psdIsVisible) {
            tvOriPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_hide);
            psdIsVisible = false;
        } else {
            tvOriPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_open);
            psdIsVisible = true;
        }
    }

    @Click(resName = "passwordIsVisibleNew")
    public void passwordIsVisibleNewClick(View v) {
        if (psdIsVisibleNew) {
            tvNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordIsVisibleNew.setBackgroundResource(R.mipmap.ic_eye_dark_hide);
            psdIsVisibleNew = false;
        } else {
            tvNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordIsVisibleNew.setBackgroundResource(R.mipmap.ic_eye_dark_open);
            psdIsVisibleNew = true;
        }
    }

    @Click(resName = "passwordIsVisibleSureNew")
    public void passwordIsVisibleSureNewClick(View v) {
        if (psdIsVisibleSure) {
            tvSureNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordIsVisibleSureNew.setBackgroundResource(R.mipmap.ic_eye_dark_hide);
            psdIsVisibleSure = false;
        } else {
            tvSureNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordIsVisibleSureNew.setBackgroundResource(R.mipmap.ic_eye_dark_open);
            psdIsVisibleSure = true;
        }
    }


    /**
     * Subscribes only to apModifyAccount, so didReceivedNotification handles replies to this one
     * request.
     */
    @Override
    public int[] getStickNotificationId() {
        return new int[]{NotificationConstant.apModifyAccount};
    }

    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same emptiness check as the title-bar back arrow,
        // rather than finishing directly.
        isShowBackDialog();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is dismissed before the null check, so even a notification with no
        // arguments clears it.
        hideLoadingDialog();
        if (null == args) {
            return;
        }
        ResponseBean mResponseBean = (ResponseBean) args[0];
        if (id == NotificationConstant.apModifyAccount) {
            if (mResponseBean.isErrCodeZero()) {
                RouterDBHelper.updateApMangerMsg(sn, new_psd);
            }
            // Success and generic failure both finish the screen. Only the wrong-original-password
            // code keeps it open so the user can try again.
            if (mResponseBean.isErrCodeZero()) {
                shortTip(getString(R.string.tip_password_change_success));
                finish();
            } else if (ApErrorCode.ERR_CODE_PASSWORD_ERROR == mResponseBean.getErrCode()) {// 原密码错误
                shortTip(getString(R.string.tip_password_ori_success));
            } else {
                shortTip(getString(R.string.tip_password_change_fail));
                finish();
            }
        }
    }

    /**
     * Each field is trimmed before the check, so a field holding only spaces counts as empty. If
     * all three are blank the screen finishes; if any holds text, a ConfirmDialog is constructed
     * instead.
     */
    private void isShowBackDialog() {
        String ori_pwd = tvOriPassword.getText().toString().trim();
        String new_pwd = tvNewPassword.getText().toString().trim();
        String sure_pwd = tvSureNewPassword.getText().toString().trim();

        if (TextUtils.isEmpty(ori_pwd) && TextUtils.isEmpty(new_pwd) && TextUtils.isEmpty(sure_pwd)) {
            finish();
        } else {
            new ConfirmDialog(context);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            isShowBackDialog();
        } else if (v.getId() == R.id.txt_right) {
            // A second submit within 1500 ms of the previous one is ignored, so one tap burst
            // sends one request.
            if (isFastClick(1500)) return;
            String ori_pwd = tvOriPassword.getText().toString().trim();
            new_psd = tvNewPassword.getText().toString().trim();
            String sure_pwd = tvSureNewPassword.getText().toString().trim();
            // Checks run in order: any empty field, then either new entry shorter than 6
            // characters, then a mismatch. For example, new "abc12" with confirm "abc123" stops at
            // the length tip, while "abc123" with "abc124" reaches the mismatch tip.
            if (TextUtils.isEmpty(ori_pwd) || TextUtils.isEmpty(new_psd) || TextUtils.isEmpty(sure_pwd)) {
                shortTip(R.string.tip_password_is_null);
            } else if (new_psd.length() < 6 || sure_pwd.length() < 6) {
                shortTip(R.string.str_tip_password_6_32);
            } else if (!new_psd.equals(sure_pwd)) {
                shortTip(R.string.tip_password_inconformity);
            } else {
                // The loading dialog stays up until didReceivedNotification hides it.
                showLoadingDialog();
                APCall.getInstance().modifyAccount(context, sn, ori_pwd, new_psd);
            }
        }
    }
}
