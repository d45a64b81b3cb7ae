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

import java.util.List;

import sunmi.common.utils.ThreadPool;
import sunmi.common.utils.log.LogCat;

/**
 * The P2P connection to one camera, by uid: one AvSession, commands forwarded to CmdApi. The
 * single-device twin of IotcClientMultiplex; connect() and startPlay() block, so P2pService runs
 * them off the UI thread.
 */
public class IOTCClient {
    private static final String TAG = "IOTCClient";
    private static final String account = "YOUR_AV_ACCOUNT";
    private static final String password = "YOUR_AV_PASSWORD";
    private static final int channelId = 1;
    private static final int timeoutSec = 20;
    /**
     * Live starts in HD (0 FHD, 1 HD), as in IotcClientMultiplex.
     */
    private static final int QUALITY_HD = 1;
    private final AvSession avSession;
    private int servType;

    public IOTCClient(String uid) {
        avSession = new AvSession(uid);
    }

    /**
     * IOTC and AV init, connect by uid, AV client start. Returns false when a step fails, after
     * closing what that step had opened.
     */
    boolean connect() {
        int ret = IOTCAPIs.IOTC_Initialize2(0);
        // -3: already initialised, accepted like 0
        if (ret != 0 && ret != -3) {
            LogCat.e(TAG, "IOTC_Initialize2 ret = " + ret);
            return false;
        }
        if (AVAPIs.avInitialize(4) < 0) {
            IOTCAPIs.IOTC_DeInitialize();
            return false;
        }
        int sid = IOTCAPIs.IOTC_Get_SessionID();
        if (sid < 0) {
            return false;
        }
        avSession.setSessionId(sid);
        avSession.setStatus(IOTCAPIs.IOTC_Connect_ByUID_Parallel(avSession.getUid(), sid));
        LogCat.e(TAG, "IOTC_CONNECT_RESULT = " + avSession.getStatus());
        if (avSession.getStatus() < 0) {
            IOTCAPIs.IOTC_Connect_Stop_BySID(sid);
            IOTCAPIs.IOTC_Session_Close(sid);
            return false;
        }
        int[] servTypes = new int[1];
        int[] resend = new int[1];
        avSession.setAvIndex(AVAPIs.avClientStart2(sid, account, password, timeoutSec, servTypes, channelId, resend));
        if (avSession.getAvIndex() < 0) {
            LogCat.e(TAG, "avClientStart2 failed avIndex = " + avSession.getAvIndex());
            IOTCAPIs.IOTC_Session_Close(sid);
            return false;
        }
        // A positive server type means the camera takes commands as AV IO controls.
        servType = servTypes[0];
        avSession.setNewInterface(servType > 0);
        return true;
    }

    /**
     * Sends live start; the reply's stream format and encoder go to onPlayStart. The receive
     * workers start right away and hand every frame to the listener.
     */
    void startPlay(OnEventListener listener) {
        changeValue(QUALITY_HD, new P2pCmdCallback<P2pStartBean>() {
            @Override
            public void onResponse(int cmd, IotcCmdResp<P2pStartBean> resp) {
                int streamFormat = 0;
                int videoEncoder = 0;
                if (resp != null && resp.getData() != null && !resp.getData().isEmpty()
                        && resp.getData().get(0).getResult() != null) {
                    streamFormat = resp.getData().get(0).getResult().getStreamFormat();
                    videoEncoder = resp.getData().get(0).getResult().getVideoEncoder();
                }
                listener.onPlayStart(QUALITY_HD, streamFormat, videoEncoder);
            }

            @Override
            public void onError() {
                listener.onPlayFail();
            }
        });
        avSession.setVideoReceiveWorker(new VideoReceiveWorker(listener));
        ThreadPool.getCachedThreadPool().submit(avSession.getVideoReceiveWorker());
        avSession.setAudioReceiveWorker(new AudioReceiveWorker(listener));
        ThreadPool.getCachedThreadPool().submit(avSession.getAudioReceiveWorker());
    }

    void stopLive() {
        CmdApi.getInstance().stopLive(avSession);
    }

    /**
     * Stops the workers, the AV client and the IOTC session.
     */
    void close() {
        if (avSession.getVideoReceiveWorker() != null) {
            avSession.getVideoReceiveWorker().setRunning(false);
            avSession.getAudioReceiveWorker().setRunning(false);
        }
        AVAPIs.avClientStop(avSession.getAvIndex());
        AVAPIs.avClientExit(avSession.getSessionId(), channelId);
        IOTCAPIs.IOTC_Session_Close(avSession.getSessionId());
        LogCat.e(TAG, "IOTC_Session_Close OK");
    }

    int getServType() {
        return servType;
    }

    public void getPlaybackList(long startTime, long endTime, P2pCmdCallback<List<VideoTimeSlotBean>> callback) {
        CmdApi.getInstance().getPlaybackList(avSession, startTime, endTime, callback);
    }

    public void startPlayback(long startTime, long endTime, P2pCmdCallback callback) {
        CmdApi.getInstance().startPlayback(avSession, startTime, endTime, callback);
    }

    public void pausePlayback(boolean pause, P2pCmdCallback callback) {
        CmdApi.getInstance().pausePlayback(avSession, pause, callback);
    }

    public void getSdcardStatus(P2pCmdCallback callback) {
        CmdApi.getInstance().getSdcardStatus(avSession, callback);
    }

    /**
     * Live start with a new resolution (0 FHD, 1 HD); the camera switches the stream and replies.
     */
    public void changeValue(int value, P2pCmdCallback callback) {
        CmdApi.getInstance().changeValue(avSession, value, callback);
    }
}
