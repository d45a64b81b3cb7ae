/*
 * Holds unrelated static helpers: version-name parsing and comparison, manifest meta-data lookup
 * including the ENV_DATA environment name, screen and status-bar sizes, message ids, package
 * checks, a Wi-Fi MAC lookup chosen by API level, byte-size formatting, and clickable-span
 * builders. The helpers do not share state except the Random used for message ids. The span
 * builders format a string resource around the link text and cover the first occurrence of that
 * text with an underlined ClickableSpan. The set* variants install that text with
 * LinkMovementMethod on a TextView so clicks reach the span.
 */
package sunmi.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sunmi.common.utils.log.LogCat;

/**
 * 常用工具包
 *
 */
public class Utils {
    private static final String TAG = "CommonUtils";
    /**
     * Accepts exactly three dot-separated groups of one or two digits, such as "1.6.11"; "1.6" and
     * "1.100.0" fail.
     */
    private static final Pattern REGEX_VERSION_NAME = Pattern
            .compile("^\\d{1,2}\\.\\d{1,2}\\.\\d{1,2}$");
    /**
     * Reseeded with the current time on each getMsgId call.
     */
    private static Random mRandom = new Random();

    /**
     * 比较当前版本与新版本
     *
     * @param currVersionName 当前版本(versionName)
     * @param newVersionName  新的版本(versionName)
     * @return true:新版本合法且当前版本不低于新版本, false:其他情况
     */
    public static boolean isNewVersion(String currVersionName, String newVersionName) {
        // Invalid names map to -1, so a malformed newVersionName (or "0.0.0") gives false, and so
        // does a malformed current name. Example: "1.6.11" gives 10611 and "1.6.2" gives 10602, so
        // the result is true.
        int currVersionCode = getVersionCode(currVersionName);
        int newVersionCode = getVersionCode(newVersionName);
        return newVersionCode > 0 && currVersionCode >= newVersionCode;
    }

    /**
     * 根据APP 版本名获取对应的版本数值表示
     * 格式: 1.6.11 -> 1 06 11 -> 10611
     *
     * @param versionName APP 版本名
     * @return 版本数值
     */
    public static int getVersionCode(String versionName) {
        if (!isVersionValid(versionName)) {
            LogCat.e(TAG, "Version name of \"" + versionName + "\" is invalid.");
            return -1;
        }
        String array[] = versionName.split("\\.");
        int len = array.length;
        int val = 0;
        for (int i = 0; i < len; i++) {
            // Each group is weighted by 100 raised to its position from the right: "1.6.11" gives
            // 1*10000 + 6*100 + 11 = 10611. Two-digit groups never spill into the next position.
            val += Integer.parseInt(array[i]) * (int) Math.pow(100, len - 1 - i);
        }
        return val;
    }

    /**
     * 校验版本号是否合法(格式: 1.6.11)
     *
     * @param versionName 版本号
     * @return true 合法, false 不合法
     */
    public static boolean isVersionValid(String versionName) {
        // A null name makes matcher throw NullPointerException rather than return false.
        Matcher matcher = REGEX_VERSION_NAME.matcher(versionName);
        return matcher.matches();
    }

