package sunmi.common.rpc.sunmicall;

/**
 * One {"opcode", "param"} entry of a router request.
 */
public class OpcodeReq {

    private final String opcode;
    private final Object param;

    public OpcodeReq(String opcode, Object param) {
        this.opcode = opcode;
        this.param = param;
    }
}
