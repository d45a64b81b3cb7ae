/*
 * Fetches the unread message count for the current company and hands it to MainContract.View.
 * getMessageCount reads the company id from SpUtils and sends it as company_id in a JSON body to
 * the getCount endpoint. When the call completes, it forwards either the parsed MessageCountBean
 * or the failure code and message to the view.
 */
package com.sunmi.assistant.mine.presenter;

import com.sunmi.assistant.mine.contract.MainContract;
import com.sunmi.assistant.mine.model.MessageCountBean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.cloud.SunmiStoreRetrofitClient;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * 首页：未读消息数
 */
public class MainPresenter extends BasePresenter<MainContract.View>
        implements MainContract.Presenter {

    interface MessageInterface {
        @POST("/api/message/getCount")
        Call<BaseResponse<MessageCountBean>> getCount(@Body BaseRequest body);
    }

    public MainPresenter(MainContract.View view) {
        super(view);
    }

    @Override
    public void getMessageCount() {
        String json;
        try {
            // The body holds only the company id, so the count follows whichever company SpUtils
            // holds at the moment of the call.
            json = new JSONObject().put("company_id", SpUtils.getCompanyId()).toString();
        } catch (JSONException e) {
            // On a JSON error nothing is sent, and the view gets neither callback.
            return;
        }
        SunmiStoreRetrofitClient.getInstance().create(MessageInterface.class)
                .getCount(new BaseRequest(json))
                .enqueue(new RetrofitCallback<MessageCountBean>() {
                    @Override
                    public void onSuccess(int code, String msg, MessageCountBean data) {
                        // Both callbacks check attachment first, because the enqueued call may
                        // finish after the view is gone.
                        if (isViewAttached()) {
                            mView.getMessageCountSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, MessageCountBean data) {
                        if (isViewAttached()) {
                            mView.getMessageCountFail(code, msg);
                        }
                    }
                });
    }
}
