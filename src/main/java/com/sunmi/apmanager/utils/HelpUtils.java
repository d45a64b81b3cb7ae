/*
 * Static, stateless helpers that turn raw AP values into display text: second counts into a single
 * time unit, byte counts into B/KB/MB strings, connection and dial modes into string resources,
 * plus a letter-and-digit check and two ways of comparing dotted version strings.
 */
package com.sunmi.apmanager.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sunmi.apmanager.R;

import java.text.DecimalFormat;

public class HelpUtils {
    /**
     * True only when the string is plain ASCII letters and digits with at least one of each:
     * "abc1" is true, while "abc", "ab_1" and "" are false.
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)))   //用char包装类中的判断数字的方法判断每一个字符
            {
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i)))   //用char包装类中的判断字母的方法判断每一个字符
            {
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }//str是要判断的字符串

    /**
     * Shows only the largest non-zero unit, truncated: 90061 s is 1 day, 3700 s is 1 hour, 125 s
     * is 2 minutes; anything under a minute, including 0, shows as 1 minute.
     */
    public static String secondToTime(Context context, long seconds) {
        StringBuilder sb = new StringBuilder();
        long day = seconds / (24 * 60 * 60);
        long hour = (seconds % (24 * 60 * 60)) / (60 * 60);
        long minute = (seconds % (60 * 60)) / 60;
        if (day > 0) {
            sb.append(day).append(context.getString(R.string.text_day));
            return sb.toString();
        }

        if (day == 0 && hour > 0) {
            sb.append(hour).append(context.getString(R.string.text_time_hour));
            return sb.toString();
        }

        if (day == 0 && hour == 0 && minute > 0) {
            sb.append(minute).append(context.getString(R.string.text_time_minute));
            return sb.toString();
        }

        sb.append(1).append(context.getString(R.string.text_time_minute));
        return sb.toString();
    }


    /**
     * Units come from the whole-KB count k: k above 1024 gives MB, k of 0 gives bytes, otherwise
     * KB. So 500 → "500.00B/s", 2048 → "2.00KB/s", 1048576 (k = 1024) → "1024.00KB/s", 2097152 →
     * "2.00MB/s".
     */
    public static String speedFlow(int flows) {
        if (flows == 0) {
            return "0.00KB/s";
        }
        // Negative speeds show a dash placeholder rather than a number.
        if (flows < 0) {
            return "— — B/s";
        }
        int k = flows / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result;
        //超过1M，用M表示
        if (k > 1024) {
            float m = ((float) flows / 1024) / 1024;
            result = decimalFormat.format(m) + "MB/s";
        } else if (k < 1) {
            //若小于1k，则用b表示
            result = decimalFormat.format((float) flows) + "B/s";
        } else {
            //若超过1k，小于1M，用k表示
            float m = (float) flows / 1024;
            result = decimalFormat.format(m) + "KB/s";
        }
        return result;
    }

    public static String speedConsumeFlow(long flows) {
        // Same thresholds as speedFlow without "/s"; zero and negative totals both show "0.00KB".
        if (flows == 0 || flows <0) {
            return "0.00KB";
        }
        long k = flows / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result;
        //超过1M，用M表示
        if (k > 1024) {
            float m = ((float) flows / 1024) / 1024;
            result = decimalFormat.format(m) + "MB";
        } else if (k < 1) {
            //若小于1k，则用b表示
            result = decimalFormat.format((float) flows) + "B";
        } else {
            //若超过1k，小于1M，用k表示
            float m = (float) flows / 1024;
            result = decimalFormat.format(m) + "KB";
        }
        return result;
    }

    /**
     * 格式化连接模式的文字显示
     */
    public static String showConnectedType(Context context, String ifaceType, String applySsidBand) {
        // A wired interface wins over any band value; an unknown band falls through to the offline
        // label.
        if ("wired".equals(ifaceType)) {
            return context.getString(R.string.str_wired_access);
        } else if ("5g".equals(applySsidBand)) {
            return context.getString(R.string.str_5g_wifi_connect);
        } else if ("2.4g".equals(applySsidBand)) {
            return context.getString(R.string.str_24G_wifi_connect);
        }else if ("sunmi".equals(applySsidBand)) {
            return context.getString(R.string.str_sunmi_wifi_connect);
        } else {
            return context.getString(R.string.device_status_offline);
        }
    }

    /**
     * 路由器设置连接方式，int类型的文件资源显示
     * 1.dhcp
     * 2.static
     * 3.pppoe
     *
     * @param mode
     */
    public static int dialType(String mode) {
        // Case-insensitive; returns -1 for any other mode, so check before using the result as a
        // resource id. A null mode throws NullPointerException.
        if (mode.equalsIgnoreCase("dhcp")) {
            return R.string.str_internet_type_dhcp;
        } else if (mode.equalsIgnoreCase("pppoe")) {
            return R.string.str_internet_type_pppoe;
        } else if (mode.equalsIgnoreCase("static")) {
            return R.string.str_internet_type_staticip;
        } else {
            return -1;
        }
    }

    /**
     * 比较版本
     * @param versionCurrent
     * @param versionNew
     */
    public static int compareVersion(String versionCurrent, String versionNew) {
        // Returns 1, -1 or 0, comparing segments as integers so "1.10" beats "1.9"; leftover
        // segments count only if non-zero, e.g. "1.0.0" vs "1.0" gives 0. Non-numeric segments
        // throw NumberFormatException.
        if (versionCurrent.equals(versionNew)) {
            return 0;
        }

        String[] versionArray1 = versionCurrent.split("\\.");
        String[] versionArray2 = versionNew.split("\\.");
        int minLen = Math.min(versionArray1.length, versionArray2.length);
        int diff = 0;
        int i = 0;
        for (; i < minLen; i++) {
            diff = Integer.parseInt(versionArray1[i]) - Integer.parseInt(versionArray2[i]);
            if (diff != 0) {
                break;
            }
        }

        if (diff != 0) {
            return diff > 0 ? 1 : -1;
        } else {
            for (int j = i; j < versionArray1.length; j++) {
                if (Integer.parseInt(versionArray1[j]) > 0)
                    return 1;
            }
            for (int j = i; j < versionArray2.length; j++) {
                if (Integer.parseInt(versionArray2[j]) > 0)
                    return -1;
            }
            return 0;
        }
    }

    /**
     * 获取软件的版本号码
     */
    public static int getVersionCode(String versionCurrent) {
        // Starts at 100 and adds each segment times 100^(2 - i): "1.2.3" → 100 + 10000 + 200 + 3 =
        // 10303. A fourth segment's weight truncates to 0; an empty string returns 100, and a
        // parse error returns the sum built so far.
        int versionCode = 100;
        try {
            if(!TextUtils.isEmpty(versionCurrent)) {
                String[] versionArray1 = versionCurrent.split("\\.");
                int size = versionArray1.length;
                for (int i = 0; i < size; i++) {
                    versionCode += (Integer.parseInt(versionArray1[i]) * (int) Math.pow(100, 2 - i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }
}
