package com.sunmi.assistant.mine.message;

import com.sunmi.assistant.mine.model.MessageListBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import sunmi.common.rpc.retrofit.BaseRequest;
import sunmi.common.rpc.retrofit.BaseResponse;

/**
 * 消息中心的云端接口（未读数见 MainPresenter）
 */
interface MessageInterface {

    /**
     * params: company_id, model_id, page_num (from 1), page_size
     */
    @POST("/api/message/getList")
    Call<BaseResponse<MessageListBean>> getList(@Body BaseRequest body);

    /**
     * Marks messages read. params: company_id, and model_id for one kind only (all without it).
     */
    @POST("/api/message/read")
    Call<BaseResponse<Object>> read(@Body BaseRequest body);

    /**
     * params: msg_id
     */
    @POST("/api/message/delete")
    Call<BaseResponse<Object>> delete(@Body BaseRequest body);
}
