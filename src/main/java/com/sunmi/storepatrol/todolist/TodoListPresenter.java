/*
 * Fetches one page of the signed-in user's tasks for the company id stored in SpUtils and reports
 * back to the view. A null task list goes to isEmpty, and a non-null list goes to
 * getPersonalTaskListSuccess together with the total count. A failure goes to
 * getPersonalTaskListFail with its code and message.
 */
package com.sunmi.storepatrol.todolist;

import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskResp;

import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

public class TodoListPresenter extends BasePresenter<TodolListContract.View> implements TodolListContract.Presenter {
    public TodoListPresenter(TodolListContract.View view) {
        super(view);
    }

    @Override
    public void getPersonalTaskList(int filter, int pageNum, int pageSize) {
        PatrolApi.getInstance().getPersonalTaskList(SpUtils.getCompanyId(), filter, pageNum, pageSize, new RetrofitCallback<PersonalTaskResp>() {
            @Override
            public void onSuccess(int code, String msg, PersonalTaskResp personalTaskResp) {

                List<PersonalTaskResp.TaskListBean> list = personalTaskResp.getTaskList();
                // A null list is treated differently from an empty one. Null calls isEmpty and
                // leaves the activity's rows and paging untouched, while an empty list goes
                // through the success path with the total. Both branches check that the view is
                // attached, so a closed screen gets no callback.
                if (list == null && isViewAttached()) {
                    mView.isEmpty();
                } else if (isViewAttached()) {
                    mView.getPersonalTaskListSuccess(list, personalTaskResp.getTotalCount());
                }
            }

            @Override
            public void onFail(int code, String msg, PersonalTaskResp personalTaskResp) {
                if (isViewAttached()) {
                    mView.getPersonalTaskListFail(code, msg);
                }
            }
        });
    }
}
