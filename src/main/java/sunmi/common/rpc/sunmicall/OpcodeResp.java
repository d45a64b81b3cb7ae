package sunmi.common.rpc.sunmicall;

/**
 * One entry of a router reply's data list, {"opcode", "result"}, with the result read as T.
 */
public class OpcodeResp<T> {

    private String opcode;
    private T result;

    public T getResult() {
        return result;
    }
}
