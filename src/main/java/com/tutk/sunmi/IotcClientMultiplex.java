/*
 * Manages several peer-to-peer video sessions over the IOTC and AV native APIs, each held as an
 * AvSession keyed by device id. init must run first: it builds the worker pool and initializes
 * both native modules. createSession gets a session id and connects by UID, with a delayed
 * watchdog that stops a connect still failing after four seconds. It then opens an AV client
 * channel, sends the start-play command and submits a video and an audio receive worker to the
 * pool. Command methods look up the session and delegate to the CmdApi singleton, and closeSession
 * and close undo these steps in reverse order.
 */
package com.tutk.sunmi;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.sunmi.commond.CmdApi;
import com.tutk.sunmi.commond.P2pCmdCallback;
import com.tutk.sunmi.model.AvSession;
import com.tutk.sunmi.model.IotcCmdResp;
import com.tutk.sunmi.model.P2pStartBean;
import com.tutk.sunmi.model.VideoTimeSlotBean;
import com.tutk.sunmi.task.AudioReceiveWorker;
import com.tutk.sunmi.task.OnEventListener;
import com.tutk.sunmi.task.VideoReceiveWorker;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.utils.log.LogCat;

public class IotcClientMultiplex implements Serializable {
    private static final String TAG = "IotcClientMultiplex";
    private static final String account = "YOUR_AV_ACCOUNT";
    private static final String password = "YOUR_AV_PASSWORD";
    private static final int channelId = 1;
    private static final int timeoutSec = 20;
    private static final int IOTC_CONNECT_TIMEOUT = 4000;
    /**
     * Each createSession call puts a new AvSession under its device id, replacing any earlier
     * entry for that id, and close visits every key still present.
     */
    private Map<String, AvSession> sessions = new HashMap<>();
    private StatusCallback statusCallback;
    /**
     * Created only in init; createSession submits to it, so calling createSession before init
     * fails when it submits the workers.
     */
    ExecutorService threadPool;

    public void init() {
        // Eight threads and a queue of 16 tasks. Each session submits two workers, so four
        // sessions occupy every thread. For example, 12 sessions fill 8 threads plus 16 queue
        // slots, and a further submit is rejected by the executor's default policy with
        // RejectedExecutionException.
        threadPool = new ThreadPoolExecutor(8, 8, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<>(16));
        int ret = IOTCAPIs.IOTC_Initialize2(0);
        LogCat.e(TAG, "IOTC_Initialize() ret = " + ret);
        // Only 0 and -3 are accepted; any other result deinitializes IOTC, reports initFail and
        // skips AV initialization.
        if (ret != 0 && ret != -3) {
            IOTCAPIs.IOTC_DeInitialize();
            if (statusCallback != null) {
                statusCallback.initFail();
            }
            return;
        }

        ret = AVAPIs.avInitialize(4);
        LogCat.e(TAG, "AVAPIs.avInitialize() ret = " + ret);
        // A negative AV result also deinitializes IOTC, while the pool created above is kept.
        if (ret < 0) {
            IOTCAPIs.IOTC_DeInitialize();
            if (statusCallback != null) {
                statusCallback.initFail();
            }
        }
    }

