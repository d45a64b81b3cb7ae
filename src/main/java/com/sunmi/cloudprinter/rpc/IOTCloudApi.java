package com.sunmi.cloudprinter.rpc;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.constant.CommonConfig;
import sunmi.common.rpc.http.BaseHttpApi;
import sunmi.common.rpc.http.HttpCallback;
import sunmi.common.utils.SpUtils;

/**
 * The printers' side of the legacy IoT web API: binding a cloud printer to a shop and unbinding
 * it. 4402 = the printer is already bound to this shop.
 */
public class IOTCloudApi {

    private static final String BIND_PRINTER = CommonConfig.WEB_URL + "/app/iot/1.0/?service=Printer.bind";
    private static final String UNBIND_PRINTER = CommonConfig.WEB_URL + "/app/iot/1.0/?service=Printer.unbind";

    public static void bindPrinter(int shopId, String sn, HttpCallback<String> callback) {
        post(BIND_PRINTER, shopId, sn, callback);
    }

    public static void unbindPrinter(int shopId, String sn, HttpCallback<String> callback) {
        post(UNBIND_PRINTER, shopId, sn, callback);
    }

    private static void post(String url, int shopId, String sn, HttpCallback<String> callback) {
        try {
            String params = new JSONObject().put("company_id", SpUtils.getCompanyId())
                    .put("shop_id", shopId).put("sn", sn).toString();
            BaseHttpApi.post(url, BaseHttpApi.getSignedParams(params), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
