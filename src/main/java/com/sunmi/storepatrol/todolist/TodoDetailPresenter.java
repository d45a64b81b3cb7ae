/*
 * Drives the to-do detail screen for one task. init stores the company id, the task id and the
 * signed-in user's id, and every request here reads them, so init must run first.
 * getPersonalTaskInfo fetches the task, hands it to the view, picks which bottom action bar to
 * show, and then marks the task as read. rectifyTask and auditTask send a status or pass value for
 * the same task and report success, an expiry dialog or a failure tip. loadDeviceList fetches a
 * shop's devices and then either offers service binding or opens the live-view screen.
 */
package com.sunmi.storepatrol.todolist;

import android.content.Context;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;
import com.sunmi.storepatrol.ui.LiveCompleteActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * @desc : 待办事务详情
 */
public class TodoDetailPresenter extends BasePresenter<TodoDetailContract.View> implements TodoDetailContract.Presenter {
    private int companyId;
    private int taskId;
    private int userId;

    public TodoDetailPresenter(TodoDetailContract.View view) {
        super(view);
    }

    @Override
    public void init(int companyId, int taskId) {
        this.companyId = companyId;
        this.taskId = taskId;
        // The stored UID must be a decimal integer string, or parseInt throws
        // NumberFormatException and init fails.
        this.userId = Integer.parseInt(SpUtils.getUID());
    }

    @Override
    public void getPersonalTaskInfo() {
        PatrolApi.getInstance().getPersonalTaskInfo(companyId, taskId, new RetrofitCallback<PersonalTaskDetailResp>() {
            @Override
            public void onSuccess(int code, String msg, PersonalTaskDetailResp personalTaskDetailResp) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getPersonalTaskInfoSuccess(personalTaskDetailResp);
                    // Only the task's creator, while the task is in rectification status, gets the
                    // audit bar. Only the current handler of a newly created task gets the rectify
                    // bar. Any other user or status gets no action bar.
                    if (personalTaskDetailResp.getCreateUserId() == userId && personalTaskDetailResp.getTaskStatus() == Constants.TASK_STATUS_RECTIFICATION) {
                        mView.showBottomAudit();
                    }else if (personalTaskDetailResp.getCurrentUserId() == userId && personalTaskDetailResp.getTaskStatus() == Constants.TASK_STATUS_CREATE){
                        mView.showBottomRectify();
                    }
                }
                // This call sits outside the attached check, so the task is marked read even if
                // the screen has closed. Only the readSuccess callback needs the view.
                readTask();
            }

            @Override
            public void onFail(int code, String msg, PersonalTaskDetailResp resp) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.networkError();
                }
            }
        });
    }

    /** 查阅 */
    private void readTask() {
        // The read endpoint takes a list of task ids, so the single id is wrapped in a one-element
        // list.
        List<Integer> list = new ArrayList<>();
        list.add(taskId);
        PatrolApi.getInstance().readTask(companyId, list, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object o) {
                if (isViewAttached()) {
                    mView.readSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {

            }
        });
    }

    @Override
    public void rectifyTask(int status) {
        PatrolApi.getInstance().rectifyTask(companyId, taskId, status, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object o) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.rectifyTaskSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Code 5469 opens the expired dialog. Any other failure code shows the generic
                    // rectify-failed tip.
                    if (code == 5469) {
                        mView.showExpiredDialog();
                    } else {
                        mView.shortTip(R.string.str_rectify_fail);
                    }
                }
            }
        });
    }

    @Override
    public void auditTask(int pass) {
        PatrolApi.getInstance().auditTask(companyId, taskId, pass, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object o) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.auditTaskSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    // Same split as in rectifyTask: 5469 opens the expired dialog, and any other
                    // code shows the audit-failed tip.
                    if (code == 5469) {
                        mView.showExpiredDialog();
                    } else {
                        mView.shortTip(R.string.str_audit_fail);
                    }
                }
            }
        });
    }

    public void loadDeviceList(Context context, int shopId, String shopName, int requestCode) {
        PatrolApi.getInstance().getPatrolDeviceList(companyId, shopId, 1, new RetrofitCallback<PatrolDeviceListResp>() {
            @Override
            public void onSuccess(int code, String msg, PatrolDeviceListResp data) {
                // A null body or a null device list goes through onFail, so the user sees the same
                // load-failed tip as for a network error.
                if (data == null || data.getList() == null) {
                    onFail(code, msg, data);
                } else {
                    if (!isViewAttached()) {
                        return;
                    }
                    mView.hideLoadingDialog();
                    // An empty list means the shop has no device to patrol, so the view offers
                    // service binding instead of opening the live screen.
                    if (data.getList().isEmpty()) {
                        mView.showBindServiceDialog();
                    } else {
                        // The devices are copied into a new ArrayList, so the sort reorders the
                        // copy and not the response's list.
                        ArrayList<LivePatrolDevice> list = new ArrayList<>(data.getList());
                        // The devices are sorted in descending order of active status. For
                        // statuses 0 and 1, compare(0-device, 1-device) returns 1 - 0 = 1, so the
                        // device with status 1 is placed first.
                        Collections.sort(list, (o1, o2) -> o2.getActiveStatus() - o1.getActiveStatus());
                        // The screen is started for a result under the caller's requestCode, so
                        // the caller's onActivityResult receives the outcome.
                        LiveCompleteActivity_.intent(context)
                                .shopName(shopName)
                                .deviceList(list)
                                .startForResult(requestCode);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, PatrolDeviceListResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.tip_load_device_failed);
                }
            }
        });
    }
}
