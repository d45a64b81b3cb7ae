// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request): per-call timeouts and
// execution on OkHttp, the results handed to a Callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request mRequest;
    private long mConnTimeOut;
    private long mReadTimeOut;
    private long mWriteTimeOut;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /** @param connTimeOut milliseconds; 0 keeps the client's */
    public RequestCall connTimeOut(long connTimeOut) {
        mConnTimeOut = connTimeOut;
        return this;
    }

    /** @param readTimeOut milliseconds; 0 keeps the client's */
    public RequestCall readTimeOut(long readTimeOut) {
        mReadTimeOut = readTimeOut;
        return this;
    }

    /** @param writeTimeOut milliseconds; 0 keeps the client's */
    public RequestCall writeTimeOut(long writeTimeOut) {
        mWriteTimeOut = writeTimeOut;
        return this;
    }

    /**
     * Sends the request; a transport failure or a non-2xx reply goes to onError, otherwise the
     * parsed body goes to onResponse.
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        OkHttpClient.Builder builder = utils.getOkHttpClient().newBuilder();
        if (mConnTimeOut > 0) {
            builder.connectTimeout(mConnTimeOut, TimeUnit.MILLISECONDS);
        }
        if (mReadTimeOut > 0) {
            builder.readTimeout(mReadTimeOut, TimeUnit.MILLISECONDS);
        }
        if (mWriteTimeOut > 0) {
            builder.writeTimeout(mWriteTimeOut, TimeUnit.MILLISECONDS);
        }
        builder.build().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                utils.runOnMain(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("request failed, response code is: " + response.code());
                        utils.runOnMain(() -> callback.onError(call, e, 0));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, 0);
                    utils.runOnMain(() -> callback.onResponse(result, 0));
                } catch (Exception e) {
                    utils.runOnMain(() -> callback.onError(call, e, 0));
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }
}
