/*
 * Finds devices on the local network by broadcasting one UDP request and collecting the replies on
 * a background thread. scanDevice hands the work to the shared cached pool. scan holds a Wi-Fi
 * multicast lock, sends a packet framed by buildPacket, then loops on receive and passes each
 * datagram to parse. Every accepted SunmiDevice is posted under notificationId. The loop ends when
 * no packet arrives within RECEIVE_TIMEOUT; the socket is then closed and the lock released.
 */
package sunmi.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import sunmi.common.base.BaseConfig;
import sunmi.common.model.SunmiDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.log.LogCat;

/**
 * 局域网设备发现: UDP 广播到 10001 端口, 每个应答的设备以 SunmiDevice 通过通知发出。
 * 报文: 4 字节包头, 1 字节协议版本, 1 字节消息类型（请求 1, 应答 2）, 2 字节数据长度,
 * Base64 编码的 JSON 数据, 4 字节 CRC32（大端, 覆盖前面所有字节）。
 */
public class SMDeviceDiscoverUtils {

    private static final String TAG = "SMDeviceDiscoverUtils";
    private static final int PORT = 10001;
    private static final String BROADCAST_ADDRESS = "255.255.255.255";
    /**
     * 每次扫描等待应答的时间
     */
    private static final int RECEIVE_TIMEOUT = 3000;
    private static final byte[] HEADER = {-1, -1, 0x33, -1};
    private static final byte PROTOCOL_VERSION = 1;
    private static final byte TYPE_REQUEST = 1;
    private static final byte TYPE_RESPONSE = 2;
    private static final String REQUEST_DATA = "{\"reserve\":\"111\"}";

    /**
     * 发起一次扫描（后台线程）
     *
     * @param notificationId 发现设备时发出的通知, 参数为 SunmiDevice
     * @param isRouter       true 只通知路由器, false 只通知其他设备（摄像头等）
     */
    public static void scanDevice(Context context, int notificationId, boolean isRouter) {
        // The background task keeps only the application context, so a scan that outlives the
        // calling activity does not hold on to it.
        Context appContext = context.getApplicationContext();
        ThreadPool.getCachedThreadPool().execute(() -> scan(appContext, notificationId, isRouter));
    }

    private static void scan(Context context, int notificationId, boolean isRouter) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Android can filter incoming broadcast packets over Wi-Fi unless a multicast lock is
        // held. The lock covers the whole scan and is released in finally only if it is still
        // held.
        WifiManager.MulticastLock lock = wm == null ? null : wm.createMulticastLock(TAG);
        DatagramSocket socket = null;
        try {
            if (lock != null) {
                lock.acquire();
            }
            socket = new DatagramSocket(null);
            // The socket is created unbound so that address reuse is set before bind, which lets
            // it bind the fixed port while another socket holds it.
            socket.setReuseAddress(true);
            socket.setBroadcast(true);
            socket.bind(new InetSocketAddress(PORT));
            // The timeout applies to each receive call, so every reply restarts the 3-second wait.
            // The scan ends only after 3 seconds with no packet at all.
            socket.setSoTimeout(RECEIVE_TIMEOUT);
            byte[] request = buildPacket(TYPE_REQUEST,
                    Base64.encode(REQUEST_DATA.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            // the broadcast goes through the app's local setting like every other address
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(
                    java.net.URI.create(BaseConfig.toLocal("http://" + BROADCAST_ADDRESS)).getHost()), PORT));
            byte[] buffer = new byte[1024];
            // The loop has no other exit: SocketTimeoutException is the normal end, and any other
            // exception is logged and also ends the scan.
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // packet.getLength() bounds the parse, because the shared buffer can still hold
                // bytes from a longer earlier datagram.
                SunmiDevice device = parse(packet.getData(), packet.getLength(), isRouter);
                if (device != null) {
                    BaseNotification.newInstance().postNotificationName(notificationId, device);
                }
            }
        } catch (SocketTimeoutException e) {
            LogCat.d(TAG, "scan finished");
        } catch (Exception e) {
            LogCat.e(TAG, "scan error", e);
        } finally {
            if (socket != null) {
                socket.close();
            }
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    private static byte[] buildPacket(byte type, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(HEADER, 0, HEADER.length);
        out.write(PROTOCOL_VERSION);
        out.write(type);
        // The data length is written high byte first, so 300 bytes become 0x01, 0x2C.
        out.write(data.length >> 8 & 0xFF);
        out.write(data.length & 0xFF);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        // The CRC covers header, version, type, length and data, and is appended after them high
        // byte first.
        crc.update(out.toByteArray());
        long value = crc.getValue();
        for (int i = 3; i >= 0; i--) {
            out.write((int) (value >> (8 * i) & 0xFF));
        }
        return out.toByteArray();
    }

    /**
     * 解析应答报文, 非应答、校验失败、内容无效或设备类别不符时返回 null
     */
    private static SunmiDevice parse(byte[] bytes, int length, boolean isRouter) {
        // Twelve bytes is a frame with no data: 8 bytes before the data and 4 bytes of CRC after
        // it. Byte 5 is the type, so requests are dropped, including this scan's own broadcast if
        // it is received back.
        if (length < 12 || bytes[5] != TYPE_RESPONSE) {
            return null;
        }
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, length - 4);
        long received = 0;
        for (int i = length - 4; i < length; i++) {
            // Rebuilds the trailing four bytes high byte first, masking each with 0xFF so
            // sign-extended bytes do not corrupt the higher bits.
            received = (received << 8) | (bytes[i] & 0xFFL);
        }
        if (crc.getValue() != received) {
            return null;
        }
        try {
            // The data is everything between byte 8 and the CRC. Bad Base64 throws
            // IllegalArgumentException, which is caught below together with JSON errors.
            byte[] data = Base64.decode(new String(bytes, 8, length - 12, StandardCharsets.US_ASCII), Base64.NO_WRAP);
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // A reply is kept only when "its type is ROUTER" (ignoring case) equals isRouter. A
            // missing type counts as not a router.
            if ("ROUTER".equalsIgnoreCase(json.optString("type")) != isRouter) {
                return null;
            }
            SunmiDevice device = new SunmiDevice();
            device.setType(json.optString("type"));
            device.setIp(json.optString("ip"));
            device.setName(json.optString("name"));
            device.setDeviceid(json.optString("deviceid"));
            device.setMac(json.optString("mac"));
            device.setModel(json.optString("model"));
            device.setFirmware(json.optString("firmware"));
            // A missing factory becomes "-1"; every other missing field becomes an empty string
            // through optString.
            device.setFactory(json.optString("factory", "-1"));
            device.setNetwork(json.optString("network"));
            return device;
        } catch (JSONException | IllegalArgumentException e) {
            LogCat.e(TAG, "invalid response", e);
            return null;
        }
    }
}
