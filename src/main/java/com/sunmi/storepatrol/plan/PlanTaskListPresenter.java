/*
 * Presenter for the plan task list. The setters keep the current time range, task status and task
 * type filters, and load sends them with the page to PatrolApi; the result or a network error goes
 * back to the view if it is still attached. Tapping a task either opens its detail screen or, for
 * status 1, runs a chain of requests. That chain fetches the single task, checks permission and
 * service status, fetches the shop's devices and, for type 6, its template, then starts a live or
 * template patrol for a result. A dark loading dialog covers the chain, and every ending path that
 * reaches the view closes it.
 */
package com.sunmi.storepatrol.plan;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.PlanTask;
import com.sunmi.storepatrol.data.model.SnapshotFilterTime;
import com.sunmi.storepatrol.data.model.TimeFilterItem;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.PlanTaskListResp;
import com.sunmi.storepatrol.data.remote.response.TemplateListResp;
import com.sunmi.storepatrol.live.LivePatrolActivity_;
import com.sunmi.storepatrol.template.TemplateDetailActivity_;
import com.sunmi.storepatrol.template.TemplatePatrolActivity_;
import com.sunmi.storepatrol.todolist.TodoDetailActivity_;

import java.util.ArrayList;
import java.util.Collections;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.log.LogCat;

