/*
 * Builds the JSON strings handed to in-app web pages, one method per page type. Most methods start
 * from the private getBasicData(shopId, shopName), which holds the company id and name from
 * SpUtils plus the shop id and name. They then add one nested object under a page-specific key and
 * return the whole object as a string. A JSONException is printed and not rethrown, so callers may
 * get an object with only the fields set before the failure. env() turns the app's environment
 * setting into the short label that some pages read as LOCAL_API_ENV.
 */
package sunmi.common.hybrid.web;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseApplication;
import sunmi.common.data.model.SmDevice;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;

/**
 * 针对不同web 有不同的参数, 提供工具方法生成对应的参数json
 */
public class ParamsUtils {

    /**
     * 当前默认登录的登录信息(分享数据)
     */
    public static String getUserInfo(int shopId, String shopName) {
        // Result has exactly the four base keys, e.g.
        // {"company_id":…,"company_name":…,"shop_id":12,"shop_name":"Shop A"}.
        return getBasicData(shopId, shopName).toString();
    }

    public static String getBigScreenInfo(String mqttUsername) {
        JSONObject json = new JSONObject();
        try {
            // Holds company fields only, with no shop data, and the MQTT user name nested under
            // digital_screen.
            json.put("company_id", SpUtils.getCompanyId())
                    .put("company_name", SpUtils.getCompanyName())
                    .put("digital_screen", new JSONObject().put("mqtt_username", mqttUsername));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getCloudStorageParams(int shopId, String shopName, String product,
                                               List<String> snList) {
        JSONObject basicData = getBasicData(shopId, shopName);
        try {
            basicData.put("cloud_storage", new JSONObject().put("sn_list", new JSONArray(snList))
                    .put("product_no", product));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getCloudStorageParams(int shopId, String shopName, String product,
                                               String sn) {
        JSONObject basicData = getBasicData(shopId, shopName);
        try {
            // The single serial is wrapped in a one-element array so the page gets the same
            // sn_list shape as from the list overload.
            basicData.put("cloud_storage", new JSONObject()
                    .put("sn_list", new JSONArray().put(sn))
                    .put("product_no", product));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getPrinterParams(SmDevice device) {
        // The device must be non-null; its shop id goes both into the base shop_id and into
        // cloud_printer.merchant_id.
        JSONObject basicData = getBasicData(device.getShopId(), device.getShopName());
        try {
            basicData.put("cloud_printer", new JSONObject()
                    .put("msn", device.getSn())
                    .put("user_id", SpUtils.getUID())
                    .put("channel_id", device.getPrinterChannelId())
                    .put("merchant_id", device.getShopId())
                    .put("device_name", device.getName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getDingLiveParams(int serviceId) {
        // Not tied to a shop, so the base object carries shop_id 0 and an empty shop_name.
        JSONObject basicData = getBasicData(0, "");
        try {
            basicData.put("dinglive", new JSONObject()
                              .put("id", serviceId)
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getCashVideoParams(int shopId, String shopName, String sn, int renew,
                                            int serviceType) {
        JSONObject basicData = getBasicData(shopId, shopName);
        try {
            JSONObject videoObj = new JSONObject().put("renew", renew);
            // A null serial still produces the key, as an empty array: sn = null gives
            // "sn_list":[], while "A1" gives "sn_list":["A1"].
            if (sn != null) {
                videoObj.put("sn_list", new JSONArray().put(sn));
            } else {
                videoObj.put("sn_list", new JSONArray());
            }
            // -1 means "no service type" and leaves the key out; e.g. serviceType 2 adds
            // "service_type":2, while -1 adds nothing.
            if (serviceType != -1) {
                videoObj.put("service_type", serviceType);
            }
            basicData.put("cash_video", videoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getCashPreventLossParams(int shopId, String shopName, String sn,
                                                  int renew) {
        JSONObject basicData = getBasicData(shopId, shopName);
        try {
            // Same shape as the cash video object but with no service_type, stored under
            // cash_preventLoss.
            JSONObject videoObj = new JSONObject().put("renew", renew);
            if (sn != null) {
                videoObj.put("sn_list", new JSONArray().put(sn));
            } else {
                videoObj.put("sn_list", new JSONArray());
            }
            basicData.put("cash_preventLoss", videoObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getEsimParams(SmDevice device) {
        JSONObject basicData = getBasicData(device.getShopId(), device.getShopName());
        try {
            basicData.put("esim", new JSONObject()
                    .put("device_sn", device.getSn())
                    .put("device_name", device.getName())
                    .put("device_model", device.getModel()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    public static String getNetHealthyParams(SmDevice device) {
        JSONObject basicData = getBasicData(device.getShopId(), device.getShopName());
        try {
            basicData.put("net_healthy", new JSONObject().put("sn", device.getSn()));
            // LOCAL_API_ENV sits at the top level beside the shop fields, not inside net_healthy.
            basicData.put("LOCAL_API_ENV", env());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }


    public static String getChildRouterParams(SmDevice device) {
        JSONObject basicData = getBasicData(device.getShopId(), device.getShopName());
        try {
            basicData.put("child_router", new JSONObject()
                    .put("sn", device.getSn())
                    .put("name", device.getName()));
            basicData.put("LOCAL_API_ENV", env());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return basicData.toString();
    }

    /**
     * Public no-argument form that returns only the two company fields as a string; if a put
     * fails, the initial value of json is returned as is.
     */
    public static String getBasicData() {
        String json = "";
        try {
            json = new JSONObject().put("company_id", SpUtils.getCompanyId())
                    .put("company_name", SpUtils.getCompanyName())
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Maps ENV_DEV, ENV_TEST and ENV_UAT to dev, test and uat; any other value, null included,
     * gives onl.
     */
    private static String env() {
        String env = Utils.getEnv(BaseApplication.getContext());
        if (TextUtils.equals("ENV_DEV", env)) {
            return "dev";
        } else if (TextUtils.equals("ENV_TEST", env)) {
            return "test";
        } else if (TextUtils.equals("ENV_UAT", env)) {
            return "uat";
        } else {
            return "onl";
        }
    }

    /**
     * 基础参数
     */
    private static JSONObject getBasicData(int shopId, String shopName) {
        JSONObject json = new JSONObject();
        try {
            // Read from SpUtils on each call, so the result reflects whatever company is stored
            // when the method runs.
            json.put("company_id", SpUtils.getCompanyId())
                    .put("company_name", SpUtils.getCompanyName())
                    .put("shop_id", shopId)
                    .put("shop_name", shopName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
