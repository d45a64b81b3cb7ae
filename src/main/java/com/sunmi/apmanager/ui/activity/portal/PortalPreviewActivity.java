/*
 * Shows a mock-up of the guest Wi-Fi web authentication page, built from the GuestWirelessResp
 * extra. Unless the screen is opened as preview only, the title bar's right text also submits that
 * configuration to the device. initView fills the views from the guest portal's auth config once
 * the layout is bound. A click on the right text rewrites the same guestWireless object into an
 * enabled portal setup and hands it to APCall. A successful setGuestWireless reply then sets
 * RESULT_OK and closes the screen, so the screen that launched it can close as well.
 */
package com.sunmi.apmanager.ui.activity.portal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.GuestWirelessResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.NetConnectUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.ImageUtils;
import sunmi.common.view.CircleImage;
import sunmi.common.view.TitleBarView;

/**
 * Web Authentication Preview activity
 */
@EActivity(resName = "activity_portal_preview")
public class PortalPreviewActivity extends BaseActivity implements View.OnClickListener {

    @ViewById
    TitleBarView titleBar;
    @ViewById
    ImageView ivBg;
    @ViewById
    CircleImage ivLogo;
    @ViewById
    ConstraintLayout clPreview;
    @ViewById
    TextView tvWelcome;
    @ViewById
    TextView tvDisclaimer;
    @ViewById
    TextView tvCopyright;
    @ViewById
    ImageView ivPassword;
    @ViewById
    ImageView ivPhone;
    @ViewById
    ImageView ivCaptcha;
    @ViewById
    Button btnConfirm;

    @Extra
    String sn;
    @Extra
    GuestWirelessResp guestWireless;
    @Extra
    String logoPath;
    @Extra
    String bgPath;
    @Extra
    boolean isOnlyPreview;

    /**
     * Returns the setGuestWireless id, the notification whose reply didReceivedNotification acts
     * on.
     */
    @Override
    public int[] getUnStickNotificationId() {
        return new int[]{
                NotificationConstant.setGuestWireless
        };
    }

    @AfterViews
    void initView() {
        // In preview-only mode the right title text is blanked and gets no click listener, so
        // nothing can be submitted; otherwise tapping it runs onClick.
        if (isOnlyPreview) {
            titleBar.setRightTextViewText("");
        } else {
            titleBar.getRightTextView().setOnClickListener(this);
        }
        // Without a guest section there is nothing to draw, so the screen closes before any
        // auth-config access.
        if (guestWireless == null || guestWireless.getGuest() == null) {
            finish();
            return;
        }
        // Applies the black_60 colour as a filter on the background view before its picture is
        // loaded.
        ivBg.setColorFilter(ContextCompat.getColor(context, R.color.black_60));
        // The logo and background URLs from the config are appended to a fixed host, and each
        // image has a fallback mipmap.
        ImageUtils.loadImage(context, "http://portal-host.example" + guestWireless.getGuest()
                .getPortal().getAuthConfig().getLogoUrl(), ivLogo, true, R.mipmap.ic_portal_logo_def);
        ImageUtils.loadImage(context, "http://portal-host.example" + guestWireless.getGuest()
                .getPortal().getAuthConfig().getBackgroundUrl(), ivBg, true, R.mipmap.bg_portal_default);
        if (!TextUtils.isEmpty(guestWireless.getGuest()
                .getPortal().getAuthConfig().getWelcome())) {
            tvWelcome.setVisibility(View.VISIBLE);
            tvWelcome.setText(guestWireless.getGuest()
                    .getPortal().getAuthConfig().getWelcome());
        }
        if (!TextUtils.isEmpty(guestWireless.getGuest()
                .getPortal().getAuthConfig().getDisclaimer())) {
            tvDisclaimer.setVisibility(View.VISIBLE);
            tvDisclaimer.setText(guestWireless.getGuest()
                    .getPortal().getAuthConfig().getDisclaimer());
        }
        if (!TextUtils.isEmpty(guestWireless.getGuest()
                .getPortal().getAuthConfig().getStatement())) {
            tvCopyright.setVisibility(View.VISIBLE);
            tvCopyright.setText(String.format("© %s", guestWireless.getGuest()
                    .getPortal().getAuthConfig().getStatement()));
        }
        // An empty connect label keeps the button's layout text.
        if (!TextUtils.isEmpty(guestWireless.getGuest()
                .getPortal().getAuthConfig().getConnectLabel())) {
            btnConfirm.setText(guestWireless.getGuest()
                    .getPortal().getAuthConfig().getConnectLabel());
        }
        // The auth type picks the extra input icons: "pwd_auth" shows the password icon, and "sms"
        // shows the phone and captcha icons. Any other value shows none of them.
        if (TextUtils.equals("pwd_auth", guestWireless.getGuest()
                .getPortal().getAuthConfig().getAuthType())) {
            ivPassword.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("sms", guestWireless.getGuest()
                .getPortal().getAuthConfig().getAuthType())) {
            ivPhone.setVisibility(View.VISIBLE);
            ivCaptcha.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the first argument is examined, and only when it is a ResponseBean.
        if (args != null && args[0] instanceof ResponseBean) {
            ResponseBean bean = (ResponseBean) args[0];
            // A WHAT_ERROR code goes to the connectivity check whatever the notification id, and
            // the screen stays open.
            if (ApErrorCode.WHAT_ERROR == bean.getErrCode()) {
                NetConnectUtils.isNetConnected(context);
            } else if (id == NotificationConstant.setGuestWireless
                    && bean.isErrCodeZero()) {
                // RESULT_OK makes PortalSettingActivity's onPreviewResult finish that screen too.
                setResult(RESULT_OK);
                shortTip(R.string.tip_portal_opened);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // params is the same object as guestWireless, so every change below also alters the extra
        // this screen holds.
        GuestWirelessResp params = guestWireless;
        params.getGuest().setEnable("1");
        params.getGuest().setConnectType("portal");
        // Setting "0" clears the first-time marker that PortalSettingActivity's isFirstConfig
        // looks for as "1".
        params.getGuest().getPortal().getAuthConfig().setDefaultConfig("0");
        // An empty disclaimer is sent as the string "0".
        if (TextUtils.isEmpty(guestWireless.getGuest().getPortal().getAuthConfig().getDisclaimer())) {
            params.getGuest().getPortal().getAuthConfig().setDisclaimer("0");
        }
        // Both image URLs are set to null in the request object; the images already shown are not
        // affected.
        params.getGuest().getPortal().getAuthConfig().setBackgroundUrl(null);
        params.getGuest().getPortal().getAuthConfig().setLogoUrl(null);
        APCall.getInstance().setGuestWireless(context, sn, params);
    }
}
