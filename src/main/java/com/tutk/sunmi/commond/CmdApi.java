/*
 * Sends JSON commands to a camera over TUTK P2P links and hands each parsed reply to a caller's
 * callback. Each public method builds an IotcCmdReq on channel 1 with a fresh message id and a
 * command code, then passes it to cmdCall. cmdCall serializes the request with Gson on a
 * ThreadPool worker and writes it over the AV IO-control channel or the raw IOTC session,
 * depending on the session. After a successful write, the same task blocks in getCmdResponse for
 * one reply, parses it by command code and calls the callback.
 */
package com.tutk.sunmi.commond;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.sunmi.model.AvSession;
import com.tutk.sunmi.model.IotcCmdReq;
import com.tutk.sunmi.model.IotcCmdResp;
import com.tutk.sunmi.model.P2pStartBean;
import com.tutk.sunmi.model.VideoTimeSlotBean;

import java.util.List;

import sunmi.common.utils.ByteUtils;
import sunmi.common.utils.ThreadPool;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;

public class CmdApi {

    private static final String TAG = "CmdApi";

    // IO control type used for JSON commands on the AV channel
    private static final int IOTYPE_USER_IPCAM_CMD = 512;

    /**
     * Holder-class singleton: the JVM creates the instance lazily and only once, when getInstance
     * first touches this class.
     */
    private static class SINGLETON {
        static final CmdApi instance = new CmdApi();
    }

    public static CmdApi getInstance() {
        return SINGLETON.instance;
    }

    /******************
     * 以下为实时视频相关的指令
     ******************/
    /**
     * 监控和录像
     */
    private static final int CMD_LIVE_START = 0x10;
    private static final int CMD_LIVE_STOP = 0x11;
    private static final int CMD_LIVE_START_AUDIO = 0x12;
    private static final int CMD_LIVE_STOP_AUDIO = 0x13;