    public void createSession(String deviceId, String uid, OnEventListener onEventListener) {
        AvSession avSession = new AvSession(uid);
        // The entry is stored before any native call, so closeSession can find and stop a session
        // whose connect is still in progress.
        sessions.put(deviceId, avSession);
        // 获取IOTC连接所需的SID, 获取失败则退出
        int sid = IOTCAPIs.IOTC_Get_SessionID();
        LogCat.e(TAG, "IOTC_Get_SessionID, sid = " + sid);
        if (sid < 0) {
            if (onEventListener != null) {
                onEventListener.onPlayFail();
            }
            return;
        }
        // kept on the session, so commands and closeSession use this session, not session 0
        avSession.setSessionId(sid);
        avSession.setAlreadyFail(false);
        // 连接超时后仍未成功时, 停止连接并通知播放失败
        BackgroundExecutor.execute(() -> {
            if (avSession.isAlreadyQuit() || avSession.isAlreadyFail()) {
                return;
            }
            if (avSession.getStatus() < 0) {
                LogCat.e(TAG, "IOTC_Connect_ByUID_Parallel timeout, quit");
                IOTCAPIs.IOTC_Connect_Stop_BySID(sid);
                if (onEventListener != null) {
                    onEventListener.onPlayFail();
                }
            }
        }, IOTC_CONNECT_TIMEOUT);
        // 创建IOTC连接通道 UID:设备UID, Sid:IOTC通道
        avSession.setStatus(IOTCAPIs.IOTC_Connect_ByUID_Parallel(uid, sid));
        LogCat.e(TAG, "IOTC_CONNECT_RESULT = " + avSession.getStatus());
        // 尝试连接IOTC
        if (avSession.getStatus() < 0) {
            // The fail flag is set first so the watchdog, if it fires later, skips its own stop
            // and onPlayFail. The stop is skipped here when closeSession has already issued it.
            avSession.setAlreadyFail(true);
            if (!avSession.isAlreadyQuit()) {
                IOTCAPIs.IOTC_Connect_Stop_BySID(sid);
            }
            if (onEventListener != null) {
                onEventListener.onPlayFail();
            }
            return;
        }
        // Output buffers for avClientStart2; only resend[0] is read afterwards.
        int[] resend = new int[100];
        int[] avCodecId = new int[100];
        int bIOTCConnectType = 1;
        int avIndex = AVAPIs.avClientStart2(sid, account, password, timeoutSec, resend, bIOTCConnectType, avCodecId);
        avSession.setAvIndex(avIndex);
        if (avSession.getAvIndex() < 0) {
            LogCat.e(TAG, "avClientStartEx failed avIndex = " + avSession.getAvIndex());
            IOTCAPIs.IOTC_Session_Close(sid);
            if (onEventListener != null) {
                onEventListener.onPlayFail();
            }
            // A status of -1000 sends a later closeSession into its negative-status branch, so it
            // issues a connect stop instead of AV teardown on this closed session.
            avSession.setStatus(-1000);
            return;
        }
        // A resend flag above zero is recorded on the session as its newInterface setting.
        avSession.setNewInterface(resend[0] > 0);
        LogCat.e(TAG, "AVAPIs.avClientStart2, avIndex = " + avSession.getAvIndex());
        // Command 1 is sent before the workers are submitted. Its answer arrives later through the
        // callback in startPlay, which calls onPlayStart.
        startPlay(deviceId,onEventListener);
        avSession.setVideoReceiveWorker(new VideoReceiveWorker(onEventListener));
        threadPool.submit(avSession.getVideoReceiveWorker());

        avSession.setAudioReceiveWorker(new AudioReceiveWorker(onEventListener));
        threadPool.submit(avSession.getAudioReceiveWorker());
    }

    /**
     * 关闭所有会话
     */
    public void close() {
        for (String key : sessions.keySet()) {
            closeSession(key);
        }
        AVAPIs.avDeInitialize();
        IOTCAPIs.IOTC_DeInitialize();
        if (threadPool != null) {
            threadPool.shutdown();
        }
        LogCat.e(TAG, "StreamClient exit...");
    }

    /**
     * 关闭单个会话
     * @param deviceId 设备id
     */
    public void closeSession(String deviceId){
        AvSession avSession = getAvSession(deviceId);
        if (avSession != null){
            // A negative status means the connect never succeeded or the AV start failed. Setting
            // the quit flag makes the watchdog and createSession's failure branch skip their own
            // stop call.
            if (avSession.getStatus() < 0) {
                avSession.setAlreadyQuit(true);
                IOTCAPIs.IOTC_Connect_Stop_BySID(avSession.getSessionId());
                return;
            }
            // Without a valid AV index no channel or workers exist yet, so it returns before
            // touching the worker references.
            if (avSession.getAvIndex() < 0) {
                return;
            }

            // Teardown runs in the reverse order of setup: workers are flagged to stop, then the
            // AV client is stopped, the channel exits and the IOTC session closes.
            avSession.getVideoReceiveWorker().setRunning(false);
            avSession.getAudioReceiveWorker().setRunning(false);
            //stop
            AVAPIs.avClientStop(avSession.getAvIndex());
            LogCat.e(TAG, "avClientStop OK");

            AVAPIs.avClientExit(avSession.getSessionId(), channelId);
            IOTCAPIs.IOTC_Session_Close(avSession.getSessionId());

            LogCat.e(TAG, "IOTC_Session_Close OK");
        }
    }

