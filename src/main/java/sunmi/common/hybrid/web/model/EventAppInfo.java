/*
 * Builds the app context reported to a hybrid web page: store token, distribution channel,
 * language, web-view status bar height and installed version name, serialized by Gson under
 * snake_case keys. generate fills these fields from the Context and helpers and returns a
 * ResultCode describing the outcome.
 */
package sunmi.common.hybrid.web.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import sunmi.common.hybrid.HybridUtils;
import sunmi.common.hybrid.model.ResultCode;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;

public class EventAppInfo {

    @SerializedName("token")
    private String token;

    @SerializedName("channel")
    private String channel;

    @SerializedName("version")
    private String version;

    @SerializedName("lang")
    private String lang;

    @SerializedName("status_bar_height")
    private int statusBarHeight;

    public ResultCode generate(Context context) {
        ResultCode code = new ResultCode();

        token = SpUtils.getStoreToken();
        channel = CommonHelper.isGooglePlay() ? "android_uni" : "android_cn";
        lang = CommonHelper.getLanguage();
        statusBarHeight = Utils.getWebViewStatusBarHeight(context);
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed version lookup leaves version unset but keeps the other fields filled; the
            // failure is reported only through the returned code 20201, not by throwing.
            code.set(20201, HybridUtils.getString("Get [%s] failed. ", "version"));
        }
        return code;
    }

}
