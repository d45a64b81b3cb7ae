/*
 * Reads the serial numbers of the cameras a shop already has, and binds new cameras to a shop
 * through the cloud API. Each outcome reaches the view only while it is attached. getIpcList hands
 * the view a set of SNs. ipcBind sends one camera's SN and MAC and passes that SN back in both
 * outcomes, so the view can match each reply to its camera.
 */
package com.sunmi.ipc.presenter;

import com.sunmi.ipc.contract.IpcConfiguringContract;
import com.sunmi.ipc.model.IpcListResp;
import com.sunmi.ipc.rpc.IpcCloudApi;

import java.util.HashSet;
import java.util.Set;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * Binds SS/FS cameras to a shop in the cloud, after reading which cameras the shop already has.
 */
public class IpcConfiguringPresenter extends BasePresenter<IpcConfiguringContract.View>
        implements IpcConfiguringContract.Presenter {

    public IpcConfiguringPresenter(IpcConfiguringContract.View view) {
        super(view);
    }

    /**
     * conn_zone_group_id: the company, conn_zone_id: the shop.
     */
    @Override
    public void getIpcList(int conn_zone_group_id, int conn_zone_id) {
        IpcCloudApi.getInstance().getDetailList(conn_zone_group_id, conn_zone_id, new RetrofitCallback<IpcListResp>() {
            @Override
            public void onSuccess(int code, String msg, IpcListResp data) {
                if (!isViewAttached()) {
                    return;
                }
                // A Set drops duplicate SNs; a null body or null list yields an empty set, which
                // still goes to getIpcListSuccess rather than the failure path.
                Set<String> deviceIds = new HashSet<>();
                if (data != null && data.getList() != null) {
                    for (IpcListResp.SsListBean bean : data.getList()) {
                        deviceIds.add(bean.getSn());
                    }
                }
                mView.getIpcListSuccess(deviceIds);
            }

            @Override
            public void onFail(int code, String msg, IpcListResp data) {
                if (isViewAttached()) {
                    mView.getIpcListFail();
                }
            }
        });
    }

    /**
     * conn_zone_group_id: the shop; uid: the camera's SN; sdk_info: its MAC, sent without colons.
     * The position is not sent.
     */
    @Override
    public void ipcBind(int conn_zone_group_id, String uid, String sdk_info, float lng, float lat) {
        // A null MAC is sent as an empty string, and "aa:bb:cc" would go as "aabbcc"; the company
        // id comes from SpUtils.
        IpcCloudApi.getInstance().bind(SpUtils.getCompanyId(), conn_zone_group_id, uid,
                sdk_info == null ? "" : sdk_info.replace(":", ""), new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            // uid is the value given to ipcBind, so replies to several binds in
                            // flight can be told apart.
                            mView.ipcBindSuccess(uid);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.ipcBindFail(uid, code, msg);
                        }
                    }
                });
    }
}
