package com.sunmi.sunmiservice;

/**
 * WeChat mini programs of the service page (after-sales service, recruiting).
 */
public class SunmiServiceConfig {
    /**
     * The app's id with WeChat's open platform; none is given, so it is empty.
     */
    public static final String WECHAT_APP_ID = "";
    public static final String WECHAT_USER_NAME = "gh_after_sale";
    public static final String WECHAT_PATH = "pages/index/index";
    public static final String WECHAT_USER_NAME_QINGTUAN = "gh_recruit";
    public static final String WECHAT_PATH_QINGTUAN = "pages/index/index?params=";
    /**
     * 0 正式版
     */
    public static final int WECHAT_MINI_PROGRAM_TYPE = 0;
}
