/*
 * Sends a password change to the store cloud and reports the outcome to
 * ChangePasswordContract.View. changePassword builds a JSON body with the old and new passwords,
 * wraps it in a BaseRequest and posts it through a PasswordInterface proxy made by
 * SunmiStoreRetrofitClient. The enqueued callback then calls changePasswordSuccess or
 * changePasswordFail, but only while the view is still attached.
 */
package com.sunmi.assistant.mine.presenter;

import com.sunmi.assistant.mine.contract.ChangePasswordContract;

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

/**
 * 修改密码
 */
public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContract.View>
        implements ChangePasswordContract.Presenter {

    /**
     * Retrofit proxy type; create() turns it into the object that performs the POST.
     */
    interface PasswordInterface {
        /**
         * params: old_password, new_password
         */
        @POST("/api/changePassword")
        Call<BaseResponse<Object>> changePassword(@Body BaseRequest body);
    }

    public ChangePasswordPresenter(ChangePasswordContract.View view) {
        super(view);
    }

    @Override
    public void changePassword(String oldPass, String newPass) {
        String json;
        try {
            json = new JSONObject().put("old_password", oldPass)
                    .put("new_password", newPass).toString();
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and neither view callback runs.
            return;
        }
        SunmiStoreRetrofitClient.getInstance().create(PasswordInterface.class)
                .changePassword(new BaseRequest(json))
                .enqueue(new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        // The response can arrive after the screen has closed, so the view is
                        // called only while it is still attached.
                        if (isViewAttached()) {
                            mView.changePasswordSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.changePasswordFail(code, msg);
                        }
                    }
                });
    }
}
