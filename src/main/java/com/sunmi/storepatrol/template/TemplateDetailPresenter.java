/*
 * Loads one patrol task through PatrolApi and passes the result to the detail view, then decides
 * whether the view shows the audit bar or the rectify bar for the current user. init must run
 * first, because every request reads the stored company, task and user ids. After each successful
 * detail load the task is marked read. Rectify and audit requests report success or failure back
 * to the view, and loadDeviceList fetches a shop's devices before opening the live screen for a
 * result. Every call to the view is skipped once the view is detached.
 */
package com.sunmi.storepatrol.template;

import android.content.Context;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;
import com.sunmi.storepatrol.todolist.TodoDetailContract;
import com.sunmi.storepatrol.ui.LiveCompleteActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

class TemplateDetailPresenter extends BasePresenter<TodoDetailContract.View>
        implements TodoDetailContract.Presenter {

    /**
     * All three are set only in init; until then they are 0.
     */
    private int companyId, taskId, userId;

    public TemplateDetailPresenter(TodoDetailContract.View view) {
        super(view);
    }

    @Override
    public void init(int companyId, int taskId) {
        this.companyId = companyId;
        this.taskId = taskId;
        // The stored UID must parse as an int; otherwise parseInt throws NumberFormatException and
        // init fails.
        this.userId = Integer.parseInt(SpUtils.getUID());
    }

    @Override
    public void getPersonalTaskInfo() {
        PatrolApi.getInstance().getPersonalTaskInfo(companyId, taskId,
                new RetrofitCallback<PersonalTaskDetailResp>() {
            @Override
            public void onSuccess(int code, String msg, PersonalTaskDetailResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.getPersonalTaskInfoSuccess(data);

                    // The creator sees the audit bar while the task awaits audit, and the current
                    // assignee sees the rectify bar while it is newly created. Anyone else, or any
                    // other status, gets no bottom bar.
                    if (data.getCreateUserId() == userId && data.getTaskStatus() == Constants.TASK_STATUS_RECTIFICATION) {
                        mView.showBottomAudit();
                    } else if (data.getCurrentUserId() == userId && data.getTaskStatus() == Constants.TASK_STATUS_CREATE) {
                        mView.showBottomRectify();
                    }
                }
                // Runs whether or not the view is still attached, so the task is marked read even
                // if the screen closed during the request.
                readTask();
            }

            // Hides the spinner and shows the error layout; readTask is not called after a
            // failure.
            @Override
            public void onFail(int code, String msg, PersonalTaskDetailResp data) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.networkError();
                }
            }
        });
    }

    private void readTask() {
        List<Integer> ids = new ArrayList<>();
        ids.add(taskId);
        // Sends a one-element id list. Failures are ignored, and the view hears only about
        // success.
        PatrolApi.getInstance().readTask(companyId, ids, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                if (isViewAttached()) {
                    mView.readSuccess();
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {

            }
        });
    }

    @Override
    public void rectifyTask(int createUserId) {
        PatrolApi.getInstance().rectifyEvaluateTask(companyId, taskId, createUserId,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.rectifyTaskSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            // Code 5469 opens the expired-service dialog; any other failure shows
                            // a rectify-failure tip.
                            if (code == 5469){
                                mView.showExpiredDialog();
                            }else {
                                mView.shortTip(R.string.str_rectify_fail);
                            }
                        }
                    }
                });
    }

    @Override
    public void auditTask(int rectifyUserId) {
        PatrolApi.getInstance().auditEvaluateTask(companyId, taskId, rectifyUserId,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.auditTaskSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            // Failures split the same way as in rectifyTask, but with an
                            // audit-failure tip.
                            if (code == 5469){
                                mView.showExpiredDialog();
                            }else {
                                mView.shortTip(R.string.str_audit_fail);
                            }
                        }
                    }
                });
    }

    // 加载门店巡店设备列表
    public void loadDeviceList(Context context, int shopId, String shopName, int requestCode) {
        // The outcome is one of three: a failure tip, a bind-service dialog for an empty list, or
        // the live screen opened with the sorted devices.
        PatrolApi.getInstance().getPatrolDeviceList(
                companyId, shopId, 1, new RetrofitCallback<PatrolDeviceListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PatrolDeviceListResp data) {
                        // A null body or null list counts as a failure, so the device-load tip is
                        // shown.
                        if (data == null || data.getList() == null) {
                            onFail(code, msg, data);
                            return;
                        }
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            if (data.getList().isEmpty()) {
                                mView.showBindServiceDialog();
                            } else {
                                ArrayList<LivePatrolDevice> list = new ArrayList<>(data.getList());
                                // Sorts by activeStatus in descending order, e.g. statuses 0, 1, 2
                                // become 2, 1, 0.
                                Collections.sort(list, (o1, o2) ->
                                        o2.getActiveStatus() - o1.getActiveStatus());
                                // The given requestCode is forwarded, so the detail screen
                                // receives the live screen's result under REQUEST_LIVE.
                                LiveCompleteActivity_.intent(context).shopName(shopName)
                                        .deviceList(list).startForResult(requestCode);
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
