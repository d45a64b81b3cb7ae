/*
 * Builds requests for an access point and sends them through one of three transports. The typical
 * public method fills a JSONObject payload and hands it to the private post or localPost helper.
 * That helper wraps it in a RequestBean carrying a fresh id from Utils.getMsgId() and the tag
 * passed through EncryptUtils.encodeOp. post picks RemoteApApi or LocalApApi by calling
 * isRemoteCall on its msgId argument, while localPost always uses LocalApApi. Batched calls merge
 * several sub-requests under one id, using JsonUtils.getMultiRequest or a Gson-serialized ReqBean
 * of OpcodeReq items. pubRegister publishes over MQTTManager instead, and the mobile-network calls
 * first check ApCompatibleUtils for the "mobile" service.
 */
package com.sunmi.apmanager.rpc.ap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.model.AppControlRuleAddReq;
import com.sunmi.apmanager.model.AppControlRuleModifyReq;
import com.sunmi.apmanager.model.GlobalBean;
import com.sunmi.apmanager.model.GuestWirelessResp;
import com.sunmi.apmanager.model.MobileTcChangeBean;
import com.sunmi.apmanager.model.ReservedListResp;
import com.sunmi.apmanager.model.SaasBean;
import com.sunmi.apmanager.model.WirelessResp;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.rpc.mqtt.MQTTManager;
import com.sunmi.apmanager.utils.ApCompatibleUtils;
import com.sunmi.apmanager.utils.EncryptUtils;
import com.sunmi.apmanager.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseApplication;
import sunmi.common.rpc.sunmicall.BaseApi;
import sunmi.common.rpc.sunmicall.OpcodeReq;
import sunmi.common.rpc.sunmicall.ReqBean;
import sunmi.common.rpc.sunmicall.RequestBean;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.Utils;

/**
 * Extends BaseApi and overrides its post(Context, String, String, int, String), which is the
 * single routing point that the private helpers in this class funnel into.
 */
public class APCall extends BaseApi {
    /**
     * The one shared instance, created on first use by getInstance.
     */
    private static APCall mInstance;
    /**
     * Created lazily by getGson and reused for every bean-to-JSON conversion in this class.
     */
    private Gson gson;

