/*
 * Returns the MD5 of the string's bytes, in the platform default charset, as lowercase hex; null
 * or empty input gives "".
 */
package sunmi.common.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public static String md5(String hashString) {
        if (TextUtils.isEmpty(hashString)) {
            return "";
        }
        StringBuilder hexString = new StringBuilder();
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(hashString.getBytes());
            for (byte aHash : hash) {
                // The mask makes each byte unsigned, and a single digit is padded, e.g. 0x0A gives
                // "a", written as "0a".
                String hex = Integer.toHexString(0xFF & aHash);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the empty builder is returned.
            e.printStackTrace();
        }
        return hexString.toString();
    }
}
