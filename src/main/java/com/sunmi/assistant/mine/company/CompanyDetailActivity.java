/*
 * Shows the current company's details and lets each editable field be changed. init loads the
 * company by its stored id, and showInfo fills the rows and keeps the reply in mInfo. Tapping a
 * field opens the update screen with mInfo, using the field's type as the request code. The
 * matching result handler shows the updated info returned in the result intent. The switch row
 * hands off to the login module's chooser.
 */
package com.sunmi.assistant.mine.company;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sunmi.assistant.R;
import com.xiaojinzi.component.impl.Router;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;

/**
 * 企业详情：名称、编号、创建时间、联系人、电话、邮箱，逐项修改；切换企业
 */
@EActivity(R.layout.activity_mine_company_detatils)
public class CompanyDetailActivity extends BaseActivity {

    /**
     * These type codes also serve as request codes, so each result arrives at its own handler
     * below.
     */
    public static final int TYPE_NAME = 100;
    public static final int TYPE_CONTACT = 101;
    public static final int TYPE_CONTACT_TEL = 102;
    public static final int TYPE_EMAIL = 103;

    @ViewById
    SettingItemLayout silCompanyName;
    @ViewById
    SettingItemLayout silCompanyNo;
    @ViewById
    SettingItemLayout silCompanyCreateTime;
    @ViewById
    SettingItemLayout silCompanyContact;
    @ViewById
    SettingItemLayout silCompanyContactTel;
    @ViewById
    SettingItemLayout silCompanyEmail;
    @ViewById
    View vCompanySwitch;

    /**
     * Null until the first load succeeds; while null, toModify does nothing.
     */
    CompanyInfoResp mInfo;

    @AfterViews
    void init() {
        showLoadingDialog();
        // Looks the company up by the id stored in preferences; a failure only shows a tip and
        // leaves the rows empty.
        SunmiStoreApi.getInstance().getCompanyInfo(SpUtils.getCompanyId(), new RetrofitCallback<CompanyInfoResp>() {
            @Override
            public void onSuccess(int code, String msg, CompanyInfoResp data) {
                hideLoadingDialog();
                showInfo(data);
            }

            @Override
            public void onFail(int code, String msg, CompanyInfoResp data) {
                hideLoadingDialog();
                shortTip(R.string.tip_network_fail_retry);
            }
        });
    }

    private void showInfo(CompanyInfoResp info) {
        mInfo = info;
        silCompanyName.setEndContent(info.getCompanyName());
        silCompanyNo.setEndContent(info.getSunmiCompanyNo());
        // The creation time is in seconds; a value of 0 or below shows an empty string instead of
        // a formatted date.
        silCompanyCreateTime.setEndContent(info.getCreatedTime() > 0
                ? DateTimeUtils.secondToDate(info.getCreatedTime(), "yyyy-MM-dd") : "");
        silCompanyContact.setEndContent(info.getContactPerson());
        silCompanyContactTel.setEndContent(info.getContactTel());
        silCompanyEmail.setEndContent(info.getContactEmail());
    }

    @Click(resName = "vCompanySwitch")
    void toChangeCompany() {
        // Opens the login module's chooser in change-company mode; this screen does not act on the
        // outcome.
        Router.with(context).host("login").path("loginChooseShop")
                .putInt("action", CommonConstants.ACTION_CHANGE_COMPANY)
                .putBoolean("isLoginSuccessSwitchCompany", true)
                .forward();
    }

    @Click(resName = "silCompanyName")
    void toModifyName() {
        toModify(TYPE_NAME);
    }

    @Click(resName = "silCompanyContact")
    void toModifyContact() {
        toModify(TYPE_CONTACT);
    }

    @Click(resName = "silCompanyContactTel")
    void toModifyContactTel() {
        toModify(TYPE_CONTACT_TEL);
    }

    @Click(resName = "silCompanyEmail")
    void toModifyEmail() {
        toModify(TYPE_EMAIL);
    }

    private void toModify(int type) {
        // Taps before the load succeeds, or after it fails, open nothing.
        if (mInfo != null) {
            // The type is both the field to edit and the request code, which is how the result
            // finds its matching handler.
            CompanyUpdateActivity_.intent(this).mInfo(mInfo).updateType(type).startForResult(type);
        }
    }

    @OnActivityResult(TYPE_NAME)
    void onNameResult(int resultCode, @Nullable Intent data) {
        onUpdated(resultCode, data);
        if (resultCode == RESULT_OK) {
            // the shop tree's title shows the company name
            setResult(RESULT_OK);
        }
    }

    @OnActivityResult(TYPE_CONTACT)
    void onContactResult(int resultCode, @Nullable Intent data) {
        onUpdated(resultCode, data);
    }

    @OnActivityResult(TYPE_CONTACT_TEL)
    void onContactTelResult(int resultCode, @Nullable Intent data) {
        onUpdated(resultCode, data);
    }

    @OnActivityResult(TYPE_EMAIL)
    void onEmailResult(int resultCode, @Nullable Intent data) {
        onUpdated(resultCode, data);
    }

    private void onUpdated(int resultCode, @Nullable Intent data) {
        // A cancelled edit, a missing intent or a missing info extra all leave the displayed
        // values unchanged.
        if (resultCode == RESULT_OK && data != null) {
            CompanyInfoResp info = data.getParcelableExtra(CompanyUpdateActivity_.M_INFO_EXTRA);
            if (info != null) {
                showInfo(info);
            }
        }
    }
}