    /**
     * Returns the shared instance, creating it on first call; the second null check inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static APCall getInstance() {
        if (mInstance == null) {
            synchronized (APCall.class) {
                if (mInstance == null) {
                    mInstance = new APCall();
                }
            }
        }
        return mInstance;
    }

    private Gson getGson() {
        if (null == gson) {
            gson = new GsonBuilder().setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }

    /**
     * 向服务器上报client_id等信息
     */
    public void pubRegister() {
        // Collects the registration fields in a HashMap, so their order in the resulting JSON is
        // not fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", MQTTManager.getClientId());
        params.put("bin_version", CommonHelper.getAppVersionName(BaseApplication.getContext()));
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("country_code", "0");
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            // The opcode is the literal "0x0056" and is not passed through EncryptUtils.encodeOp
            // as the other requests' tags are. Because the bean is built and published inside the
            // try, a JSONException means nothing is published.
            RequestBean reqBean = new RequestBean(Utils.getMsgId(), "0x0056", object);
            String upData = reqBean.serialize();
            // Goes out over MQTT rather than through post or localPost, so isRemoteCall routing
            // does not apply.
            MQTTManager.getInstance().pubRequestMessage(upData);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three check methods build the same login request and differ only in the what constant
     * passed on to LocalApApi.
     */
    public void checkApPassword(Context context, String psw){
        apLogin(context, psw, NotificationConstant.checkApPassword);
    }

    public void checkLogin(Context context, String psw) {
        apLogin(context, psw, NotificationConstant.checkLogin);
    }

    public void checkLoginAgain(Context context, String psw) {
        apLogin(context, psw, NotificationConstant.checkLoginAgain);
    }

    /**
     * Sends {"account":{"user":"admin","password":<Base64 of psw>}} under the apLogin opcode. It
     * always goes to LocalApApi, whatever network the caller is on. If a put fails, the trace is
     * printed and the request still goes out with whatever fields were added.
     */
    private void apLogin(Context context, String psw, int what){
        String encodeStr = SafeUtils.encodeBase64ToString(psw);
        JSONObject object = new JSONObject();
        try {
            JSONObject account = new JSONObject();
            account.put("user", "admin");
            account.put("password", encodeStr);
            object.put("account", account);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        RequestBean bean = new RequestBean(Utils.getMsgId(),
                EncryptUtils.encodeOp(
                        NotificationConstant.apLogin), object);
        new LocalApApi().post(context, "", bean.getMsgId(), what, bean.serialize());
    }

    /**
     * Both the old and new passwords are Base64-encoded with SafeUtils before being placed under
     * "account" with the fixed user "admin".
     */
    public void modifyAccount(Context context, String msgId, String oldPsw, String newPsw) {
        String encodeOld = SafeUtils.encodeBase64ToString(oldPsw);
        String encodeNew = SafeUtils.encodeBase64ToString(newPsw);
        JSONObject object = new JSONObject();
        try {
            JSONObject account = new JSONObject();
            account.put("user", "admin");
            account.put("oldpassword", encodeOld);
            account.put("password", encodeNew);
            object.put("account", account);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        post(context, msgId, NotificationConstant.apModifyAccount, object);
    }

    // wan口状态
    public void getWanStatus(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apWanStatus, new JSONObject());
    }

    // 设置wan口状态
    public void apSetStatus(Context context, String msgId, JSONObject object) {
        post(context, msgId, NotificationConstant.apSetStatus, object);
    }

    /**
     * The local counterpart of getWanStatus: it uses the same apWanStatus tag but always goes to
     * LocalApApi.
     */
    public void routerWanLocal(Context context) {
        localPost(context, NotificationConstant.apWanStatus, new JSONObject());
    }

    /**
     * Sends a batched ReqBean to the local AP under the diagnosis tag. When bind is true it
     * carries three opcodes (WAN status, mobile RSSI, network state); when false, only WAN status.
     * Each OpcodeReq gets an empty Object as its payload.
     */
    public void routerDiagnosis(Context context, boolean bind) {
        if (bind) {
            localPost(context, NotificationConstant.diagnosis, Utils.getMsgId(),
                    new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.apWanStatus), new Object()),
                    new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.mobileRssiGet), new Object()),
                    new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.networkState), new Object()));
        } else {
            localPost(context, NotificationConstant.diagnosis, Utils.getMsgId(),
                    new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.apWanStatus), new Object()));
        }
    }

    public void getMultiWanStatus(Context context) {
        localPost(context, NotificationConstant.getMultiWanStatus, new JSONObject());
    }

    public void checkNetDLocal(Context context) {
        localPost(context, NotificationConstant.apNetDLocal, new JSONObject());
    }

    // lan口状态
    public void apLanGet(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apLanGet, new JSONObject());
    }

    // 局域网设置
    public void lanSet(Context context, String devId, List<JSONObject> array) {
        // The same generated id serves as the envelope id inside the multi-request and as the key
        // passed to post. devId fills the msgId slot, so it is what isRemoteCall checks.
        String msgId = Utils.getMsgId();
        post(context, devId, msgId, NotificationConstant.lanSet, JsonUtils.getMultiRequest(msgId, array));
    }

    //dhcp状态
    public void apDhcpGet(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apDhcpGet, new JSONObject());
    }

    /**
     * Unlike the other DHCP call, this always sends to the local AP, and the caller's JSONObject
     * is used as the payload unchanged.
     */
    public void apDhcpSet(Context context, JSONObject array) {
        localPost(context, NotificationConstant.apDhcpSet, array);
    }

    public void setConnectedNetTypeLocal(Context context, JSONObject array){
        localPost(context, NotificationConstant.apSetStatus, array);
    }

    public void checkNetELocal(Context context) {
        localPost(context, NotificationConstant.apNetELocal, new JSONObject());
    }

    /**
     * The msgId parameter is not used; localPost generates its own id.
     */
    public void startTestOnlineLocal(Context context, String msgId) {
        localPost(context, NotificationConstant.apStartTestOnline, new JSONObject());
    }

    public void getTestOnlineLocal(Context context, String msgId) {
        localPost(context, NotificationConstant.apGetTestOnline, new JSONObject());
    }

    /**
     * 获取ap的wifi信息
     */
    public void getWifi(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetWifi, new JSONObject());
    }

    public void getRouterSettings(Context context, String devId) {
        // Batches the wifi and WAN-status queries into one message under the getRouterSettings
        // tag, keeping them in that order.
        String msgId = Utils.getMsgId();
        List<JSONObject> array = new ArrayList<>();
        array.add(JsonUtils.getRequest(NotificationConstant.apGetWifi, new JSONObject()));
        array.add(JsonUtils.getRequest(NotificationConstant.apWanStatus, new JSONObject()));
        post(context, devId, msgId, NotificationConstant.getRouterSettings, JsonUtils.getMultiRequest(msgId, array));
    }

    public void getWifiLocal(Context context) {
        localPost(context, NotificationConstant.apGetWifi, new JSONObject());
    }

    /**
     * 设置ap的wifi信息
     */
    public void setWifi(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apSetWifi, jo);
    }

    /**
     * Serializes the WirelessResp through Gson into a single-opcode ReqBean and sends it under the
     * caller's what rather than the apSetWifi tag. The other overload below sends a JSONObject
     * under apSetWifi itself.
     */
    public void setWifiLocal(Context context, int what, WirelessResp bean) {
        localPost(context, what, Utils.getMsgId(),
                new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.apSetWifi), bean));
    }

    public void setWifiLocal(Context context, JSONObject object) {
        localPost(context, NotificationConstant.apSetWifi, object);
    }

    public void restartRouter(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apReStart, new JSONObject());
    }

    /**
     * Wraps sn in a one-element "devs" array; for sn "A" the payload is {"devs":["A"]}.
     * restartRouter sends the same opcode with an empty payload instead.
     */
    public void restartSingleRouter(Context context, String msgId,
                                    String sn) {
        JSONObject jo = new JSONObject();
        try {
            String[] devs = new String[]{sn};
            JSONArray array = new JSONArray();
            for (int i = 0; i < devs.length; i++) {
                array.put(devs[i]);
            }
            jo.put("devs", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        post(context, msgId, NotificationConstant.apReStart, jo);
    }

    public void recoverRouter(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apFactoryRecovery, new JSONObject());
    }

    /**
     * Builds the same one-element "devs" payload as restartSingleRouter, but sends it under the
     * factory-recovery opcode.
     */
    public void recoverSingleRouter(Context context, String msgId,
                                    String sn) {
        JSONObject jo = new JSONObject();
        try {
            String[] devs = new String[]{sn};
            JSONArray array = new JSONArray();
            for (int i = 0; i < devs.length; i++) {
                array.put(devs[i]);
            }
            jo.put("devs", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        post(context, msgId, NotificationConstant.apFactoryRecovery, jo);
    }

    public void listWhite(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apWhiteList, new JSONObject());
    }

    public void addWhite(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apWhiteAdd, jo);
    }

    public void deleteWhite(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apWhiteDelete, jo);
    }

    public void getBlackList(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apBlackList, new JSONObject());
    }

    public void addBlack(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apBlackAdd, jo);
    }

    public void deleteBlack(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apBlackDelete, jo);
    }

    public void getQos(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetQos, new JSONObject());
    }

    public void setQos(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apSetQos, jo);
    }

    public void routerStartSpeed(Context context, String msgId) {
        // Payload is {"speedtest":{"action":"start","duration":"60"}}; the duration is sent as a
        // string, not a number.
        JSONObject sonrconnect = new JSONObject();
        try {
            JSONObject speed = new JSONObject();
            speed.put("action", "start");
            speed.put("duration", "60");
            sonrconnect.put("speedtest", speed);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        post(context, msgId, NotificationConstant.apStartSpeed, sonrconnect);
    }

    public void routerGetSpeed(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetSpeed, new JSONObject());
    }

    public void getDevList(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apDevList, new JSONObject());
    }

    public void modifyDevName(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apModifyDevName, jo);
    }

    /**
     * The pass parameter is not placed in the request; the payload is an empty object and always
     * goes to the local AP.
     */
    public void apIsConfig(Context context, String pass) {
        localPost(context, NotificationConstant.apisConfig, new JSONObject());
    }

    public void getApInfo(Context context, String devId) {
        // Clears the cached server version before requesting system info and the service list, so
        // the cache is empty until something stores a new value.
        ApCompatibleUtils.getInstance().clearServerVersion();
        String msgId = Utils.getMsgId();
        List<JSONObject> array = new ArrayList<>();
        array.add(JsonUtils.getRequest(NotificationConstant.apGetDevSystem, new JSONObject()));
        array.add(JsonUtils.getRequest(NotificationConstant.apServiceList, new JSONObject()));
        post(context, devId, msgId, NotificationConstant.apVersionInfo, JsonUtils.getMultiRequest(msgId, array));
    }

    /**
     * Always asks for traffic and the device list. The router list is added only when hasWanStatus
     * is true. Then at most one connection query is added: network state if the AP reports
     * "net_state", otherwise WAN status when hasMobile is false, otherwise mobile status if
     * "mobile" is supported. Example: hasMobile true with neither service reported gives only two
     * or three sub-requests.
     */
    public void getApManagerMsg(Context context, String devId, boolean hasMobile, boolean hasWanStatus) {
        String msgId = Utils.getMsgId();
        List<JSONObject> array = new ArrayList<>();
        array.add(JsonUtils.getRequest(NotificationConstant.apGetTraffic, new JSONObject()));
        array.add(JsonUtils.getRequest(NotificationConstant.apDevList, new JSONObject()));
        if (hasWanStatus) {
            array.add(JsonUtils.getRequest(NotificationConstant.apGetRouter, new JSONObject()));
        }
        if (ApCompatibleUtils.isApServiceSupport("net_state")) {
            array.add(JsonUtils.getRequest(NotificationConstant.networkState, new JSONObject()));
        } else if (!hasMobile) {
            array.add(JsonUtils.getRequest(NotificationConstant.apWanStatus, new JSONObject()));
        } else if (hasMobile && isSupport4g()){
            array.add(JsonUtils.getRequest(NotificationConstant.mobileStatusGet, new JSONObject()));
        }
        post(context, devId, msgId, NotificationConstant.apManagerMsg, JsonUtils.getMultiRequest(msgId, array));
    }

    public void getDevListForReserved(Context context, String devId) {
        // Bundles the device list, aliases and LAN settings in that order under the
        // devListGetForReserved tag.
        String msgId = Utils.getMsgId();
        List<JSONObject> array = new ArrayList<>();
        array.add(JsonUtils.getRequest(NotificationConstant.apDevList, new JSONObject()));
        array.add(JsonUtils.getRequest(NotificationConstant.getAlias, new JSONObject()));
        array.add(JsonUtils.getRequest(NotificationConstant.apLanGet, new JSONObject()));
        post(context, devId, msgId, NotificationConstant.devListGetForReserved, JsonUtils.getMultiRequest(msgId, array));
    }

    // 获取AP saas服务器信息
    public void getApSaasInfo(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetSaasInfo, new JSONObject());
    }

    // 设置AP saas服务器地址
    public void setApSaasInfo(Context context, String msgId, List<SaasBean.DataBean.ResultBean.AllUrlsBean> beans) {
        // A null list is sent as {"set_count":0,"domain_list":[]}, and an empty list produces the
        // same payload. Otherwise set_count equals the list size, and each bean becomes one domain
        // object in list order; two beans give set_count 2 and a two-element domain_list.
        JSONObject jo = new JSONObject();
        try {
            if (beans == null) {
                jo.put("set_count", 0);
                jo.put("domain_list", new JSONArray());

            } else {
                jo.put("set_count", beans.size());
                JSONArray ja = new JSONArray();
                for (int i = 0; i < beans.size(); i++) {
                    JSONObject domain = new JSONObject();
                    domain.put("domain_url", beans.get(i).getDomainUrl());
                    domain.put("domain_id", beans.get(i).getDomainId());
                    domain.put("domain_name", beans.get(i).getDomainName());
                    domain.put("domain_type", beans.get(i).getDomainType());
                    ja.put(domain);
                }
                jo.put("domain_list", ja);
            }
            // post is inside the try, so a JSONException while building any domain entry means
            // nothing is sent.
            post(context, msgId, NotificationConstant.apSetSaasInfo, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void getTraffic(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetTraffic, new JSONObject());
    }

    /**
     * The msgId parameter is ignored; the request always goes to the local AP.
     */
    public void getWanLinkStatus(Context context, String msgId) {
        localPost(context, NotificationConstant.apWanLinkStatus, new JSONObject());
    }

    public void routerGetApInfo(Context context) {
        localPost(context, NotificationConstant.apGetInfo, new JSONObject());
    }

    public void searchStart(Context context, String msgId){
        post(context, msgId, NotificationConstant.apSearchStart, new JSONObject());
    }

    public void searchStop(Context context, String msgId){
        post(context, msgId, NotificationConstant.apSearchStop, new JSONObject());
    }

    public void getSearchInfo(Context context, String msgId){
        post(context, msgId, NotificationConstant.apGetSearchInfo, new JSONObject());
    }

    // 设置密码
    public void apSetPassword(Context context, JSONObject jo){
        localPost(context, NotificationConstant.apSetPassword, jo);
    }

    public void getDeviceVersion(Context context, String msgId){
        post(context, msgId, NotificationConstant.apDeviceVersion, new JSONObject());
    }

    public void apUpgradeStart(Context context, String msgId){
        post(context, msgId, NotificationConstant.apUpgradeStart, new JSONObject());
    }

    public void apUpgradeStatus(Context context, String msgId){
        post(context, msgId, NotificationConstant.apUpgradeStatus, new JSONObject());
    }

    public void getChannel(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetChannel, new JSONObject());
    }

    public void getSignalStatus(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apSignalStatus, new JSONObject());
    }

    public void getRouterList(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apGetRouter, new JSONObject());
    }

    public void getRouterForName(Context context, String msgId) {
        // Bypasses this class's routing and always sends to RemoteApApi. msgId is forwarded as the
        // routing argument, while the request key is the bean's own fresh id.
        RequestBean requestBean = new RequestBean(Utils.getMsgId(),
                EncryptUtils.encodeOp(NotificationConstant.apGetRouter), new JSONObject());
        new RemoteApApi().post(context, msgId, requestBean.getMsgId(),
                NotificationConstant.apGetRouter, requestBean.serialize());
    }

    /**
     * Always sends through RemoteApApi, and only if the JSON builds; the payload is a one-element
     * "sonconnect" array holding devid, mac and location.
     */
    public void updateRouterName(Context context, String msgId, String devId, String location) {
        try {
            JSONObject device = new JSONObject();
            device.put("devid", msgId);
            device.put("mac", devId);
            device.put("location", location);
            JSONArray ja = new JSONArray();
            ja.put(device);
            JSONObject jo = new JSONObject();
            jo.put("sonconnect", ja);
            RequestBean requestBean = new RequestBean(Utils.getMsgId(),
                    EncryptUtils.encodeOp(NotificationConstant.apRename), jo);
            new RemoteApApi().post(context, msgId, requestBean.getMsgId(),
                    NotificationConstant.apRename, requestBean.serialize());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void mobileSet(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.mobileConfigSet, jo);
    }

    public void mobileGet(Context context, String msgId) {
        post(context, msgId, NotificationConstant.mobileConfigGet, new JSONObject());
    }

    public void apCloudBackup(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apCloudBackup, jo);
    }

    public void apCloudRestore(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apCloudRestore, jo);
    }

    public void apCloudFileLists(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apCloudFileLists,
                new JSONObject());
    }

    public void apCloudFileDelete(Context context, String msgId, JSONObject jo) {
        post(context, msgId, NotificationConstant.apCloudFileDelete, jo);
    }

    public void apCloudBackupProgress(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apCloudBackupProgress,
                new JSONObject());
    }

    public void apCloudRestoreProgress(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apCloudRestoreProgress,
                new JSONObject());
    }

    /**
     * The loop runs exactly once, so "sonconnect" always holds a single device with devid, mac and
     * location.
     */
    public void apRename(Context context, String msgId, String devId, String macId,
                         String name) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < 1; i++) {
                JSONObject device = new JSONObject();
                device.put("devid", devId);
                device.put("mac", macId);
                device.put("location", name);
                array.put(device);
            }
            jo.put("sonconnect", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        post(context, msgId, NotificationConstant.apRename, jo);
    }

    /**
     * Same single-device "sonconnect" shape as apRename but without "location", sent under
     * apResetFailConfig.
     */
    public void apResetConfig(Context context, String msgId, String devId, String macId) {
        JSONObject jo = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < 1; i++) {
                JSONObject device = new JSONObject();
                device.put("devid", devId);
                device.put("mac", macId);
                array.put(device);
            }
            jo.put("sonconnect", array);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        post(context, msgId, NotificationConstant.apResetFailConfig, jo);
    }


    /**
     * Chooses the mesh upgrade opcode when isMesh is true and the device version opcode otherwise.
     * Both are wrapped in a one-item ReqBean sent under the getRouterUpgradeInfo tag.
     */
    public void getRouterUpgradeInfo(Context context, boolean isMesh, String msgId) {
        post(context, msgId, NotificationConstant.getRouterUpgradeInfo, Utils.getMsgId(),
                new OpcodeReq(EncryptUtils.encodeOp(isMesh ?
                        NotificationConstant.apMeshUpgradeGet : NotificationConstant.apDeviceVersion),
                        new JSONObject()));
    }

    public void apMeshUpgradeGet(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apMeshUpgradeGet, new JSONObject());
    }

    public void apMeshUpgradeStart(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apMeshUpgradeStart, new JSONObject());
    }

    public void apMeshUpgradeStatus(Context context, String msgId) {
        post(context, msgId, NotificationConstant.apMeshUpgradeStatus, new JSONObject());
    }

    public void apSunmiMeshBlock(Context context, String msgId, JSONObject jsonObject) {
        post(context, msgId, NotificationConstant.apSunmiMeshBlock, jsonObject);
    }

    /**
     * 判断ap是否支持移动网络
     *
     * @return 是否支持
     */
    private boolean isSupport4g() {
        return ApCompatibleUtils.isApServiceSupport("mobile");
    }

    public void mobileOn(Context context, String msgId) {
        // The mobile-network calls return without sending anything when "mobile" is not supported,
        // and the caller gets no indication that nothing was sent.
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mobileOn, new JSONObject());
    }

    public void mobileOff(Context context, String msgId) {
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mobileOff, new JSONObject());
    }

    public void mobileStatus(Context context, String msgId) {
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mobileStatus, new JSONObject());
    }

    public void mobileStatusGet(Context context, String msgId) {
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mobileStatusGet, new JSONObject());
    }

    public void getMobileWanStatus(Context context, String msgId) {
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mWanStatusGet, new JSONObject());
    }

    public void mwanRuleGet(Context context, String msgId) {
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mwanRuleGet, new JSONObject());
    }

    /**
     * Payload is {"mwan":{"policy":policy}}. It is sent only when "mobile" is supported and
     * building the JSON throws nothing.
     */
    public void mwanRuleSet(Context context, String msgId, String policy){
        if (!isSupport4g()) return;
        try {
            JSONObject jo = new JSONObject();
            jo.put("policy", policy);
            JSONObject sonrconnect = new JSONObject();
            sonrconnect.put("mwan", jo);
            post(context, msgId, NotificationConstant.mwanRuleSet, sonrconnect);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void mwanPolicyList(Context context, String msgId) {
        if (!isSupport4g()) return;
        post(context, msgId, NotificationConstant.mwanPolicyList, new JSONObject());
    }

    public void getReservedIpList(Context context, String msgId) {
        post(context, msgId, NotificationConstant.getReservedIpList, new JSONObject());
    }

    public void addReservedIp(Context context, String msgId, List<ReservedListResp.ReservedIpBean> ipBeans) {
        try {
            JSONObject jo = new JSONObject();
            // Serializes the list through Gson and reparses it as a JSONArray. "count" is the list
            // size, so two beans give count 2. A null list serializes to "null", which the
            // JSONArray constructor rejects, so nothing is sent.
            jo.put("reserved_ip", new JSONArray(getGson().toJson(ipBeans)));
            jo.put("count", ipBeans.size());
            post(context, msgId, NotificationConstant.addReservedIp, jo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteReservedIp(Context context, String msgId, List<ReservedListResp.ReservedIpBean> ipBeans) {
        try {
            JSONObject jo = new JSONObject();
            // Carries the same reserved_ip array as addReservedIp but with no count field.
            jo.put("reserved_ip", new JSONArray(getGson().toJson(ipBeans)));
            post(context, msgId, NotificationConstant.deleteReservedIp, jo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * bean1 is sent as "old" and bean2 as "new" under "reserved_ip", so the argument order
     * matters.
     */
    public void modifyReservedIp(Context context, String msgId, ReservedListResp.ReservedIpBean bean1, ReservedListResp.ReservedIpBean bean2) {
        try {
            JSONObject jo = new JSONObject();
            JSONObject reservedIp = new JSONObject();
            reservedIp.put("old", new JSONObject(getGson().toJson(bean1)));
            reservedIp.put("new", new JSONObject(getGson().toJson(bean2)));
            jo.put("reserved_ip", reservedIp);
            post(context, msgId, NotificationConstant.modifyReservedIp, jo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void changeMobileTcStatus(Context context, String msgId, boolean status) {
        // Mode is fixed to "device", and status true maps to "on", false to "off"; the JSON field
        // names come from how Gson serializes GlobalBean.
        GlobalBean bean = new GlobalBean();
        bean.setMode("device");
        bean.setEnable(status ? "on" : "off");
        try {
            JSONObject jo = new JSONObject();
            jo.put("global", new JSONObject(getGson().toJson(bean)));
            post(context, msgId, NotificationConstant.mobileTcGlobalSet, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void getMobileTcList(Context context, String msgId) {
        try {
            JSONObject jo = new JSONObject();
            JSONObject object = new JSONObject();
            // Payload is {"global":{"mode":"device"}}, matching the mode used by
            // changeMobileTcStatus.
            object.put("mode", "device");
            jo.put("global", object);
            post(context, msgId, NotificationConstant.mobileTcListGet, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void addMobileTc(Context context, String msgId, MobileTcChangeBean bean) {
        try {
            // The bean's Gson form is the whole payload; deleteMobileTc sends the same shape under
            // the delete opcode.
            JSONObject jo = new JSONObject(getGson().toJson(bean));
            post(context, msgId, NotificationConstant.mobileTcAdd, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteMobileTc(Context context, String msgId, MobileTcChangeBean bean) {
        try {
            JSONObject jo = new JSONObject(getGson().toJson(bean));
            post(context, msgId, NotificationConstant.mobileTcDelete, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void getMobileRssi(Context context, String msgId) {
        post(context, msgId, NotificationConstant.mobileRssiGet, new JSONObject());
    }

    public void getNetworkStatus(Context context, String msgId) {
        post(context, msgId, NotificationConstant.networkState, new JSONObject());
    }

    public void dropCaches(Context context, String msgId) {
        post(context, msgId, NotificationConstant.dropCaches, new JSONObject());
    }

    public void getGuestWireless(Context context, String msgId) {
        post(context, msgId, NotificationConstant.getGuestWireless, new JSONObject());
    }

    public void setGuestWireless(Context context, String msgId, GuestWirelessResp bean) {
        try {
            // Sends the bean as a plain JSONObject payload under setGuestWireless, through the
            // normal RequestBean path.
            JSONObject jo = new JSONObject(getGson().toJson(bean));
            post(context, msgId, NotificationConstant.setGuestWireless, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void modifyPortalInfo(Context context, String msgId, GuestWirelessResp bean) {
        // Uses the same setGuestWireless opcode as setGuestWireless, but wraps the bean in a
        // one-item ReqBean and tags it modifyPortalInfo, so the reply goes under a different tag.
        post(context, msgId, NotificationConstant.modifyPortalInfo, Utils.getMsgId(),
                new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.setGuestWireless), bean));
    }

    public void uploadPortalLogo(Context context, String logo, String msg, String msgid) {
        // Always sends to LocalApApi.postFile. Only msg and msgid are forwarded; the logo argument
        // is not passed on.
        new LocalApApi().postFile(context, NotificationConstant.uploadPortalLogo, msg, msgid);
    }

    public void uploadPortalBg(Context context, String bg, String msg, String msgid) {
        // Works like uploadPortalLogo: only msg and msgid are forwarded, and the bg argument is
        // not passed on.
        new LocalApApi().postFile(context, NotificationConstant.uploadPortalBg, msg, msgid);
    }

    public void getSsidGuestInfo(Context context, String msgId) {
        // Queries guest wireless through a one-item ReqBean under the ssidGuestInfo tag, separate
        // from getGuestWireless's own tag.
        post(context, msgId, NotificationConstant.ssidGuestInfo, Utils.getMsgId(),
                new OpcodeReq(EncryptUtils.encodeOp(NotificationConstant.getGuestWireless),
                        new JSONObject()));
    }

    public void getAppCtrlRuleList(Context context, String msgId, int page, int count) {
        try {
            // Payload is {"page":page,"pagesize":count}; the values are passed through without
            // range checks.
            JSONObject jo = new JSONObject().put("page", page).put("pagesize", count);
            post(context, msgId, NotificationConstant.getAppCtrlRuleList, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void addAppCtrlRule(Context context, String msgId, AppControlRuleAddReq req) {
        try {
            JSONObject jo = new JSONObject(getGson().toJson(req));
            post(context, msgId, NotificationConstant.addAppCtrlRule, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void modifyAppCtrlRule(Context context, String msgId, AppControlRuleModifyReq req) {
        try {
            JSONObject jo = new JSONObject(getGson().toJson(req));
            post(context, msgId, NotificationConstant.modifyAppCtrlRule, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAppCtrlRule(Context context, String msgId, String tag) {
        try {
            // Wraps the single tag in an array, giving {"tag":[tag]}.
            JSONObject jo = new JSONObject().put("tag", new JSONArray().put(tag));
            post(context, msgId, NotificationConstant.deleteAppCtrlRule, jo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void switchAppCtrlRule(Context context, String msgId, String tag, boolean isEnable) {
        try {
            // Builds one rule entry {"tag":tag,"enable":"on"|"off"} and sends it inside a
            // one-element "rulelist" array.
            JSONObject jo = new JSONObject().put("tag", tag)
                    .put("enable", isEnable ? "on" : "off");
            JSONObject json = new JSONObject().put("rulelist", new JSONArray().put(jo));
            post(context, msgId, NotificationConstant.switchAppCtrlRule, json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void getAppCtrlAppList(Context context, String msgId) {
        post(context, msgId, NotificationConstant.getAppCtrlAppList, new JSONObject());
    }

    /**
     * Any value other than MyNetworkCallback.CURRENT_ROUTER counts as remote. TextUtils.equals
     * treats two nulls as equal, so a null msgId is local only if CURRENT_ROUTER is also null.
     */
    public static boolean isRemoteCall(String msgId) {
        return !TextUtils.equals(msgId, MyNetworkCallback.CURRENT_ROUTER);
    }

    /**
     * A public form of the private post below: the same what value serves as both the encoded
     * opcode and the tag.
     */
    public void postToJs(Context context, String msgId, int what, JSONObject jsonObject) {
        RequestBean requestBean = new RequestBean(Utils.getMsgId(),
                EncryptUtils.encodeOp(what), jsonObject);
        post(context, msgId, requestBean.getMsgId(), what, requestBean.serialize());
    }

    /**
     * The central single-request path. It wraps the payload in a RequestBean with a fresh id and
     * encoded opcode, then passes that id as key to the routing post.
     */
    private void post(Context context, String msgId, int tag, JSONObject jsonObject) {
        RequestBean requestBean = new RequestBean(Utils.getMsgId(),
                EncryptUtils.encodeOp(tag), jsonObject);
        post(context, msgId, requestBean.getMsgId(), tag, requestBean.serialize());
    }

    /**
     * Builds the same RequestBean as the private post but skips isRemoteCall and always sends to
     * LocalApApi.
     */
    private void localPost(Context context, int tag, JSONObject jsonObject) {
        RequestBean bean = new RequestBean(Utils.getMsgId(),
                EncryptUtils.encodeOp(tag), jsonObject);
        new LocalApApi().post(context, "", bean.getMsgId(), tag, bean.serialize());
    }

    /**
     * Batches one or more OpcodeReq items into a ReqBean keyed by key and sends the Gson text,
     * pretty-printed, to LocalApApi.
     */
    private void localPost(Context context, int tag, String key, OpcodeReq... req) {
        new LocalApApi().post(context, "", key, tag, getGson().toJson(new ReqBean(key, req)));
    }

    /**
     * Does the same as the batching localPost, but sends through the routing post, so msgId
     * decides local or remote.
     */
    private void post(Context context, String msgId, int tag, String key, OpcodeReq... req) {
        post(context, msgId, key, tag, getGson().toJson(new ReqBean(key, req)));
    }

    @Override
    public void post(Context context, String msgId, String key, int tag, String json) {
        // msgId chooses the transport, while key and tag are passed through unchanged to whichever
        // API is picked.
        if (isRemoteCall(msgId)) {
            new RemoteApApi().post(context, msgId, key, tag, json);
        } else {
            new LocalApApi().post(context, msgId, key, tag, json);
        }
    }

    /**
     * Sends already-built JSON unchanged to the local AP; no RequestBean wrapping or opcode
     * encoding is applied.
     */
    public void executePreOperate(Context context, int what, String key, String json) {
        new LocalApApi().post(context, "", key, what, json);
    }
}
