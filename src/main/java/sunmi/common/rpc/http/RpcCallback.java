package sunmi.common.rpc.http;

import android.content.Context;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import sunmi.common.rpc.RpcErrorCode;
import sunmi.common.utils.log.LogCat;

/**
 * Callback of the legacy web API with the raw result: every readable reply {"code", "msg",
 * "data"} goes to onSuccess, whatever its code (callers check it); no reply or an unreadable
 * one goes to onError, which shows the message as a tip unless the tip is turned off.
 */
public abstract class RpcCallback extends StringCallback {

    private static final String TAG = "RpcCallback";
    protected Context context;
    private final boolean showTip;

    public RpcCallback(Context context) {
        this(context, true);
    }

    public RpcCallback(Context context, boolean showTip) {
        this.context = context;
        this.showTip = showTip;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogCat.e(TAG, "request failed, " + e);
        onError(RpcErrorCode.RPC_COMMON_ERROR, e.getMessage(), null);
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            JSONObject json = new JSONObject(response);
            onSuccess(json.optInt("code", RpcErrorCode.RPC_COMMON_ERROR), json.optString("msg"),
                    json.has("data") && !json.isNull("data") ? json.get("data").toString() : null);
        } catch (JSONException e) {
            onError(RpcErrorCode.RPC_COMMON_ERROR, e.getMessage(), response);
        }
    }

    public abstract void onSuccess(int code, String msg, String data);

    public void onError(int code, String msg, String data) {
        if (showTip && context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
