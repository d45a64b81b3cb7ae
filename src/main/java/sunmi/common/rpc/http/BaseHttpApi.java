package sunmi.common.rpc.http;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.constant.CommonConfig;
import sunmi.common.utils.SecurityUtils;

/**
 * The legacy signed web API: each call posts a form with the JSON params, a timestamp, a random
 * number and the sign md5(params + isEncrypted + timeStamp + randomNum + md5(CLOUD_TOKEN)).
 */
public class BaseHttpApi {

    public static Map<String, String> getSignedParams(String params) {
        Map<String, String> map = new HashMap<>(6);
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String randNum = (int) ((Math.random() * 9 + 1) * 100000) + "";
        String isEncrypted = "0";
        String sign = SecurityUtils.md5(params + isEncrypted + timestamp + randNum
                + SecurityUtils.md5(CommonConfig.CLOUD_TOKEN));
        map.put("timeStamp", timestamp);
        map.put("randomNum", randNum);
        map.put("isEncrypted", isEncrypted);
        map.put("params", params);
        map.put("sign", sign);
        map.put("lang", "zh");
        return map;
    }

    public static void post(String url, Map<String, String> params, StringCallback callback) {
        OkHttpUtils.post().url(url).params(params).build().execute(callback);
    }

    /**
     * @param timeout seconds to wait for connect, read and write each
     */
    public static void post(String url, Map<String, String> params, int timeout, StringCallback callback) {
        long ms = timeout * 1000L;
        OkHttpUtils.post().url(url).params(params).build()
                .connTimeOut(ms).readTimeOut(ms).writeTimeOut(ms)
                .execute(callback);
    }
}
