/*
 * Presents and edits the Wi-Fi settings of the access point named by sn, in either dual-frequency
 * mode (one merged network) or separate 2.4G and 5G mode. Once views exist, init wires the
 * listeners and asks APCall for the current settings. Replies arrive as notifications and are
 * handed to the presenter, which fills the form through openDualFrequency, set2gStatus and
 * set5gStatus. Saving, opening the More pages and leaving all rely on the presenter already
 * holding the fetched settings string, which getObjectIsNull checks. The save reply is handled
 * here directly, and success closes the page with RESULT_OK.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.MerchantWifiContract;
import com.sunmi.apmanager.presenter.MerchantWifiPresenter;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseMvpBroadcastActivity;
import com.sunmi.apmanager.ui.view.ConfirmDialog;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.SettingItemEditTextLayout;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

/**
 * @Description WIFI设置
 */

@EActivity(resName = "activity_setting_merchant_wifi")
public class MerchantWifiActivity extends BaseMvpBroadcastActivity<MerchantWifiPresenter>
        implements MerchantWifiContract.View, View.OnClickListener {

    /**
     * Serial number taken from the launch intent; it is passed to the presenter, to the getWifi
     * request and to the 2.4G and 5G More pages.
     */
    @Extra
    String sn;

    /**
     * Request codes for the three More pages; onActivityResult turns 101 into band 1 and 102 into
     * band 2 for the presenter, and 100 into band 3.
     */
    private static final int REQUEST_MER = 100;
    private static final int REQUEST_2G = 101;
    private static final int REQUEST_5G = 102;

    /**
     * Each flag is flipped by the click handler on its own eye icon and then fed to
     * setPswVisibility, so the three boxes toggle independently.
     */
    private boolean psdIsVisible; //密码默认隐藏
    private boolean psdIsVisible2G; //密码默认隐藏
    private boolean psdIsVisible5G; //密码默认隐藏

    /**
     * The dual-frequency switch decides which group is visible: llOpenDualFrequency holds the
     * merged name, password and hide items, and llCloseDualFrequency holds the separate 2.4G and
     * 5G items.
     */
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "silDualFrequency")
    SettingItemLayout silDualFrequency;
    @ViewById(resName = "silWifiName")
    SettingItemEditTextLayout silWifiName;
    @ViewById(resName = "silWifiPassword")
    SettingItemEditTextLayout silWifiPassword;
    @ViewById(resName = "silMerchantHide")
    SettingItemLayout silMerchantHide;
    @ViewById(resName = "llOpenDualFrequency")
    LinearLayout llOpenDualFrequency;
    @ViewById(resName = "sil2g")
    SettingItemLayout sil2g;
    @ViewById(resName = "sil2gWifiName")
    SettingItemEditTextLayout sil2gWifiName;
    @ViewById(resName = "sil2gWifiPassword")
    SettingItemEditTextLayout sil2gWifiPassword;
    @ViewById(resName = "sil2gHide")
    SettingItemLayout sil2gHide;
    @ViewById(resName = "llCloseDualFrequency")
    LinearLayout llCloseDualFrequency;
    @ViewById(resName = "sil5g")
    SettingItemLayout sil5g;
    @ViewById(resName = "sil5gWifiName")
    SettingItemEditTextLayout sil5gWifiName;
    @ViewById(resName = "sil5gWifiPassword")
    SettingItemEditTextLayout sil5gWifiPassword;
    @ViewById(resName = "sil5gHide")
    SettingItemLayout sil5gHide;

    /**
     * Router entry for host apmanager, path mainRouteSetting; it targets MerchantWifiActivity_,
     * the subclass that binds views and injects extras, and adds no sn extra itself.
     */
    @RouterAnno(
            host = "apmanager",
            path = "mainRouteSetting"
    )
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), MerchantWifiActivity_.class);
    }

    @Override
    protected MerchantWifiPresenter initPresenter() {
        // Reads sn, so the extra must be injected before the presenter is created.
        return new MerchantWifiPresenter(this, sn);
    }

    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener(this);
        titleBar.getRightTextView().setOnClickListener(this);

        initPswInputView();
        setCheckedChangeListener();

        // The loading dialog stays up until a notification arrives; didReceivedNotification hides
        // it for every listed id, including dismissDialogException.
        showLoadingDialog();
        APCall.getInstance().getWifi(context, sn);
    }

    @Override
    public void onClick(View v) {
        // Saving is refused when no settings were fetched, and taps within 2000 ms of the last one
        // are dropped. The switch chooses what is sent: either the merged name, password and hide
        // flag, or each band's name, password, hide flag and enable state.
        if (v.getId() == R.id.txt_right) {
            if (getObjectIsNull()) return;
            if (isFastClick(2000)) return;
            if (silDualFrequency.isChecked()) { //开启双频合一
                mPresenter.setWifiDualFrequencyOpen(silWifiName.getEditTextText().trim(), silWifiPassword.getEditTextText().trim(),
                        silMerchantHide.isChecked());
            } else { //关闭双频合一
                mPresenter.setWifiDualFrequencyClose(sil2gWifiName.getEditTextText().trim(), sil2gWifiPassword.getEditTextText().trim(), sil2gHide.isChecked(),
                        sil5gWifiName.getEditTextText().trim(), sil5gWifiPassword.getEditTextText().trim(), sil5gHide.isChecked(),
                        sil2g.isChecked(), sil5g.isChecked());
            }
        } else if (v.getId() == R.id.img_back) {
            isShowBackDialog();
        }
    }

    @Override
    public void onBackPressed() {
        isShowBackDialog();
    }

    /**
     * Each More page receives the presenter's current settings string as jsonStr; the merchant
     * page is opened with operationType 2g and without sn.
     */
    @Click(resName = "silMerchantMore")
    public void merMoreClick(View view) {
        if (getObjectIsNull()) return;
        MerchantMoreActivity_.intent(context).operationType("2g").jsonStr(mPresenter.getSetObject()).startForResult(REQUEST_MER);
    }

    @Click(resName = "sil2gMore")
    public void rl2gMoreClick(View view) {
        if (getObjectIsNull()) return;
        More2G5GActivity_.intent(context).sn(sn).operationType("2g").jsonStr(mPresenter.getSetObject()).startForResult(REQUEST_2G);
    }

    @Click(resName = "sil5gMore")
    public void rl5gMoreClick(View view) {
        if (getObjectIsNull()) return;
        More2G5GActivity_.intent(context).sn(sn).operationType("5g").jsonStr(mPresenter.getSetObject()).startForResult(REQUEST_5G);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //商家Wifi更多页面
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MER) {
                String extraPassword = data.getExtras().getString("mPsd");
                mPresenter.setActivityResultData(3, extraPassword, "", "");
            }
            if (requestCode == REQUEST_2G || requestCode == REQUEST_5G) {
                String extraPassword = data.getExtras().getString("mPsd");
                String extraChannel = data.getExtras().getString("mChannel");
                String extraHtmode = data.getExtras().getString("mHtmode");
                mPresenter.setActivityResultData(requestCode == REQUEST_2G ? 1 : 2, extraPassword, extraChannel, extraHtmode);
                // A returned password of none, in any case, clears that band's box; for example, a
                // 2.4G page returning NONE empties sil2gWifiPassword.
                if ("none".equalsIgnoreCase(data.getExtras().getString("mPsd"))) {
                    if (requestCode == REQUEST_2G) {
                        sil2gWifiPassword.setEditTextText("");
                    } else {
                        sil5gWifiPassword.setEditTextText("");
                    }
                }
            }
        }
    }

    /**
     * 需监听的notification
     */
    @Override
    public int[] getStickNotificationId() {
        // Notifications this page listens for: get-Wifi replies, set-Wifi replies and the
        // exception signal that only closes the loading dialog.
        return new int[]{NotificationConstant.apGetWifi, NotificationConstant.apSetWifi,
                NotificationConstant.dismissDialogException};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        hideLoadingDialog();
        // Only ResponseBean payloads are handled. A set-Wifi reply with error code zero shows
        // success, sets RESULT_OK and finishes; any other code shows a save-failed tip and keeps
        // the form open. Every other id goes to the presenter, which fills the form through the
        // View callbacks.
        if (args == null) return;
        if (args[0] instanceof ResponseBean) {
            if (NotificationConstant.apSetWifi == id) {
                if (((ResponseBean) args[0]).isErrCodeZero()) {
                    shortTip(getString(R.string.str_tip_setwifi_success));
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    shortTip(R.string.tip_save_fail);
                }
            } else {
                mPresenter.didReceiveNotify(id, args);
            }
        }
    }

    /**
     * When isChanged is true the page finishes at once; when it is false a ConfirmDialog is
     * constructed with this context.
     */
    @UiThread
    void confirmExit(boolean isChanged) {
        if (isChanged) {
            finish();
        } else {
            new ConfirmDialog(context);
        }
    }

    /**
     * Brings the switch and both groups in line with the mode read from the device, using the same
     * visibility pair as the switch listener in setCheckedChangeListener.
     */
    @UiThread
    @Override
    public void openDualFrequency(boolean isDetectDualMERG) {
        if (isDetectDualMERG) {
            silDualFrequency.setChecked(true);
            llOpenDualFrequency.setVisibility(View.VISIBLE);
            llCloseDualFrequency.setVisibility(View.GONE);
        } else {
            silDualFrequency.setChecked(false);
            llOpenDualFrequency.setVisibility(View.GONE);
            llCloseDualFrequency.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The 2.4G values fill both the merged form and the 2.4G form, so the merged name, password
     * and hide flag mirror 2.4G. When psw2g is false, both password boxes are emptied instead of
     * showing initPassword2G. Afterwards the cursor is moved to the end of the merged name.
     */
    @UiThread
    @Override
    public void set2gStatus(boolean state2G, String mWifiName, boolean psw2g, String initPassword2G, boolean isHide2g) {
        sil2g.setChecked(state2G);
        silWifiName.setEditTextText(mWifiName);
        sil2gWifiName.setEditTextText(mWifiName);
        CommonHelper.setSelectionEnd(silWifiName.getEditText());
        if (psw2g) {
            silWifiPassword.setEditTextText(initPassword2G);
            sil2gWifiPassword.setEditTextText(initPassword2G);
        } else {
            silWifiPassword.setEditTextText("");
            sil2gWifiPassword.setEditTextText("");
        }
        silMerchantHide.setChecked(isHide2g);
        sil2gHide.setChecked(isHide2g);
    }

    @UiThread
    @Override
    public void set5gStatus(boolean state5g, String wifiName5g, boolean psw5g, String initPassword5G, boolean isHide5g) {
        // A 5G network without a password shows an empty box instead of initPassword5G.
        sil5g.setChecked(state5g);
        sil5gWifiName.setEditTextText(wifiName5g);
        sil5gWifiPassword.setEditTextText(psw5g ? initPassword5G : "");
        sil5gHide.setChecked(isHide5g);
    }

    /**
     * true shows the plain text with an open eye; false masks it with a closed eye.
     */
    private void setPswVisibility(boolean isVisible, SettingItemEditTextLayout etInfo) {
        if (isVisible) {
            showPsw(etInfo);
        } else {
            hidePsw(etInfo);
        }
    }

    private void showPsw(SettingItemEditTextLayout etInfo) {
        etInfo.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etInfo.setRightImage(R.mipmap.ic_eye_dark_open);
    }

    private void hidePsw(SettingItemEditTextLayout etInfo) {
        etInfo.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        etInfo.setRightImage(R.mipmap.ic_eye_dark_hide);
    }

    /**
     * Starts all three password boxes with the closed-eye icon and the default typeface, which
     * matches the false starting value of their flags.
     */
    private void initPswInputView() {
        silWifiPassword.setRightImage(R.mipmap.ic_eye_dark_hide);
        silWifiPassword.getEditText().setTypeface(Typeface.DEFAULT);
        sil2gWifiPassword.setRightImage(R.mipmap.ic_eye_dark_hide);
        sil2gWifiPassword.getEditText().setTypeface(Typeface.DEFAULT);
        sil5gWifiPassword.setRightImage(R.mipmap.ic_eye_dark_hide);
        sil5gWifiPassword.getEditText().setTypeface(Typeface.DEFAULT);
        silWifiPassword.getRightTextView().setOnClickListener(v -> {
            psdIsVisible = !psdIsVisible;
            setPswVisibility(psdIsVisible, silWifiPassword);
        });
        sil2gWifiPassword.getRightTextView().setOnClickListener(v -> {
            psdIsVisible2G = !psdIsVisible2G;
            setPswVisibility(psdIsVisible2G, sil2gWifiPassword);
        });
        sil5gWifiPassword.getRightTextView().setOnClickListener(v -> {
            psdIsVisible5G = !psdIsVisible5G;
            setPswVisibility(psdIsVisible5G, sil5gWifiPassword);
        });
    }

    private void setCheckedChangeListener() {
        // Switching by hand only swaps which group is visible; no values are copied between the
        // merged form and the per-band forms.
        silDualFrequency.setOnCheckedChangeListener((view, checked) -> {
            if (checked) {
                llOpenDualFrequency.setVisibility(View.VISIBLE);
                llCloseDualFrequency.setVisibility(View.GONE);
            } else {
                llOpenDualFrequency.setVisibility(View.GONE);
                llCloseDualFrequency.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true and shows a tip when the presenter's settings string is null or empty, meaning
     * the fetch has produced no data yet; callers then stop.
     */
    private boolean getObjectIsNull() {
        if (TextUtils.isEmpty(mPresenter.getSetObject())) {
            shortTip(getString(R.string.toast_get_exception));
            return true;
        }
        return false;
    }

    /**
     * If the switch differs from the mode the presenter read from the device, confirmExit(false)
     * is called directly. Otherwise the presenter's isChanged compares the visible form (merged,
     * or per-band) with its loaded values, and that result goes to confirmExit.
     */
    private void isShowBackDialog() {
        if (silDualFrequency.isChecked() == mPresenter.isDualFrequencyOpen()) {
            if (mPresenter.isDualFrequencyOpen()) {
                confirmExit(mPresenter.isChanged(silMerchantHide.isChecked(), silWifiName.getEditTextText().trim(),
                        silWifiPassword.getEditTextText().trim()));
            } else {
                confirmExit(mPresenter.isChanged(sil2g.isChecked(), sil5g.isChecked(), sil2gHide.isChecked(), sil5gHide.isChecked(),
                        sil2gWifiName.getEditTextText().trim(), sil2gWifiPassword.getEditTextText().trim(),
                        sil5gWifiName.getEditTextText().trim(), sil5gWifiPassword.getEditTextText().trim()));
            }
        } else {
            confirmExit(false);
        }
    }
}
