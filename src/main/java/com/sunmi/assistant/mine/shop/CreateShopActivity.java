/*
 * Creates one shop under the company passed in as an extra, using only the name typed in the form.
 * createClick trims the name, rejects an empty one, then calls SunmiStoreApi.createOrganization
 * with that name and fixed zero or empty values for the other arguments. Success closes the screen
 * with RESULT_OK, and failure leaves it open with a tip.
 */
package com.sunmi.assistant.mine.shop;

import android.text.TextUtils;
import android.widget.EditText;

import com.sunmi.assistant.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.model.CreateOrganizationInfo;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * 新建门店：在当前企业下按名称建一家门店，成功后 RESULT_OK
 */
@EActivity(R.layout.activity_mine_create_shop)
public class CreateShopActivity extends BaseActivity {

    /** Same code the cloud gives in the sign-in flow for a name already taken. */
    private static final int SHOP_EXISTS = 5034;

    @ViewById
    EditText etShopName;

    /**
     * Filled from the intent extras before the form is used; only companyId is read in this class.
     */
    @Extra
    int companyId;
    @Extra
    String companyName;
    @Extra
    int saasExist;

    @Click(resName = "btnCreate")
    void createClick() {
        // Trimming first means a name of only spaces counts as empty.
        String name = etShopName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            shortTip(R.string.shop_tip_name_empty);
            return;
        }
        showLoadingDialog();
        SunmiStoreApi.getInstance().createOrganization(companyId, 0, 0, name,
                0, 0, 0, "", 0, 0, 0.0F, "", "", "", "",
                new RetrofitCallback<CreateOrganizationInfo>() {
                    @Override
                    public void onSuccess(int code, String msg, CreateOrganizationInfo data) {
                        hideLoadingDialog();
                        shortTip(R.string.company_shop_create_success);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg, CreateOrganizationInfo data) {
                        hideLoadingDialog();
                        // Any failure code other than SHOP_EXISTS gets the retry tip.
                        shortTip(code == SHOP_EXISTS ? R.string.shop_tip_name_exists
                                : R.string.tip_network_fail_retry);
                    }
                });
    }
}
