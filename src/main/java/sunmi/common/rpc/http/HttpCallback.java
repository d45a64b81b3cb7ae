package sunmi.common.rpc.http;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import sunmi.common.base.BaseView;
import sunmi.common.rpc.RpcErrorCode;
import sunmi.common.utils.log.LogCat;

/**
 * Callback of the legacy web API with a typed result: a reply {"code": 1, "msg", "data"} goes
 * to onSuccess with data read as T (T = String gives the raw data); any other code goes to
 * onFail with the code, msg and raw data; no reply goes to onFail with RPC_COMMON_ERROR. The
 * view, when given, has its loading dialog hidden on every outcome.
 */
public abstract class HttpCallback<T> extends StringCallback {

    private static final String TAG = "HttpCallback";
    private final BaseView view;

    public HttpCallback(BaseView view) {
        this.view = view;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogCat.e(TAG, "request failed, " + e);
        hideLoading();
        onFail(RpcErrorCode.RPC_COMMON_ERROR, e.getMessage(), null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(String response, int id) {
        hideLoading();
        int code;
        String msg;
        String data;
        try {
            JSONObject json = new JSONObject(response);
            code = json.optInt("code", RpcErrorCode.RPC_COMMON_ERROR);
            msg = json.optString("msg");
            data = json.has("data") && !json.isNull("data") ? json.get("data").toString() : null;
        } catch (JSONException e) {
            onFail(RpcErrorCode.RPC_COMMON_ERROR, e.getMessage(), response);
            return;
        }
        if (code != 1) {
            onFail(code, msg, data);
            return;
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (data == null || type == String.class) {
            onSuccess(code, msg, (T) data);
        } else {
            onSuccess(code, msg, new Gson().<T>fromJson(data, type));
        }
    }

    private void hideLoading() {
        if (view != null) {
            view.hideLoadingDialog();
        }
    }

    public abstract void onSuccess(int code, String msg, T data);

    /**
     * A failure is only logged unless the caller handles it.
     */
    public void onFail(int code, String msg, String data) {
        LogCat.e(TAG, "fail, code = " + code + ", msg = " + msg);
    }
}
