/*
 * Shows the last screen of access-point setup: the configured network names and passwords, a
 * rename entry and, when the version check allows, an entry for adding another router, then a
 * button back to the main screen. init() runs after views are bound, starts an asynchronous
 * version check whose answer later toggles the add and rename entries, and fills the network rows
 * from the wireless extra. A rename request goes out through APCall. Its answer arrives as the
 * apRename notification, which updates the title and broadcasts the new name.
 */
package com.sunmi.apmanager.ui.activity.config;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.ApErrorCode;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.ApIsNewVersionUtils;
import com.sunmi.apmanager.utils.NetConnectUtils;
import com.sunmi.apmanager.web.APWebViewActivity_;
import com.xiaojinzi.component.impl.Router;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.AppApi;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.InputDialog;

@EActivity(resName = "activity_config_wifi_complete")
public class CompleteConfigActivity extends BaseActivity {

    @ViewById TitleBarView titleBar;
    @ViewById TextView tvRouter;
    @ViewById ImageView ivRouter;
    @ViewById RelativeLayout rlSsid;
    @ViewById TextView tvLocation;
    @ViewById TextView tv2g;
    @ViewById TextView tv5g;
    @ViewById TextView tv2gName;
    @ViewById TextView tv5gName;
    @ViewById TextView tv2gPwd;
    @ViewById TextView tv5gPwd;
    @ViewById RelativeLayout ll2g;
    @ViewById RelativeLayout ll5g;
    @ViewById Button btnAdd;
    @Extra int modelType;
    @Extra ShopItem shop;
    @Extra String sn;
    @Extra String mac;
    @Extra WirelessResp wireless;
    @ViewById TextView tvMerchant;
    @ViewById TextView tvMerchantWifiName;
    @ViewById TextView tvMerchantWifiPwd;
    @ViewById RelativeLayout llMerchant;
    @ViewById TextView tvGuestTitle;
    @ViewById RelativeLayout llGuest;
    @ViewById TextView tvGuestName;
    @ViewById TextView tvGuestPwd;

    /**
     * Last name typed in the rename dialog, empty until then; it prefills the dialog and becomes
     * the title once a rename succeeds.
     */
    private String location = "";

