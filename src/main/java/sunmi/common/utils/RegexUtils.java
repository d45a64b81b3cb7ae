/*
 * Validates user input with precompiled patterns. For the IPv4 checks it converts dotted addresses
 * to a 32-bit number held in a long, so masks and segments can be compared with bit operations. On
 * null every check returns false without throwing, except isInvalidDns, which returns true, and
 * compareIpV4s.
 */
package sunmi.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验: 手机号、邮箱、IPv4 地址/掩码/DNS、MAC 地址、表情字符
 */
public class RegexUtils {

    /**
     * 中国大陆手机号: 1 开头, 第二位 3-9, 共 11 位
     */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9\\-]+(\\.[A-Za-z0-9\\-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * MAC 地址: 6 组两位十六进制, 以 ":" 或 "-" 分隔
     */
    private static final Pattern MAC = Pattern.compile(
            "^([0-9A-Fa-f]{2}[:\\-]){5}[0-9A-Fa-f]{2}$");

    public static boolean isChinaPhone(String phone) {
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 登录账号: 手机号或邮箱
     */
    public static boolean isCorrectAccount(String account) {
        return isChinaPhone(account) || isEmail(account);
    }

    public static boolean isIP(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * 不可用作 DNS 的地址: 非 IPv4, 0.x.x.x, 回环 127.x.x.x, 组播及保留地址 224.0.0.0 以上
     */
    public static boolean isInvalidDns(String dns) {
        if (!isIP(dns)) {
            return true;
        }
        int first = Integer.parseInt(dns.substring(0, dns.indexOf('.')));
        return first == 0 || first == 127 || first >= 224;
    }

    /**
     * 子网掩码: 高位连续为 1, 且不能为 0.0.0.0 或 255.255.255.255
     */
    public static boolean isValidSubnetMask(String mask) {
        if (!isIP(mask)) {
            return false;
        }
        long value = ipToLong(mask);
        if (value == 0 || value == 0xFFFFFFFFL) {
            return false;
        }
        long inverted = ~value & 0xFFFFFFFFL;
        // 取反后应为 0...01...1, 加 1 后为 2 的幂
        return (inverted & (inverted + 1)) == 0;
    }

    /**
     * 两个 IP 与掩码相与后是否处于同一网段
     */
    public static boolean checkSameSegment(String ip1, String ip2, String mask) {
        if (!isIP(ip1) || !isIP(ip2) || !isIP(mask)) {
            return false;
        }
        long m = ipToLong(mask);
        return (ipToLong(ip1) & m) == (ipToLong(ip2) & m);
    }

    /**
     * 比较两个 IPv4 地址
     *
     * @return -1: ip1 小于 ip2, 0: 相等, 1: ip1 大于 ip2
     */
    public static int compareIpV4s(String ip1, String ip2) {
        return Long.compare(ipToLong(ip1), ipToLong(ip2));
    }

    public static boolean isValidMac(String mac) {
        return mac != null && MAC.matcher(mac).matches();
    }

    /**
     * 是否含有表情等非 BMP 字符（代理对）或常见表情符号区间的字符
     */
    public static boolean isContainEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The check looks at single UTF-16 units and any surrogate counts, so every character
            // outside the BMP is reported, whether it is an emoji or not.
            if (Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || (c >= 0x2B00 && c <= 0x2BFF)
                    || c == 0x200D || c == 0xFE0F || c == 0x20E3) {
                return true;
            }
        }
        return false;
    }

    private static long ipToLong(String ip) {
        String[] parts = ip.split("\\.");
        long value = 0;
        for (String part : parts) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }
}
