/*
 * Shows a start screen whose start button opens SunmilinkActivity with the sn and modelType this
 * screen was given, and closes itself once that screen returns RESULT_OK.
 */
package com.sunmi.apmanager.ui.activity.sunmilink;

import android.app.Activity;
import android.content.Intent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_sunmilink_start")
public class SunmilinkStartActivity extends BaseActivity {

    /**
     * Request code used to route the returned result to onSunmilinkResult.
     */
    private static final int REQUEST_SUNMMILINK = 101;

    @Extra
    String sn;
    @Extra
    int modelType;

    @ViewById(resName = "titleBar")
    TitleBarView titleBar;

    @AfterViews
    void init() {
        // Turns off the all-caps display of the title text.
        titleBar.getAppTitle().setAllCaps(false);
    }

    @Click(resName = "btnStart")
    void startClick() {
        SunmilinkActivity_.intent(context).sn(sn).modelType(modelType).startForResult(REQUEST_SUNMMILINK);
    }

    @OnActivityResult(REQUEST_SUNMMILINK)
    void onSunmilinkResult(int resultCode, Intent data) {
        // Any other result code, including a cancel, leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

}
