/*
 * Connects the patrol manager view to the patrol backend: it loads a message overview and decides
 * where to navigate for snapshot or live patrol. `init` subscribes to live patrol record updates
 * and fetches the overview; when such a notification later arrives, the view refreshes its live
 * record. Each navigation shows a dark loading dialog, then calls PatrolApi with the company id
 * from SpUtils. The result either starts an activity or makes the view show a dialog or tip. View
 * calls are guarded by `isViewAttached`, because the callbacks can arrive after the view has gone.
 */
package com.sunmi.storepatrol.ui;

import android.content.Context;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.LivePatrolRecord;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.PatrolMsgOverviewResp;
import com.sunmi.storepatrol.data.remote.response.SnapshotShopListResp;
import com.sunmi.storepatrol.live.LivePatrolActivity_;
import com.sunmi.storepatrol.snapshot.SnapshotShopListActivity_;
import com.sunmi.storepatrol.snapshot.SnapshotTaskListActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

public class PatrolManagerPresenter extends BasePresenter<PatrolManagerContract.View> implements PatrolManagerContract.Presenter, BaseNotification.NotificationCenterDelegate {

    public PatrolManagerPresenter(PatrolManagerContract.View view) {
        super(view);
    }

    @Override
    public void init() {
        // The observer is registered before the first load, so a later `livePatrolRecordUpdate`
        // reaches `didReceivedNotification`.
        BaseNotification.newInstance().addStickObserver(this, CommonNotifications.livePatrolRecordUpdate);
        loadNotification();
    }

    @Override
    public void gotoSnapshotPatrol(Context context) {
        loadSnapshotShopList(context);
    }

    @Override
    public void gotoLivePatrol(Context context, LivePatrolRecord record) {
        loadDeviceList(context, record);
    }

    @Override
    public void loadNotification() {
        // The two states are forwarded independently, so a response carrying only one of them
        // still updates that part. A failure is ignored and leaves the view as it was.
        PatrolApi.getInstance().getPatrolMsgOverview(SpUtils.getCompanyId(), new RetrofitCallback<PatrolMsgOverviewResp>() {
            @Override
            public void onSuccess(int code, String msg, PatrolMsgOverviewResp resp) {
                if (resp.getTaskState() != null) {
                    if (isViewAttached()) {
                        mView.updateMsgTaskTodo(resp.getTaskState());
                    }
                }
                if (resp.getPlanTaskState() != null) {
                    if (isViewAttached()) {
                        mView.updateMsgPlanTask(resp.getPlanTaskState());
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, PatrolMsgOverviewResp resp) {
            }
        });
    }

    private void loadSnapshotShopList(Context context) {
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        // Only the total count and the first shop are read. A total of 1 opens the task list for
        // that shop with `isSingleShop` set. Any other total, including 0, opens the shop list
        // page instead.
        PatrolApi.getInstance().getSnapshotShopList(SpUtils.getCompanyId(), 1, 1, new RetrofitCallback<SnapshotShopListResp>() {
            @Override
            public void onSuccess(int code, String msg, SnapshotShopListResp resp) {
                if (resp == null || resp.getShopList() == null) {
                    // Routing a null response through `onFail` keeps one exit path that hides the
                    // loading dialog and shows the load-failure tip.
                    onFail(code, msg, resp);
                    return;
                }
                List<SnapshotShop> shopList = resp.getShopList();
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                }
                if (resp.getTotalCount() == 1) {
                    // 单门店,展示对应详情
                    SnapshotShop shop = shopList.get(0);
                    SnapshotTaskListActivity_.intent(context).shop(shop)
                            .isSingleShop(true)
                            .start();
                } else {
                    // 多门店，展示列表
                    SnapshotShopListActivity_.intent(context).start();
                }
            }

            @Override
            public void onFail(int code, String msg, SnapshotShopListResp resp) {
                if (isViewAttached()) {
                    mView.hideLoadingDialog();
                    mView.shortTip(R.string.tip_load_shop_fail);
                }
            }
        });
    }

    private void loadDeviceList(Context context, LivePatrolRecord record) {
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        // The checks run in order. No devices at all gives the no-device dialog for this shop;
        // devices but none counted for patrol gives the bind-service dialog; otherwise the sorted
        // list goes to live patrol. For example, total 3 with patrol count 0 shows the
        // bind-service dialog.
        PatrolApi.getInstance().getPatrolDeviceList(SpUtils.getCompanyId(), record.getShopId(), 1,
                new RetrofitCallback<PatrolDeviceListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PatrolDeviceListResp resp) {
                        if (resp == null || resp.getList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        // When the view is detached after a successful response, nothing more
                        // happens: no dialog and no navigation.
                        if (!isViewAttached()) return;
                        mView.hideLoadingDialog();
                        if (resp.getTotalDeviceCount() <= 0) {
                            mView.showNoDeviceDialog(record.getShopId());
                        } else if (resp.getPatrolDeviceCount() <= 0) {

                            mView.showBindServiceDialog();
                        } else {
                            // The list is copied into an `ArrayList` because the activity extra
                            // takes that type and the copy can be sorted without touching the
                            // response. The comparator puts higher active status first, so
                            // statuses 0, 1, 1 come out as 1, 1, 0.
                            ArrayList<LivePatrolDevice> deviceList = new ArrayList<>(resp.getList());
                            Collections.sort(deviceList, (o1, o2) -> o2.getActiveStatus() - o1.getActiveStatus());
                            gotoLivePatrolPage(context, record, deviceList);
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

    private void gotoLivePatrolPage(Context context, LivePatrolRecord record, ArrayList<LivePatrolDevice> deviceList) {
        LivePatrolActivity_.intent(context)
                .shopId(record.getShopId())
                .shopName(record.getShopName())
                .deviceList(deviceList)
                .start();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Only the live patrol record notification is handled; other ids are ignored.
        if (id == CommonNotifications.livePatrolRecordUpdate) {
            if (isViewAttached()) {
                mView.updateLivePatrolRecord();
            }
        }
    }
}
