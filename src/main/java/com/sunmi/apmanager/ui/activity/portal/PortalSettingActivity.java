/*
 * Entry screen for guest Wi-Fi web authentication setup, choosing its summary and button labels
 * from the GuestWirelessResp extra. initView sorts the config into one of three states: first-time
 * (defaultConfig "1"), active portal (connectType "portal"), or closed. initClick then wires the
 * two buttons: the default button opens PortalPreviewActivity and the custom button opens
 * PortalInfoEditActivity. Both are started for a result, and RESULT_OK from either one also
 * finishes this screen.
 */
package com.sunmi.apmanager.ui.activity.portal;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.model.GuestWirelessResp;
import com.sunmi.apmanager.ui.activity.routersetting.GuestWifiActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;

/**
 * Web Authentication Setting activity
 */
@EActivity(resName = "activity_portal_setting")
public class PortalSettingActivity extends BaseActivity {
    /**
     * These are the screen states passed to initClick; only TYPE_FIRST_CONFIG changes what the
     * default button does.
     */
    private static final int TYPE_FIRST_CONFIG = 1;
    private static final int TYPE_MODIFY = 2;
    private static final int TYPE_CLOSED = 3;

    /**
     * These are the request codes for the preview and edit screens; the result dispatch in
     * PortalSettingActivity_ switches on the same numbers, 16 and 17.
     */
    private static final int REQUEST_PREVIEW = 16;
    private static final int REQUEST_EDIT = 17;

    @ViewById(resName = "tvSummary")
    TextView tvSummary;
    @ViewById(resName = "btnDefault")
    Button btnDefault;
    @ViewById(resName = "btnCustom")
    Button btnCustom;

    @Extra
    String sn;
    @Extra
    int modelType;
    @Extra
    String apVersion;
    @Extra
    GuestWirelessResp guestWireless;

    @AfterViews
    void initView() {
        // With no guest or portal section, the screen keeps its layout text and no button gets a
        // listener.
        if (guestWireless == null || guestWireless.getGuest() == null
                || guestWireless.getGuest().getPortal() == null) {
            return;
        }
        // First-time is tested before connect type, so defaultConfig "1" wins even when the
        // connect type is portal.
        if (isFirstConfig()) {
            initClick(TYPE_FIRST_CONFIG);
        } else if (isPortal()) {
            String summary = getString(R.string.tip_portal_setting_introduction2);
            String keyWord = getString(R.string.str_ap_set_cus_wi_fi);
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(summary);
            // The clickable range starts at the first occurrence of the keyword; a keyword at
            // index 10 with length 5 spans 10 to 15.
            int end = summary.indexOf(keyWord)
                    + keyWord.length();
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Tapping the linked word opens the guest Wi-Fi settings for the same device.
                    GuestWifiActivity_.intent(context)
                            .sn(sn)
                            .modelType(modelType)
                            .apVersion(apVersion)
                            .start();
                }
            }, summary.indexOf(keyWord), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tvSummary.setMovementMethod(LinkMovementMethod.getInstance());
            tvSummary.setText(style);
            initButtonText(R.string.sm_preview);
            initClick(TYPE_MODIFY);
        } else {
            // For a closed portal, the default button offers reuse of the last configuration.
            tvSummary.setText(R.string.tip_portal_setting_introduction3);
            initButtonText(R.string.str_use_last_config);
            initClick(TYPE_CLOSED);
        }
    }

    @OnActivityResult(REQUEST_PREVIEW)
    void onPreviewResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @OnActivityResult(REQUEST_EDIT)
    void onEditResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initClick(int type) {
        btnDefault.setOnClickListener(v -> {
            // In the first-time state, default welcome, button and statement texts are written
            // into the shared guestWireless object on every press, before the preview is opened.
            if (TYPE_FIRST_CONFIG == type) {
                guestWireless.getGuest().getPortal().getAuthConfig()
                        .setWelcome(getString(R.string.hint_welcome_free_wifi));
                guestWireless.getGuest().getPortal().getAuthConfig()
                        .setConnectLabel(getString(R.string.str_one_key_connect));
                guestWireless.getGuest().getPortal().getAuthConfig()
                        .setStatement(getString(R.string.hint_sunmi_wifi));
            }
            // The current label picks the preview mode. Only the sm_preview label, which is set
            // for an active portal, opens a preview without the submit action. Any other label
            // opens it with submit enabled.
            if (btnDefault != null && TextUtils.equals(btnDefault.getText(),
                    getString(R.string.sm_preview))) {
                PortalPreviewActivity_.intent(context)
                        .sn(sn)
                        .guestWireless(guestWireless)
                        .isOnlyPreview(true)
                        .startForResult(REQUEST_PREVIEW);
            } else {
                PortalPreviewActivity_.intent(context)
                        .sn(sn)
                        .guestWireless(guestWireless)
                        .startForResult(REQUEST_PREVIEW);
            }
        });
        // The custom button always opens the editor with the same sn and config, whatever the
        // state.
        btnCustom.setOnClickListener(v -> PortalInfoEditActivity_.intent(context)
                .sn(sn)
                .guestWireless(guestWireless)
                .startForResult(REQUEST_EDIT));
    }

    /**
     * Not called in the first-time state, so there both buttons keep their layout labels.
     */
    private void initButtonText(int text) {
        btnDefault.setText(text);
        btnCustom.setText(R.string.str_modify);
    }

    private boolean isPortal() {
        // The connect type is compared ignoring case, so "Portal" also counts.
        return "portal".equalsIgnoreCase(guestWireless.getGuest().getConnectType());
    }

    private boolean isFirstConfig() {
        // "1" marks a config that was never submitted; PortalPreviewActivity's submit changes it
        // to "0".
        return TextUtils.equals("1", guestWireless.getGuest().getPortal().getAuthConfig().getDefaultConfig());
    }
}
