/*
 * Stand-in for the TUTK AV SDK (com.tutk.IOTC.AVAPIs, native libAVAPIs). The AV channel of a
 * stand-in camera session (CameraSession; avIndex = SID): IO controls carry its JSON commands,
 * frames come from its canned stream. No network. Only the members the app calls.
 */
package com.tutk.IOTC;

public class AVAPIs {
    public static final int AV_ER_INVALID_SID = -20010;
    static final int AV_ER_TIMEOUT = -20011;
    public static final int AV_ER_DATA_NOREADY = -20012;
    public static final int AV_ER_INCOMPLETE_FRAME = -20013;
    public static final int AV_ER_LOSED_THIS_FRAME = -20014;
    public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    public static final int AV_ER_REMOTE_TIMEOUT_DISCONNECT = -20016;

    public static int avInitialize(int maxChannels) {
        return maxChannels;
    }

    public static int avDeInitialize() {
        return 0;
    }

    /**
     * Any account and password are accepted. servType[0] > 0: the camera takes commands as AV IO
     * controls.
     */
    public static int avClientStart2(int sid, String account, String password, int timeoutSec,
                                     int[] servType, int channel, int[] resend) {
        if (CameraSession.get(sid) == null) {
            return AV_ER_INVALID_SID;
        }
        servType[0] = CameraSession.SERV_TYPE;
        resend[0] = 0;
        return sid;
    }

    public static void avClientStop(int avIndex) {
        CameraSession session = CameraSession.get(avIndex);
        if (session != null) {
            session.streaming = false;
        }
    }

    public static void avClientExit(int sid, int channel) {
    }

    public static int avSendIOCtrl(int avIndex, int ioType, byte[] data, int len) {
        CameraSession session = CameraSession.get(avIndex);
        if (session == null) {
            return AV_ER_INVALID_SID;
        }
        session.command(data, len);
        return 0;
    }

    public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int max, int timeoutMs) {
        CameraSession session = CameraSession.get(avIndex);
        if (session == null) {
            return AV_ER_INVALID_SID;
        }
        int len = session.reply(buf, max, timeoutMs);
        return len < 0 ? AV_ER_TIMEOUT : len;
    }

    public static int avRecvFrameData2(int avIndex, byte[] buf, int max, int[] outBufSize, int[] outFrmSize,
                                       byte[] frameInfo, int frameInfoMax, int[] outFrmInfoSize, int[] frameIdx) {
        CameraSession session = CameraSession.get(avIndex);
        if (session == null) {
            return AV_ER_INVALID_SID;
        }
        int len = session.nextFrame(buf, max, frameInfo, frameIdx);
        if (len > 0) {
            outBufSize[0] = len;
            outFrmSize[0] = len;
            outFrmInfoSize[0] = frameInfo.length;
        }
        return len;
    }

    /**
     * The canned stream has no audio.
     */
    public static int avRecvAudioData(int avIndex, byte[] buf, int max, byte[] frameInfo, int frameInfoMax,
                                      int[] frameIdx) {
        return CameraSession.get(avIndex) == null ? AV_ER_INVALID_SID : AV_ER_DATA_NOREADY;
    }
}
