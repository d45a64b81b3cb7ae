package sunmi.common.rpc.cloud;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.constant.CommonConfig;
import sunmi.common.rpc.retrofit.BaseRetrofitClient;
import sunmi.common.utils.SpUtils;

/**
 * The shared client of the cloud API at CommonConfig.SUNMI_STORE_URL, sending the stored
 * token as "Authorization: Bearer ...". createInstance rebuilds it after the token or the
 * address changed (sign-in, sign-out).
 */
public class SunmiStoreRetrofitClient extends BaseRetrofitClient {

    private static final int TIMEOUT = 15;
    private static volatile SunmiStoreRetrofitClient instance;
    private String baseUrl;

    public static SunmiStoreRetrofitClient getInstance() {
        SunmiStoreRetrofitClient client = instance;
        if (client == null || !TextUtils.equals(client.baseUrl, CommonConfig.SUNMI_STORE_URL)) {
            client = createInstance();
        }
        return client;
    }

    public static synchronized SunmiStoreRetrofitClient createInstance() {
        SunmiStoreRetrofitClient client = new SunmiStoreRetrofitClient();
        Map<String, String> headers = new HashMap<>(1);
        if (!TextUtils.isEmpty(SpUtils.getStoreToken())) {
            headers.put("Authorization", "Bearer " + SpUtils.getStoreToken());
        }
        client.baseUrl = CommonConfig.SUNMI_STORE_URL;
        client.init(client.baseUrl, headers, TIMEOUT);
        instance = client;
        return client;
    }
}
