/*
 * Contract between the scheduled power screen and its presenter: the presenter fetches, creates,
 * updates or deletes a plan by code, and reports back through the view's success,
 * getStrategySuccess and networkError callbacks.
 */
package com.sunmi.pos.scheduledpower;

import com.sunmi.pos.data.request.CreateScheduledPowerReq;
import com.sunmi.pos.data.response.ScheduledPowerResp;

import java.util.ArrayList;

import sunmi.common.base.BaseView;

public interface ScheduledPowerSettingContract {

    interface View extends BaseView {
        void success();
        void getStrategySuccess(ScheduledPowerResp resp);
        void networkError();
    }

    interface Presenter {

        void getStrategy(String powerCode);

        void createStrategy(CreateScheduledPowerReq req);

        void updateStrategy(CreateScheduledPowerReq req, String powerCode, ArrayList<Integer> shops);

        void deleteStrategy(String powerCode);

    }

}
