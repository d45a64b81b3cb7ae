/*
 * Pairs a presenter and a view for a screen that manages a list of DeviceWhiteListBean entries for
 * one device. The presenter takes the device serial through init, then loads, deletes or switches
 * entries, and the view receives each outcome through its callbacks.
 */
package com.sunmi.apmanager.contract;

import android.content.Context;

import com.sunmi.apmanager.model.DeviceWhiteListBean;

import java.util.List;

import sunmi.common.base.BaseView;

public interface CellularControlContract {

    interface Presenter {
        void init(String sn);

        void getMobileTcList(Context context);

        void deleteMobileTc(Context context, DeviceWhiteListBean bean, int index);

        void changeMobileTc(Context context, boolean open);
    }

    interface View extends BaseView {
        void getMobileTcListSuccess(List<DeviceWhiteListBean> list);

        void firstControl();

        void showEmpty(boolean flag);

        void deleteMobileSuccess(int index);

        void changeMobileTcStatus(boolean open);

        Context getContext();
    }
}