    @AfterViews
    void init(){
        // Hiding the back arrow matches the empty onBackPressed, so the complete button is the way
        // out.
        titleBar.getLeftImg().setVisibility(View.GONE);
        // A modelType of 2 swaps in a different router image; any other value keeps the layout's
        // image.
        if (2 == modelType){
            ivRouter.setImageResource(R.mipmap.ic_ap_config_w1s);
        }
        //检查是否为mesh版机器
        isMeshVersion();

        tvRouter.setText(sn);
        // Both steps read deep getter chains on wireless, and any exception, such as from a null
        // wireless extra, is caught here. If showMerchantWifi throws, showGuestWifi is skipped, so
        // only rows filled before the failure appear.
        try {
            showMerchantWifi();
            showGuestWifi();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    private void showMerchantWifi(){
        String ssid2g = wireless.getMain().getHost().getBand2g().getSsid();
        String pwd2g = wireless.getMain().getHost().getBand2g().getPassword();
        // A band division of "0" shows one combined merchant row with the 2.4 GHz name and
        // password; any other value gives separate 2.4 GHz and 5 GHz rows, each only when that
        // band's enable flag is "1".
        if (TextUtils.equals("0", wireless.getMain().getHost().getBandDivision())){
            setNameAndPwd(tvMerchant, llMerchant, tvMerchantWifiName, ssid2g, tvMerchantWifiPwd, pwd2g);
        }else {
            if (TextUtils.equals("1", wireless.getMain().getHost().getBand2g().getEnable())) {
                setNameAndPwd(tv2g, ll2g, tv2gName, ssid2g, tv2gPwd, pwd2g);
            }
            if (TextUtils.equals("1", wireless.getMain().getHost().getBand5g().getEnable())) {
                String ssid5g = wireless.getMain().getHost().getBand5g().getSsid();
                String pwd5g = wireless.getMain().getHost().getBand5g().getPassword();
                setNameAndPwd(tv5g, ll5g, tv5gName, ssid5g, tv5gPwd, pwd5g);
            }
        }
    }

    private void showGuestWifi(){
        // The guest row appears only when guest settings exist and are enabled, and it shows the
        // static password.
        if (wireless.getGuest()!=null && "1".equals(wireless.getGuest().getEnable())){
           setNameAndPwd(tvGuestTitle, llGuest, tvGuestName,
                    wireless.getGuest().getSsid(), tvGuestPwd, wireless.getGuest().getStaticPassword());
        }
    }

    /**
     * Makes the title and row visible and fills them; rows never passed here keep the visibility
     * set in the layout.
     */
    private void setNameAndPwd(TextView tvTitle, RelativeLayout layout, TextView tvSsid, String ssid, TextView tvPwd, String pwd){
        tvTitle.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        tvSsid.setText(ssid);
        // Passwords arrive Base64-encoded and are decoded for display; a null or empty value shows
        // the no-password text instead.
        tvPwd.setText(TextUtils.isEmpty(pwd) ? getString(R.string.str_wifi_no_psd) : SafeUtils.decodeBase64(pwd));
    }

    @Click(resName = "btnComplete")
    public void onClick(View v) {
        // When the login check fails, tapping does nothing; on success it posts the binding change
        // with "bind" and opens the main screen.
        if (SpUtils.isLoginSuccess()) {
            shortTip(getString(R.string.str_complete_config));
            BaseNotification.newInstance().postNotificationName(NotificationConstant.bindRouterChanged, "bind");
            Router.withApi(AppApi.class).goToMain(context);
        }
    }

    @Click(resName = "rlSsid")
    public void reNameApClick(View v){
        reNameRouterDialog();
    }

    /**
     * 添加mesh
     * @param v
     */
    @Click(resName = "btnAdd")
    public void addMoreApClick(View v){
        // The serial number fills two of the device's fields; the asset page below opens at its
        // child-router route with parameters built from this device.
        SmDevice device = new SmDevice(shop.getShopId(), shop.getShopName(), sn, sn);
        APWebViewActivity_.intent(context).url("file:///android_asset/router/index.html#/childRouter").device(device)
                .params(ParamsUtils.getChildRouterParams(device))
                .start();
    }

    /**
     * Left empty so the system back key cannot leave this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{
                NotificationConstant.apRename
        };
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // The loading dialog shown for a rename is hidden on every notification, before the
        // arguments are even checked.
        hideLoadingDialog();
        if (null == args) {
            return;
        }
        ResponseBean result = (ResponseBean) args[0];
        // A network-level error only triggers a connectivity check and skips the rename handling.
        if (ApErrorCode.WHAT_ERROR == result.getErrCode()) {
            //网络异常，判断网络是否连接
            NetConnectUtils.isNetConnected(context);
            return;
        }
        if (NotificationConstant.apRename == id){
            if (result.isErrCodeZero()){
                shortTip(R.string.tip_set_success);
                // On success the title shows the new name, and other screens are told that the
                // device with this serial now carries it.
                setLocationText(location);
                BaseNotification.newInstance().postNotificationName(NotificationConstant.routerNameChanged, sn, location);
            }else{
                shortTip(R.string.tip_set_fail);
            }

        }
    }

    @UiThread
    void setLocationText(String tvString){
        tvRouter.setText(tvString);
    }

    /**
     * 修改设备名
     */
    private void reNameRouterDialog() {
        // Prefills the last entered name, or the serial number before any rename.
        InputDialog dialog = new InputDialog.Builder(context).setTitle(R.string.tip_input_remark)
                .setHint(R.string.str_tip_input32)
                .setCancelButton(R.string.sm_cancel)
                .setInitInputContent(TextUtils.isEmpty(this.location) ? sn : this.location)
                .setConfirmButton(R.string.str_confirm, (dialogInterface, location) -> {
                    this.location = location;
                    // Accepts 1 to 32 characters: an empty or 33-character entry shows the hint
                    // and returns before dismiss, so the dialog stays open.
                    if (TextUtils.isEmpty(this.location) || this.location.length() > 32){
                        shortTip(getString(R.string.str_tip_input32));
                        return;
                    }
                    dialogInterface.dismiss();
                    showLoadingDialog();
                    // The reply comes back as the apRename notification handled in
                    // didReceivedNotification.
                    APCall.getInstance().apRename(context, sn, sn, mac, this.location);
                }).create();
        // Not cancelable, so the user must press cancel or confirm to close it.
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * 判断机器是否为mesh版机器
     */
    private void isMeshVersion(){
        // The callback ignores its arguments; checkVersionSuccess reads the stored result from
        // ApIsNewVersionUtils instead.
        ApCompatibleUtils.getInstance().checkVersion(context, sn,
                (isOldVersion, meshType, msg) -> checkVersionSuccess());
    }
    
    /**
     * 根据是否为mesh版机器显示或隐藏添加和改名入口
     */
    @UiThread
    void checkVersionSuccess(){
        // The add and rename entries are shown or hidden together, depending on the version
        // result.
        if (ApIsNewVersionUtils.isNewVersion()){
            btnAdd.setVisibility(View.VISIBLE);
            rlSsid.setVisibility(View.VISIBLE);
        }else{
            btnAdd.setVisibility(View.GONE);
            rlSsid.setVisibility(View.GONE);
        }
    }
}
