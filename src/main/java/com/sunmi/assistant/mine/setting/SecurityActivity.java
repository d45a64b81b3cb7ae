/*
 * Account-security screen whose password row opens the change-password screen.
 */
package com.sunmi.assistant.mine.setting;

import com.sunmi.assistant.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

import sunmi.common.base.BaseActivity;

@EActivity(R.layout.activity_setting_account)
public class SecurityActivity extends BaseActivity {

    @Click(R.id.sil_password)
    void passwordClick() {
        ChangePasswordActivity_.intent(context).start();
    }
}
