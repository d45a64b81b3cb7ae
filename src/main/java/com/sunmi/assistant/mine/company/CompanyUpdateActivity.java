package com.sunmi.assistant.mine.company;

import android.content.Intent;
import android.text.TextUtils;

import com.sunmi.assistant.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.model.CompanyInfoResp;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.TitleBarView;

/**
 * 修改企业名称 / 联系人 / 联系电话 / 邮箱（updateType 100–103），保存后带回新的企业信息
 */
@EActivity(R.layout.activity_change_username)
public class CompanyUpdateActivity extends BaseActivity {

    private static final String[] KEYS = {"company_name", "contact_person", "contact_tel", "contact_email"};
    private static final int[] TITLES = {R.string.company_name, R.string.company_contact,
            R.string.company_contact_tel, R.string.company_email};

    @ViewById(R.id.title_bar)
    TitleBarView titleBar;
    @ViewById(R.id.cet_username)
    SettingItemEditTextLayout cetUserInfo;

    @Extra
    CompanyInfoResp mInfo;
    @Extra
    int updateType;

    @AfterViews
    void init() {
        int index = updateType - CompanyDetailActivity.TYPE_NAME;
        titleBar.setAppTitle(TITLES[index]);
        String[] values = {mInfo.getCompanyName(), mInfo.getContactPerson(), mInfo.getContactTel(),
                mInfo.getContactEmail()};
        cetUserInfo.setEditTextText(values[index]);
        titleBar.getRightText().setOnClickListener(v -> save(KEYS[index]));
    }

    private void save(String key) {
        String value = cetUserInfo.getEditTextText().trim();
        // a company always has a name
        if (updateType == CompanyDetailActivity.TYPE_NAME && TextUtils.isEmpty(value)) {
            shortTip(R.string.company_tip_name_empty);
            return;
        }
        showLoadingDialog();
        SunmiStoreApi.getInstance().updateCompanyInfo(SpUtils.getCompanyId(), key, value,
                new RetrofitCallback<CompanyInfoResp>() {
                    @Override
                    public void onSuccess(int code, String msg, CompanyInfoResp data) {
                        hideLoadingDialog();
                        if (updateType == CompanyDetailActivity.TYPE_NAME) {
                            SpUtils.setCompanyName(value);
                            BaseNotification.newInstance().postNotificationName(CommonNotifications.companyNameChanged);
                        }
                        shortTip(R.string.tip_update_success);
                        setResult(RESULT_OK, new Intent().putExtra(CompanyUpdateActivity_.M_INFO_EXTRA, data));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg, CompanyInfoResp data) {
                        hideLoadingDialog();
                        shortTip(R.string.tip_update_fail);
                    }
                });
    }
}
