/*
 * Screen where the user enters a mobile number, requests an SMS code and submits it; the presenter
 * makes the network calls and answers through the view methods. Requesting a code starts a
 * one-minute countdown that disables the request link. A send failure stops the countdown early,
 * and onDestroy cancels it. A verified code shows the store count in a dialog whose OK opens the
 * store picker for result 1002. An OK result from the picker finishes this screen with OK as well.
 */
package com.sunmi.business.saas;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sunmi.business.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.model.AuthStoreInfo;
import sunmi.common.model.PlatformInfo;
import sunmi.common.view.ClearableEditText;

/**
 * Checks the SaaS account of the chosen platform by mobile number and SMS code, then offers its
 * stores for import.
 */
@EActivity(resName = "activity_merchant_check_mobile")
public class ImportOrderPlatformMobileActivity extends BaseMvpActivity<ImportOrderPlatformMobilePresenter>
        implements ImportOrderPlatformMobileContract.View {

    /**
     * One minute in milliseconds; with one-second ticks, the link shows the seconds left.
     */
    private static final long CODE_INTERVAL = 60 * 1000;

    @ViewById(resName = "tv_select_platform")
    TextView tvSelectPlatform;
    @ViewById(resName = "et_mobile")
    ClearableEditText etMobile;
    @ViewById(resName = "et_code")
    ClearableEditText etCode;
    @ViewById(resName = "tv_get_code")
    TextView tvGetCode;
    @ViewById(resName = "btn_check")
    Button btnCheck;

    @Extra
    PlatformInfo.SaasListBean selectPlatformBean;
    @Extra
    int shopId;

    private CountDownTimer downTimer;

    @Override
    protected ImportOrderPlatformMobilePresenter initPresenter() {
        return new ImportOrderPlatformMobilePresenter(this);
    }

    @AfterViews
    void init() {
        tvSelectPlatform.setText(selectPlatformBean.getSaasName());
    }

    @Click(resName = {"tv_get_code", "btn_check"})
    void onClick(View v) {
        // A null text becomes empty and spaces are trimmed, so a blank field counts as empty. Both
        // buttons need a number.
        String mobile = etMobile.getText() == null ? "" : etMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            shortTip(R.string.business_tip_input_mobile);
            return;
        }
        if (v.getId() == R.id.tv_get_code) {
            // The countdown starts before the request so that the link is disabled at once.
            startDownTimer();
            mPresenter.sendMobileCode(mobile);
        } else {
            String code = etCode.getText() == null ? "" : etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                shortTip(R.string.business_tip_input_code);
                return;
            }
            // The typed code goes in as the presenter's second argument, with the platform's
            // source as its type.
            mPresenter.checkMobileCode(mobile, code, selectPlatformBean.getSaasSource());
        }
    }

    private void startDownTimer() {
        tvGetCode.setEnabled(false);
        downTimer = new CountDownTimer(CODE_INTERVAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 45500 ms shows 45.
                tvGetCode.setText(getString(R.string.business_code_count_down,
                        (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                stopDownTimer();
            }
        }.start();
    }

    /**
     * UiThread makes the body run on the main thread, since it changes views.
     */
    @UiThread
    void stopDownTimer() {
        // downTimer is null when no code has been requested yet.
        if (downTimer != null) downTimer.cancel();
        tvGetCode.setEnabled(true);
        tvGetCode.setText(R.string.business_get_code);
    }

    @Override
    public void onFailSendMobileCode() {
        shortTip(R.string.toast_network_error);
        stopDownTimer();
    }

    @Override
    public void onFailCheckMobileCode() {
        shortTip(R.string.business_tip_code_wrong);
    }

    @Override
    public void showAuthDialog(ArrayList<AuthStoreInfo.SaasUserInfoListBean> list) {
        // An empty list, which the presenter also sends for a missing answer, shows a tip and no
        // dialog.
        if (list.isEmpty()) {
            shortTip(R.string.business_tip_no_saas_store);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.business_tip_auth_saas, selectPlatformBean.getSaasName(), list.size()))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        ImportOrderSelectShopActivity_.intent(this).list(list).shopId(shopId)
                                .startForResult(1002))
                .show();
    }

    /**
     * A store picked and authorised: the whole import flow is done.
     */
    @OnActivityResult(1002)
    void onActivityResult(int resultCode, Intent data) {
        // Any other result, such as a cancelled picker, leaves this screen open for another try.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that no tick updates the views after the screen is gone.
        if (downTimer != null) downTimer.cancel();
        super.onDestroy();
    }
}
