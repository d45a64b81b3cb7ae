/*
 * Reply that copies msg_id and event from a NativeApiArgs, tying it to that request, and adds a
 * code, message and typed data. Every constructor ends in the four-argument one; the data-only
 * form sets code 1 and "ok", ResultCode forms take code and msg from it.
 */
package sunmi.common.hybrid.web.model;

import com.google.gson.annotations.SerializedName;

import sunmi.common.hybrid.model.ResultCode;

public class NativeApiResponse<T> {

    @SerializedName("msg_id")
    private final String msgId;

    @SerializedName("event")
    private final String event;

    @SerializedName("code")
    protected int code;

    @SerializedName("msg")
    protected String msg;

    @SerializedName("data")
    protected T data;

    public NativeApiResponse(NativeApiArgs args) {
        // The cast selects the data constructor over the ResultCode one, which would make a bare
        // null ambiguous, giving code 1, "ok" and no data.
        this(args, (T) null);
    }

    public NativeApiResponse(NativeApiArgs args, ResultCode code) {
        this(args, code, null);
    }

    public NativeApiResponse(NativeApiArgs args, int code, String msg) {
        this(args, code, msg, null);
    }

    public NativeApiResponse(NativeApiArgs args, T data) {
        this(args, 1, "ok", data);
    }

    public NativeApiResponse(NativeApiArgs args, ResultCode code, T data) {
        this(args, code.getCode(), code.getMsg(), data);
    }

    /**
     * args must be non-null, since its id and event are read here.
     */
    public NativeApiResponse(NativeApiArgs args, int code, String msg, T data) {
        this.msgId = args.getMsgId();
        this.event = args.getEvent();
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public void setResult(ResultCode code) {
        this.code = code.getCode();
        this.msg = code.getMsg();
    }

    public void setResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
