package com.sunmi.storepatrol.plan;

import android.content.Context;

import com.sunmi.storepatrol.data.model.PlanTask;
import com.sunmi.storepatrol.data.model.TimeFilterItem;

import java.util.List;

import sunmi.common.base.BaseView;

/**
 * Pairs the plan task list screen with its presenter. The presenter calls View methods only while
 * isViewAttached() holds.
 */
interface PlanTaskListContract {

    interface View extends BaseView {

        Context getContext();

        /**
         * 请求计划数据成功
         *
         * @param data  计划列表
         * @param count 分页数据的总条数
         */
        void getPlanTaskSuccess(List<PlanTask> data, int count);

        /**
         * 网络请求异常
         */
        void networkError();

        void showBindServiceDialog();

        void showExpiredDialog();
    }

    interface Presenter {

        void setTaskStatus(int taskStatus);

        /**
         * 选择时间的回调
         *
         * @param time TimeFilterItem
         */
        void setTime(TimeFilterItem time);

        void setTaskType(int type);

        /**
         * 获取计划选择的时间
         *
         * @return TimeFilterItem
         */
        TimeFilterItem getTime();

        /**
         * Replaces the time filter and resets the task type to -1, its starting value. The task
         * status is left unchanged.
         */
        void clean(TimeFilterItem time);

        /**
         * 获取对应的计划任务列表
         *
         * @param page     第几页
         * @param pageSize 每页条数
         */
        void load(int page, int pageSize);

        /**
         * 跳转到计划任务详情页
         * @param todo 计划任务
         */
        void planTaskClick(PlanTask todo);
    }
}
