/*
 * Declares playback over an IOTCClient. The presenter starts live view, starts playback at a
 * timestamp, or lists time slots between two times, and the view hears of each success.
 */
package com.sunmi.ipc.contract;

import com.tutk.sunmi.IOTCClient;
import com.tutk.sunmi.model.VideoTimeSlotBean;

import java.util.List;

import sunmi.common.base.BaseView;

public interface VideoPlayContract {

    interface View extends BaseView {
        void startPlaybackSuccess();

        void startLiveSuccess();

        void getDeviceTimeSlotSuccess(List<VideoTimeSlotBean> list);
    }

    interface Presenter {
        void startPlayback(IOTCClient iotcClient, long playback_TimeStamp);

        void startLive(IOTCClient iotcClient);

        void getPlaybackList(IOTCClient iotcClient, long startTime, long endTime);
    }
}
