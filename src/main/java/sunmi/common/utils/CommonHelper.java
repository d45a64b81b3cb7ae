/*
 * Collects static helpers that keep no state of their own: dp/px conversion from the display
 * density, screen size, the soft keyboard, app version and language, the channel check, protocol
 * page URLs, and the login session kept through SpUtils. saveLoginInfo and saveCompanyShopInfo
 * write the session after login. logout clears most of it through the same setters and then posts
 * CommonNotifications.logout on BaseNotification so other parts can react.
 */
package sunmi.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.Locale;

import sunmi.common.constant.CommonConfig;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.model.UserInfoBean;
import sunmi.common.notification.BaseNotification;
import sunmi.common.router.BuildTypeAnno;

/**
 * 通用帮助类: 尺寸换算、屏幕、软键盘、版本与语言、登录信息的保存与退出登录
 */
public class CommonHelper {

    /**
     * 协议类型: 0 用户协议, 1 隐私政策, 2 摄像头服务协议
     */
    private static final String[] PROTOCOL_PATHS = {"userProtocol", "privacyPolicy", "ipcProtocol"};

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(Context context, float dp) {
        // The float overload keeps the fraction and does no rounding.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int px2dp(Context context, int px) {
        // Rounds to the nearest value the same way: 28 px at density 2.75 is about 10.18, plus
        // 0.5, cast to 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕高度, 含虚拟按键栏
     */
    public static int getScreenHeightWithVirtualBar(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full physical display, navigation bar included, unlike the
        // getDisplayMetrics values used above.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, so the keyboard is still
        // hidden for this window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 puts no restriction on how the keyboard was shown, so it is hidden whether it
            // was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 光标移到文字末尾
     */
    public static void setSelectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前系统语言, 如 zh、en
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 是否 Google Play 渠道: 由 app 注册的 BuildTypeAnno 服务决定, 未注册时为国内渠道
     */
    public static boolean isGooglePlay() {
        BuildTypeAnno buildType = ServiceManager.get(BuildTypeAnno.class);
        return buildType != null && buildType.isGooglePlay();
    }

    /**
     * 协议页面地址
     *
     * @param type 0 用户协议, 1 隐私政策, 2 摄像头服务协议; 其他按用户协议
     */
    public static String getProtocolUrl(int type) {
        // Only 1 and 2 index the table directly; 0, negatives and anything from 3 up fall back to
        // the first path. For example, type 5 gives SERVICE_H5_URL + "userProtocol".
        String path = type > 0 && type < PROTOCOL_PATHS.length ? PROTOCOL_PATHS[type] : PROTOCOL_PATHS[0];
        return CommonConfig.SERVICE_H5_URL + path;
    }

    /**
     * 登录成功后保存用户信息
     */
    public static void saveLoginInfo(UserInfoBean bean) {
        // The numeric id is stored as text; the mobile and email saved here are the values logout
        // leaves in place.
        SpUtils.setUID(String.valueOf(bean.getId()));
        SpUtils.setUsername(bean.getUsername());
        SpUtils.setMobile(bean.getPhone());
        SpUtils.setEmail(bean.getEmail());
        SpUtils.setLoginStatus(true);
    }

    /**
     * 保存当前公司信息
     */
    public static void saveCompanyShopInfo(int companyId, String companyName, int saasExist) {
        SpUtils.setCompanyId(companyId);
        SpUtils.setCompanyName(companyName);
        SpUtils.setSaasExist(saasExist);
    }

    /**
     * 退出登录: 清除令牌、用户和公司信息（保留手机号和邮箱用于下次登录回填）, 并通知各模块清理缓存
     */
    public static void logout() {
        SpUtils.setLoginStatus(false);
        SpUtils.setStoreToken("");
        SpUtils.setSsoToken("");
        SpUtils.setUID("");
        SpUtils.setUsername("");
        // The company is reset through the same setter used after login, with id -1, an empty name
        // and saasExist 0, so both paths write the same keys.
        saveCompanyShopInfo(-1, "", 0);
        // Posted only after every setter has run, so listeners that read SpUtils already see the
        // logged-out values.
        BaseNotification.newInstance().postNotificationName(CommonNotifications.logout);
    }
}
