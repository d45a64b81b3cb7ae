/*
 * Defines the detail screen's presenter and view pair. The presenter must get the company and task
 * ids through init before it loads the task or acts on it. It reports back through view callbacks:
 * loaded data, which bottom action to show, success of read, rectify or audit, network errors, and
 * service dialogs.
 */
package com.sunmi.storepatrol.todolist;

import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;

import sunmi.common.base.BaseView;

public interface TodoDetailContract {

    interface Presenter {

        void init(int companyId, int taskId);

        void getPersonalTaskInfo();

        /**
         * The id is the user the action is directed to: the creator for rectify and the rectifier
         * for audit, as the activity passes them.
         */
        void rectifyTask(int userId);

        void auditTask(int userId);
    }

    interface View extends BaseView {

        void getPersonalTaskInfoSuccess(PersonalTaskDetailResp data);

        void showBottomRectify();

        void showBottomAudit();

        void readSuccess();

        void rectifyTaskSuccess();

        void auditTaskSuccess();

        void networkError();

        void showBindServiceDialog();

        void showExpiredDialog();
    }
}
