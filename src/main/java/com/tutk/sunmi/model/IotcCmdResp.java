package com.tutk.sunmi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Camera reply to an IotcCmdReq: {"msg_id":"...","data":[{"result":{...}}]}; the type of result
 * depends on the command (P2pStartBean for live start, a list of VideoTimeSlotBean for the
 * playback list).
 */
public class IotcCmdResp<T> {
    @SerializedName("data")
    private List<DataBean<T>> data;

    public List<DataBean<T>> getData() {
        return data;
    }

    public static class DataBean<T> {
        @SerializedName("result")
        private T result;

        public T getResult() {
            return result;
        }
    }
}
