/*
 * Builds a discovery request, broadcasts it on UDP port 10001 and listens on the same socket for
 * replies. Each checked reply's decoded text goes to a Handler, to MyNetworkCallback.saveAPInfo
 * and to a posted notification. A packet is a 4-byte header, one version byte, one type byte, a
 * two-byte big-endian length and the data, followed by a 4-byte CRC32 of everything before it.
 * initGetRouterSn must run before any UdpRunnable, since it creates the multicast lock and fills
 * CRC_NUMBER, and both are null until then. The static listenStatus flag ties the concurrent runs
 * together, and clearing it ends each run's receive loop when that run next checks it.
 */
package com.sunmi.apmanager.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.apmanager.receiver.MyNetworkCallback;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import sunmi.common.base.BaseConfig;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.SafeUtils;
import sunmi.common.utils.SpUtils;

public class UDPUtils {

    /**
     * Concatenates the arrays in argument order into one new array sized by their total length.
     * Every argument must be non-null because its length is read, and no arguments give an empty
     * array. For example, {1,2} and {3} give {1,2,3}.
     */
    public static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }
        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    /**
     * Writes each byte as two lowercase hex digits, masking with 0xFF so negative bytes print
     * unsigned: {-1, 10} gives "ff0a". Lowercase matters because the CRC check compares this text
     * with String.format("%08x") output.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            sb.append(String.format("%02x", aByte & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Parses consecutive pairs of hex digits. Null or blank input gives an empty array, and an odd
     * trailing digit is dropped because the count is length / 2. A non-hex pair throws
     * NumberFormatException. For example, "0abc" gives {0x0a, (byte) 0xbc}.
     */
    public static byte[] hexToBytes(String data) {
        if (data == null || data.trim().equals("")) {
            return new byte[0];
        } else {

            byte[] bytes = new byte[data.length() / 2];
            for (int i = 0; i < data.length() / 2; i++) {
                String subStr = data.substring(i * 2, i * 2 + 2);
                bytes[i] = (byte) Integer.parseInt(subStr, 16);
            }

            return bytes;
        }
    }


    /**
     * Two bytes, high byte first.
     */
    public static byte[] intToByte2(int res) {
        // Only the low 16 bits of res survive: 300 gives {0x01, 0x2C}, and 65536 gives {0, 0}.
        byte[] targets = new byte[2];
        targets[0] = (byte) (res >> 8 & 0xFF);
        targets[1] = (byte) (res & 0xFF);
        return targets;
    }

    public static class udpGetSn {
        private static WifiManager.MulticastLock lock;

        /**
         * JSON request body. Its encoded bytes fill DATA and their count fills LENGTH, both
         * computed once when the class loads.
         */
        private static String data = "{\"reserve\":\"111\"}";

        static byte[] dataByte = SafeUtils.encodeBase64ToByte(data);
        static byte[] baseLength = intToByte2(dataByte.length);

        //包头              至顶协议版本    消息类型（发出1/回复2）  长度   数据
        private static final byte[] HEADER = new byte[]{-1, -1, 0x33, -1};
        private static final byte[] PROTOCOL_VERSION = new byte[]{1};
        private static final byte[] MESSAGE_TYPE = new byte[]{1};
        private static final byte[] LENGTH = baseLength;
        private static final byte[] DATA = dataByte;
        //循环校验码 CRC32
        private static byte[] CRC_NUMBER = null;

        private static byte[] send_type = new byte[]{0x01};
        /**
         * A reply's byte at offset 5, after the 4 header bytes and the version byte, must equal
         * this value to be accepted.
         */
        private static byte[] receive_type = new byte[]{0x02};

        private static InetAddress serverAddr;
        private static byte[] receiveInfo;
        /**
         * Shared by every UdpRunnable: initGetRouterSn sets it to true and closeSocket clears it.
         */
        private static boolean listenStatus = true;

        /**
         * The three runs at 0, 500 and 1000 ms each send the same broadcast and then listen. Each
         * uses its own socket; they share the lock and listen flag.
         */
        public static void initGetRouterSn(final Handler handler, Context mContext) {
            SpUtils.clearUDPName();
            // Must be true before the runs start, or each loop would exit without receiving; an
            // earlier bad checksum leaves it false.
            listenStatus = true;
            initStart(mContext);
            UdpRunnable runnable = new UdpRunnable(handler);
            // Three threads let all three runs be alive together, since each blocks in receive.
            // The shutdown() below still lets the already scheduled delayed runs execute but
            // accepts no new tasks.
            ScheduledExecutorService exec = Executors.newScheduledThreadPool(3);
            exec.schedule(runnable, 0, TimeUnit.MILLISECONDS);
            exec.schedule(runnable, 500, TimeUnit.MILLISECONDS);
            exec.schedule(runnable, 1000, TimeUnit.MILLISECONDS);
            exec.shutdown();
        }

        private static void initStart(Context mContext) {
            WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // Each call replaces the shared lock, so runs from an older discovery keep the earlier
            // instance only through their own heldLock.
            lock = manager.createMulticastLock("test_udp wifi");
            // The CRC32 covers everything except the checksum itself; its value is turned into hex
            // text and back into bytes for appending to the request.
            byte[] checkBytes = byteMergerAll(HEADER, PROTOCOL_VERSION, MESSAGE_TYPE, LENGTH, DATA);
            CRC32 check = new CRC32();
            check.update(checkBytes);
            String crc32HexString = String.valueOf(Long.toHexString(check.getValue()));
            CRC_NUMBER = hexToBytes(crc32HexString);
        }

        public static class UdpRunnable implements Runnable {

            private Handler handler;
            UdpRunnable(Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                DatagramSocket sendSocket = null;
                WifiManager.MulticastLock heldLock = null;
                try {
                    // Rebuilt in each run from the static parts, so it carries the CRC_NUMBER from
                    // the latest initStart.
                    byte[] sendBytes = byteMergerAll(HEADER, PROTOCOL_VERSION, MESSAGE_TYPE, LENGTH, DATA, CRC_NUMBER);

                    // Created unbound so SO_REUSEADDR can be set before binding, which lets the
                    // three runs bind port 10001 at the same time.
                    sendSocket = new DatagramSocket(null);
                    sendSocket.setReuseAddress(true);
                    sendSocket.bind(new InetSocketAddress(10001));
                    serverAddr = InetAddress.getByName(URI.create(
                            BaseConfig.toLocal("http://255.255.255.255")).getHost());
                    final DatagramPacket packet = new DatagramPacket(sendBytes, sendBytes.length, serverAddr, 10001);
                    heldLock = lock;
                    // Acquired right before sending and released in finally only if still held, so
                    // each run frees the lock instance it took.
                    heldLock.acquire();
                    sendSocket.send(packet);

                    // Keeps receiving after a valid reply. The loop ends only when the flag is
                    // cleared or a socket call throws, and the flag is read only between packets.
                    while (UDPUtils.udpGetSn.listenStatus) {
                        byte[] buff = new byte[1024];
                        final DatagramPacket packet2 = new DatagramPacket(buff, buff.length);
                        sendSocket.receive(packet2);
                        byte[] receiveBytes = packet2.getData();
                        int receiveLength = packet2.getLength();
                        // A packet shorter than the 8-byte fixed prefix plus the 4-byte CRC cannot
                        // hold a checksum, so it is ignored and listening continues.
                        if (receiveLength < 8 + 4) {
                            continue;
                        }

                        byte[] messageTypeByte = new byte[1];
                        // Packets whose type byte differs from receive_type, such as requests
                        // carrying the sending type, are skipped.
                        System.arraycopy(receiveBytes, 5, messageTypeByte, 0, 1);
                        if (!Arrays.equals(messageTypeByte, receive_type)) {
                            continue;
                        }

                        // For example, a 40-byte reply has its CRC computed over bytes 0 to 35 and
                        // compared with bytes 36 to 39.
                        byte[] checkCutBytes = new byte[receiveLength - 4];
                        System.arraycopy(receiveBytes, 0, checkCutBytes, 0, receiveLength - 4);
                        CRC32 receiveCheck = new CRC32();
                        receiveCheck.update(checkCutBytes);
                        String receiveLong = String.format("%08x", receiveCheck.getValue());
                        byte[] numberCrc32Bytes = new byte[4];
                        System.arraycopy(receiveBytes, receiveLength - 4, numberCrc32Bytes, 0, 4);
                        String numberCrc32 = UDPUtils.bytesToHex(numberCrc32Bytes);

                        // The computed CRC is padded to eight hex digits and compared with the
                        // received 8-digit hex, e.g. "0abcdef0" with "0abcdef0".
                        if (numberCrc32.equals(receiveLong)) {
                            // The data lies between the 8-byte prefix and the 4-byte CRC, so the
                            // 40-byte reply yields 28 bytes; the size comes from the packet
                            // length, not the two-byte length field.
                            byte[] dataDyte = new byte[receiveLength - 4 - 8];
                            System.arraycopy(receiveBytes, 8, dataDyte, 0, receiveLength - 4 - 8);
                            // Invalid Base64 throws IllegalArgumentException, which the outer
                            // catch turns into the end of this run.
                            dataDyte = Base64.decode(dataDyte, Base64.NO_WRAP);
                            String data = new String(dataDyte);
                            // The Handler gets the decoded text as obj with what set to 9988; a
                            // null handler skips only this step.
                            Message msg = new Message();
                            msg.what = 9988;
                            msg.obj = data;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                            MyNetworkCallback.saveAPInfo(data);
                            BaseNotification.newInstance().postNotificationName(NotificationConstant.connectedTosunmiDevice);
                        } else {
                            // A bad checksum clears the static flag, so every run stops at its
                            // next check. The flag is set back to true when discovery starts again.
                            closeSocket();
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including from bind, send or receive, ends this run only, and
                    // the other scheduled runs carry on.
                    e.printStackTrace();
                } finally {
                    if (heldLock != null && heldLock.isHeld()) {
                        heldLock.release();
                    }
                    if (sendSocket != null) {
                        sendSocket.close();
                    }
                }
            }
        }

        /**
         * Only clears the flag; each run closes its own socket in its finally block once its loop
         * exits.
         */
        static void closeSocket() {
            listenStatus = false;
        }
    }
}
