package sunmi.common.rpc.retrofit;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import sunmi.common.rpc.RpcErrorCode;
import sunmi.common.utils.log.LogCat;

/**
 * Callback of the cloud calls: a reply with code 1 goes to onSuccess with its data; any other
 * code goes to onFail with the code, message and data; an HTTP error goes to onFail with the
 * HTTP status; no reply at all goes to onFail with RpcErrorCode.RPC_COMMON_ERROR.
 */
public abstract class RetrofitCallback<T> implements Callback<BaseResponse<T>> {

    private static final String TAG = "RetrofitCallback";
    public static final int SUCCESS_CODE = 1;

    @Override
    public void onResponse(@NonNull Call<BaseResponse<T>> call, @NonNull Response<BaseResponse<T>> response) {
        BaseResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            LogCat.e(TAG, "HTTP error " + response.code() + ", " + call.request().url());
            onFail(response.isSuccessful() ? RpcErrorCode.RPC_COMMON_ERROR : response.code(),
                    response.message(), null);
            return;
        }
        if (body.getCode() == SUCCESS_CODE) {
            onSuccess(body.getCode(), body.getMsg(), body.getData());
        } else {
            LogCat.e(TAG, "code " + body.getCode() + ", " + body.getMsg() + ", " + call.request().url());
            onFail(body.getCode(), body.getMsg(), body.getData());
        }
    }

    @Override
    public void onFailure(@NonNull Call<BaseResponse<T>> call, @NonNull Throwable t) {
        LogCat.e(TAG, "request failed, " + call.request().url() + ", " + t);
        onFail(RpcErrorCode.RPC_COMMON_ERROR, t.getMessage(), null);
    }

    public abstract void onSuccess(int code, String msg, T data);

    public abstract void onFail(int code, String msg, T data);
}
