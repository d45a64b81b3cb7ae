/*
 * Loads the guest WiFi settings of the access point identified by sn, lets the user edit its
 * enable switch, SSID and password mode, and writes the result back. init requests the wifi
 * configuration through APCall, and also the guest wireless record when isSupportPortal is true.
 * Replies arrive asynchronously in didReceivedNotification, which fills either JsonObject or
 * guestWireless along with the baseline fields. Saving goes through onClick, which validates the
 * inputs and then sends either a patched copy of JsonObject (setWifi) or the mutated guestWireless
 * (setGuestWireless), chosen by isSupportPortal. Back navigation compares the inputs with the
 * baseline before finishing, and a successful save or portal sub-flow finishes with RESULT_OK.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.GuestWirelessResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.activity.portal.PortalInfoEditActivity_;
import com.sunmi.apmanager.ui.activity.portal.PortalPreviewActivity_;
import com.sunmi.apmanager.ui.view.ConfirmDialog;
import com.sunmi.apmanager.utils.HelpUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SafeUtils;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(resName = "activity_setting_guest_wifi")
public class GuestWifiActivity extends BaseBroadcastActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Both portal sub-activities started from portalConfirmDialog use this request code, so
     * portalResult handles a result from either one.
     */
    private static final int REQUEST_CODE_PORTAL = 0x10;

    // Guest WiFi, static password
    private static final String CONNECT_TYPE_STATIC = "static";
    // Guest WiFi, dynamic password
    private static final String CONNECT_TYPE_DYNAMIC = "dynamic";
    // Guest WiFi, Portal login
    private static final String CONNECT_TYPE_PORTAL = "portal";
    // Guest WiFi, open WiFi
    private static final String CONNECT_TYPE_NONE = "none";

    // Minimum version number supporting Portal
    private static final String PORTAL_SUPPORT_VERSION_W1 = "1.2.0";
    /**
     * isSupportPortal() compares apVersion against one of these minimums, the first for modelType
     * 1 and the second for modelType 2, through HelpUtils.compareVersion.
     */
    private static final String PORTAL_SUPPORT_VERSION_W1S = "1.0.0";

    // Model type
    @Extra
    int modelType;
    // Firmware version number
    @Extra
    String apVersion;
    // ap serial number
    @Extra
    String sn;

    @ViewById
    TitleBarView titleBar;
    @ViewById
    Switch switchGuest;
    @ViewById
    ClearableEditText tvWifiName;
    @ViewById
    TextView tvDynamicPsw;
    @ViewById
    TextView tvPortalDescription;
    @ViewById
    EditText etPeriod;
    @ViewById
    ClearableEditText etStaticPassword;
    @ViewById
    RadioGroup rgType;
    @ViewById
    RadioButton rbPortal;
    @ViewById
    ImageButton passwordIsVisible;

    @ViewById
    RelativeLayout rlSelectedStaticPsd;
    @ViewById
    RelativeLayout rlSelectedActivePsd;
    @ViewById
    RelativeLayout rlSelectedActivePsdNow;

    /**
     * Holds the whole configuration from a successful getWifi reply (only on the non-portal path)
     * and serves as a template. setStaticObject and setActiveObject re-parse its text into a fresh
     * object, so their edits never alter this baseline. It stays null until that reply arrives.
     */
    private JSONObject JsonObject = null;

    /**
     * Baseline enable flag taken from the access point and compared in isShowBackDialog. SSID2G
     * and SSID5G hold the host network names, which a guest SSID may not equal.
     */
    private String apEnableStatus = "1";
    private String SSID2G = "";
    private String SSID5G = "";

    /**
     * Baseline values filled by whichever reply arrives (getWifiSuccess or getGuestWifiSuccess).
     * isShowBackDialog compares the current inputs with them to decide whether anything changed.
     */
    private String ssid = "";
    private String routerConnectType = "";
    private String staticPassword = "";
    private String dynamicPeriod = "";

    // Is it visible to use password
    private boolean psdIsVisible;
    // Whether Portal is configured for the first time
    private boolean isFirstConfigPortal;
    // Whether to show Portal entry
    private boolean isSupportPortal;
    // Use Portal authentication to get more information
    private GuestWirelessResp guestWireless;

    /**
     * staticChecked runs before the listener is registered, so selecting the default mode does not
     * reach onCheckedChanged, where getObjectIsNull would show an error toast because no data has
     * loaded yet. The loading dialog opened here is hidden by the first notification received.
     */
    @AfterViews
    void init() {
        titleBar.getLeftImg().setOnClickListener((v) -> this.onBackPressed());
        titleBar.getRightTextView().setOnClickListener(this);

        staticChecked();                   // Setting the default to fixed password
        onCheckedChangeListener();         // Radiobutton listener
        showLoadingDialog();

        // Portal entry is disabled
        isSupportPortal = false;
        // When true, the guest wireless record is also requested and the Portal option is shown.
        // getWifi is requested in every case, because the host SSIDs used for the duplicate-name
        // check come from its reply.
        if (isSupportPortal) {
            APCall.getInstance().getGuestWireless(context, sn);
            rbPortal.setVisibility(View.VISIBLE);
        }
        APCall.getInstance().getWifi(context, sn);
    }

    /**
     * Set whether the password is visible
     */
    @Click(resName = "passwordIsVisible")
    public void pswVisibleClick(View view) {
        // psdIsVisible starts false, so the first click shows the password as plain text and the
        // next click masks it again, with the eye icon swapped to match each time.
        if (this.psdIsVisible) {
            this.etStaticPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_hide);
            this.psdIsVisible = false;
        } else {
            this.etStaticPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.passwordIsVisible.setBackgroundResource(R.mipmap.ic_eye_dark_open);
            this.psdIsVisible = true;
        }
    }

    /**
     * Event Listener
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Until data has loaded, a mode change only shows a toast, while the RadioGroup keeps the
        // newly checked button.
        if (getObjectIsNull()) return;
        if (R.id.rbStatic == checkedId) {
            staticChecked();
        } else if (R.id.rbDynamic == checkedId) {
            // A mode the user picks passes an empty dynamic password, which hides the
            // current-password row.
            dynamicChecked("");
        } else if (R.id.rbPortal == checkedId) {
            portalChecked();
        }
    }

    /**
     * Return Page
     */
    @Override
    public void onBackPressed() {
        // The system back key and the title bar's left image both go through the change check here
        // instead of finishing at once.
        isShowBackDialog();
    }

    /**
     * Save Wifi info
     */
    @Override
    public void onClick(View v) {
        // Only the title bar's right text view is registered with this listener in init, and it
        // acts as the save action.
        if (v.getId() == R.id.txt_right) {
            if (getObjectIsNull()) return;
            if (isFastClick(2000)) return;
            String wifiName = tvWifiName.getText().toString().trim();
            // The guest SSID must differ from both host band SSIDs. For example, if the 2.4G
            // network is "Shop", typing "Shop" refuses the save.
            if (TextUtils.equals(SSID2G, wifiName) || TextUtils.equals(SSID5G, wifiName)) {
                shortTip(getString(R.string.str_tip_wifi_not_be_same));
                return;
            }
            if (rgType.getCheckedRadioButtonId() == R.id.rbStatic) {// Fixed password
                String psw = etStaticPassword.getText().toString().trim();
                // A password is trimmed before the check. Empty is allowed and means an open
                // network, while a non-empty value needs at least 8 characters, so "abc123" (6) is
                // rejected.
                if (!TextUtils.isEmpty(psw) && psw.length() < 8) {
                    shortTip(R.string.tip_psw_min_8);
                    return;
                }
                if (isSupportPortal) {
                    // On the portal path, an empty password maps to the "none" connect type
                    // instead of "static".
                    setGuestWireless(TextUtils.isEmpty(psw) ? CONNECT_TYPE_NONE : CONNECT_TYPE_STATIC);
                } else {
                    setWifi(setStaticObject(psw));
                }
            } else if (rgType.getCheckedRadioButtonId() == R.id.rbDynamic) {// dynamic password
                String period = etPeriod.getText().toString().trim();
                String activePsd = tvDynamicPsw.getText().toString().trim();
                // Only emptiness of the period is checked. The dynamic password sent is the text
                // already shown in tvDynamicPsw.
                if (TextUtils.isEmpty(period)) {
                    shortTip(R.string.str_tip_period);
                    return;
                }
                if (isSupportPortal) {
                    setGuestWireless(CONNECT_TYPE_DYNAMIC);
                } else {
                    setWifi(setActiveObject(activePsd, period));
                }
            } else if (rgType.getCheckedRadioButtonId() == R.id.rbPortal) {// Portal
                // The first portal setup goes through a dialog that leads to the portal
                // sub-activities, and saving happens there instead of here.
                if (isFirstConfigPortal) {
                    portalConfirmDialog();
                } else {
                    setGuestWireless(CONNECT_TYPE_PORTAL);
                }
            }
        }
    }

    @OnActivityResult(REQUEST_CODE_PORTAL)
    void portalResult(int resultCode) {
        // Only RESULT_OK from a portal sub-activity closes this screen with an OK result. Any
        // other result leaves the user here.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        // These are the notifications this activity receives. Every one of them ends up in
        // didReceivedNotification.
        return new int[]{
                NotificationConstant.apGetWifi,
                NotificationConstant.apSetWifi,
                NotificationConstant.getGuestWireless,
                NotificationConstant.setGuestWireless,
                NotificationConstant.dismissDialogException
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every notification before anything else, including the
        // error cases.
        hideLoadingDialog();
        if (args == null) return;
        // The first argument is cast to ResponseBean for every id, including
        // dismissDialogException.
        ResponseBean responseBean = (ResponseBean) args[0];
        // A dismissDialogException notification or an error code of WHAT_ERROR only shows the
        // network toast, and no data is applied.
        if (id == NotificationConstant.dismissDialogException
                || ApErrorCode.WHAT_ERROR == responseBean.getErrCode()) {
            shortTip(R.string.toast_network_Exception);
        } else {
            if (id == NotificationConstant.apGetWifi) {
                getWifiSuccess(responseBean);
            } else if (id == NotificationConstant.apSetWifi
                    || id == NotificationConstant.setGuestWireless) {
                // Both save requests share one handler, so the plain path and the portal path
                // report success or failure the same way.
                setGuestWifiSuccess(responseBean);
            } else if (id == NotificationConstant.getGuestWireless) {
                if (responseBean.isErrCodeZero()) {
                    // Gson parses the result's JSON text into GuestWirelessResp. A non-zero error
                    // code on this reply is ignored without a toast.
                    GuestWirelessResp guestWireless = new Gson()
                            .fromJson(responseBean.getResult().toString(), GuestWirelessResp.class);
                    getGuestWifiSuccess(guestWireless);
                }
            }
        }
    }

    private void setGuestWifiSuccess(ResponseBean responseBean) {
        // On success the screen finishes with RESULT_OK. On failure it stays open with the inputs
        // intact so the user can retry.
        if (responseBean.isErrCodeZero()) {
            shortTip(getString(R.string.str_tip_setwifi_success));
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            // Save failed
            shortTip(R.string.tip_save_fail);
        }
    }

    /**
     * Select the fixed password
     */
    private void staticChecked() {
        rgType.check(R.id.rbStatic);
        rlSelectedStaticPsd.setVisibility(View.VISIBLE);
        rlSelectedActivePsd.setVisibility(View.GONE);
        tvPortalDescription.setVisibility(View.GONE);
    }

    /**
     * Select dynamic password
     */
    private void dynamicChecked(String dynamicPsd) {
        rgType.check(R.id.rbDynamic);
        rlSelectedStaticPsd.setVisibility(View.GONE);
        rlSelectedActivePsd.setVisibility(View.VISIBLE);
        tvDynamicPsw.setText(dynamicPsd);
        // The current-password row is shown only when a dynamic password is known, for example one
        // decoded from the access point's data.
        rlSelectedActivePsdNow.setVisibility(TextUtils.isEmpty(dynamicPsd) ? View.GONE : View.VISIBLE);
        tvPortalDescription.setVisibility(View.GONE);
    }

    /**
     * Select the Portal entry
     */
    private void portalChecked() {
        rgType.check(R.id.rbPortal);
        rlSelectedStaticPsd.setVisibility(View.GONE);
        rlSelectedActivePsd.setVisibility(View.GONE);
        tvPortalDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Set JSON data, fixed password settings
     */
    private JSONObject setStaticObject(String psw) {
        JSONObject jsonObject = null;
        try {
            // The string round-trip yields an independent copy, so the other sections such as
            // "main" are sent unchanged while JsonObject stays the baseline. If the JSON throws,
            // the method returns null or a partly filled copy.
            jsonObject = new JSONObject(this.JsonObject.toString());
            JSONObject guestObject = jsonObject.getJSONObject("guest");
            guestObject.put("enable", switchGuest.isChecked() ? "1" : "0");
            guestObject.put("ssid", tvWifiName.getText().toString().trim());
            guestObject.put("password_type", "static");
            // An empty password selects "none" encryption, but static_password is still written,
            // holding the encoded empty text.
            guestObject.put("encryption", TextUtils.isEmpty(psw) ? "none" : "psk-mixed/ccmp+tkip");
            // The password is stored in the encoded form produced by
            // SafeUtils.encodeBase64ToString, and isShowBackDialog decodes staticPassword before
            // comparing.
            guestObject.put("static_password", SafeUtils.encodeBase64ToString(psw));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Set JSON data, dynamic password settings
     *
     * @param active 动态密码
     * @param period 有效 period
     */
    private JSONObject setActiveObject(String active, String period) {
        JSONObject jsonObject = null;
        try {
            // This uses the same copy-then-patch pattern as setStaticObject, but encryption is
            // always set and the secret goes under "password" together with "period".
            jsonObject = new JSONObject(this.JsonObject.toString());
            JSONObject guestObject = jsonObject.getJSONObject("guest");
            guestObject.put("enable", switchGuest.isChecked() ? "1" : "0");
            guestObject.put("ssid", tvWifiName.getText().toString().trim());
            guestObject.put("password_type", "dynamic");
            guestObject.put("encryption", "psk-mixed/ccmp+tkip");
            guestObject.put("password", SafeUtils.encodeBase64ToString(active));
            guestObject.put("period", period);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private boolean getObjectIsNull() {
        // Either data source alone is enough. The method reports a failure, with a toast, only
        // when neither reply has loaded.
        if (guestWireless == null && JsonObject == null) {
            shortTip(R.string.toast_get_exception);
            return true;
        }
        return false;
    }

    /**
     * Modify State Monitor
     */
    private void onCheckedChangeListener() {
        // Radiobutton listener
        rgType.setOnCheckedChangeListener(this);
    }

    /**
     * Whether to back-off to change prompt in real time
     */
    private void isShowBackDialog() {
        // The status of the switch control, "1" when opened and "0" otherwise; used to compare with the data obtained from Ap to determine whether to change.
        String enable = switchGuest.isChecked() ? "1" : "0";
        // The SSID of the wifi is used to compare with the data obtained from Ap to determine whether to change.
        if (TextUtils.equals(enable, apEnableStatus)
                && TextUtils.equals(tvWifiName.getText().toString().trim(), ssid)) {
            // Example: the enable flag and SSID are unchanged, the static mode is selected, the
            // access point's type is "static" and the decoded stored password equals the typed
            // one, so the screen finishes directly. An access point type of "dynamic" or "portal"
            // counts as a change.
            boolean isChange = false; // Whether to change
            if (rgType.getCheckedRadioButtonId() == R.id.rbStatic) { // Fixed password
                String psw = etStaticPassword.getText().toString().trim(); // Fixed password
                if (!TextUtils.equals("dynamic", routerConnectType)
                        && !TextUtils.equals("portal", routerConnectType)
                        && TextUtils.equals(SafeUtils.decodeBase64(staticPassword), psw)) { // Fixed password unchanged
                    isChange = false;
                } else {
                    isChange = true;
                }
                confirmExit(isChange);
            } else if (rgType.getCheckedRadioButtonId() == R.id.rbDynamic) { // dynamic password
                String period = etPeriod.getText().toString().trim(); // Valid period
                // Only the mode and the period are compared here. The dynamic password text plays
                // no part.
                if (TextUtils.equals("dynamic", routerConnectType)
                        && TextUtils.equals(dynamicPeriod, period)) { // The data obtained from Ap is determined that period has not been modified.
                    isChange = false;
                } else {
                    isChange = true;
                }
                confirmExit(isChange);
            } else if (rgType.getCheckedRadioButtonId() == R.id.rbPortal) {
                // Portal counts as unchanged only when the access point already uses it.
                if (TextUtils.equals("portal", routerConnectType)) {
                    isChange = false;
                } else {
                    isChange = true;
                }
                confirmExit(isChange);
            }
        } else {
            // Any difference in the enable switch or the SSID counts as a change, whatever mode is
            // selected.
            confirmExit(true);
        }
    }

    /**
     * Confirm to exit
     */
    private void confirmExit(boolean isChange) {
        // When something changed, the activity is not finished here and a ConfirmDialog is
        // constructed instead. Otherwise it finishes immediately.
        if (isChange) {
            new ConfirmDialog(context);
        } else {
            this.finish();
        }
    }

    private void getWifiSuccess(ResponseBean responseBean) {
        // getJSONObject and getString throw JSONException when a key is missing. The catch below
        // then stops parsing, so the host SSIDs can already be set while the guest fields keep
        // their defaults.
        try {
            if (responseBean.isErrCodeZero()) {
                JSONObject jsonObject = responseBean.getResult(); // Getting the Wifi parameters
                JSONObject mainObject = jsonObject.getJSONObject("main");
                JSONObject hostObject = mainObject.getJSONObject("host");
                JSONObject band_2G = hostObject.getJSONObject("band_2g");
                this.SSID2G = band_2G.getString("ssid");
                JSONObject band_5G = hostObject.getJSONObject("band_5g");
                this.SSID5G = band_5G.getString("ssid");
                // On the portal path, guest data comes from the getGuestWireless reply, so only
                // the host SSIDs are taken from this one.
                if (isSupportPortal) return;
                JSONObject guestObject = jsonObject.getJSONObject("guest");
                // JsonObject is assigned only after the "guest" section is found, so
                // getObjectIsNull keeps blocking saves if that section is absent.
                this.JsonObject = jsonObject;
                this.apEnableStatus = guestObject.getString("enable");
                this.ssid = guestObject.getString("ssid");
                this.routerConnectType = guestObject.getString("password_type");
                this.staticPassword = guestObject.getString("static_password");
                String active = guestObject.getString("password");
                this.dynamicPeriod = guestObject.getString("period");
                // An enable value of "1" turns the switch on. setViews is marshalled to the UI
                // thread.
                setViews(active, TextUtils.equals("1", apEnableStatus));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void setViews(String active, boolean isCheck) {
        switchGuest.setChecked(isCheck);
        tvWifiName.setText(ssid);
        CommonHelper.setSelectionEnd(tvWifiName);
        // The static password field is filled even when the dynamic mode is shown, so switching
        // back to static shows the stored value.
        etStaticPassword.setText(SafeUtils.decodeBase64(staticPassword));
        if (CONNECT_TYPE_STATIC.equalsIgnoreCase(routerConnectType)) { // Fixed password
            staticChecked();
        } else {
            dynamicChecked(SafeUtils.decodeBase64(active));    // dynamic password
        }
        etPeriod.setText(dynamicPeriod);
    }

    /**
     * Whether Portal authentication is supported
     */
    private boolean isSupportPortal() {
        // Without a firmware version Portal is unsupported. Otherwise a comparison result of zero
        // or more against the model's minimum enables it, and any modelType other than 1 or 2 is
        // unsupported.
        if (TextUtils.isEmpty(apVersion)) {
            return false;
        }
        if (modelType == 1) {
            return HelpUtils.compareVersion(apVersion, PORTAL_SUPPORT_VERSION_W1) >= 0;
        }
        if (modelType == 2) {
            return HelpUtils.compareVersion(apVersion, PORTAL_SUPPORT_VERSION_W1S) >= 0;
        }
        return false;
    }

    @UiThread
    void getGuestWifiSuccess(GuestWirelessResp data) {
        // The record is kept so setGuestWireless can mutate it and the portal activities can
        // receive it, and the values read here become the baseline for back-navigation checks.
        guestWireless = data;
        apEnableStatus = guestWireless.getGuest().getEnable();
        switchGuest.setChecked(TextUtils.equals("1", apEnableStatus));
        ssid = guestWireless.getGuest().getSsid();
        tvWifiName.setText(ssid);
        // The static and dynamic sub-objects are optional, and when one is absent the earlier
        // baseline value is kept. On this path staticPassword holds the decoded text.
        if (guestWireless.getGuest().getStaticX() != null) {
            staticPassword = SafeUtils.decodeBase64(guestWireless.getGuest().getStaticX().getPassword());
        }
        if (guestWireless.getGuest().getDynamic() != null) {
            dynamicPeriod = guestWireless.getGuest().getDynamic().getPeriod();
        }
        CommonHelper.setSelectionEnd(tvWifiName);
        // A defaultConfig of "1" marks the first portal setup, which makes Save open
        // portalConfirmDialog instead of saving.
        isFirstConfigPortal = TextUtils.equals("1", guestWireless.getGuest().getPortal().getAuthConfig().getDefaultConfig());
        routerConnectType = guestWireless.getGuest().getConnectType();
        // Connect types "none" and "static" both fall through to the static mode.
        if (TextUtils.equals(routerConnectType, CONNECT_TYPE_PORTAL)) { // Portal
            portalChecked();
        } else if (TextUtils.equals(routerConnectType, CONNECT_TYPE_DYNAMIC)) { // Dynamic password
            dynamicChecked(SafeUtils.decodeBase64(guestWireless.getGuest().getDynamic().getPassword()));
            tvDynamicPsw.setText(SafeUtils.decodeBase64(guestWireless.getGuest().getDynamic().getPassword()));
        } else {
            staticChecked();
        }
        etStaticPassword.setText(staticPassword);
        etPeriod.setText(dynamicPeriod);
    }

    private void portalConfirmDialog() {
        // "Go modify" opens the editor with the record. "Use default" first fills the welcome
        // text, the connect label and the statement from string resources and then opens the
        // preview. Both launches use REQUEST_CODE_PORTAL.
        new CommonDialog.Builder(context)
                .setTitle(R.string.dialog_title_portal_config)
                .setCancelButton(R.string.str_goto_modify, (dialog, which) -> {
                    PortalInfoEditActivity_.intent(context)
                            .sn(sn)
                            .guestWireless(guestWireless)
                            .startForResult(REQUEST_CODE_PORTAL);
                })
                .setConfirmButton(R.string.str_use_default, (dialog, which) -> {
                    // These default texts are written into the shared guestWireless object, so
                    // they stay there even if the user comes back without saving.
                    guestWireless.getGuest().getPortal().getAuthConfig()
                            .setWelcome(getString(R.string.hint_welcome_free_wifi));
                    guestWireless.getGuest().getPortal().getAuthConfig()
                            .setConnectLabel(getString(R.string.str_one_key_connect));
                    guestWireless.getGuest().getPortal().getAuthConfig()
                            .setStatement(getString(R.string.hint_sunmi_wifi));
                    PortalPreviewActivity_.intent(context)
                            .sn(sn)
                            .guestWireless(guestWireless)
                            .startForResult(REQUEST_CODE_PORTAL);
                })
                .create()
                .show();
    }

    private void setWifi(JSONObject wifiObject) {
        // The loading dialog is hidden when the apSetWifi or dismissDialogException notification
        // arrives.
        showLoadingDialog();
        APCall.getInstance().setWifi(context, sn, wifiObject);
    }

    private void setGuestWireless(String connectType) {
        showLoadingDialog();
        // Encryption is reset to "none" first and replaced only for the static and dynamic types.
        // For the portal type, the existing static and dynamic beans are sent unchanged.
        guestWireless.getGuest().setEnable(switchGuest.isChecked() ? "1" : "0");
        guestWireless.getGuest().setConnectType(connectType);
        guestWireless.getGuest().setEncryption("none");
        if (TextUtils.equals(connectType, CONNECT_TYPE_NONE)) {
            // An open network replaces any stored static password with an empty one.
            GuestWirelessResp.GuestBean.StaticBean staticBean = new GuestWirelessResp.GuestBean.StaticBean("");
            guestWireless.getGuest().setStaticX(staticBean);
        } else if (TextUtils.equals(connectType, CONNECT_TYPE_STATIC)) {
            GuestWirelessResp.GuestBean.StaticBean staticBean = new GuestWirelessResp.GuestBean.StaticBean(
                    SafeUtils.encodeBase64ToString(etStaticPassword.getText().toString().trim())
            );
            guestWireless.getGuest().setEncryption("psk-mixed/ccmp+tkip");
            guestWireless.getGuest().setStaticX(staticBean);
        } else if (TextUtils.equals(connectType, CONNECT_TYPE_DYNAMIC)) {
            // The dynamic bean is built from the period text and the encoded password currently
            // shown, which is the same value that came from the access point.
            GuestWirelessResp.GuestBean.DynamicBean dynamicBean = new GuestWirelessResp.GuestBean.DynamicBean(
                    etPeriod.getText().toString().trim(),
                    SafeUtils.encodeBase64ToString(tvDynamicPsw.getText().toString().trim())
            );
            guestWireless.getGuest().setEncryption("psk-mixed/ccmp+tkip");
            guestWireless.getGuest().setDynamic(dynamicBean);
        }
        APCall.getInstance().setGuestWireless(context, sn, guestWireless);
    }

}
