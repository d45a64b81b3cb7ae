/*
 * Stand-in for the TUTK IOTC SDK (com.tutk.IOTC.IOTCAPIs, native libIOTCAPIs). No network: a
 * connect by UID opens an in-process stand-in camera session (CameraSession) that answers the
 * JSON commands and sends a tiny canned stream. Only the members the app calls.
 */
package com.tutk.IOTC;

public class IOTCAPIs {
    static final int IOTC_ER_ALREADY_INITIALIZED = -3;
    static final int IOTC_ER_UNLICENSE = -10;
    static final int IOTC_ER_NOT_INITIALIZED = -12;
    static final int IOTC_ER_TIMEOUT = -13;
    static final int IOTC_ER_INVALID_SID = -14;

    private static boolean initialized;
    private static int nextSid;

    public static synchronized int IOTC_Initialize2(int udpPort) {
        if (initialized) {
            return IOTC_ER_ALREADY_INITIALIZED;
        }
        initialized = true;
        return 0;
    }

    public static synchronized int IOTC_DeInitialize() {
        initialized = false;
        CameraSession.closeAll();
        return 0;
    }

    public static synchronized int IOTC_Get_SessionID() {
        return initialized ? nextSid++ : IOTC_ER_NOT_INITIALIZED;
    }

    /**
     * Every non-empty UID is an online camera; returns the SID on success.
     */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        if (uid == null || uid.isEmpty()) {
            return IOTC_ER_UNLICENSE;
        }
        CameraSession.open(sid, uid);
        return sid;
    }

    public static void IOTC_Connect_Stop_BySID(int sid) {
        CameraSession.close(sid);
    }

    public static void IOTC_Session_Close(int sid) {
        CameraSession.close(sid);
    }

    public static int IOTC_Session_Write(int sid, byte[] buf, int len, int channel) {
        CameraSession session = CameraSession.get(sid);
        if (session == null) {
            return IOTC_ER_INVALID_SID;
        }
        session.command(buf, len);
        return len;
    }

    public static int IOTC_Session_Read(int sid, byte[] buf, int max, int timeoutMs, int channel) {
        CameraSession session = CameraSession.get(sid);
        if (session == null) {
            return IOTC_ER_INVALID_SID;
        }
        int len = session.reply(buf, max, timeoutMs);
        return len < 0 ? IOTC_ER_TIMEOUT : len;
    }
}
