/*
 * Checked exception for scheme parsing failures, carrying an integer code such as CODE_URL or
 * CODE_DECRYPT and an optional wrapped exception.
 */
package sunmi.common.exception;

import androidx.annotation.Nullable;

public class SunmiSchemeParseException extends Exception {

    public static final int CODE_URL = 100;
    public static final int CODE_DECRYPT = 101;

    private int code;
    /**
     * Kept in its own field rather than passed to super as a cause, so getCause() does not return
     * it; null after the two-argument constructor.
     */
    private Exception internal;

    public SunmiSchemeParseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public SunmiSchemeParseException(int code, String message, Exception e) {
        super(message);
        this.code = code;
        this.internal = e;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public Exception getDetail() {
        return internal;
    }
}
