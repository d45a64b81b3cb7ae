/*
 * Starts SD-card playback, returns to live, and fetches recording time slots over the camera's P2P
 * client, handing results to the view while it is attached. Playback and live ignore errors, so
 * the view hears only of success. The time-slot query answers either way, with an empty list on
 * error.
 */
package com.sunmi.ipc.presenter;

import com.sunmi.ipc.contract.VideoPlayContract;
import com.tutk.sunmi.IOTCClient;
import com.tutk.sunmi.commond.P2pCmdCallback;
import com.tutk.sunmi.model.IotcCmdResp;
import com.tutk.sunmi.model.VideoTimeSlotBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.utils.DateTimeUtils;

/**
 * Playback of the camera's SD-card recordings over P2P. Replies arrive on the command thread.
 */
public class VideoPlayPresenter extends BasePresenter<VideoPlayContract.View>
        implements VideoPlayContract.Presenter {

    public VideoPlayPresenter(VideoPlayContract.View view) {
        super(view);
    }

    @Override
    public void startPlayback(IOTCClient iotcClient, long playback_TimeStamp) {
        // Playback runs from the chosen time to the end of that day at the latest.
        Calendar day = Calendar.getInstance();
        // The timestamp is in seconds and Calendar takes milliseconds, so 1000 s becomes 1,000,000
        // ms; the end time is divided by 1000 to get back to seconds.
        day.setTimeInMillis(playback_TimeStamp * 1000);
        Calendar endOfDay = DateTimeUtils.getDayStart(day);
        // Adding one day to the day's start gives the next day's start, the upper bound of the
        // playback range.
        endOfDay.add(Calendar.DAY_OF_MONTH, 1);
        iotcClient.startPlayback(playback_TimeStamp, endOfDay.getTimeInMillis() / 1000, new P2pCmdCallback() {
            @Override
            public void onResponse(int cmd, IotcCmdResp resp) {
                if (isViewAttached()) {
                    mView.startPlaybackSuccess();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void startLive(IOTCClient iotcClient) {
        // Sends the value 1 through changeValue; any reply counts as success, and its content is
        // not checked.
        iotcClient.changeValue(1, new P2pCmdCallback() {
            @Override
            public void onResponse(int cmd, IotcCmdResp resp) {
                if (isViewAttached()) {
                    mView.startLiveSuccess();
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void getPlaybackList(IOTCClient iotcClient, long startTime, long endTime) {
        iotcClient.getPlaybackList(startTime, endTime, new P2pCmdCallback<List<VideoTimeSlotBean>>() {
            @Override
            public void onResponse(int cmd, IotcCmdResp<List<VideoTimeSlotBean>> resp) {
                // Only the first data entry's result is used; if anything is missing the list
                // stays empty.
                List<VideoTimeSlotBean> list = new ArrayList<>();
                if (resp != null && resp.getData() != null && !resp.getData().isEmpty()
                        && resp.getData().get(0).getResult() != null) {
                    list.addAll(resp.getData().get(0).getResult());
                }
                // Sorted by VideoTimeSlotBean's own ordering before it reaches the view.
                Collections.sort(list);
                if (isViewAttached()) {
                    mView.getDeviceTimeSlotSuccess(list);
                }
            }

            @Override
            public void onError() {
                if (isViewAttached()) {
                    // An error yields an empty list through the success method, so the view has a
                    // single path for both outcomes.
                    mView.getDeviceTimeSlotSuccess(new ArrayList<>());
                }
            }
        });
    }
}
