package sunmi.common.rpc;

/**
 * Error codes of the app's remote calls.
 */
public class RpcErrorCode {
    /**
     * HTTP status of a request the router refuses because its login token is no longer valid.
     */
    public static final int HTTP_RESP_FORBID = 403;
    /**
     * Code passed to onFail when no reply arrived (no network, timeout, unreadable body).
     */
    public static final int RPC_COMMON_ERROR = -1;
}
