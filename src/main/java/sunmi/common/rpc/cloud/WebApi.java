/*
 * Sends two signed JSON POST requests to the web backend: an app-upgrade check that carries the
 * installed version name, and a session check that carries the stored user id and SSO token. Both
 * methods build a JSON body, sign it with the inherited getSignedParams and give the response to
 * the caller's StringCallback. If building the JSON fails, the error is only logged and no request
 * is sent.
 */
package sunmi.common.rpc.cloud;

import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.common.base.BaseApplication;
import sunmi.common.constant.CommonConfig;
import sunmi.common.rpc.http.BaseHttpApi;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;

public class WebApi extends BaseHttpApi {
    private static final String TAG = "CloudApi";
    private final static String CHECK_UPGRADE = CommonConfig.WEB_URL + "/app/iot/1.0/?service=App.checkUpgrade";
    private final static String CHECK_SESSION = CommonConfig.WEB_URL + "/web/sso/1.0/?service=User.checkSession";

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates the instance once and thread-safely.
     */
    private static class Singleton {
        private final static WebApi INSTANCE = new WebApi();
    }

    public static WebApi getInstance() {
        return WebApi.Singleton.INSTANCE;
    }

    public void checkUpgrade(StringCallback callback) {
        try {
            String params = new JSONObject()
                    .put("bin_version", CommonHelper.getAppVersionName(BaseApplication.getContext()))
                    .put("os_platform", "ANDROID")
                    .put("country_code", "0")
                    .toString();
            post(CHECK_UPGRADE, getSignedParams(params), 5, callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "register -> get params error,", e);
        }
    }

    public void checkSession(StringCallback callback) {
        try {
            // The user id and token are read from SpUtils on each call, so the check always uses
            // the currently stored login.
            String params = new JSONObject()
                    .put("user_id", SpUtils.getUID())
                    .put("sso_token", SpUtils.getSsoToken())
                    .put("source", "5")
                    .toString();
            post(CHECK_SESSION, getSignedParams(params), callback);
        } catch (JSONException e) {
            LogCat.e(TAG, "createEmqToken -> get params error,", e);
        }
    }

}
