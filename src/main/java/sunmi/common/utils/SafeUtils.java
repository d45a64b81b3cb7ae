/*
 * Converts between text and Base64 using UTF-8 and NO_WRAP, so the output never contains line
 * breaks. Null input gives an empty result instead of an exception, and decodeBase64 does the same
 * for invalid Base64.
 */
package sunmi.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码（路由器接口中的密码、账号均以 Base64 传输, 不换行）
 */
public class SafeUtils {

    public static String encodeBase64ToString(String str) {
        if (str == null) {
            return "";
        }
        // Example: "abc" encodes to "YWJj".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static byte[] encodeBase64ToByte(String str) {
        if (str == null) {
            return new byte[0];
        }
        return Base64.encode(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * 解码失败（非 Base64 内容）时返回空串
     */
    public static String decodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }
}
