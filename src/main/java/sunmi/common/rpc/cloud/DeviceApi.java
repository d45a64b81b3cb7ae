/*
 * Builds JSON request bodies for the device category, device list and device rename endpoints and
 * sends them asynchronously through DeviceInterface. Each public method serializes its arguments
 * into a JSONObject, wraps the string in a BaseRequest, creates the interface from the shared
 * SunmiStoreRetrofitClient and enqueues the call with the caller's callback. One instance is
 * reached through getInstance.
 */
package sunmi.common.rpc.cloud;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.model.DeviceCategoryResp;
import sunmi.common.model.DeviceListResp;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;

public class DeviceApi {
    /**
     * The private constructor keeps getInstance as the only way to obtain an instance.
     */
    private DeviceApi() {}

    public static DeviceApi getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder class: the JVM initializes INSTANCE the first time getInstance touches this class,
     * which gives lazy, thread-safe creation without locking.
     */
    private static final class Singleton {
        private static final DeviceApi INSTANCE = new DeviceApi();
    }

    /**
     * The callback runs on the Retrofit response; if building the body throws JSONException, the
     * stack trace is printed and the callback is never called.
     */
    public void getDeviceCategory(RetrofitCallback<DeviceCategoryResp> callback){
        try {
            JSONObject body = new JSONObject().put("language", CommonHelper.getLanguage());
            SunmiStoreRetrofitClient.getInstance()
                    .create(DeviceInterface.class)
                    .getDeviceCategory(new BaseRequest(body.toString()))
                    .enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * @param companyId 企业ID
     * @param shopIdList 门店ID列表
     * @param modelCategoryList 要查询的设备品类
     * @param callback callback
     */
    public void getDeviceList(int companyId, @NonNull List<Integer> shopIdList, List<String> modelCategoryList, RetrofitCallback<DeviceListResp> callback) {
        try {
            // Asking for page 1 with page_size Integer.MAX_VALUE requests every matching device in
            // a single page instead of paging.
            JSONObject body = new JSONObject().put("company_id", companyId)
                    .put("source", CommonHelper.isGooglePlay() ? 4 : 2) // 客户端用2  google play用4
                    .put("page_num", 1)
                    .put("page_size", Integer.MAX_VALUE)
                    .put("shop_id_list", new JSONArray(shopIdList));
            // A null or empty list leaves the field out, so devices of every category are
            // returned.
            if (modelCategoryList != null && !modelCategoryList.isEmpty()) { // 限制要查询的设备品类
                body.put("model_category_list", new JSONArray(modelCategoryList));
            }
            SunmiStoreRetrofitClient.getInstance()
                    .create(DeviceInterface.class)
                    .getDeviceList(new BaseRequest(body.toString()))
                    .enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 设备二次命名
    public void rename(int companyId, int shopId, String sn, String deviceName, String modelCategory, RetrofitCallback<Object> callback){
        try {
            String json = new JSONObject().put("company_id", companyId)
                    .put("shop_id", shopId)
                    .put("sn", sn)
                    .put("device_name", deviceName)
                    .put("model_category", modelCategory)
                    .toString();

            SunmiStoreRetrofitClient.getInstance()
                    .create(DeviceInterface.class)
                    .rename(new BaseRequest(json))
                    .enqueue(callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
