/*
 * Mutable status pair returned by page openers and bridge calls; the no-argument form means
 * success, with code 1 and message "ok".
 */
package sunmi.common.hybrid.model;

public class ResultCode {
    private int code;
    private String msg;

    public ResultCode() {
        set(1, "ok");
    }

    /**
     * Leaves msg null.
     */
    public ResultCode(int code) {
        this.code = code;
    }

    public ResultCode(int code, String msg) {
        set(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void set(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