    /**
     * 获取Application节点下meta-data节点内元素
     *
     * @param context   Context
     * @param metaName  元素名称
     * @param defaultVal 元素值
     * @return 元素值
     */
    public static String getMetaValue(Context context, String metaName, String defaultVal) {
        Object value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data; the resulting exception is
            // caught like any other, so the default is returned.
            value = applicationInfo.metaData.get(metaName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Non-string meta values such as numbers or booleans come back through toString.
        return value != null ? value.toString() : defaultVal;
    }

    /**
     * 获取ENV数据
     * <p>
     * 用于区分不同环境，默认RELEASE环境
     *
     * @param context Context
     * @return 环境名, 默认ENV_RELEASE
     */
    public static String getEnv(Context context) {
        return getMetaValue(context, "ENV_DATA", "ENV_RELEASE");
    }

    /**
     * 返回当前屏幕高度 PX
     *
     * @param context context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * 状态栏高度计算
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the platform dimen was not found, so the height is 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getWebViewStatusBarHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // 获得状态栏高度
        int resourceId =
                context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight =
                resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        // Converts pixels to dp rounded to the nearest whole number: 63 px at density 2.625 gives
        // 24.0, plus 0.5, which truncates to 24.
        return (int) (statusBarHeight / density + 0.5f);
    }

    /**
     * 获取消息ID, id=10-20的随机数（2个字节） + 当前时间的毫秒
     *
     * @return 消息ID
     */
    public static String getMsgId() {
        if (mRandom == null) {
            mRandom = new Random();
        }
        mRandom.setSeed(System.currentTimeMillis());
        // nextInt(11) + 10 gives a prefix from 10 to 20; substring(5) drops the first five digits
        // of the millisecond time, so a 13-digit time contributes its last 8 digits.
        return (mRandom.nextInt(11) + 10) + String.valueOf(System.currentTimeMillis()).substring(5);
    }

    /**
     * @param packName app包名
     * @return true：已安装，false未安装
     */
    public static boolean checkAppInstalled(Context mContext, String packName) {
        if (packName == null || packName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            // 判断包名
            packageInfo = pm.getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If getPackageInfo throws, falls back to scanning the installed package list for an
            // exact name match.
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            if (pinfo != null) {
                int len = pinfo.size();
                for (int i = 0; i < len; i++) {
                    if (TextUtils.equals(packName, pinfo.get(i).packageName)) {
                        packageInfo = (pinfo.get(i));
                    }
                }
            }
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getMacDefault(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * 用于android 6.0系统
     *
     * @return Mac地址
     */
    private static String getMacAddress() {
        String macSerial;
        // Reads the first line of the wlan0 sysfs address file; the reader is closed
        // automatically, and the result is null if the read fails or the file is empty.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macSerial = reader.readLine();
        } catch (IOException ex) {
            // 赋予默认值
            ex.printStackTrace();
            macSerial = null;
        }
        return macSerial;
    }

    /**
     * Looks for the interface named wlan0 and formats its hardware address. Returns null if no
     * interface has that name, if it has no address, or if enumeration throws.
     */
    private static String getMacFromHardware() {
        String marshmallowMac = null;
        try {
            List<NetworkInterface> all =
                    Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }
                    Log.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Formatter prints a negative byte as unsigned for %X, so (byte) -16 gives
                        // "F0"; each pair is followed by ':'.
                        res1.append(String.format("%02X:", b));

                    }
                    // Removes the trailing ':'; an empty address stays "".
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    marshmallowMac = res1.toString();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return marshmallowMac;
    }

    @SuppressLint("DefaultLocale")
    public static String getMacFromHardware(Context context) {
        String strMacAddr;
        // Chooses the source by API level: WifiManager below M, the sysfs file on M itself, and
        // NetworkInterface from N on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            strMacAddr = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            strMacAddr = getMacAddress();
        } else {
            strMacAddr = getMacFromHardware();
        }

        if (strMacAddr != null) {
            strMacAddr = strMacAddr.toUpperCase();
        }
        // Never returns null; "" means no source produced an address.
        return strMacAddr == null ? "" : strMacAddr;
    }

    /**
     * Returns a human-readable version of the file size, where the input represents a specific number of bytes.
     * The value is divided by 1024 until it fits the largest unit available and is formatted with two decimals.
     *
     * @param length the number of bytes to display
     * @return a human-readable display value followed by the unit from R.array.size_unit
     */
    public static String getHumanReadableSize(Context context, final long length) {
        String[] sizeUnits = context.getResources().getStringArray(R.array.size_unit);
        double size = length;
        int unit = 0;
        // Stops at the last unit, so sizes beyond it keep values above 1024. Example: 1536 bytes
        // gives 1.50 with the unit at index 1. Zero and negative sizes stay at index 0.
        while (size >= 1024 && unit < sizeUnits.length - 1) {
            size /= 1024;
            unit++;
        }
        // The default locale controls the decimal separator.
        return String.format(Locale.getDefault(), "%.2f", size) + sizeUnits[unit];
    }

    /**
     * 获取特定的可点击文字
     *
     * @param context context
     * @param textRes 整个文字的资源
     * @param linkRes 点击的文字的资源
     * @param colorId 点击的文字颜色
     * @param sizeId  点击的文字大小
     * @param listener ClickableSpan点击监听
     */
    public static CharSequence getClickableText(Context context, @StringRes int textRes,
                                                @StringRes int linkRes, @ColorRes int colorId, @DimenRes int sizeId,
                                                View.OnClickListener listener) {
        final String cancelClick = context.getString(linkRes);
        // textRes must contain a placeholder that receives the link text. If the link text is
        // absent from the result, indexOf gives -1 and setSpan throws.
        final String completeText = context.getString(textRes, cancelClick);
        int start = completeText.indexOf(cancelClick);
        int end = start + cancelClick.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(completeText);
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                // With a null listener the click does nothing.
                if (listener != null) {
                    listener.onClick(view);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // A resource id of 0 keeps the paint's current size or color; the underline is
                // always applied.
                if (sizeId != 0) {
                    ds.setTextSize(context.getResources().getDimension(sizeId)); // 设置大小
                }
                if (colorId != 0) {
                    ds.setColor(ContextCompat.getColor(context, colorId)); //设置字体颜色
                }
                ds.setUnderlineText(true); //设置字体下划线
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * 在TextView上加入特定的可点击文字
     *
     * @param context context
     * @param textview 显示的TextView
     * @param textRes 整个文字的资源
     * @param linkRes 点击的文字的资源
     * @param colorId 点击的文字颜色
     * @param sizeId  点击的文字大小
     * @param listener ClickableSpan点击监听
     */
    public static void setClickableText(Context context, TextView textview,
                                        @StringRes int textRes, @StringRes int linkRes,
                                        @ColorRes int colorId, @DimenRes int sizeId,
                                        View.OnClickListener listener) {
        // A highlight color of 0 is transparent, so no background flashes when the link is
        // pressed.
        textview.setHighlightColor(0);
        textview.setText(getClickableText(context, textRes, linkRes, colorId, sizeId, listener));
        // Without this movement method the ClickableSpan's onClick would never be called.
        textview.setMovementMethod(LinkMovementMethod.getInstance());//将向TextView注册一个可以进行滚动的事件
    }

    /**
     * 获取特殊的可以点击的电话
     *
     * @param context context
     * @param textRes 文字资源
     * @param colorId 点击的文字颜色
     * @param sizeId  点击的文字大小
     * @return 可以点击的电话号码
     */
    public static CharSequence getTelClickText(Context context, @StringRes int textRes,
            @ColorRes int colorId, @DimenRes int sizeId) {
        // The same fixed number is used to find the span and to build the tel: URI; textRes must
        // embed it through its placeholder.
        final String tel = "400-0000-000";
        final String completeText = context.getString(textRes, tel);
        int start = completeText.indexOf(tel);
        int end = start + tel.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(completeText);
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; failures such
                    // as having no app to handle it are caught and printed.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tel);
                    intent.setData(data);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if (sizeId != 0) {
                    ds.setTextSize(context.getResources().getDimension(sizeId)); // 设置大小
                }
                if (colorId != 0) {
                    ds.setColor(ContextCompat.getColor(context, colorId)); //设置字体颜色
                }
                ds.setUnderlineText(true); //设置字体下划线
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static void setTelClickText(Context context, TextView textview, @StringRes int textRes,
                                       @ColorRes int colorId, @DimenRes int sizeId) {
        textview.setHighlightColor(0);
        textview.setText(getTelClickText(context, textRes, colorId, sizeId));
        textview.setMovementMethod(LinkMovementMethod.getInstance());//将向TextView注册一个可以进行滚动的事件
    }
}
