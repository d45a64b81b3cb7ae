/*
 * Form for naming and placing a device before binding it. The user sets a name, a screen direction
 * and, if none was passed in, a shop; the main button stays disabled until both name and shop are
 * set. clickBind writes name and direction onto the device and calls CmsApi.bind. Every outcome
 * except codes 5078 and 5160 sets the device's status and opens CmsConfigResultActivity with
 * request code 1000, and RESULT_OK or 2000 from that page is passed on to this screen's caller
 * before it closes. Shop selection goes through ShopSelectNewActivity with request code 103.
 */
package com.sunmi.assistant.cms.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.data.CmsApi;
import com.sunmi.assistant.cms.model.CmsBindInfo;
import com.sunmi.assistant.cms.util.CmsConfigUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonDialogHelper;
import sunmi.common.utils.RegexUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.dialog.InputDialog;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

@EActivity(resName = "activity_cms_config_setting")
public class CmsConfigSettingActivity extends BaseActivity {

    @Extra
    CmsBindInfo device;
    @Extra
    ShopItem shop;

    @ViewById
    RadioGroup rgDirection;
    @ViewById
    SettingItemLayout silName;
    @ViewById
    SettingItemLayout silShop;
    @ViewById
    Button btnMain;

    @AfterViews
    void init() {
        initShop();
    }

    private void initShop() {
        if (shop != null) {
            // A shop supplied by the caller cannot be changed, so the row for choosing one is
            // hidden.
            silShop.setVisibility(View.GONE);
        }
        updateBtn();
    }

    @Click(resName = "silShop")
    void clickShop() {
        gotoShopChoose();
    }

    @Click(resName = "silName")
    void clickName() {
        new InputDialog.Builder(this)
                .setTitle(R.string.str_comment_name)
                .setHint(R.string.str_tip_input32)
                .setInitInputContent(silName.getEndContent().toString().trim())
                .setInputWatcher(new InputDialog.TextChangeListener() {
                    @Override
                    public void onTextChange(EditText editText, Editable content) {
                        // The watcher truncates live input: typing 35 non-space characters shows
                        // the length tip and cuts the text to its first 32, with the cursor moved
                        // to the end.
                        if (TextUtils.isEmpty(content.toString())) {
                            return;
                        }
                        // Trimming happens before the length test, so surrounding spaces do not
                        // count toward the 32; they are dropped from the field only when
                        // truncation occurs.
                        String temp = content.toString().trim();
                        if (temp.length() > 32) {
                            CmsConfigSettingActivity.this.shortTip(R.string.setting_tip_name_length);
                            while (temp.length() > 32) {
                                temp = temp.substring(0, temp.length() - 1);
                            }
                            // setText fires the watcher again, but the new text is at most 32
                            // characters, so the second pass changes nothing.
                            editText.setText(temp);
                            editText.setSelection(temp.length());
                        }
                    }
                })
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, content) -> {
                    // Confirm repeats the checks in order: too long, empty, then emoji. The first
                    // check that fails shows its tip and keeps the dialog open.
                    String tempName = content.trim();
                    if (tempName.length() > 32) {
                        shortTip(R.string.setting_tip_name_length);
                        return;
                    }
                    if (tempName.length() == 0) {
                        shortTip(R.string.setting_tip_name_empty);
                        return;
                    }
                    if (RegexUtils.isContainEmoji(tempName)) {
                        shortTip(R.string.specital_text_cannot_support);
                        return;
                    }
                    silName.setEndContent(tempName);
                    dialog.dismiss();
                    updateBtn();
                })
                .create()
                .show();
    }

    @Click(resName = "btnMain")
    void clickBind() {
        String tempName = silName.getEndContent().toString().trim();
        // Direction is 2 when rbLandscape is checked and 1 otherwise, including when no button is
        // checked.
        int direction = rgDirection.getCheckedRadioButtonId() == R.id.rbLandscape ? 2 : 1;
        // Guards the same conditions as updateBtn, so a click with no name or no shop does
        // nothing.
        if (TextUtils.isEmpty(tempName) || shop == null) {
            return;
        }
        device.setDeviceName(tempName);
        device.setDirection(direction);
        showDarkLoading();
        bind();
    }

    private void bind() {
        CmsApi.get().bind(SpUtils.getCompanyId(), shop.getShopId(), device,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object o) {
                        hideLoadingDialog();
                        device.setStatus(Constants.BIND_STATUS_SUCCESS);
                        gotoResultPage();
                    }

                    @Override
                    public void onFail(int code, String msg, Object o) {
                        hideLoadingDialog();
                        // Code 5077 is handled exactly like success; 5078 and 5160 show a dialog
                        // and leave the form open; any other code marks the device as failed and
                        // still opens the result page.
                        if (code == 5077) {
                            device.setStatus(Constants.BIND_STATUS_SUCCESS);
                            gotoResultPage();
                        } else if (code == 5078) {
                            CommonDialogHelper.createBindByOtherDialog(CmsConfigSettingActivity.this).show();
                        } else if (code == 5160) {
                            // The limit dialog gets -1 here rather than a limit taken from the
                            // response.
                            CmsConfigUtils.createReachLimitDialog(CmsConfigSettingActivity.this, -1).show();
                        } else {
                            device.setStatus(Constants.BIND_STATUS_FAIL);
                            gotoResultPage();
                        }
                    }
                });
    }

    private void updateBtn() {
        String tempName = silName.getEndContent().toString().trim();
        // Enabled only with a non-blank name and a shop; called after each change to either.
        btnMain.setEnabled(!TextUtils.isEmpty(tempName) && shop != null);
    }

    private void gotoShopChoose() {
        ShopSelectNewActivity_.intent(this)
                .startForResult(103);
    }

    private void gotoResultPage() {
        // Source 1 (box) makes the result page show the bind wording with name and direction.
        CmsConfigResultActivity_.intent(this)
                .source(1)
                .shop(shop)
                .device(device)
                .startForResult(1000);
    }

    @OnActivityResult(103)
    void onShopSelectResult(int resultCode, @Nullable Intent data) {
        // resultCode is not checked; the shop changes only when a single selection can be read
        // from data.
        ShopItem temp = ShopUtils.getSingleSelected(this, data);
        if (temp != null) {
            this.shop = temp;
            silShop.setEndContent(shop.getShopName());
            updateBtn();
        }
    }

    @OnActivityResult(1000)
    void onActivityResult(int resultCode, Intent data) {
        // Other result codes leave this form open, so the name, direction or shop can be changed
        // and the bind tried again.
        if (resultCode == RESULT_OK || resultCode == 2000) {
            setResult(resultCode);
            finish();
        }
    }

}