    /**
     * Stream format and encoder default to 0 unless the first data entry carries a result. For
     * example, a response with an empty data list yields onPlayStart(1, 0, 0).
     */
    public void startPlay(String deviceId,OnEventListener onEventListener) {
        CmdApi.getInstance().changeValue(getAvSession(deviceId), 1, new P2pCmdCallback<P2pStartBean>() {
            @Override
            public void onResponse(int requestId, IotcCmdResp<P2pStartBean> resp) {
                int streamFormat = 0;
                int videoEncoder = 0;
                if (resp != null && resp.getData()!= null && !resp.getData().isEmpty() && resp.getData().get(0)!= null && resp.getData().get(0).getResult()!= null) {
                    streamFormat = resp.getData().get(0).getResult().getStreamFormat();
                    videoEncoder = resp.getData().get(0).getResult().getVideoEncoder();
                }
                if (onEventListener != null) {
                    LogCat.e(TAG, "222222 startPlay,deviceId = " + deviceId);
                    onEventListener.onPlayStart(channelId,streamFormat,videoEncoder);
                }
            }

            @Override
            public void onError() {
                if (onEventListener != null) {
                    onEventListener.onPlayFail();
                }
            }
        });
    }
    /**
     * Same command 1, but the raw response or error goes straight to the caller through
     * changeValue.
     */
    public void startPlay(String deviceId,P2pCmdCallback callback) {
        changeValue(deviceId, 1,callback);
    }

    private AvSession getAvSession(String deviceId) {
        return sessions.get(deviceId);
    }

    /**
     * Wraps the caller's callback and forwards each response and error unchanged; with a null
     * callback both are dropped.
     */
    public void changeValue(String deviceId, int commandType, P2pCmdCallback callback) {
        CmdApi.getInstance().changeValue(getAvSession(deviceId), commandType, new P2pCmdCallback<P2pStartBean>() {
            @Override
            public void onResponse(int requestId, IotcCmdResp<P2pStartBean> resp) {
                int streamFormat = 0;
                int videoEncoder = 0;
                if (resp != null && resp.getData()!= null && resp.getData().get(0)!= null && resp.getData().get(0).getResult()!= null) {
                    streamFormat = resp.getData().get(0).getResult().getStreamFormat();
                    videoEncoder = resp.getData().get(0).getResult().getVideoEncoder();
                }
                if (callback != null) {
                    callback.onResponse(requestId, resp);
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /**
     * An unknown device id passes a null session to CmdApi.
     */
    public void stopLive(String deveiceId) {
        CmdApi.getInstance().stopLive(getAvSession(deveiceId));
    }

    public void getPlaybackList(String deviceId,long startInterval,long endInterval,P2pCmdCallback<List<VideoTimeSlotBean>> callback) {
        CmdApi.getInstance().getPlaybackList(getAvSession(deviceId), startInterval, endInterval,callback);
    }
    public void startPlayback(String deviceId,long startInterval,long endInterval,P2pCmdCallback callback) {
        CmdApi.getInstance().startPlayback(getAvSession(deviceId), startInterval, endInterval,callback);
    }
    public void stopPlayback(String deviceId){
        // The empty callback means the stop result and any error are ignored.
        CmdApi.getInstance().stopPlayback(getAvSession(deviceId),new P2pCmdCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onResponse(int requestId, IotcCmdResp resp) {

            }
        });
    }
    public void pausePlayback(String deviceId,boolean paused, P2pCmdCallback callback) {
        CmdApi.getInstance().pausePlayback(getAvSession(deviceId),paused,callback);
    }
    public void pausePlayback(String deviceId,boolean paused) {
        // No callback is passed, so the pause result is not reported.
        CmdApi.getInstance().pausePlayback(getAvSession(deviceId),paused,null);
    }
    /**
     * Invoked only from init, when either native initialization step fails.
     */
    public interface StatusCallback {

        /**
         * IOTC初始化失败
         */
        void initFail();
    }

    /**
     * Must be set before init, or initialization failures go unreported.
     */
    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

}
