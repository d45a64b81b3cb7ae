/*
 * Holds one Bluetooth message as an opcode plus a payload and turns it into a frame. The frame
 * layout is the HEAD1 and HEAD2 header bytes, the code byte, two length bytes from
 * CmsBtUtils.int2byte, and then the payload. The (code, length) constructor leaves data unset, so
 * setData must be called before toBytes.
 */
package com.sunmi.assistant.cms.model;

import androidx.annotation.NonNull;

import com.sunmi.assistant.cms.Constants;
import com.sunmi.assistant.cms.util.CmsBtUtils;

public class CmsBtModel {
    private byte code;

    private int length;

    private byte[] data;

    public CmsBtModel(byte code, int length) {
        this.code = code;
        this.length = length;
    }

    /**
     * length always equals the payload size here.
     */
    public CmsBtModel(byte code, byte[] data) {
        this.code = code;
        this.length = data.length;
        this.data = data;
    }

    /**
     * Copies the fields, but the new model shares the same data array, so changing bytes in one
     * changes both.
     */
    public CmsBtModel(CmsBtModel model) {
        this.code = model.code;
        this.length = model.length;
        this.data = model.data;
    }

    public void setData(@NonNull byte[] data) {
        this.data = data;
    }

    public byte getCode() {
        return code;
    }

    public int getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Builds a frame of length + 5 bytes. For example, a 3-byte payload gives 8 bytes, with the
     * payload at indices 5 to 7. Exactly length bytes are copied from data, so data must hold at
     * least that many.
     */
    public byte[] toBytes() {
        byte[] b = new byte[length + 5];
        b[0] = (byte)Constants.HEAD1;// AC
        b[1] = (byte)Constants.HEAD2;// 08
        b[2] = code;
        byte[] xes = CmsBtUtils.int2byte(length);
        b[3] = xes[0];
        b[4] = xes[1];
        System.arraycopy(data, 0, b, 5, length);
        return b;
    }

    @Override
    @NonNull
    public String toString() {
        return "CmsBtModel{" +
                "code=" + code +
                ", length=" + length +
                ", data=" + (data == null ? "null" : CmsBtUtils.bytes2Hex(data)) +
                ", text=" + (data == null ? "null" : CmsBtUtils.bytes2Text(data)) +
                '}';
    }
}
