/*
 * Contract for a paged personal task list: the presenter is asked for one page by number, size and
 * status, and the view gets the items with a total, an error code and message, or an empty signal.
 */
package com.sunmi.storepatrol.todolist;

import com.sunmi.storepatrol.data.remote.response.PersonalTaskResp;

import java.util.List;

import sunmi.common.base.BaseView;

public interface TodolListContract {

    interface View extends BaseView {
        void getPersonalTaskListSuccess(List<PersonalTaskResp.TaskListBean> data, int total);

        void getPersonalTaskListFail(int code, String msg);

        void isEmpty();
    }

    interface Presenter {
        void getPersonalTaskList(int pageNum, int pageSize, int fromStatus);
    }

}
