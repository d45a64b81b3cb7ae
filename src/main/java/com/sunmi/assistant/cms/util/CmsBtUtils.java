/*
 * Byte helpers for the BLE frames: hex text for logs, UTF-8 text, and the 5-byte frame header
 * whose length is a 16-bit little-endian value.
 */
package com.sunmi.assistant.cms.util;

import com.sunmi.assistant.cms.model.CmsBtModel;

import java.nio.charset.StandardCharsets;

import sunmi.common.utils.log.LogCat;

public class CmsBtUtils {

    private static final String TAG = "CmsBtUtils";
    private static final char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();

    /**
     * Gives two hex digits per byte from the high and low nibble; e.g. -84 masks to 172, which
     * gives "AC".
     */
    public static String bytes2Hex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String bytes2Text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Writes two bytes, low byte first, so only the low 16 bits survive; e.g. 300 gives {0x2C,
     * 0x01}.
     */
    public static byte[] int2byte(int res) {
        byte[] targets = new byte[2];
        targets[0] = (byte) (res & 0xff);
        targets[1] = (byte) ((res >> 8) & 0xff);
        return targets;
    }

    public static boolean isHead(byte[] bytes) {
        return bytes.length >= 5
                && (bytes[0] & 0xFF) == 0xAC
                && (bytes[1] & 0xFF) == 0x08;
    }

    public static CmsBtModel parse(byte[] data) {
        if (!isHead(data)) {
            LogCat.d(TAG, "Not Head");
            return null;
        }
        byte code = data[2];
        int length = byte2int(data[3], data[4]);
        return new CmsBtModel(code, length);
    }

    /**
     * The inverse of int2byte: (0x2C, 0x01) gives 44 | 256 = 300. Masking stops sign extension.
     */
    public static int byte2int(byte low, byte high) {
        return (low & 0xFF) | ((high & 0xFF) << 8);
    }
}
