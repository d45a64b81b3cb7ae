/*
 * Masks phone numbers and email addresses for display. Input that is too short, or has no usable
 * '@', is returned unchanged.
 */
package sunmi.common.utils;

import android.text.TextUtils;

/**
 * 字符串处理: 手机号、邮箱脱敏显示
 */
public class StringHelper {

    /**
     * 手机号保留前 3 位和后 4 位, 如 138****5678
     */
    public static String getEncryptPhone(String phone) {
        // With fewer than 7 characters the kept first 3 and last 4 would overlap, so the text is
        // returned as is.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 邮箱用户名保留前 2 位（不足时保留 1 位）, 如 ab****@mail.com
     */
    public static String getEncryptEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        int keep = at > 2 ? 2 : 1;
        return email.substring(0, keep) + "****" + email.substring(at);
    }
}
