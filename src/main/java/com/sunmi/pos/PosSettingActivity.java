/*
 * Shows the settings screen for one POS device received as extras: its name, links to the detail
 * and guarantee screens, and an unbind action. Renaming goes through an input dialog that trims
 * the name and caps it at 32 bytes while typing, then checks length, emptiness and emoji on
 * confirm before calling the rename API. A successful rename updates the name row and sets
 * RESULT_OK with the new name. Unbinding asks for confirmation, calls the unbind API, and on
 * success finishes with RESULT_OK. Each request shows a loading dialog that both of its callbacks
 * hide.
 */
package com.sunmi.pos;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.model.PosDetail;

import java.nio.charset.Charset;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.cloud.DeviceApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;

/**
 * The layout is found by resource name. The PosSettingActivity_ subclass is the one that gets
 * started, and it fills the annotated fields and handlers below.
 */
@EActivity(resName = "pos_activity_setting")
public class PosSettingActivity extends BaseActivity {
    /**
     * The shop id, serial and type of this device key the rename and unbind requests, and the
     * device is passed on to both child screens.
     */
    @Extra
    SmDevice device;
    /**
     * This is only forwarded to the detail screen and is never read here.
     */
    @Extra
    PosDetail posDetail;
    /**
     * Its end text shows the current name and is replaced after a successful rename.
     */
    @ViewById
    SettingItemLayout silName;

    @AfterViews
    void init() {
        // This runs only after the views are bound, so silName is set here.
        silName.setEndContent(device.getName());
    }

    @Click(resName = "silName")
    void clickName() {
        // The dialog is prefilled with device.getName(), which is not updated by a rename, so
        // reopening the dialog shows the name the screen was started with.
        new InputDialog.Builder(this).setTitle(R.string.str_comment_name)
                .setHint(R.string.str_tip_input32).setInitInputContent(device.getName())
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText editText, Editable s) {
                        // An empty field has nothing to shorten.
                        if (TextUtils.isEmpty(s.toString())) {
                            return;
                        }
                        String str = s.toString().trim();
                        // The limit is counted in bytes of the default charset, which is UTF-8 on
                        // Android. For example, 10 three-byte characters (30 bytes) pass, but 11
                        // characters (33 bytes) are too long.
                        if (str.getBytes(Charset.defaultCharset()).length > 32) {
                            shortTip(R.string.setting_tip_name_length);
                            // Characters are dropped from the end one at a time until the text
                            // fits, so 33 bytes of three-byte characters lose one character and
                            // end at 30.
                            do {
                                str = str.substring(0, str.length() - 1);
                            } while (str.getBytes(Charset.defaultCharset()).length > 32);
                            // Replacing the text resets the cursor, so it is moved back to the
                            // end.
                            editText.setText(str);
                            editText.setSelection(str.length());
                        }
                    }
                }).setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, content) -> {
                    // The checks run in order: length, then empty, then emoji. Each failure shows
                    // a tip and returns, which leaves the dialog open for correction. The value
                    // passed to updateName is the untrimmed content.
                    if (content.trim().getBytes(Charset.defaultCharset()).length > 32) {
                        shortTip(R.string.setting_tip_name_length);
                        return;
                    }
                    if (content.trim().length() == 0) {
                        shortTip(R.string.setting_tip_name_empty);
                        return;
                    }
                    if (RegexUtils.isContainEmoji(content)) {
                        shortTip(R.string.specital_text_cannot_support);
                        return;
                    }
                    // The input dialog closes right away, while the loading dialog stays up until
                    // a rename callback hides it.
                    showLoadingDialog();
                    updateName(content);
                    dialog.dismiss();
                }).create().show();
    }

    @Click(resName = "silDetail")
    void clickDetail() {
        PosDetailsActivity_.intent(this)
                .device(device).posDetail(posDetail).start();
    }

    @Click(resName = "silGuarantee")
    void clickGuarantee() {
        PosGuaranteeActivity_.intent(this).device(device).start();
    }

    @Click(resName = "silDelete")
    void deleteClick() {
        // Only the confirm button, shown in the caution colour, calls unbindPos. Cancel just
        // closes the dialog.
        new CommonDialog.Builder(this).setTitle(R.string.device_tip_delete_device_confirm)
                .setCancelButton(R.string.sm_cancel).setConfirmButton(R.string.str_unbind,
                R.color.caution_primary, (dialog, v) -> unbindPos()).create().show();
    }

    /**
     * 修改名字
     *
     * @param name 保存重命名
     */
    private void updateName(String name) {
        // The company id comes from stored preferences, and the rest of the key comes from the
        // passed device.
        DeviceApi.getInstance().rename(SpUtils.getCompanyId(), device.getShopId(),
                device.getSn(), name, device.getType(), new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        silName.setEndContent(name);
                        hideLoadingDialog();
                        shortTip(R.string.tip_update_success);
                        Intent intent = new Intent();
                        // The caller can read the new name from the "name" extra. The screen stays
                        // open, unlike after an unbind.
                        intent.putExtra("name", name);
                        setResult(RESULT_OK, intent);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        // On failure the name row keeps its old text.
                        hideLoadingDialog();
                        shortTip(R.string.tip_update_fail);
                    }
                });
    }

    /**
     * 解绑收银机
     */
    private void unbindPos() {
        showLoadingDialog();
        PosApi.getInstance().unbindPos(SpUtils.getCompanyId(), device.getShopId(),
                device.getSn(), new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        hideLoadingDialog();
                        shortTip(R.string.tip_unbind_success);
                        // RESULT_OK is set without data and the screen closes, so the caller can
                        // react to the removed device.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        // On failure the screen stays open so the user can retry.
                        hideLoadingDialog();
                        shortTip(R.string.tip_unbind_fail);
                    }
                });
    }
}
