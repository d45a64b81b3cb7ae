/*
 * Bridges a Retrofit response callback to a Callback, forwarding only non-null successes to
 * onLoaded.
 */
package sunmi.common.data;

import sunmi.common.rpc.retrofit.RetrofitCallback;

public class RetrofitCallbackAdapter<T> extends RetrofitCallback<T> {

    private final Callback<T> callback;

    public RetrofitCallbackAdapter(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, String msg, T t) {
        // A success with a null body counts as a failure, so onLoaded never receives null.
        if (t == null) {
            onFail(code, msg, null);
            return;
        }
        callback.onLoaded(t);
    }

    @Override
    public void onFail(int errCode, String errMsg, T t) {
        // The error code and message are dropped, and the wrapped callback always receives
        // onFail(null).
        callback.onFail(null);
    }
}
