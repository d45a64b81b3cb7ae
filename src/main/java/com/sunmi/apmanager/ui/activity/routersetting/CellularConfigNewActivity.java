/*
 * Screen for viewing and editing a router's cellular settings for the device given by the sn
 * extra. init wires the switches and title bar and asks the router for its current config. The
 * reply arrives in didReceivedNotification, which parses it into resp; initUi then fills the rows,
 * and initInfo copies the chosen values into info and keeps a snapshot of them in originalInfo.
 * Tapping a row opens a list screen or a text-input screen, and the result updates both the row
 * and info. save sends info back as the "mobile" object, and back compares info with the snapshot
 * before leaving.
 */
package com.sunmi.apmanager.ui.activity.routersetting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.CellularInfo;
import com.sunmi.apmanager.model.CellularResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.ui.activity.base.BaseBroadcastActivity;
import com.sunmi.apmanager.ui.view.ConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_cellular_config_new")
public class CellularConfigNewActivity extends BaseBroadcastActivity {
    /**
     * Field codes passed to the list and input screens with type() and read back from their "type"
     * result extra. Codes 1, 3 and 4 go through the list screen; 2, 5, 6 and 7 go through the
     * input screen.
     */
    public static final int TYPE_MODE = 1;
    public static final int TYPE_PROFILE = 2;
    public static final int TYPE_IP = 3;
    public static final int TYPE_VERIFICATION = 4;
    public static final int TYPE_APN = 5;
    public static final int TYPE_USER = 6;
    public static final int TYPE_PWD = 7;

    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "sil_cellular")
    SettingItemLayout silCellular;
    @ViewById(resName = "sil_net_status")
    SettingItemLayout silNetStatus;
    @ViewById(resName = "sil_mode")
    SettingItemLayout silMode;
    @ViewById(resName = "sil_auto")
    SettingItemLayout silAuto;
    @ViewById(resName = "sil_profile")
    SettingItemLayout silProfile;
    @ViewById(resName = "sil_ip")
    SettingItemLayout silIp;
    @ViewById(resName = "sil_verification")
    SettingItemLayout silVerification;
    @ViewById(resName = "sil_apn")
    SettingItemLayout silApn;
    @ViewById(resName = "sil_user")
    SettingItemLayout silUser;
    @ViewById(resName = "sil_pwd")
    SettingItemLayout silPwd;
    @Extra
    String sn;

    /**
     * Last config fetched from the router, including the option lists for mode, IP type and auth.
     * It is null until a get succeeds, so before then the list-row clicks do nothing.
     */
    private CellularResp resp;
    /**
     * Working copy of the settings the user edits; save serializes it as the request body.
     */
    private CellularInfo info;
    /**
     * Snapshot of info taken right after loading. It is null before then, and in that case back
     * exits without the change check.
     */
    private CellularInfo originalInfo;

    /**
     * Request codes the generated onActivityResult uses to route results to onListResult or
     * onInputResult.
     */
    public static final int REQUEST_LIST = 0x1101;
    public static final int REQUEST_INPUT = 0x1102;

    @AfterViews
    void init() {
        // Starts empty; its fields stay unset until initInfo copies them from the fetched config.
        info = new CellularInfo();
        silCellular.setOnCheckedChangeListener((self, isChecked) -> {
            if (isChecked) {
                // The router encodes both switches as the strings "1" and "0". The cellular switch
                // shows or hides only the status, mode and auto rows.
                info.setSwitchX("1");
                initMobileStatus(View.VISIBLE);
            } else {
                info.setSwitchX("0");
                initMobileStatus(View.GONE);
            }
        });
        silAuto.setOnCheckedChangeListener((self, isChecked) -> {
            // Automatic connect hides every manual-setting row; turning it off shows them so
            // profile and APN can be filled in.
            if (isChecked) {
                // 自动
                info.setAutoConnect("1");
                initAutoStatus(View.GONE);
            } else {
                // 手动
                info.setAutoConnect("0");
                initAutoStatus(View.VISIBLE);
            }
        });
        titleBar.getLeftImg().setOnClickListener(view -> onBackPressed());
        titleBar.getRightText().setOnClickListener(v -> save());

        // The loading dialog is dismissed in didReceivedNotification when the get reply arrives.
        showLoadingDialog();
        APCall.getInstance().mobileGet(context, sn);
    }

    /**
     * The generated subclass posts this to the UI thread, so a call from the switch listener
     * changes visibility only after the listener returns.
     */
    @UiThread
    protected void initMobileStatus(int visibility) {
        silNetStatus.setVisibility(visibility);
        silMode.setVisibility(visibility);
        silAuto.setVisibility(visibility);
    }

    /**
     * Not posted, unlike initMobileStatus, so it changes visibility right away on the calling
     * thread.
     */
    protected void initAutoStatus(int visibility) {
        silProfile.setVisibility(visibility);
        silIp.setVisibility(visibility);
        silVerification.setVisibility(visibility);
        silApn.setVisibility(visibility);
        silUser.setVisibility(visibility);
        silPwd.setVisibility(visibility);
    }

    /**
     * Only manual mode is validated: profile and APN must be non-empty, while user and password
     * may stay blank. For example, with auto off and an empty APN, the APN tip is shown and
     * nothing is sent.
     */
    private void save() {
        // 手动
        if (!silAuto.isChecked()) {
            if (TextUtils.isEmpty(info.getProfile())) {
                shortTip(R.string.tip_input_profile);
                return;
            }
            if (TextUtils.isEmpty(info.getApn())) {
                shortTip(getString(R.string.tip_input_apn));
                return;
            }
        }
        JSONObject param = new JSONObject();
        try {
            // Gson turns info into JSON using its field names, giving a body shaped like
            // {"mobile": {...}}. If that conversion throws, no request is sent and no dialog
            // appears.
            param.put("mobile", new JSONObject(new Gson().toJson(info)));
            APCall.getInstance().mobileSet(context, sn, param);
            // The dialog is hidden when the mobileConfigSet notification arrives.
            showLoadingDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Click(resName = "sil_mode")
    void modeClick() {
        // Needs the option list from the fetched config; the current choice in info is passed as
        // select so the list can mark it.
        if (resp != null && resp.getMode().getList() != null) {
            CellularConfigListActivity_.intent(context).list(resp.getMode().getList()).select(info.getMode()).title(silMode.getTitle().toString()).type(TYPE_MODE).startForResult(REQUEST_LIST);
        }
    }

    @Click(resName = "sil_profile")
    void profileClick() {
        // Free-text fields open the input screen with the current value prefilled; they need no
        // fetched data.
        CellularConfigInputActivity_.intent(context).title(silProfile.getTitle().toString()).content(info.getProfile()).type(TYPE_PROFILE).startForResult(REQUEST_INPUT);
    }

    @Click(resName = "sil_ip")
    void ipClick() {
        if (resp != null && resp.getIpType().getList() != null) {
            CellularConfigListActivity_.intent(context).list(resp.getIpType().getList()).select(info.getIpType()).title(silIp.getTitle().toString()).type(TYPE_IP).startForResult(REQUEST_LIST);
        }
    }

    @Click(resName = "sil_verification")
    void verificationClick() {
        if (resp != null && resp.getAuth().getList() != null) {
            CellularConfigListActivity_.intent(context).list(resp.getAuth().getList()).select(info.getAuth()).title(silVerification.getTitle().toString()).type(TYPE_VERIFICATION).startForResult(REQUEST_LIST);
        }
    }

    @Click(resName = "sil_apn")
    void apnClick() {
        CellularConfigInputActivity_.intent(context).title(silApn.getTitle().toString()).content(info.getApn()).type(TYPE_APN).startForResult(REQUEST_INPUT);
    }

    @Click(resName = "sil_user")
    void userClick() {
        CellularConfigInputActivity_.intent(context).title(silUser.getTitle().toString()).content(info.getUser()).type(TYPE_USER).startForResult(REQUEST_INPUT);
    }

    @Click(resName = "sil_pwd")
    void pwdClick() {
        CellularConfigInputActivity_.intent(context).title(silPwd.getTitle().toString()).content(info.getPasswd()).type(TYPE_PWD).startForResult(REQUEST_INPUT);
    }

    @Override
    public void onBackPressed() {
        // Unsaved changes are detected with info.equals against the snapshot; when they differ, a
        // ConfirmDialog is constructed instead of calling super.
        if (originalInfo != null && !info.equals(originalInfo)) {
            new ConfirmDialog(context);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.mobileConfigGet,
                NotificationConstant.mobileConfigSet
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // With no args the loading dialog stays up; otherwise args[0] is cast to the ResponseBean.
        if (args == null) {
            return;
        }
        hideLoadingDialog();
        ResponseBean resp = (ResponseBean) args[0];
        if (id == NotificationConstant.mobileConfigGet) {
            // 获取配置
            if (resp.isErrCodeZero()) {
                try {
                    JSONObject json = resp.getResult().getJSONObject("mobile");
                    // initUi and initInfo are both posted to the UI thread and run in that
                    // order. Both read only this.resp.
                    this.resp = new Gson().fromJson(json.toString(), CellularResp.class);
                    initUi();
                    initInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == NotificationConstant.mobileConfigSet) {
            // 保存配置
            if (resp.isErrCodeZero()) {
                // On success the caller gets RESULT_OK and the screen closes; on failure it stays
                // open with the edits kept.
                shortTip(getString(R.string.tip_save_success));
                setResult(RESULT_OK);
                finish();
            } else {
                shortTip(R.string.tip_save_fail);
            }
        }
    }

    /**
     * Fills the rows from resp. The cellular and auto switches are checked only for "1", status
     * reads connected only for "online", and the option rows show each group's cfg value. An empty
     * profile or APN shows an input hint, and an empty user or password shows the optional hint.
     */
    @UiThread
    protected void initUi() {
        if (TextUtils.equals(resp.getSwitchX(), "1")) {
            silCellular.setChecked(true);
            initMobileStatus(View.VISIBLE);
        } else {
            silCellular.setChecked(false);
            initMobileStatus(View.GONE);
        }
        if (TextUtils.equals(resp.getStatus(), "online")) {
            silNetStatus.setEndContent(R.string.str_connected);
        } else {
            silNetStatus.setEndContent(R.string.str_disconnected);
        }
        silMode.setEndContent(resp.getMode().getCfg());
        if (TextUtils.equals(resp.getAutoConnect(), "1")) {
            silAuto.setChecked(true);
            initAutoStatus(View.GONE);
        } else {
            silAuto.setChecked(false);
            initAutoStatus(View.VISIBLE);
        }
        silProfile.setEndContent(TextUtils.isEmpty(resp.getProfile()) ? getString(R.string.tip_input_name) : resp.getProfile());
        silIp.setEndContent(resp.getIpType().getCfg());
        silVerification.setEndContent(resp.getAuth().getCfg());
        silApn.setEndContent(TextUtils.isEmpty(resp.getApn()) ? getString(R.string.tip_input_apn) : resp.getApn());
        silUser.setEndContent(TextUtils.isEmpty(resp.getUser()) ? getString(R.string.str_optional) : resp.getUser());
        silPwd.setEndContent(TextUtils.isEmpty(resp.getPasswd()) ? getString(R.string.str_optional) : resp.getPasswd());
    }

    /**
     * Copies only the current cfg values, not the option lists, into info and then snapshots them,
     * so originalInfo matches what initUi displays.
     */
    @UiThread
    protected void initInfo() {
        info.setSwitchX(resp.getSwitchX());
        info.setAutoConnect(resp.getAutoConnect());
        info.setMode(resp.getMode().getCfg());
        info.setProfile(resp.getProfile());
        info.setIpType(resp.getIpType().getCfg());
        info.setAuth(resp.getAuth().getCfg());
        info.setApn(resp.getApn());
        info.setUser(resp.getUser());
        info.setPasswd(resp.getPasswd());
        originalInfo = info.copy();
    }

    @OnActivityResult(REQUEST_LIST)
    void onListResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // A missing type extra reads as 0 and falls into default, so the result is ignored.
            int type = data.getIntExtra("type", 0);
            // The picked option updates both the visible row and info, which save and the back
            // check use.
            String selected = data.getStringExtra("selected");
            switch (type) {
                case TYPE_MODE:
                    silMode.setEndContent(selected);
                    info.setMode(selected);
                    break;
                case TYPE_IP:
                    silIp.setEndContent(selected);
                    info.setIpType(selected);
                    break;
                case TYPE_VERIFICATION:
                    silVerification.setEndContent(selected);
                    info.setAuth(selected);
                    break;
                default:
                    break;
            }
        }
    }

    @OnActivityResult(REQUEST_INPUT)
    void onInputResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", 0);
            String input = data.getStringExtra("input");
            switch (type) {
                // Profile and APN show the raw input even when it is empty; save then refuses the
                // empty value in manual mode.
                case TYPE_PROFILE:
                    silProfile.setEndContent(input);
                    info.setProfile(input);
                    break;
                case TYPE_APN:
                    silApn.setEndContent(input);
                    info.setApn(input);
                    break;
                case TYPE_USER:
                    // User and password fall back to the optional hint when cleared, while info
                    // stores the input as returned.
                    silUser.setEndContent(TextUtils.isEmpty(input) ? getString(R.string.str_optional) : input);
                    info.setUser(input);
                    break;
                case TYPE_PWD:
                    silPwd.setEndContent(TextUtils.isEmpty(input) ? getString(R.string.str_optional) : input);
                    info.setPasswd(input);
                    break;
                default:
                    break;
            }
        }
    }
}
