/*
 * Each call creates a PosInterface from the store Retrofit client, wraps a JSON body string in a
 * BaseRequest and enqueues it. Two helpers build the bases of the bodies: one for a single device
 * (shop_id, sn) and one for a device list (company_id, shop_id, sn_list), and the methods add
 * their own keys on top. Methods that take a ready JSON string send it unchanged. A JSONException
 * is printed, and the callback is then never invoked, so the caller hears neither success nor
 * failure. There is one shared instance, and it holds no state.
 */
package com.sunmi.pos.data;

import com.sunmi.pos.data.response.PosAppListResp;
import com.sunmi.pos.data.response.PosBindInfoResp;
import com.sunmi.pos.data.response.PosCommandResp;
import com.sunmi.pos.data.response.PosCommandStatusResp;
import com.sunmi.pos.data.response.PosDetailsResp;
import com.sunmi.pos.data.response.PosOverviewResp;
import com.sunmi.pos.data.response.PosScheduledPowerResp;
import com.sunmi.pos.data.response.PosTrafficResp;
import com.sunmi.pos.data.response.PosWarrantyResp;
import com.sunmi.pos.data.response.RemoteShopResp;
import com.sunmi.pos.data.response.ScheduledPowerResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;
import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * Facade for the POS endpoints of PosInterface: builds the JSON body of each call and enqueues it,
 * so results reach the caller only through the callback.
 */
public class PosApi {

    /**
     * Lazy holder: INSTANCE is created on the first getInstance call, and class initialization
     * makes that thread-safe.
     */
    private static final class Holder {
        private static final PosApi INSTANCE = new PosApi();
    }

    public static PosApi getInstance() {
        return Holder.INSTANCE;
    }

    private PosApi() {
    }

    /**
     * Asks the client for an interface on every request; PosApi keeps no reference to it.
     */
    private static PosInterface api() {
        return SunmiStoreRetrofitClient.getInstance().create(PosInterface.class);
    }

    /**
     * Base body for single-device calls; for example, shopId 12 and sn "A1" give
     * {"shop_id":12,"sn":"A1"}, and callers chain further put calls onto it.
     */
    private static JSONObject device(int shopId, String sn) throws JSONException {
        return new JSONObject().put("shop_id", shopId).put("sn", sn);
    }

    /**
     * Base body for commands on several devices; sns becomes a JSON array in list order.
     */
    private static JSONObject devices(int companyId, int shopId, List<String> sns) throws JSONException {
        return new JSONObject().put("company_id", companyId).put("shop_id", shopId)
                .put("sn_list", new JSONArray(sns));
    }

    /**
     * Enqueues rather than executes, so every public method returns before the response arrives.
     */
    private static <T> void send(Call<BaseResponse<T>> call, RetrofitCallback<T> callback) {
        call.enqueue(callback);
    }

    public void getBaseInfo(int shopId, String sn, RetrofitCallback<PosDetailsResp> callback) {
        try {
            send(api().getBaseInfo(new BaseRequest(device(shopId, sn).toString())), callback);
        } catch (JSONException e) {
            // The same handling applies in every method below that builds a body: the error is
            // printed and the request is not sent.
            e.printStackTrace();
        }
    }

