// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder): collects the URL and
// form fields of a POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public PostFormBuilder url(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Merges into the maps passed before and ignores null, whereas okhttputils' builder keeps only
     * the last map passed.
     */
    public PostFormBuilder params(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(new Request.Builder().url(mUrl).post(body.build()).build());
    }
}
