/*
 * Parses a paged list of patrol plans. Each PlanListBean carries the plan's schedule, creator,
 * inspector and template details, plus its shops as ShopListBean entries. The values come from
 * Gson; the only setter is the one for totalCount.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Query the plan details list response data
 */
public class PlanDetailListResp {

    /**
     * A separate JSON value that is not derived from planList. It may be larger than the number of
     * plans in this page.
     */
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("plan_list")
    private List<PlanListBean> planList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PlanListBean> getPlanList() {
        return planList;
    }

    /**
     * One plan record. It has no setters, so its values change only through deserialization.
     */
    public static class PlanListBean {
        @SerializedName("plan_id")
        private int planId;
        @SerializedName("plan_name")
        private String planName;
        @SerializedName("plan_start_time")
        private long planStartTime;
        @SerializedName("plan_end_time")
        private long planEndTime;
        @SerializedName("period_type")
        private int periodType;
        @SerializedName("inspection_user_id")
        private int inspectionUserId;
        @SerializedName("plan_task_type")
        private int planTaskType;
        @SerializedName("create_user_id")
        private int createUserId;
        @SerializedName("create_time")
        private long createTime;
        @SerializedName("create_user_name")
        private String createUserName;
        @SerializedName("create_user_phone")
        private String createUserPhone;
        @SerializedName("inspection_user_name")
        private String inspectionUserName;
        @SerializedName("inspection_user_phone")
        private String inspectionUserPhone;
        @SerializedName("template_name")
        private String templateName;
        @SerializedName("task_expired_days")
        private int taskExpiredDays;
        /**
         * Weekday values stored as boxed Integers exactly as sent. This class does not check or
         * sort them.
         */
        @SerializedName("week_day_list")
        private List<Integer> weekDayList;
        /**
         * The shops the plan covers, each reduced to an id and a name. The list is null if the key
         * is absent.
         */
        @SerializedName("shop_list")
        private List<ShopListBean> shopList;


        public int getPlanId() {
            return planId;
        }

        public String getPlanName() {
            return planName;
        }

        public long getPlanStartTime() {
            return planStartTime;
        }

        public long getPlanEndTime() {
            return planEndTime;
        }

        public int getPeriodType() {
            return periodType;
        }

        public int getInspectionUserId() {
            return inspectionUserId;
        }

        public int getPlanTaskType() {
            return planTaskType;
        }

        public int getCreateUserId() {
            return createUserId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateUserPhone() {
            return createUserPhone;
        }

        public String getInspectionUserName() {
            return inspectionUserName;
        }

        public String getInspectionUserPhone() {
            return inspectionUserPhone;
        }

        public String getTemplateName() {
            return templateName;
        }

        public List<Integer> getWeekDayList() {
            return weekDayList;
        }

        public List<ShopListBean> getShopList() {
            return shopList;
        }

        public int getTaskExpiredDays() {
            return taskExpiredDays;
        }
    }

    /**
     * A minimal shop reference used only inside PlanListBean.shopList.
     */
    public static class ShopListBean {
        @SerializedName("shop_id")
        private int shopId;
        @SerializedName("shop_name")
        private String shopName;

        public int getShopId() {
            return shopId;
        }

        public String getShopName() {
            return shopName;
        }
    }
}
