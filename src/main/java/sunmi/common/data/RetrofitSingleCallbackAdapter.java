/*
 * Collapses both Retrofit outcomes into one abstract onResult for subclasses.
 */
package sunmi.common.data;

import androidx.annotation.Nullable;

import sunmi.common.rpc.retrofit.RetrofitCallback;

public abstract class RetrofitSingleCallbackAdapter<T> extends RetrofitCallback<T> {

    @Override
    public void onSuccess(int code, String msg, T t) {
        // The body passes through even when it is null, so subclasses cannot tell a null success
        // from a failure.
        onResult(t);
    }

    @Override
    public void onFail(int errCode, String errMsg, T t) {
        // A failure always yields null, and its code and message are discarded.
        onResult(null);
    }

    public abstract void onResult(@Nullable T t);
}
