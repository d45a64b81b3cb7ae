/*
 * Stand-in for the native library "encrypt" (libencrypt.so) behind
 * com.sunmi.apmanager.utils.EncryptUtils: maps the app's opcode ids to the opcode strings of the
 * router protocol and back.
 *
 * Encoding: encodeOp(id) is "0x" followed by the id in lowercase hexadecimal, at least four
 * digits ("0x%04x"), e.g. 4096 -> "0x1000", 4130 -> "0x1022". decodeOp reverses it: a string
 * "0x"/"0X" followed by 1 to 8 hex digits gives that number; anything else (null, empty, other
 * text) gives -1. The router stand-in decodes and encodes opcodes the same way.
 *
 * Built by the Maven build (build-support/android-resources.sh) with gcc for this machine.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_com_sunmi_apmanager_utils_EncryptUtils_encodeOp(JNIEnv *env, jclass cls, jint op) {
    char buf[16];
    snprintf(buf, sizeof buf, "0x%04x", (unsigned int) op);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL
Java_com_sunmi_apmanager_utils_EncryptUtils_decodeOp(JNIEnv *env, jclass cls, jstring op) {
    if (op == NULL) {
        return -1;
    }
    const char *s = (*env)->GetStringUTFChars(env, op, NULL);
    if (s == NULL) {
        return -1;
    }
    jint value = -1;
    size_t len = strlen(s);
    if (len > 2 && len <= 10 && s[0] == '0' && (s[1] == 'x' || s[1] == 'X')) {
        unsigned int v = 0;
        size_t i;
        for (i = 2; i < len; i++) {
            char c = s[i];
            int d;
            if (c >= '0' && c <= '9') {
                d = c - '0';
            } else if (c >= 'a' && c <= 'f') {
                d = c - 'a' + 10;
            } else if (c >= 'A' && c <= 'F') {
                d = c - 'A' + 10;
            } else {
                break;
            }
            v = v * 16 + (unsigned int) d;
        }
        if (i == len) {
            value = (jint) v;
        }
    }
    (*env)->ReleaseStringUTFChars(env, op, s);
    return value;
}
