/*
 * Keeps login, company and router session values in one private SharedPreferences file, fetched
 * again from the application context on each call. The getters return fixed defaults for keys
 * never written: empty string for text, -1 for the company id, 0 for the SaaS flag and false for
 * booleans. Writes use apply, so later reads see the new value at once while the disk write
 * happens in the background.
 */
package sunmi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sunmi.common.base.BaseApplication;

/**
 * SharedPreferences 存储: 登录用户、公司、云端令牌和路由器本地登录信息
 */
public class SpUtils {

    /**
     * Renaming the file or any key below makes values already saved under the old name unreadable.
     */
    private static final String SP_NAME = "sunmi_store_sp";

    /**
     * Each key is always used with one value type; reading a key through a getter of another type
     * throws ClassCastException.
     */
    private static final String LOGIN_STATUS = "login_status";
    private static final String UID = "uid";
    private static final String USERNAME = "username";
    private static final String MOBILE = "mobile";
    private static final String EMAIL = "email";
    private static final String STORE_TOKEN = "store_token";
    private static final String SSO_TOKEN = "sso_token";
    private static final String COMPANY_ID = "company_id";
    private static final String COMPANY_NAME = "company_name";
    private static final String SAAS_EXIST = "saas_exist";
    private static final String ROUTER_TOKEN = "router_token";
    private static final String ROUTER_MANAGER_PASSWORD = "router_manager_password";
    private static final String ROUTER_APP_CTRL_OLD = "router_app_ctrl_old";
    private static final String CONFIG_BIND_TYPE = "config_bind_type";
    private static final String UDP_NAME = "udp_name";
    private static final String DASHBOARD_DEMO_HIDE = "dashboard_demo_hide";

    private static SharedPreferences getSp() {
        // getSharedPreferences returns the same cached instance for a name within a process, so
        // fetching it on every call does not reread the file.
        return BaseApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // putString with a null value removes the key, so a null saved through put, such as
        // setUID(null), reads back as an empty string.
        return getSp().getString(key, "");
    }

    private static void put(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    private static void remove(String key) {
        // After removal the matching getter falls back to its default.
        getSp().edit().remove(key).apply();
    }

    public static boolean isLoginSuccess() {
        return getSp().getBoolean(LOGIN_STATUS, false);
    }

    public static void setLoginStatus(boolean success) {
        getSp().edit().putBoolean(LOGIN_STATUS, success).apply();
    }

    /**
     * 用户ID, 未登录时为空串
     */
    public static String getUID() {
        return getString(UID);
    }

    public static void setUID(String uid) {
        put(UID, uid);
    }

    public static String getUsername() {
        return getString(USERNAME);
    }

    public static void setUsername(String username) {
        put(USERNAME, username);
    }

    public static String getMobile() {
        return getString(MOBILE);
    }

    public static void setMobile(String mobile) {
        put(MOBILE, mobile);
    }

    public static String getEmail() {
        return getString(EMAIL);
    }

    public static void setEmail(String email) {
        put(EMAIL, email);
    }

    /**
     * 云端接口令牌（Authorization: Bearer）
     */
    public static String getStoreToken() {
        return getString(STORE_TOKEN);
    }

    public static void setStoreToken(String token) {
        put(STORE_TOKEN, token);
    }

    public static String getSsoToken() {
        return getString(SSO_TOKEN);
    }

    public static void setSsoToken(String token) {
        put(SSO_TOKEN, token);
    }

    /**
     * 当前公司ID, 未选择时为 -1
     */
    public static int getCompanyId() {
        return getSp().getInt(COMPANY_ID, -1);
    }

    public static void setCompanyId(int companyId) {
        // A company id of -1 stored here cannot be told apart from "never set", because the
        // getter's default is also -1.
        getSp().edit().putInt(COMPANY_ID, companyId).apply();
    }

    public static String getCompanyName() {
        return getString(COMPANY_NAME);
    }

    public static void setCompanyName(String companyName) {
        put(COMPANY_NAME, companyName);
    }

    /**
     * 公司是否对接了SaaS: 1 是, 0 否
     */
    public static int getSaasExist() {
        return getSp().getInt(SAAS_EXIST, 0);
    }

    public static void setSaasExist(int saasExist) {
        getSp().edit().putInt(SAAS_EXIST, saasExist).apply();
    }

    /**
     * 路由器本地接口令牌（请求头 XSRF-TOKEN）
     */
    public static String getTokenRouter() {
        return getString(ROUTER_TOKEN);
    }

    public static void saveRouterToken(String token) {
        put(ROUTER_TOKEN, token);
    }

    public static String getRouterMangerPassword() {
        return getString(ROUTER_MANAGER_PASSWORD);
    }

    public static void saveRouterMangerPassword(String password) {
        put(ROUTER_MANAGER_PASSWORD, password);
    }

    public static boolean getRouterAppCtrlOld() {
        return getSp().getBoolean(ROUTER_APP_CTRL_OLD, false);
    }

    public static void setRouterAppCtrlOld(boolean old) {
        getSp().edit().putBoolean(ROUTER_APP_CTRL_OLD, old).apply();
    }

    /**
     * 路由器配置时的绑定方式: "1" 配置后绑定, "2" 已配置设备绑定
     */
    public static void setConfigBindType(String type) {
        put(CONFIG_BIND_TYPE, type);
    }

    public static void clearConfigBindType() {
        remove(CONFIG_BIND_TYPE);
    }

    /**
     * UDP 扫描到的设备名称, 每次重新扫描前清除
     */
    public static void clearUDPName() {
        remove(UDP_NAME);
    }

    public static boolean isDashboardDemoHide() {
        return getSp().getBoolean(DASHBOARD_DEMO_HIDE, false);
    }

    public static void setDashboardDemoHide(boolean hide) {
        getSp().edit().putBoolean(DASHBOARD_DEMO_HIDE, hide).apply();
    }
}
