/*
 * Defines the two sides of the batch command screen. The view supplies a Context and receives a
 * result summary. The presenter is set up once with init, then resends commands through batchClick
 * or deviceClick, and reports through isTimeout whether polling has stopped.
 */
package com.sunmi.pos;

import android.content.Context;

import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sunmi.common.base.BaseView;

public interface PosBatchOperationContract {

    interface View
            extends BaseView {
        Context getContext();

        /**
         * errMsg carries the readable per-status summary text, not only errors.
         */
        void onTaskResult(boolean timeout, boolean isAllComplete, String errMsg);
    }

    interface Presenter {
        void init(String commandTag, HashMap<String, Integer> statusMap, String taskId, ArrayList<String> snList, int id);

        void batchClick(List<RemoteShopInfo> shopInfos);

        void deviceClick(RemoteDevice device);

        boolean isTimeout();
    }
}
