/*
 * Reads values out of raw byte buffers: slices, zero-terminated UTF-8 text, and integers in
 * little-endian and big-endian order.
 */
package sunmi.common.utils;

import java.nio.charset.StandardCharsets;

/**
 * 字节数组处理
 */
public class ByteUtils {

    /**
     * 截取 src 中从 begin 开始的 count 个字节
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        // Throws if begin + count runs past src; a count of 0 gives an empty array.
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * UTF-8 文本, 到第一个 0 字节为止（接收缓冲区末尾未填满的部分不计）
     */
    public static String byte2String(byte[] bytes) {
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    /**
     * 4 字节小端无符号整数
     */
    public static long byte4ToIntL(byte[] bytes) {
        // Masking each byte with 0xFFL stops sign extension, so {0x01, 0x00, 0x00, 0x80} gives
        // 0x80000001 = 2147483649, not a negative value.
        return (bytes[0] & 0xFFL)
                | (bytes[1] & 0xFFL) << 8
                | (bytes[2] & 0xFFL) << 16
                | (bytes[3] & 0xFFL) << 24;
    }

    /**
     * 8 字节大端 long
     */
    public static long getLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            // Each step shifts in the next byte as the low 8 bits; the result is signed, so a
            // leading 0xFF byte gives a negative long.
            value = (value << 8) | (bytes[i] & 0xFFL);
        }
        return value;
    }
}
