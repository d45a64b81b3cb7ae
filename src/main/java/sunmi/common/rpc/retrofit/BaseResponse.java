package sunmi.common.rpc.retrofit;

/**
 * Reply of every cloud call: {"code": 1 for success, "msg": ..., "data": payload}.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
