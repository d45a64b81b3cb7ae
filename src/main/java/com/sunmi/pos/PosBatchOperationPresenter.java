/*
 * Sends reboot or shutdown commands to POS devices, polls their status and turns the per-device
 * codes into a summary for the view. init keeps the command tag, the caller's status map and the
 * device count, and starts a 15-second CountDownTimer that polls every 3 seconds. batchClick and
 * deviceClick resend the command for the chosen devices and drop them from the status map; a
 * successful send restarts the timer with the new task id. handleData counts the map and builds
 * the message after each poll, after each resend and when the timer ends.
 */
package com.sunmi.pos;

import android.content.Context;
import android.os.CountDownTimer;

import com.sunmi.pos.data.PosApi;
import com.sunmi.pos.data.model.PosCommandShop;
import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;
import com.sunmi.pos.data.request.PosCommandReq;
import com.sunmi.pos.data.response.PosCommandResp;
import com.sunmi.pos.data.response.PosCommandStatusResp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.json.JsonUtils;

public class PosBatchOperationPresenter
        extends BasePresenter<PosBatchOperationContract.View>
        implements PosBatchOperationContract.Presenter {
    /**
     * Serial number to last reported error code. It is the map passed to init, so changes made
     * here are seen by its owner.
     */
    private HashMap<String, Integer> statusMap;
    private CountDownTimer timer;
    private static final int DELAY_TIME = 3000;
    private static final int TOTAL_TIME = 15000;
    private String commandTag;
    /**
     * Set both when the timer finishes and when a poll finds no device still at 8507, so in
     * practice it means polling has stopped.
     */
    private boolean timeout;
    /**
     * A string resource id, used as the format for the completed count.
     */
    private int completeStr;
    /**
     * Fixed by init; resends never change it, so it always means the full device count of the
     * first task.
     */
    private int totalCount;

    public PosBatchOperationPresenter(PosBatchOperationContract.View view) {
        super(view);
    }

    @Override
    public void init(String commandTag, HashMap<String, Integer> statusMap, String taskId, ArrayList<String> snList, int completeStr) {
        this.commandTag = commandTag;
        this.statusMap = statusMap;
        this.completeStr = completeStr;
        totalCount = snList.size();
        initTimer(taskId, snList);
    }

    @Override
    public void batchClick(List<RemoteShopInfo> shopInfos) {
        timeout = false;
        List<PosCommandShop> shopList = new ArrayList<>();
        ArrayList<String> failList = new ArrayList<>();
        for (RemoteShopInfo item : shopInfos) {
            List<String> sns = new ArrayList<>();
            for (RemoteDevice device : item.getDeviceList()) {
                // Only failed devices are resent, and shops with no failed device are left out of
                // the request.
                if (device.isFail()) {
                    sns.add(device.getSn());
                    failList.add(device.getSn());
                    // Until the next poll, a removed device has no map entry and counts as timed
                    // out. For example, with 3 devices and statuses {a:1, b:1, c:8508}, retrying c
                    // leaves {a:1, b:1}: 2 complete, and the shortfall of 1 shows as timed out.
                    statusMap.remove(device.getSn());
                }
            }
            if (!sns.isEmpty()) {
                shopList.add(new PosCommandShop(item.getShopId(), sns));
            }
        }

        PosCommandReq posCommandReq = new PosCommandReq(SpUtils.getCompanyId(), shopList);
        String request = JsonUtils.toJson(posCommandReq);
        sendCommand(request, failList);
        handleData();
    }

    @Override
    public void deviceClick(RemoteDevice device) {
        ArrayList<String> snList = new ArrayList<>();
        List<PosCommandShop> shopList = new ArrayList<>();
        snList.add(device.getSn());
        statusMap.remove(device.getSn());
        shopList.add(new PosCommandShop(device.getShopId(), snList));
        PosCommandReq posCommandReq = new PosCommandReq(SpUtils.getCompanyId(), shopList);
        String request = JsonUtils.toJson(posCommandReq);
        sendCommand(request, snList);
        handleData();
    }

    private void initTimer(String taskId, ArrayList<String> snList) {
        timeout = false;
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 3 s within a 15 s window, and each tick polls the status of the same task
        // and serial list.
        timer = new CountDownTimer(TOTAL_TIME, DELAY_TIME) {

            @Override
            public void onTick(long milSecond) {
                getPosCommandStatus(taskId, snList);
            }

            @Override
            public void onFinish() {
                // When the timer ends, handleData counts any device still at 8507 as timed out
                // instead of waiting.
                timeout = true;
                handleData();
            }
        };
        timer.start();
    }

    private void sendCommand(String request, ArrayList<String> snList) {
        // For any other tag nothing is sent, but the callers still run handleData.
        switch (commandTag) {
            case "REBOOT":
                batchReboot(request, snList);
                break;
            case "SHUTDOWN":
                batchShutDown(request, snList);
                break;
            default:
        }
    }

    private void getPosCommandStatus(String taskId, ArrayList<String> snList) {
        // Remembers which timer started this poll, so the reply can be compared with the current
        // one.
        CountDownTimer own = timer;
        PosApi.getInstance().getPosCommandStatus(SpUtils.getCompanyId(), -1, snList, taskId, new RetrofitCallback<PosCommandStatusResp>() {
            @Override
            public void onSuccess(int code, String msg, PosCommandStatusResp response) {
                // A reply for a polling run that a retry has replaced must not end the new run.
                if (own != timer) {
                    return;
                }
                // Polling is assumed finished unless some device is still waiting.
                timeout = true;
                for (PosCommandStatusResp.DataListBean data : response.getDataList()) {
                    statusMap.put(data.getSn(), data.getErrcode());
                    // 8507: the device has not handled the command yet, keep polling
                    if (data.getErrcode() == 8507) {
                        timeout = false;
                    }
                }
                if (timeout) {
                    // Cancelling stops further ticks, and onFinish does not run after a cancel, so
                    // the handleData call below is the final update.
                    timer.cancel();
                }
                handleData();
            }

            @Override
            public void onFail(int code, String msg, PosCommandStatusResp response) {

            }
        });
    }

    private void batchReboot(String request, ArrayList<String> snList) {
        PosApi.getInstance().batchReboot(request, new RetrofitCallback<PosCommandResp>() {
            @Override
            public void onSuccess(int code, String msg, PosCommandResp response) {
                // initTimer cancels the previous timer and polls only the resent serials under the
                // new task id.
                initTimer(response.getTaskId(), snList);
            }

            @Override
            public void onFail(int code, String msg, PosCommandResp response) {
                if (isViewAttached()) {
                    mView.shortTip(R.string.network_error_tip);
                }
            }
        });
    }

    private void batchShutDown(String request, ArrayList<String> snList) {
        PosApi.getInstance().batchShutdown(request, new RetrofitCallback<PosCommandResp>() {
            @Override
            public void onSuccess(int code, String msg, PosCommandResp response) {
                initTimer(response.getTaskId(), snList);
            }

            @Override
            public void onFail(int code, String msg, PosCommandResp response) {
                if (isViewAttached()) {
                    mView.shortTip(R.string.network_error_tip);
                }
            }
        });
    }

    private void handleData() {
        // Keeps the counts and the message from touching a detached view; the status map has
        // already been updated regardless.
        if (!isViewAttached()) {
            return;
        }
        Context context = mView.getContext();
        boolean isAllComplete = false;
        int waitCount = 0;
        int completeCount = 0;
        int refuseCount = 0;
        int timeoutCount = 0;
        Collection<Integer> values = statusMap.values();
        // 8507: waiting, 1: completed, 8508: refused, anything else counts as timed out
        for (int value : values) {
            // Once timeout is set, 8507 no longer counts as waiting and falls through to the
            // timed-out branch.
            if (!timeout && value == 8507) {
                waitCount++;
            } else if (value == 1) {
                completeCount++;
            } else if (value == 8508) {
                refuseCount++;
            } else {
                timeoutCount++;
            }
        }

        // devices without any reported status are counted as timed out
        int requestCount = waitCount + completeCount;
        // Devices with no entry count as timed out. For example, with 5 devices and {a:1, b:8507,
        // c:8508} before timeout, the counts are wait 1, complete 1, refuse 1, so timeoutCount
        // becomes 5−1−1−1 = 2.
        if (requestCount + refuseCount + timeoutCount < totalCount) {
            timeoutCount = totalCount - waitCount - completeCount - refuseCount;
        }

        StringBuilder sb = new StringBuilder();
        // A comma follows each part when the counts already shown are below the total, so later
        // parts are separated from it.
        if (waitCount > 0) {
            sb.append(context.getString(R.string.pos_wait_format, waitCount));
            if (waitCount < totalCount) {
                sb.append(context.getString(R.string.str_comma));
            }
        }
        if (completeCount > 0) {
            sb.append(context.getString(completeStr, completeCount));
            if (requestCount < totalCount) {
                sb.append(context.getString(R.string.str_comma));
            }
        }
        if (refuseCount > 0) {
            sb.append(context.getString(R.string.pos_refuse_format, refuseCount));
            if (refuseCount + completeCount + waitCount < totalCount) {
                sb.append(context.getString(R.string.str_comma));
            }
        }
        if (timeoutCount > 0) {
            sb.append(context.getString(R.string.pos_timeout_format, timeoutCount));
        }
        // All complete only when every device reported 1.
        if (completeCount == totalCount) {
            isAllComplete = true;
        }
        mView.onTaskResult(timeout, isAllComplete, sb.toString());
    }

    @Override
    public boolean isTimeout() {
        return timeout;
    }
}
