/*
 * Presenter for a router's Wi-Fi settings screen: it loads the serial numbers of the routers
 * stored locally for the current company and shop, turns router notifications into view updates,
 * and asks the cloud whether a router is bound. A wifi-get notification caches the raw JSON result
 * and a parsed model. routerSetWIFI later edits that cached JSON and sends it back to the router,
 * while the dual-frequency setters edit the parsed model and hand it to the view. An ap-info
 * notification passes sn and token on to bindAp, and the bind outcomes are recorded through
 * SpUtils.setConfigBindType.
 */
package com.sunmi.apmanager.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.WifiSettingContract;
import com.sunmi.apmanager.model.BindInfoResp;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.rpc.ap.APCall;
import com.sunmi.apmanager.rpc.cloud.CloudApi;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import sunmi.common.base.BasePresenter;
import sunmi.common.data.model.SmDevice;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.rpc.sunmicall.ResponseBean;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;

public class WifiSettingPresenter extends BasePresenter<WifiSettingContract.View> implements WifiSettingContract.Presenter {

    /**
     * Raw result of the last successful wifi query. routerSetWIFI does nothing while it is null,
     * and getWiFiJSONObject edits this same object in place.
     */
    private JSONObject getWifiResult;
    /**
     * Parsed form of the same result, set after each wifi notification. The dual-frequency setters
     * create any missing level, so they also work when no query has arrived.
     */
    private WirelessResp wirelessResp;
    /**
     * Serial numbers of the locally stored routers for this shop. The background load replaces the
     * set as a whole, and isMineBind reads it. It is empty until that load finishes.
     */
    private volatile Set<String> devicesSns = new HashSet<>();
    private int shopId;

    public WifiSettingPresenter(WifiSettingContract.View view,int shopId) {
        super(view);
        this.shopId = shopId;
        // The database query runs off the calling thread. The set is built locally and swapped in
        // with one assignment, so a reader sees either the empty set or the complete one.
        BackgroundExecutor.execute(() ->{
            List<SmDevice> smDevices = LitePal.where("companyId=? and shopId=? and type=?"
                    ,String.valueOf(SpUtils.getCompanyId()),String.valueOf(shopId),"ROUTER").find(SmDevice.class);
            if (smDevices != null) {
                Set<String> sns = new HashSet<>();
                for (SmDevice smDevice : smDevices) {
                    sns.add(smDevice.getSn());
                }
                devicesSns = sns;
            }
        });
    }

    @Override
    public void didReceiveNotify(int id, Object... objects) {
        // Both handled notifications expect a ResponseBean as the first argument, and the cast
        // runs before the id is checked.
        ResponseBean responseBean = (ResponseBean) objects[0];
        if (id == NotificationConstant.apGetWifi) {
            getWifiSuccess(responseBean);
            // Runs after getWifiSuccess, but without its error-code check, so the model is parsed
            // from whatever result came back.
            wirelessResp = JsonUtils.fromJson(responseBean.getResult().toString(), WirelessResp.class);
        }else if (NotificationConstant.apGetInfo == id) {
            getApInfoSuccess(responseBean);
        }
    }

    @Override
    public void getBindRouterMessage(Context context, String sn) {
        // Success goes to getBindBySnSuccess. Any failure falls back to isMineBind, which compares
        // the sn with the locally stored routers.
        CloudApi.getBindBySn(sn, new HttpCallback<BindInfoResp>(null) {
            @Override
            public void onSuccess(int code, String msg, BindInfoResp result) {
                getBindBySnSuccess(context, code, result);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String result) {
                isMineBind(sn);
            }
        });
    }

    @Override
    public void bindAp(String sn, String token) {
        // Binds to the shop given at construction and passes empty strings for the two remaining
        // text arguments.
        CloudApi.bind(sn, token, shopId,"", "", new HttpCallback<String>(null) {
            @Override
            public void onSuccess(int code, String msg, String result) {
                isMineBind(sn);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String result) {
                // Error code 1 adds the sn to the store list and clears the bind type, and 5100
                // sets bind type "2". Any other code leaves the stored state unchanged.
                if (errorCode == 1) {
                    addStoreList(sn);
                    SpUtils.clearConfigBindType();
                } else if (errorCode == 5100) {
                    SpUtils.setConfigBindType("2");
                }
            }
        });
    }

    public void addStoreList(String sn){

    }