    /**
     * @param type 0：全部流量，1：移动数据，2：无线（Wi-Fi/有线）
     * @param from 开始日期 yyyy-MM-dd
     * @param to   结束日期 yyyy-MM-dd
     */
    public void getAppTraffic(int shopId, String sn, int type, String from, String to,
                              RetrofitCallback<PosTrafficResp> callback) {
        try {
            // Adds type, start_date and end_date to the device body; the date strings are sent as
            // given, without any check.
            JSONObject body = device(shopId, sn).put("type", type)
                    .put("start_date", from).put("end_date", to);
            send(api().getAppTraffic(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getAppList(int shopId, String sn, RetrofitCallback<PosAppListResp> callback) {
        try {
            send(api().getAppList(new BaseRequest(device(shopId, sn).toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPosOverview(int companyId, int shopId, String sn, RetrofitCallback<PosOverviewResp> callback) {
        try {
            // Adds company_id to the single-device body; getPosBindInfo, bindPos and unbindPos
            // build the same body.
            JSONObject body = device(shopId, sn).put("company_id", companyId);
            send(api().getPosOverview(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getWarrantyInfo(int shopId, String sn, RetrofitCallback<PosWarrantyResp> callback) {
        try {
            send(api().getWarrantyInfo(new BaseRequest(device(shopId, sn).toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reboot(int companyId, int shopId, List<String> sns, RetrofitCallback<PosCommandResp> callback) {
        try {
            // Its PosCommandResp carries the task id that getPosCommandStatus later polls.
            send(api().reboot(new BaseRequest(devices(companyId, shopId, sns).toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void shutdown(int companyId, int shopId, List<String> sns, RetrofitCallback<PosCommandResp> callback) {
        try {
            send(api().shutdown(new BaseRequest(devices(companyId, shopId, sns).toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearPassword(int companyId, int shopId, List<String> sns, RetrofitCallback<PosCommandResp> callback) {
        try {
            // Same body as reboot and shutdown, sent to the clearScreenPassword endpoint.
            send(api().clearScreenPassword(new BaseRequest(devices(companyId, shopId, sns).toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param shopId -1 for a batch task across shops: the key is left out then
     */
    public void getPosCommandStatus(int companyId, int shopId, List<String> sns, String taskId,
                                    RetrofitCallback<PosCommandStatusResp> callback) {
        try {
            // devices() always puts shop_id, so it is removed afterwards; for example, shopId -1
            // sends only company_id, sn_list and task_id.
            JSONObject body = devices(companyId, shopId, sns).put("task_id", taskId);
            if (shopId == -1) {
                body.remove("shop_id");
            }
            send(api().getPosCommandStatus(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param json PosCommandReq 的 JSON
     */
    public void batchReboot(String json, RetrofitCallback<PosCommandResp> callback) {
        // No try block, because nothing here builds JSON; json is sent without being parsed or
        // checked.
        send(api().batchReboot(new BaseRequest(json)), callback);
    }

    public void batchShutdown(String json, RetrofitCallback<PosCommandResp> callback) {
        send(api().batchShutdown(new BaseRequest(json)), callback);
    }

    /**
     * @param commandTag 命令标识（PosCommandTag），服务端据此返回各设备是否支持
     */
    public void getRemoteShopList(int companyId, ArrayList<Integer> shopIds, String commandTag,
                                  RetrofitCallback<RemoteShopResp> callback) {
        try {
            // shopIds becomes shop_id_list in list order, sent next to company_id and command_tag.
            JSONObject body = new JSONObject().put("company_id", companyId)
                    .put("shop_id_list", new JSONArray(shopIds)).put("command_tag", commandTag);
            send(api().getRemoteShopList(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPosBindInfo(int companyId, int shopId, String sn, RetrofitCallback<PosBindInfoResp> callback) {
        try {
            JSONObject body = device(shopId, sn).put("company_id", companyId);
            send(api().getPosBindInfo(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindPos(int companyId, int shopId, String sn, RetrofitCallback<Object> callback) {
        try {
            JSONObject body = device(shopId, sn).put("company_id", companyId);
            // Same body as getPosBindInfo and unbindPos; the callback is typed Object, so its data
            // is not mapped to a model.
            send(api().bindPos(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void unbindPos(int companyId, int shopId, String sn, RetrofitCallback<Object> callback) {
        try {
            JSONObject body = device(shopId, sn).put("company_id", companyId);
            send(api().unbindPos(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPosScheduledPowerList(ArrayList<String> sns, RetrofitCallback<PosScheduledPowerResp> callback) {
        try {
            // Only sn_list is sent, with no company or shop.
            JSONObject body = new JSONObject().put("sn_list", new JSONArray(sns));
            send(api().getPosScheduledPowerList(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getPowerStrategy(String code, RetrofitCallback<ScheduledPowerResp> callback) {
        try {
            // getPowerStrategy and deletePowerStrategy both send only strategy_code.
            JSONObject body = new JSONObject().put("strategy_code", code);
            send(api().getPowerStrategy(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param json CreateScheduledPowerReq 的 JSON
     */
    public void createPowerStrategy(String json, RetrofitCallback<Object> callback) {
        // createPowerStrategy and updatePowerStrategy send their string as is, like the batch
        // commands.
        send(api().createPowerStrategy(new BaseRequest(json)), callback);
    }

    /**
     * @param json UpdateScheduledPowerReq 的 JSON
     */
    public void updatePowerStrategy(String json, RetrofitCallback<Object> callback) {
        send(api().updatePowerStrategy(new BaseRequest(json)), callback);
    }

    public void deletePowerStrategy(String code, RetrofitCallback<Object> callback) {
        try {
            JSONObject body = new JSONObject().put("strategy_code", code);
            send(api().deletePowerStrategy(new BaseRequest(body.toString())), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
