package com.sunmi.pos;

import android.content.Context;
import android.util.SparseArray;

import com.sunmi.pos.data.model.PosDetail;
import com.sunmi.pos.data.response.PosTrafficResp;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.SmDevice;

public interface PosManagerContract {

    interface View extends BaseView {

        Context getContext();

        void updateBaseStatus(PosDetail baseStatus);

        /**
         * size is the 7-day total in bytes; -1 means the device is too old to report traffic.
         */
        void updateAppTraffic(long size);

        void updateAppStatus(int count);

        /**
         * Keys: 0 total, 1 mobile, 2 non-mobile traffic.
         */
        void updateAppTrafficChart(SparseArray<List<PosTrafficResp.AppTrafficList>> trafficMap);

        void showGetBaseInfoFailDialog();

        void showOfflineDialog();

        void showUnbindDialog();

        /**
         * type: 1 reboot, 2 shutdown, 3 clear the lock-screen password.
         */
        void showConfirmDialog(int type);

        void showTaskResult(int type, int resultCode, String desc);

        void showAppVersionDialog();
    }

    interface Presenter {

        void init(SmDevice device);

        void load();

        /**
         * Checks the device is online and bound, then asks to confirm task 1, 2 or 3.
         */
        void remote(int task);

        void reboot(Context context);

        void shutdown(Context context);

        void clearPassword(Context context);

        void getPosSchedulePower(Context context);
    }
}
