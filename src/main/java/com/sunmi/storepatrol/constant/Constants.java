/*
 * Shared integer codes and intent extra keys for the store patrol screens: task and rectification
 * status, patrol eligibility, inspection result, snapshot read state, media type, date filters,
 * plan periods, task origin, content type, calling page and activity request codes. Values repeat
 * across groups (1 means create status, patrolable, no problem, unread, image and more), so a
 * stored int only has meaning together with the field it came from.
 */
package com.sunmi.storepatrol.constant;

/**
 * 常量
 */
public class Constants {
    //type : 0:没有实况,1:实况视频,2:巡店快照,3:巡店模板,4:巡店计划,5:工单
    public static final int TASK_STATUS_CREATE = 1; //未整改
    public static final int TASK_STATUS_RECTIFICATION = 2; //已整改
    public static final int TASK_STATUS_AUDITED = 3; //已审核

    public static final int PATROL_ABLE = 1;  //可巡检
    public static final int PATROL_UNABLE = 0; //不可巡检

    public static final int TASK_INIT = 0;  //初始状态
    public static final int TASK_NO_PROBLEM = 1; //无问题
    public static final int TASK_PROBLEM = 2; //有问题

    /**
     * Unread is 1 and read is 2, so a zero from an unset field matches neither state.
     */
    public static final int TASK_READ = 2; //巡店快照已读
    public static final int TASK_UNREAD = 1; //巡店快照未读

    public static final int MEDIA_TYPE_IMG = 1; //媒体资源类型 = 图片
    public static final int MEDIA_TYPE_VIDEO = 2; //媒体资源类型 = 视频

    public static final int TIME_ALL = 0; //日期 = 全部时间
    public static final int TIME_THIS_WEEK = 1; //日期 = 本周
    public static final int TIME_LAST_WEEK = 2; //日期 = 上周
    public static final int TIME_THIS_MONTH = 3; //日期 = 本月
    public static final int TIME_LAST_MONTH = 4; //日期 = 上月
    public static final int TIME_CUSTOM = 5; //日期 = 自定义日期

    public static final int PATROL_STATUS_TOTAL = 0; //查询全部状态的巡店任务
    public static final int PATROL_STATUS_OPEN = 1; //查询未关闭的巡店任务

    /**
     * Plan periods start at 2; no constant here has the value 1.
     */
    public static final int PLAN_PERIOD_DAY = 2;  //日计划
    public static final int PLAN_PERIOD_WEEK = 3; //周计划

    public static final int PATROL_ACTIVE = 1; //当前模板计划周期下的巡店任务（日计划：当天、周计划:周一到周天）
    public static final int PATROL_EXPIRED = 2; //之前模板计划周期下的巡店任务

    public static final int TEMPLATE_FROM_SHOP = 1; //任务类型 店铺
    public static final int TEMPLATE_FROM_PLAN = 2; //任务类型 计划

    /**
     * These follow the numbering in the type comment at the top of the class, from 0 for none to 5
     * for a work order.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_SNAPSHOT = 2;
    public static final int TYPE_TEMPLATE = 3;
    public static final int TYPE_PLAN = 4;
    public static final int TYPE_TODO = 5;

    public static final int EXTRA_PAGE_PATROL = 1; // 巡检来自任务页面
    public static final int EXTRA_PAGE_SHOP = 2;  // 巡检来自店铺页面

    /**
     * Request codes for startActivityForResult-style calls; results are told apart only by these
     * three values, so new ones must not reuse 100 to 102.
     */
    public static final int REQUEST_PATROL = 100; // 巡检
    public static final int REQUEST_CHOOSE_STAFF = 101; // 选人
    public static final int REQUEST_SNAPSHOT_DETAIL_TASK = 102; //补拍快照，查询当前任务详情

    public static final int SCREENSHOT_LIMIT = 9; // 快照补拍

    /**
     * Applies instead of SCREENSHOT_LIMIT when a particular staff member is chosen, raising the
     * cap from 9 to 200.
     */
    public static final int SCREENSHOT_LIMIT_ALL = 200; // 快照补拍指定员工时的张数上限

    public static final String EXTRA_PAGE = "extra_page";
    public static final String EXTRA_STAFF = "extra_staff";
    public static final String EXTRA_LIST = "extra_list";
}
