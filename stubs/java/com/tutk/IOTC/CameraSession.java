/*
 * Stand-in for an IP camera reached over TUTK P2P: one session per SID, opened by
 * IOTCAPIs.IOTC_Connect_ByUID_Parallel. It answers the app's JSON commands
 * ({"msg_id","cmd","channel","params"} -> {"msg_id","data":[{"cmd","result"}]}): 0x10 live start
 * (any resolution; FLV stream, H.264), 0x11 live stop, 0x20 recordings (one: the second hour of
 * the asked window), 0x21 playback start (the same stream), 0x22 stop, 0x23 pause/resume, 0x1E
 * SD card (30720 MB; state and MB used from the camera's own state, as the cameras' LAN stand-in
 * keeps it and hands it over in cameraState; ready with 1024 used when it has none), others just
 * ok.
 * While live it sends a tiny canned FLV/H.264 stream, one tag per 40 ms: the AVC sequence header,
 * a key frame and three inter frames, round and round. The slice bytes are placeholders, not a
 * picture.
 */
package com.tutk.IOTC;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class CameraSession {
    /** Server type reported by avClientStart2: positive = commands as AV IO controls; not 1 = 16:9. */
    static final int SERV_TYPE = 2;
    private static final int FRAME_MS = 40;
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x0a, (byte) 0xda, 0x0f, 0x0b, 0x10};
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x3c, (byte) 0x80};
    private static final byte[][] STREAM = {
            sequenceHeader(),
            naluTag(true, new byte[]{0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xff}),
            naluTag(false, new byte[]{0x41, (byte) 0x9a, 0x02, 0x00}),
            naluTag(false, new byte[]{0x41, (byte) 0x9a, 0x04, 0x00}),
            naluTag(false, new byte[]{0x41, (byte) 0x9a, 0x06, 0x00}),
    };
    private static final Map<Integer, CameraSession> SESSIONS = new ConcurrentHashMap<>();
    /** The camera's state as JSON by UID (sd_status, sd_used), or null; set by the LAN stand-in. */
    public static volatile Function<String, String> cameraState = uid -> null;

    private final String uid;

    volatile boolean streaming;
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private int frameCount;
    private long lastFrameAt;

    private CameraSession(String uid) {
        this.uid = uid;
    }

    static void open(int sid, String uid) {
        SESSIONS.put(sid, new CameraSession(uid));
    }

    static CameraSession get(int sid) {
        return SESSIONS.get(sid);
    }

    static void close(int sid) {
        SESSIONS.remove(sid);
    }

    static void closeAll() {
        SESSIONS.clear();
    }

    void command(byte[] data, int len) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = new JSONObject(new String(data, 0, len, StandardCharsets.UTF_8));
            int cmd = req.optInt("cmd");
            Object result;
            JSONObject params = req.optJSONObject("params");
            if (cmd == 0x10 || cmd == 0x21) {
                synchronized (this) {
                    streaming = true;
                    frameCount = 0;
                }
                result = new JSONObject().put("errcode", 0).put("cmd", cmd)
                        .put("video_encoder", 0).put("stream_format", 0);
            } else if (cmd == 0x20) {
                // one recording, the second hour of the asked window
                long start = params == null ? 0 : params.optLong("start_time");
                result = new JSONArray().put(new JSONObject().put("start_time", start + 3600)
                        .put("end_time", start + 7200));
            } else if (cmd == 0x1E) {
                String state = cameraState.apply(uid);
                JSONObject cam = state == null ? new JSONObject() : new JSONObject(state);
                result = new JSONObject().put("errcode", 0).put("cmd", cmd)
                        .put("sd_status", cam.optInt("sd_status", 2)).put("total", 30720)
                        .put("used", cam.optInt("sd_used", 1024));
            } else {
                if (cmd == 0x11 || cmd == 0x22 || cmd == 0x23) {
                    streaming = cmd == 0x23 && params != null && params.optInt("pause") == 0;
                }
                result = new JSONObject().put("errcode", 0).put("cmd", cmd);
            }
            reply.put("msg_id", req.optString("msg_id"))
                    .put("data", new JSONArray().put(new JSONObject().put("cmd", cmd).put("result", result)));
        } catch (Exception e) {
            throw new IllegalArgumentException("bad command", e);
        }
        replies.add(reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the next reply; its length, or -1 after timeoutMs. */
    int reply(byte[] buf, int max, int timeoutMs) {
        try {
            byte[] r = replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
            if (r == null) {
                return -1;
            }
            int len = Math.min(r.length, max);
            System.arraycopy(r, 0, buf, 0, len);
            return len;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    /**
     * Next tag of the canned stream, or AV_ER_DATA_NOREADY when not live or not yet due. Frame
     * info (16 bytes): codec id 78 (H.264) LE, flags (1 key frame), timestamp in seconds LE at 12.
     */
    synchronized int nextFrame(byte[] buf, int max, byte[] frameInfo, int[] frameIdx) {
        long now = System.currentTimeMillis();
        if (!streaming || now - lastFrameAt < FRAME_MS) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        lastFrameAt = now;
        int i = frameCount % STREAM.length;
        byte[] tag = STREAM[i];
        System.arraycopy(tag, 0, buf, 0, Math.min(tag.length, max));
        java.util.Arrays.fill(frameInfo, (byte) 0);
        frameInfo[0] = 78;
        frameInfo[2] = (byte) (i <= 1 ? 1 : 0);
        int seconds = (int) (now / 1000);
        for (int b = 0; b < 4; b++) {
            frameInfo[12 + b] = (byte) (seconds >> (8 * b));
        }
        frameIdx[0] = frameCount++;
        return Math.min(tag.length, max);
    }

    /** FLV video tag: 11-byte tag header, body, 4-byte previous tag size. */
    private static byte[] flvTag(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(9);
        writeInt(out, body.length, 3);
        writeInt(out, 0, 7);
        out.write(body, 0, body.length);
        writeInt(out, 11 + body.length, 4);
        return out.toByteArray();
    }

    private static byte[] sequenceHeader() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // key frame + AVC, AVC sequence header, composition time 0
        body.write(0x17);
        writeInt(body, 0, 4);
        // AVCDecoderConfigurationRecord with one SPS and one PPS
        body.write(1);
        body.write(SPS, 1, 3);
        body.write(0xff);
        body.write(0xe1);
        writeInt(body, SPS.length, 2);
        body.write(SPS, 0, SPS.length);
        body.write(1);
        writeInt(body, PPS.length, 2);
        body.write(PPS, 0, PPS.length);
        return flvTag(body.toByteArray());
    }

    private static byte[] naluTag(boolean key, byte[] nalu) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(key ? 0x17 : 0x27);
        body.write(1);
        writeInt(body, 0, 3);
        writeInt(body, nalu.length, 4);
        body.write(nalu, 0, nalu.length);
        return flvTag(body.toByteArray());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int b = bytes - 1; b >= 0; b--) {
            out.write(b < 4 ? (value >> (8 * b)) & 0xff : 0);
        }
    }
}
