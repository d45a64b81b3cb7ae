/*
 * Shared integer codes for page state, history-trend time periods, profile breakdown types,
 * activity request codes and customer categories.
 */
package com.sunmi.business.util;

/**
 * Values overlap across groups (1 is PAGE_REALTIME, TIME_PERIOD_DAY, TYPE_GENDER and
 * CUSTOMER_NEW), so a code means something only within its own group. The request codes 1001 and
 * 1002 differ so that results can be told apart.
 */
public class Constants {

    /**
     * 首次进入页面
     */
    public static final int PAGE_NONE = 0;
    /**
     * 实时数据
     */
    public static final int PAGE_REALTIME = 1;
    /**
     * 顾客人群
     */
    public static final int PAGE_CUSTOMER = 2;
    /**
     * 用户画像
     */
    public static final int PAGE_PROFILE = 3;



    /****************历史趋势******************/

    /** 日 */
    public static final int TIME_PERIOD_DAY = 1;
    /** 周 */
    public static final int TIME_PERIOD_WEEK = 2;
    /** 月 */
    public static final int TIME_PERIOD_MONTH = 3;

    /**
     * 性别
     */
    public static final int TYPE_GENDER = 1;
    /**
     * 年龄段
     */
    public static final int TYPE_AGE = 2;
    /**
     * 角色类型
     */
    public static final int TYPE_ROLE = 0;

    /** 选择门店 */
    public static final int REQUEST_SHOP_CHOOSE = 1001;
    /** 绑定saas */
    public static final int REQUEST_BIND_SAAS = 1002;

    /**
     * 新客
     */
    public static final int CUSTOMER_NEW = 1;
    /**
     * 老客
     */
    public static final int CUSTOMER_OLD = 2;
    /**
     * 会员
     */
    public static final int CUSTOMER_MEMBER = 3;

}
