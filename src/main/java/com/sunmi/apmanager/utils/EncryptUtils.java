/*
 * Loads a native library at class load and declares native opcode conversions between int and
 * String.
 */
package com.sunmi.apmanager.utils;

public class EncryptUtils {
	static {
		System.loadLibrary("encrypt");
	}

	public static native int decodeOp(String op);

	public static native String encodeOp(int op);
}
