/*
 * Defines how the evaluation-result screen and its presenter talk. The View receives the submit
 * outcome and upload progress. The Presenter takes the screen's parameters, the staff choice and
 * the rectification flag, then submits the record, clears cached images or opens the detail and
 * staff pages.
 */
package com.sunmi.storepatrol.template;

import android.content.Context;

import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.model.Template;

import sunmi.common.base.BaseView;

interface EvaluateResultContract {

    interface View extends BaseView {

        void showCommitOk();

        void showCommitFail();

        /**
         * process is a percentage; the presenter's image-upload phase reports at most 95.
         */
        void updateCommitProcess(int process);
    }

    interface Presenter {

        /**
         * 初始化参数，需要再页面加载时，就要调用
         */
        void init(int companyId, int shopId, String shopName, Template template, long duration);

        /**
         * 设置所有者
         */
        void setTargetStaff(Staff staff);

        /**
         * 设置是否需要下属整改
         */
        void setTargetStaffEnable(boolean need);

        /**
         * 是否有所有者信息
         */
        boolean hasStaffSetup();

        /**
         * 提交评测记录
         */
        void submit(Context context, int planTaskId);

        /**
         * 清理缓存图片
         */
        void clearImageCache();

        /**
         * 前往评情页面
         *
         * @param context
         */
        void gotoDetailPage(Context context);

        /**
         * 前往员工列表页
         *
         * @param context
         */
        void gotoStaffListPage(Context context);
    }
}