class PlanTaskListPresenter extends BasePresenter<PlanTaskListContract.View>
        implements PlanTaskListContract.Presenter {

    private static final String TAG = PlanTaskListPresenter.class.getSimpleName();
    private int companyId;// 公司id
    private int userId;// 用户id
    private TimeFilterItem time;
    /**
     * Starts at 0 until setTaskStatus is called, and is sent unchanged to the list request.
     */
    private int taskStatus;
    /**
     * Set to -1 here and reset to -1 by clean; that value is what load sends when no type has been
     * picked.
     */
    private int taskType;

    public PlanTaskListPresenter(PlanTaskListContract.View view) {
        super(view);
        this.companyId = SpUtils.getCompanyId();
        // Integer.parseInt throws NumberFormatException if the stored UID is not a decimal number,
        // so the presenter cannot be created without a numeric user id.
        this.userId = Integer.parseInt(SpUtils.getUID());
        this.taskType = -1;
    }

    @Override
    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    @Override
    public void setTime(TimeFilterItem time) {
        this.time = time;
        LogCat.d(TAG, "Select time: " + time);
    }

    @Override
    public void setTaskType(int type) {
        taskType = type;
    }

    @Override
    public TimeFilterItem getTime() {
        return time;
    }

    @Override
    public void clean(TimeFilterItem time) {
        this.time = time;
        // Resets the type filter together with the time; taskStatus is left as it was.
        taskType = -1;
    }

    @Override
    public void load(int page, int pageSize) {
        // Time must be set first, or this throws. The range is widened to whole days (the custom
        // one holds the picked dates only, so a single day sent start == end); the presets
        // already are. Integer division makes both bounds 1000 times coarser.
        SnapshotFilterTime range = new SnapshotFilterTime();
        range.setStart(time.getStart());
        range.setEnd(time.getEnd());
        range.align();
        // Example of the division: an end bound of 86399999 is sent as 86399. The -1 after
        // taskStatus sits where loadTask passes a plan task id, so here the list is filtered only
        // by time, type and status.
        PatrolApi.getInstance().getPlanTaskList(companyId, userId, range.getStart() / 1000, range.getEnd() / 1000,
                taskType, taskStatus, -1, page, pageSize, new RetrofitCallback<PlanTaskListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PlanTaskListResp resp) {
                        // A null body or list goes through onFail, so the view gets the same
                        // networkError as for a transport failure.
                        if (resp == null || resp.getPlanTaskList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        if (isViewAttached()) {
                            // Per the view contract, getTotalCount is the total number of items
                            // across all pages, not the size of this page.
                            mView.getPlanTaskSuccess(resp.getPlanTaskList(), resp.getTotalCount());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PlanTaskListResp resp) {
                        if (isViewAttached()) {
                            mView.networkError();
                        }
                    }
                });
    }

    @Override
    public void planTaskClick(PlanTask task) {
        if (!isViewAttached()) {
            return;
        }
        if (task.getPlanTaskStatus() == 1) {
            loadTask(task);
        } else {
            if (task.getPlanTaskType() == 6) {
                TemplateDetailActivity_.intent(mView.getContext()).taskId(task.getTaskId()).start();
            } else {
                TodoDetailActivity_.intent(mView.getContext()).taskId(task.getTaskId()).start();
            }
        }
    }

    private void loadTask(PlanTask task) {
        mView.showDarkLoading();
        // Re-fetches just this task, using zero time bounds, -1 for type and status, its plan task
        // id, and page 1 of size 1, so the checks below use the server's current state rather than
        // the row tapped in the list.
        PatrolApi.getInstance().getPlanTaskList(companyId, userId, 0L, 0L, -1, -1,
                task.getPlanTaskId(), 1, 1, new RetrofitCallback<PlanTaskListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PlanTaskListResp resp) {
                        if (resp == null || resp.getPlanTaskList() == null || resp.getPlanTaskList().isEmpty()) {
                            onFail(code, msg, resp);
                            return;
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        // Shadows the tapped task; from here on the fresh copy is the one passed
                        // along.
                        PlanTask task = resp.getPlanTaskList().get(0);
                        // Checks run in order: a bind status other than 1 shows the no-permission
                        // tip, a service active status of 2 shows the expired dialog, and only
                        // after both pass are devices loaded.
                        if (task.getUserBindStatus() != 1) {
                            mView.hideLoadingDialog();
                            mView.shortTip(R.string.patrol_no_permission);
                            return;
                        }
                        if (task.getPatrolServiceActiveStatus() == 2) {
                            // 配置已过期
                            mView.hideLoadingDialog();
                            mView.showExpiredDialog();
                            return;
                        }
                        loadDeviceList(task);
                    }

                    @Override
                    public void onFail(int code, String msg, PlanTaskListResp resp) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.shortTip(R.string.tip_task_query_failed);
                        }
                    }
                });
    }

    private void loadDeviceList(PlanTask task) {
        // Reads the company id from SpUtils at this point instead of using the value cached in the
        // constructor.
        PatrolApi.getInstance().getPatrolDeviceList(SpUtils.getCompanyId(), task.getShopId(), 1,
                new RetrofitCallback<PatrolDeviceListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PatrolDeviceListResp resp) {
                        if (resp == null || resp.getList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        if (!isViewAttached()) {
                            return;
                        }
                        // An empty device list ends the chain with the bind-service dialog instead
                        // of a patrol screen.
                        if (resp.getList().isEmpty()) {
                            // 没有设备
                            mView.hideLoadingDialog();
                            mView.showBindServiceDialog();
                        } else {
                            // 按照是否在线从大到小排序
                            ArrayList<LivePatrolDevice> result = new ArrayList<>(resp.getList());
                            // Sorts descending by active status, so statuses 0, 1, 2 come out as
                            // 2, 1, 0. Collections.sort is stable, so devices with equal status
                            // keep the server's order.
                            Collections.sort(result, (o1, o2) -> o2.getActiveStatus() - o1.getActiveStatus());
                            // For type 6 the loading dialog stays up while the template is
                            // fetched; otherwise it closes here and the live patrol starts with
                            // the sorted devices.
                            if (task.getPlanTaskType() == 6) {
                                loadTemplate(task, result);
                            } else {
                                mView.hideLoadingDialog();
                                LivePatrolActivity_.intent(mView.getContext())
                                        .deviceList(result)
                                        .shopId(task.getShopId())
                                        .shopName(task.getShopName())
                                        .planTaskId(task.getPlanTaskId())
                                        .startForResult(Constants.REQUEST_PATROL);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, PatrolDeviceListResp resp) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.shortTip(R.string.tip_load_device_failed);
                        }
                    }
                });
    }

    private void loadTemplate(PlanTask task, ArrayList<LivePatrolDevice> result) {
        // Requests page 1 of size 1, filtered by the task's template id, and uses the first entry
        // as the template.
        PatrolApi.getInstance().getTemplateList(SpUtils.getCompanyId(), 1, 1, task.getTemplateId(), new RetrofitCallback<TemplateListResp>() {
            @Override
            public void onSuccess(int code, String msg, TemplateListResp resp) {
                if (resp == null || resp.getList() == null || resp.getList().isEmpty()) {
                    // A missing or empty list counts as a failure and shows the template-load tip.
                    onFail(code, msg, null);
                    return;
                }
                if (!isViewAttached()) {
                    return;
                }
                mView.hideLoadingDialog();
                // Both patrol launches use startForResult with Constants.REQUEST_PATROL, so when
                // the view's context is an Activity, the outcome returns to its onActivityResult.
                TemplatePatrolActivity_.intent(mView.getContext())
                        .deviceList(result)
                        .planTaskId(task.getPlanTaskId())
                        .shopId(task.getShopId())
                        .shopName(task.getShopName())
                        .template(resp.getList().get(0))
                        .source(Constants.TEMPLATE_FROM_PLAN)
                        .startForResult(Constants.REQUEST_PATROL);
            }

            @Override
            public void onFail(int code, String msg, TemplateListResp resp) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.tip_load_template_failed);
                }
            }
        });
    }
}