    /**
     * Sends command 0x10 with a "resolution" parameter, so its reply is parsed as an IotcCmdResp
     * of P2pStartBean.
     */
    public void changeValue(AvSession session, int value, P2pCmdCallback callback) {
        cmdCall(session, CMD_LIVE_START, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_LIVE_START)
                .setChannel(1)
                .setParam("resolution", value)
                .builder(), callback);
    }

    /**
     * Passes a null callback, so the reply is still read and parsed but then dropped.
     */
    public void stopLive(AvSession session) {
        cmdCall(session, CMD_LIVE_STOP, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_LIVE_STOP)
                .setChannel(1)
                .builder(), null);
    }

    /******************
     * 以下为视频回放相关的指令
     ******************/
    private static final int CMD_PLAYBACK_LIST = 0x20;
    private static final int CMD_PLAYBACK_START = 0x21;
    private static final int CMD_PLAYBACK_STOP = 0x22;
    private static final int CMD_PLAYBACK_PAUSE = 0x23;

    /**
     * The only command whose reply payload is parsed as a list of VideoTimeSlotBean.
     */
    public void getPlaybackList(AvSession session, long startTime, long endTime, P2pCmdCallback<List<VideoTimeSlotBean>> callback) {
        cmdCall(session, CMD_PLAYBACK_LIST, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_PLAYBACK_LIST)
                .setChannel(1)
                .setParam("start_time", startTime)
                .setParam("end_time", endTime)
                .builder(), callback);
    }

    public void startPlayback(AvSession session, long startTime, long endTime, P2pCmdCallback callback) {
        cmdCall(session, CMD_PLAYBACK_START, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_PLAYBACK_START)
                .setChannel(1)
                .setParam("start_time", startTime)
                .setParam("end_time", endTime)
                .builder(), callback);
    }

    public void stopPlayback(AvSession session, P2pCmdCallback callback) {
        cmdCall(session, CMD_PLAYBACK_STOP, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_PLAYBACK_STOP)
                .setChannel(1)
                .builder(), callback);
    }

    /**
     * The boolean is sent as 1 for pause and 0 otherwise.
     */
    public void pausePlayback(AvSession session, boolean pause, P2pCmdCallback callback) {
        cmdCall(session, CMD_PLAYBACK_PAUSE, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_PLAYBACK_PAUSE)
                .setChannel(1)
                .setParam("pause", pause ? 1 : 0)
                .builder(), callback);

    }


    /******************
     * 以下为传感器和服务相关
     ******************/
    private static final int CMD_SD_CARD_STATUS = 0x1E;

    /**
     * The SD card: result {sd_status, total, used}, parsed without a payload type.
     */
    public void getSdcardStatus(AvSession session, P2pCmdCallback callback) {
        cmdCall(session, CMD_SD_CARD_STATUS, new IotcCmdReq.Builder()
                .setMsg_id(Utils.getMsgId())
                .setCmd(CMD_SD_CARD_STATUS)
                .setChannel(1)
                .builder(), callback);
    }


    private static final int CMD_IS_AV_CONTROL = 0x01;

    /**
     * Returns at once; the write, the blocking read and every callback run on the pool thread, not
     * the caller's thread.
     */
    private void cmdCall(AvSession session, final int cmd, final IotcCmdReq req, P2pCmdCallback callback) {
        ThreadPool.getSingleThreadPool().execute(() -> {
            // Serialization happens inside the task, so changes made to req after this call
            // returns may still be sent.
            byte[] outBuf = new Gson().toJson(req).getBytes();
            LogCat.e(TAG, "99999999 cmd = " + cmd);
            // The session picks the transport: an AV IO-control message of type 512, or a raw IOTC
            // session write.
            if (session.isNewInterface()) {
                int ret = AVAPIs.avSendIOCtrl(session.getAvIndex(), IOTYPE_USER_IPCAM_CMD, outBuf, outBuf.length);
                // avSendIOCtrl counts as success only when it returns 0, while the IOTC branch
                // needs a positive return.
                if (ret == 0) {
                    LogCat.e(TAG, "avCmdCall write ok");
                    getCmdResponse(session, cmd, callback);
                } else {
                    LogCat.e(TAG, "avCmdCall write fail");
                    if (callback != null) callback.onError();
                }
            } else {
                int ret = IOTCAPIs.IOTC_Session_Write(session.getSessionId(), outBuf, outBuf.length, 0);
                if (ret > 0) {
                    LogCat.e(TAG, "write ok");
                    getCmdResponse(session, cmd, callback);
                } else {
                    LogCat.e(TAG, "write fail");
                    if (callback != null) callback.onError();
                }
            }
        });

    }

    /**
     * Reads exactly one reply after each write and assumes it answers this request; the message id
     * is not checked.
     */
    private void getCmdResponse(AvSession session, final int cmd, P2pCmdCallback callback) {
        // At most 1024 bytes are read, so a longer reply arrives cut short and will most likely
        // fail to parse.
        byte[] inBuf = new byte[1024];
        final int actualLen;
        if (session.isNewInterface()) {
            int[] pIOType = new int[1];
            pIOType[0] = IOTYPE_USER_IPCAM_CMD;
            // pIOType is passed as an in/out array set to 512, the IO type the request used.
            actualLen = AVAPIs.avRecvIOCtrl(session.getAvIndex(), pIOType, inBuf, inBuf.length, 10000);
        } else {
            actualLen = IOTCAPIs.IOTC_Session_Read(session.getSessionId(), inBuf, inBuf.length, 10000, 0);
        }
        // Zero or a negative code from either read is treated as an error and logged.
        if (actualLen > 0) {
            byte[] readBuf = new byte[actualLen];
            System.arraycopy(inBuf, 0, readBuf, 0, actualLen);
            String result = ByteUtils.byte2String(readBuf);
            LogCat.e(TAG, "result = " + result);
            try {
                IotcCmdResp resp;
                // The target type follows the command code, e.g. cmd 0x20 gives
                // List<VideoTimeSlotBean> and cmd 0x10 gives P2pStartBean.
                if (CMD_PLAYBACK_LIST == cmd) {
                    resp = new Gson().fromJson(result, new TypeToken<IotcCmdResp<List<VideoTimeSlotBean>>>() {
                    }.getType());
                } else if (CMD_LIVE_START == cmd) {
                   resp = new Gson().fromJson(result, new TypeToken<IotcCmdResp<P2pStartBean>>() {
                    }.getType());
                } else {
                    // Parsed with the raw class, so any generic payload gets Gson's default
                    // mapping of maps, lists and numbers.
                    resp = new Gson().fromJson(result, IotcCmdResp.class);
                }
                // A raw response is handed over, so the callback's type argument must match the
                // type chosen above or a cast fails later.
                if (callback != null) callback.onResponse(cmd, resp);
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) callback.onError();
            }
        } else {
            LogCat.e(TAG, "actualLen = " + actualLen);
            if (callback != null) {
                callback.onError();
            }
        }
    }
}
