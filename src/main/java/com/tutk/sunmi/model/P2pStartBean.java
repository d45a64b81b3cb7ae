/*
 * Gson-mapped reply to a stream start command, carrying the error code, command id, video codec
 * and stream format. Each field is read from the JSON key named in its annotation.
 */
package com.tutk.sunmi.model;

import com.google.gson.annotations.SerializedName;

public class P2pStartBean {
    /**
     * Mapped from JSON key "errcode", with the int value 0 when the key is absent.
     */
    @SerializedName("errcode")
    private int errcode;
    @SerializedName("cmd")
    private int cmd;
    @SerializedName("video_encoder")
    private int videoEncoder;//0:H.264| 1:H.265
    @SerializedName("stream_format")
    private int streamFormat;//0：auto|1：mux|2-video|3-audio

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStreamFormat() {
        return streamFormat;
    }

    public void setStreamFormat(int streamFormat) {
        this.streamFormat = streamFormat;
    }

    public int getVideoEncoder() {
        return videoEncoder;
    }

    public void setVideoEncoder(int videoEncoder) {
        this.videoEncoder = videoEncoder;
    }
}
