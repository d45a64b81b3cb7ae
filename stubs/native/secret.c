/*
 * Stand-in for the native library "secret" (libsecret.so) behind
 * sunmi.common.utils.SunmiSchemeUtils.getPwd(Context, int envIndex): the AES key that decrypts
 * the "sme" parameter of scanned sunmi:// links (AES/ECB/NoPadding, so the key is 16 bytes,
 * AES-128).
 *
 * Key: the 16 ASCII bytes "standin-secret-N", N being the environment index 0 (dev), 1 (test),
 * 2 (uat) or 3 (release); any other index gives the release key. Links made for the stand-ins
 * encrypt their "sme" parameter with this key. A fresh array is returned on each call (the caller
 * wipes it after use).
 *
 * Built by the Maven build (build-support/android-resources.sh) with gcc for this machine.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_sunmi_common_utils_SunmiSchemeUtils_getPwd(JNIEnv *env, jclass cls, jobject context,
                                                jint envIndex) {
    char key[] = "standin-secret-3";
    const jsize len = 16;
    if (envIndex >= 0 && envIndex <= 3) {
        key[len - 1] = (char) ('0' + envIndex);
    }
    jbyteArray result = (*env)->NewByteArray(env, len);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) key);
    }
    return result;
}