    /**
     * Reached through the ap-info notification, which getApInfo requests when the cloud reports no
     * owner. A parse failure is only printed, so no bind is attempted.
     */
    public void getApInfoSuccess(ResponseBean responseBean) {
        try {
            if (responseBean.isErrCodeZero()) {
                JSONObject jsonObject = responseBean.getResult().
                        getJSONObject("apinfo");
                bindAp(jsonObject.getString("sn"), jsonObject.getString("token"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getWifiSuccess(ResponseBean responseBean) {
        try {
            if (responseBean.isErrCodeZero()) {
                JSONObject jsonObject = responseBean.getResult();
                //缓存上次查到的wifi信息，设置wifi时提交
                getWifiResult = jsonObject;
                // Only the 2.4 GHz host SSID and the guest SSID are shown. If a level is missing,
                // JSONException is printed and the view is left unchanged, but the cache above has
                // already been replaced.
                JSONObject inner = jsonObject.getJSONObject("main")
                        .getJSONObject("host").getJSONObject("band_2g");
                String ssid = inner.getString("ssid");//wifi名称
                String guestSsid = jsonObject.getJSONObject("guest").getString("ssid");

                if (isViewAttached()) {
                    mView.setWifiName(ssid,guestSsid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior successful wifi query; without one it returns before the loading dialog
     * appears.
     */
    public void routerSetWIFI(Context context,boolean isGuestOpen,String homeWifiName, String homeWifiPwd, String guestWifiName, String guestWifiPwd) {
        if (getWifiResult == null) {
            return;
        }
        mView.showLoadingDialog();
        APCall.getInstance().setWifiLocal(context,getWiFiJSONObject(getWifiResult,isGuestOpen,homeWifiName,homeWifiPwd,guestWifiName,guestWifiPwd));
    }

    /**
     * Single-SSID mode sets band division "0" and writes only the 2.4 GHz band; the 5 GHz band
     * keeps what it had. For example, ssid "Shop" with pwd "" gives encryption "none" and stores
     * the Base64 of the empty password.
     */
    public void setWifiDualFrequencyOpen(String ssid,String pwd){
        if (wirelessResp == null) {
            wirelessResp = new WirelessResp();
        }

        if (wirelessResp.getMain() == null) {
            wirelessResp.setMain(new WirelessResp.MainBean());
        }

        if (wirelessResp.getMain().getHost() == null) {
            wirelessResp.getMain().setHost(new WirelessResp.MainBean.HostBean());
        }

        wirelessResp.getMain().getHost().setBandDivision("0");

        if (wirelessResp.getMain().getHost().getBand2g() == null) {
            wirelessResp.getMain().getHost().setBand2g(new WirelessResp.MainBean.HostBean.BandBean());
        }
        wirelessResp.getMain().getHost().getBand2g().setSsid(ssid);
        wirelessResp.getMain().getHost().getBand2g().setEncryption(TextUtils.isEmpty(pwd) ? "none":"psk-mixed/ccmp+tkip");
        wirelessResp.getMain().getHost().getBand2g().setPassword(SafeUtils.encodeBase64ToString(pwd));
        wirelessResp.getMain().getHost().getBand2g().setEnable("1");

        mView.setWifiSuccess(wirelessResp);
    }


    /**
     * Separate-band mode sets band division "1". A band whose SSID is empty is only disabled and
     * keeps its old SSID and password; otherwise it is enabled with the given values. For example,
     * ssid2G "A" with ssid5G "" enables only 2.4 GHz.
     */
    public void setWifiDualFrequencyClose(String ssid2G,String pwd2G,String ssid5G,String pwd5G) {
        if (wirelessResp == null) {
            wirelessResp = new WirelessResp();
        }

        if (wirelessResp.getMain() == null) {
            wirelessResp.setMain(new WirelessResp.MainBean());
        }

        if (wirelessResp.getMain().getHost() == null) {
            wirelessResp.getMain().setHost(new WirelessResp.MainBean.HostBean());
        }

        wirelessResp.getMain().getHost().setBandDivision("1");

        if (wirelessResp.getMain().getHost().getBand2g() == null) {
            wirelessResp.getMain().getHost().setBand2g(new WirelessResp.MainBean.HostBean.BandBean());
        }

        if (TextUtils.isEmpty(ssid2G)) {
            wirelessResp.getMain().getHost().getBand2g().setEnable("0");
        }else {
            wirelessResp.getMain().getHost().getBand2g().setEnable("1");
            wirelessResp.getMain().getHost().getBand2g().setSsid(ssid2G);
            wirelessResp.getMain().getHost().getBand2g().setEncryption(TextUtils.isEmpty(pwd2G) ? "none":"psk-mixed/ccmp+tkip");
            wirelessResp.getMain().getHost().getBand2g().setPassword(SafeUtils.encodeBase64ToString(pwd2G));
        }

        if (wirelessResp.getMain().getHost().getBand5g() == null) {
            wirelessResp.getMain().getHost().setBand5g(new WirelessResp.MainBean.HostBean.BandBean());
        }
        if (TextUtils.isEmpty(ssid5G)) {
            wirelessResp.getMain().getHost().getBand5g().setEnable("0");
        }else {
            wirelessResp.getMain().getHost().getBand5g().setEnable("1");
            wirelessResp.getMain().getHost().getBand5g().setSsid(ssid5G);
            wirelessResp.getMain().getHost().getBand5g().setEncryption(TextUtils.isEmpty(pwd5G) ? "none":"psk-mixed/ccmp+tkip");
            wirelessResp.getMain().getHost().getBand5g().setPassword(SafeUtils.encodeBase64ToString(pwd5G));
        }

        mView.setWifiSuccess(wirelessResp);
    }

    /**
     * Only code 1 is acted on. If the owner's phone, or failing that the email, differs from the
     * logged-in account, bind type becomes "2", and a match changes nothing. With neither phone
     * nor email the router counts as unbound, and its info is fetched to start a bind.
     */
    private void getBindBySnSuccess(Context context,int errorCode, BindInfoResp bindInfo){
        if (errorCode == 1) {
            if (!TextUtils.isEmpty(bindInfo.getPhone())) {
                if (!TextUtils.equals(bindInfo.getPhone(), SpUtils.getMobile())) {
                    SpUtils.setConfigBindType("2");
                }
            }else if (!TextUtils.isEmpty(bindInfo.getEmail())) {
                if (!TextUtils.equals(bindInfo.getEmail(), SpUtils.getEmail())) {
                    SpUtils.setConfigBindType("2");
                }
            }else {//未绑定
                getApInfo(context);
            }
        }
    }

    /**
     * Sets bind type "1" only when the sn is not among this shop's stored routers; a match leaves
     * the type untouched. Before the background load finishes, every sn counts as absent.
     */
    public void isMineBind(String sn) {
        if (!devicesSns.contains(sn)) {
            SpUtils.setConfigBindType("1");
        }
    }

    private void getApInfo(Context context) {
        APCall.getInstance().routerGetApInfo(context);
    }

    /**
     * Writes into the cached result itself, so these edits stay in getWifiResult for later calls.
     * Passwords go out Base64-encoded, and encryption is "none" for an empty password and mixed
     * PSK otherwise. The puts that reattach band_2g, host and main store each object back under
     * its own key.
     */
    private JSONObject getWiFiJSONObject(JSONObject result,boolean isGuestOpen,String homeWifiName, String homeWifiPwd, String guestWifiName, String guestWifiPwd) {
        String base64HomeWifiPwd = SafeUtils.encodeBase64ToString(homeWifiPwd);
        try {
            JSONObject main = result.getJSONObject("main");
            JSONObject host = main.getJSONObject("host");
            JSONObject band_2g = host.getJSONObject("band_2g");
            band_2g.put("ssid", homeWifiName);//WIFI
            band_2g.put("password", base64HomeWifiPwd);//密码
            if (TextUtils.isEmpty(homeWifiPwd)) {
                band_2g.put("encryption","none");
            }else {
                band_2g.put("encryption","psk-mixed/ccmp+tkip");
            }
            band_2g.put("enable","1");
            host.put("band_2g", band_2g);
            main.put("host", host);
            result.put("main", main);

            String base64GuestWifiPwd = SafeUtils.encodeBase64ToString(guestWifiPwd);
            JSONObject guest = result.getJSONObject("guest");
            guest.put("ssid",guestWifiName);//WIFI

            // The guest network always gets a static password type with the encoded password, and
            // its enable flag follows isGuestOpen.
            guest.put("static_password",base64GuestWifiPwd);
            guest.put("password_type","static");
            if (TextUtils.isEmpty(guestWifiPwd)) {
                guest.put("encryption","none");
            }else {
                guest.put("encryption","psk-mixed/ccmp+tkip");
            }
            if (isGuestOpen) {
                guest.put("enable","1");
            }else {
                guest.put("enable","0");
            }
            result.put("guest",guest);

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
