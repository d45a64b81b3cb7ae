/*
 * Contract between the app traffic screen and its presenter. The screen starts the presenter with
 * a device and time, then forwards date and type changes; the presenter replies with dates,
 * traffic data, no-traffic or network-error callbacks.
 */
package com.sunmi.pos.traffic;

import android.content.Context;

import com.sunmi.pos.data.model.TrafficModel;

import java.util.Calendar;
import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.SmDevice;

interface AppTrafficContract {

    interface Presenter {
        void init(SmDevice device, String selectTime);

        void switchDate(Calendar calendar);

        void switchType(int type);
    }

    interface View extends BaseView {
        void networkError();

        void noTraffic();

        void getTrafficSuccess(TrafficModel trafficModels);

        void getDateSuccess(List<Calendar> dates, int selectPos);

        Context getContext();
    }
}
