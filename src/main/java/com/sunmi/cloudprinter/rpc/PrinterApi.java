/*
 * Sends the cloud printer requests for printer info and reprint. Each public method builds a JSON
 * string from its arguments and wraps it in a BaseRequest. It then creates a PrinterApiInterface
 * proxy from the shared SunmiStoreRetrofitClient and enqueues the call with the caller's callback.
 * The single instance comes from get(). If building the JSON throws, the exception is only printed
 * and the callback is never called.
 */
package com.sunmi.cloudprinter.rpc;

import com.sunmi.cloudprinter.bean.PrinterInfo;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

public class PrinterApi {
    /**
     * The JVM initializes this nested class only on the first call to get(), so the instance is
     * created lazily and exactly once.
     */
    private static final class Holder {
        private static final PrinterApi INSTANCE = new PrinterApi();
    }

    public static PrinterApi get() {
        return Holder.INSTANCE;
    }

    private PrinterApi() {
    }

    public void getInfo(int companyId, int shopId, String sn, RetrofitCallback<PrinterInfo> callback) {
        try {
            String content = new JSONObject()
                    .put("company_id", companyId)
                    .put("shop_id", shopId)
                    .put("sn", sn)
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(PrinterApiInterface.class)
                    .getInfo(new BaseRequest(content))
                    .enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reprint(int merchantId, String sn, int orderId, RetrofitCallback<Object> callback) {
        try {
            String content = new JSONObject()
                    .put("user_id", SpUtils.getUID())
                    .put("merchant_id", merchantId)
                    .put("sn", sn)
                    .put("order_id", String.valueOf(orderId))
                    .toString();
            SunmiStoreRetrofitClient.getInstance().create(PrinterApiInterface.class)
                    .reprint(new BaseRequest(content))
                    .enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
