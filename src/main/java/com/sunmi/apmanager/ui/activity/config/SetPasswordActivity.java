/*
 * Lets the user choose the router's admin password and sends it to the router. Typing enables the
 * next button once the raw text reaches six characters; nextClick then rejects input that is
 * empty, contains emoji, is outside 6 to 32 characters or contains a space. setPassword then
 * Base64-encodes the password, shows a loading dialog and calls APCall.apSetPassword. The reply
 * arrives as the apSetPassword notification in didReceivedNotification, which hides the dialog and
 * hands the ResponseBean to setPasswordSuccess; on success it stores the router token and
 * password, then starts ChooseNetTypeActivity with the same shop, modelType, sn and mac extras.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;
import com.sunmi.apmanager.utils.RouterDBHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.CommonBottomButton;

/**
 * The layout is bound by resource name; the view fields below are filled from it before init()
 * runs.
 */
@EActivity(resName = "activity_primary_router_set_password")
public class SetPasswordActivity extends BaseActivity implements View.OnFocusChangeListener,TextWatcher {
    @ViewById(resName = "ib_is_visible")
    ImageButton passwordIsVisible;
    @ViewById(resName = "et_password")
    ClearableEditText etPassword;
    @ViewById
    CommonBottomButton cbbNext;
    @ViewById(resName = "tv_password_line")
    TextView tvPasswordLine;
    @ViewById(resName = "tv_password_tip")
    TextView tvPasswordTip;
    /**
     * These four extras come from the launching screen and are passed on unchanged to
     * ChooseNetTypeActivity; sn also keys the locally saved password.
     */
    @Extra
    ShopItem shop;
    @Extra
    int  modelType;
    @Extra
    String sn;
    @Extra
    String mac;

    /**
     * Starts false, so the first tap on the eye button reveals the text.
     */
    private boolean psdIsVisible;

    @AfterViews
    void init() {
        // Done in init because etPassword must already be bound to attach the listeners.
        etPassword.addTextChangedListener(this);
        etPassword.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus recolours the underline; losing focus leaves whatever colour was last
        // set, including the caution colour from nextClick.
        if (hasFocus) {
            tvPasswordLine.setBackgroundColor(ContextCompat.getColor(context, R.color.common_orange));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts untrimmed characters: "abc   " has six and enables the button, but nextClick
        // trims it to "abc" and rejects it as too short.
        cbbNext.setEnabled(s.toString().length() >= 6);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Click(resName = "ib_is_visible")
    public void isShowPasswordClick(View v) {
        if (psdIsVisible) {
            // The password transformation masks the characters; the else branch switches to
            // HideReturnsTransformationMethod, which shows them in plain text.
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_hide);
            psdIsVisible = false;
        } else {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_open);
            psdIsVisible = true;
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        CommonHelper.setSelectionEnd(etPassword);
    }

    @Click(resName = "cbbNext")
    public void nextClick(View v) {
        // Trimming first means leading and trailing spaces are ignored, so the space check below
        // only catches inner spaces, as in "ab cdef".
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            // Only the empty case paints the tip and underline in the caution colour; the other
            // rejections show a short toast.
            tvPasswordTip.setText(R.string.str_text_password_no_null);
            tvPasswordTip.setTextColor(getResources().getColor(R.color.caution_primary));
            tvPasswordLine.setBackgroundColor(getResources().getColor(R.color.caution_primary));
            return;
        } else if (RegexUtils.isContainEmoji(password)) {
            shortTip(getString(R.string.str_no_contain_emoji));
            return;
        } else if (password.length() < 6 || password.length() > 32) {
            shortTip(R.string.textView_config_psd);
            return;
        } else if (password.contains(" ")) {
            shortTip(getString(R.string.str_password_no_contains_blank));
            return;
        }
        setPassword(password);
    }

    @Override
    public int[] getStickNotificationId() {
        // The single notification id this screen expects, which didReceivedNotification checks
        // before handling the result.
        return new int[] {
                NotificationConstant.apSetPassword
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The dialog is hidden first so it closes whatever the outcome, including when args is
        // null.
        hideLoadingDialog();
        if (args == null) {
            return;
        }
        // The first argument is taken to be the response bean.
        ResponseBean bean = (ResponseBean) args[0];
        // WHAT_ERROR skips result handling and only calls the network-connectivity helper.
        if (ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
            NetConnectUtils.isNetConnected(context);
            return;
        }
        if (id == NotificationConstant.apSetPassword) {
            setPasswordSuccess(bean);
        }
    }

    private void setPassword(String password) {
        // The router receives the Base64 form; the copy saved locally in setPasswordSuccess is
        // read again, in plain text, from the field.
        String encodePassword = SafeUtils.encodeBase64ToString(password);
        showLoadingDialog();
        // The user name is fixed to "admin"; the result comes back later through
        // didReceivedNotification, not from this call.
        APCall.getInstance().apSetPassword(context, getJsonObject("admin", encodePassword));
    }

    /**
     * Builds a body such as {"account":{"user":"admin","password":"<encoded>"}}; the local named
     * context shadows the activity's context, and the method returns null if JSONException is
     * thrown.
     */
    public JSONObject getJsonObject(String user, String password) {
        try {
            JSONObject context = new JSONObject();
            context.put("user", user);
            context.put("password", password);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", context);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setPasswordSuccess(ResponseBean bean) {
        try {
            if (bean.isErrCodeZero()) {
                // The token is read from result.account.token; a missing key throws JSONException,
                // which the catch below swallows, so the rest of this branch is skipped.
                SpUtils.saveRouterToken(bean.getResult().getJSONObject("account").getString("token"));
                // The saved password is re-read and trimmed the same way as in nextClick, so it
                // matches what was sent.
                RouterDBHelper.saveApMangerMsg(sn, etPassword.getText().toString().trim());
                MyNetworkCallback.CURRENT_FACTORY = 0;
                // Forwards the same four extras, with isSetWifiBack set to false.
                ChooseNetTypeActivity_.intent(context).shop(shop).modelType(modelType).sn(sn).mac(mac).isSetWifiBack(false)
                        .start();
            } else if (ApErrorCode.ERR_UNSUPPORTED_OPCODE == bean.getErrCode()) {
                RouterDBHelper.saveApMangerMsg(sn, etPassword.getText().toString().trim());
                shortTip(R.string.tip_ap_login_expire);
            } else if (ApErrorCode.ERR_CODE_PASSWORD_ALREADY_SET == bean.getErrCode()) {
                RouterDBHelper.saveApMangerMsg(sn, etPassword.getText().toString().trim());
                shortTip(R.string.tip_psw_already_set);
            } else if (ApErrorCode.ERR_CODE_PASSWORD_INCORRECT_MANY == bean.getErrCode()) {
                shortTip(R.string.tip_password_fail_too_often);
            } else {
                shortTip(R.string.tip_ap_psw_exception);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
