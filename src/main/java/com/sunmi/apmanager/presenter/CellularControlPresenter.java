/*
 * Presenter for a device's cellular traffic-control whitelist: init stores the serial and
 * registers this object for three notification ids, the request methods send APCall requests, and
 * each reply comes back through didReceivedNotification, which updates the view. Request and reply
 * share state: isChecked and the pending delete target are stored when a request is sent and read
 * when its reply arrives. The globalBean built from the latest list reply is sent with each delete
 * request, and toggle replies update its enable value. snSet holds the MAC of each listed device,
 * and other code reads it through getSnSet. init has to run before any request, because it sets sn
 * and the observers.
 */
package com.sunmi.apmanager.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.sunmi.apmanager.R;
import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.contract.CellularControlContract;
import com.sunmi.apmanager.model.DeviceWhiteListBean;
import com.sunmi.apmanager.model.GlobalBean;
import com.sunmi.apmanager.model.MobileTcChangeBean;
import com.sunmi.apmanager.model.MobileTcListResp;
import com.sunmi.apmanager.rpc.ap.APCall;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import sunmi.common.base.BasePresenter;
import sunmi.common.notification.BaseNotification;
import sunmi.common.rpc.sunmicall.ResponseBean;

public class CellularControlPresenter extends BasePresenter<CellularControlContract.View>
        implements CellularControlContract.Presenter, BaseNotification.NotificationCenterDelegate {

    private String sn;
    private GlobalBean globalBean;
    /**
     * Only the latest delete is tracked, so the mobileTcDelete reply removes this row position and
     * this bean's MAC; a second delete sent before the first reply replaces both.
     */
    private DeviceWhiteListBean deleteDevice;
    private int deletePosition;
    /**
     * The state asked for by the last changeMobileTc call, read again when the mobileTcGlobalSet
     * reply arrives.
     */
    private boolean isChecked;
    /**
     * MACs of the whitelisted devices from the last list reply, kept up to date as deletes
     * succeed.
     */
    private HashSet<String> snSet;

    public CellularControlPresenter(CellularControlContract.View view) {
        super(view);
        snSet = new HashSet<>();
    }

    @Override
    public void init(String sn) {
        this.sn = sn;
        BaseNotification.newInstance().addObserver(this, NotificationConstant.mobileTcGlobalSet);
        // The list reply uses addStickObserver, while the other two ids use addObserver.
        BaseNotification.newInstance().addStickObserver(this, NotificationConstant.mobileTcListGet);
        BaseNotification.newInstance().addObserver(this, NotificationConstant.mobileTcDelete);
    }

    @Override
    public void getMobileTcList(Context ctx) {
        APCall.getInstance().getMobileTcList(ctx, sn);
    }

    @Override
    public void changeMobileTc(Context ctx, boolean isOpen) {
        this.isChecked = isOpen;
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        APCall.getInstance().changeMobileTcStatus(ctx, sn, isOpen);
    }

    @Override
    public void deleteMobileTc(Context ctx, DeviceWhiteListBean deleteBean, int position) {
        this.deletePosition = position;
        this.deleteDevice = deleteBean;
        MobileTcChangeBean changeBean = new MobileTcChangeBean();
        // The delete request carries the global settings from the last list reply (null if none
        // has arrived yet) and a whitelist holding only the device to remove.
        changeBean.setGlobal(globalBean);
        List<DeviceWhiteListBean> tmpList = new ArrayList<>();
        tmpList.add(deleteBean);
        changeBean.setWhiteList(tmpList);
        if (isViewAttached()) {
            mView.showDarkLoading();
        }
        APCall.getInstance().deleteMobileTc(ctx, sn, changeBean);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The loading dialog is hidden for every reply, before args is checked.
        if (isViewAttached()){
            mView.hideLoadingDialog();
        }
        if (args == null) {
            return;
        }
        // Only args[0] is read, and it is cast to ResponseBean.
        ResponseBean bean = (ResponseBean) args[0];
        if (isViewAttached()) {
            if (id == NotificationConstant.mobileTcGlobalSet) {
                if (bean.isErrCodeZero()) {
                    mView.changeMobileTcStatus(isChecked);
                    // The cached enable value follows the confirmed state: "on" when turned on,
                    // "off" when turned off. It is skipped while no list reply has built
                    // globalBean.
                    if (globalBean != null && isChecked) {
                        globalBean.setEnable("on");
                    } else if (globalBean != null) {
                        globalBean.setEnable("off");
                    }
                } else {
                    mView.shortTip(R.string.str_tip_open_fail);
                    // A failure puts the switch back: a request to turn on (isChecked true) that
                    // fails makes the view show false.
                    mView.changeMobileTcStatus(!isChecked);
                }
            } else if (id == NotificationConstant.mobileTcListGet) {
                if (bean.isErrCodeZero()) {
                    MobileTcListResp mobileTcListResp = new Gson().fromJson(
                            bean.getResult().toString(), MobileTcListResp.class);
                    // Each successful list reply replaces globalBean with a new bean built from
                    // the reply's global part.
                    globalBean = new GlobalBean(mobileTcListResp.getGlobal());
                    // factory "0" shows the first-time control screen instead of the list, and
                    // snSet is not cleared on this branch.
                    if(TextUtils.equals(mobileTcListResp.getGlobal().getFactory(), "0")){
                        mView.firstControl();
                    } else {
                        mView.changeMobileTcStatus(
                                TextUtils.equals(mobileTcListResp.getGlobal().getEnable(), "on"));
                        List<DeviceWhiteListBean> list = mobileTcListResp.getWhiteList();
                        // A null or empty whitelist shows the empty view and leaves the set
                        // empty.
                        snSet.clear();
                        if (list == null || list.isEmpty()) {
                            mView.showEmpty(
                                    TextUtils.equals(mobileTcListResp.getGlobal().getEnable(), "on"));
                        } else {
                            mView.getMobileTcListSuccess(list);
                            initHashSet(list);
                        }
                    }
                }
            } else if (id == NotificationConstant.mobileTcDelete) {
                if (bean.isErrCodeZero()) {
                    mView.shortTip(R.string.str_delete_success);
                    mView.deleteMobileSuccess(deletePosition);
                    // The MAC is removed only after the device confirms the delete, so on failure
                    // the set still holds it.
                    snSet.remove(deleteDevice.getMac());
                } else {
                    mView.shortTip(R.string.str_delete_fail);
                }
            }
        }
    }

    public GlobalBean getGlobalBean() {
        return globalBean;
    }

    public HashSet<String> getSnSet() {
        return snSet;
    }

    /**
     * Adds each bean's MAC, and duplicates collapse into one entry.
     */
    private void initHashSet(List<DeviceWhiteListBean> list) {
        for (DeviceWhiteListBean bean : list) {
            snSet.add(bean.getMac());
        }
    }

    @Override
    public void onDestroy(@NotNull LifecycleOwner owner) {
        BaseNotification.newInstance().removeObserver(this, NotificationConstant.mobileTcGlobalSet);
        BaseNotification.newInstance().removeObserver(this, NotificationConstant.mobileTcListGet);
        BaseNotification.newInstance().removeObserver(this, NotificationConstant.mobileTcDelete);
    }
}
