/*
 * Declares the view and presenter for fetching device ids by zone group and zone, and for binding
 * a uid with its SDK info and location. The view has success and fail callbacks for each request.
 */
package com.sunmi.ipc.contract;

import java.util.Set;

import sunmi.common.base.BaseView;

public interface IpcConfiguringContract {

    interface View extends BaseView {
        void getIpcListSuccess(Set<String> deviceIds);

        void getIpcListFail();

        void ipcBindSuccess(String uid);

        void ipcBindFail(String uid, int code, String msg);
    }

    interface Presenter {
        void getIpcList(int conn_zone_group_id, int conn_zone_id);

        void ipcBind(int conn_zone_group_id, String uid, String sdk_info, float lng, float lat);
    }
}
