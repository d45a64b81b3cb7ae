/*
 * Pairs the patrol manager screen with its presenter: the View side receives counts, record
 * refreshes and dialogs, and the Presenter side is asked to load data and open patrol flows.
 */
package com.sunmi.storepatrol.ui;

import android.content.Context;

import com.sunmi.storepatrol.data.model.LivePatrolRecord;
import com.sunmi.storepatrol.data.remote.response.PatrolMsgOverviewResp;

import sunmi.common.base.BaseView;

public interface PatrolManagerContract {

    interface View extends BaseView {

        void updateMsgTaskTodo(PatrolMsgOverviewResp.TaskState taskState);

        void updateMsgPlanTask(PatrolMsgOverviewResp.TaskState taskState);

        /**
         * Takes no data; the view reloads the records from its local cache itself.
         */
        void updateLivePatrolRecord();

        void showNoDeviceDialog(int showDialog);

        void showBindServiceDialog();
    }

    interface Presenter {

        void init();

        void loadNotification();

        void gotoSnapshotPatrol(Context context);

        void gotoLivePatrol(Context context, LivePatrolRecord livePatrolRecord);
    }

}
