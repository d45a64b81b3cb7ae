package com.sunmi.assistant.mine.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A message's title: its tag (the text key) and the values shown with it (shop_name, user_name...).
 */
public class MsgTag {

    @SerializedName("tag")
    private String tag;
    @SerializedName("msg_map")
    private Map<String, String> msgMap;

    public String getTag() {
        return tag;
    }

    public Map<String, String> getMsgMap() {
        return msgMap;
    }
}
