/*
 * Turns a scanned string into a SunmiScheme that holds a URI and a map of query parameters. parse
 * accepts two inputs: a URI whose scheme is "sunmi", or an http/https URL on an accepted host
 * whose "sms" parameter carries the inner URI. Plain parameters of the chosen URI are copied into
 * the map. An optional "sme" parameter is Base64-decoded, AES-decrypted with a key from the native
 * getPwd, and split into name=value pairs that overwrite same-named entries. Failures surface as
 * SunmiSchemeParseException, with code 100 for a rejected URL and 101 for a failed decrypt.
 */
package sunmi.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sunmi.common.exception.SunmiSchemeParseException;
import sunmi.common.model.SunmiScheme;
import sunmi.common.utils.log.LogCat;

/**
 * 功能：1. 解析扫描获取的sunmi://scheme。
 *      2. 支持http/https类型解析, sms参数值为sunmi://scheme
 *      3. sme参数为加密数据, 使用native层获取的密钥解密。
 */
public class SunmiSchemeUtils {
    private static final String TAG = SunmiSchemeUtils.class.getSimpleName();

    /**
     * Indexes passed to getPwd to pick the key for an environment; getEnvIndex maps env names onto
     * them, and any unrecognised name falls back to ENV_INDEX_RELEASE.
     */
    private static final int ENV_INDEX_DEV = 0;
    private static final int ENV_INDEX_TEST = 1;
    private static final int ENV_INDEX_UAT = 2;
    private static final int ENV_INDEX_RELEASE = 3;

    /**
     * Lowercase hex digits used by bytesToHex, indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    private SunmiSchemeUtils() {
        throw new UnsupportedOperationException("Utils CANNOT be instantiated!");
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static SunmiScheme parse(Context context, String env, final String scanScheme)
            throws SunmiSchemeParseException {
        // Stays null unless the input is an http/https wrapper, in which case it holds the inner
        // URI taken from "sms".
        Uri originalUri = null;
        ArrayMap<String, String> mapScheme = new ArrayMap<>();

        Uri baseSunmiUri = Uri.parse(scanScheme);
        String scheme = baseSunmiUri.getScheme();
        LogCat.d(TAG, "scan scheme=" + scheme);
        // Scheme checks ignore case, so upper-case schemes are accepted too; any scheme other than
        // sunmi, http or https throws code 100.
        if (!"sunmi".equalsIgnoreCase(scheme)) {
            String host = baseSunmiUri.getHost();
            LogCat.d(TAG, "scan host=" + host);
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                // isSunmiHost returns false for a null host, so an http URL without a host also
                // fails here with code 100.
                if (!isSunmiHost(host)) {
                    throw new SunmiSchemeParseException(100, "Url host error.");
                }
                String sunmiSartPass = baseSunmiUri.getQueryParameter("sms");
                // A wrapper URL without "sms" is not an error: the result has empty strings and an
                // empty map.
                if (sunmiSartPass == null) {
                    return new SunmiScheme("", "", mapScheme);
                }
                LogCat.d(TAG, "scan sms=" + sunmiSartPass);
                originalUri = Uri.parse(sunmiSartPass);

            } else {
                throw new SunmiSchemeParseException(100, "Url scheme error.");
            }
        }
        if (originalUri == null) {
            originalUri = baseSunmiUri;
        }
        Set<String> names = originalUri.getQueryParameterNames();
        // Each plain parameter is copied decoded by getQueryParameter, which returns the first
        // value when a name repeats; "sme" in any letter case is left out because it is handled
        // separately below.
        for (String name : names) {
            if ("sme".equalsIgnoreCase(name)) {
                continue;
            }
            mapScheme.put(name, originalUri.getQueryParameter(name));
        }
        LogCat.d(TAG, "scan sunmi scheme=" + originalUri);

        // The raw, still-encoded value is used because getQueryParameter would percent-decode it
        // and can turn '+' into a space, which would corrupt Base64 text.
        String encryptString = getRawParam(originalUri, "sme");
        if (!TextUtils.isEmpty(encryptString)) {
            LogCat.d(TAG, "scan sme=" + encryptString);

            String decryptString;
            try {
                byte[] encrypt = Base64.decode(encryptString, Base64.DEFAULT);
                LogCat.d(TAG, "scan encrypt=" + bytesToHex(encrypt));
                // The key bytes come from native code chosen by the env index; a key length AES
                // does not accept makes init throw, which ends up as code 101.
                byte[] cluePassword = getPwd(context, getEnvIndex(env));
                // With NoPadding the decoded ciphertext must be a multiple of 16 bytes, otherwise
                // doFinal throws; the plaintext keeps any trailing fill bytes as they are.
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(cluePassword, "AES"));
                byte[] decryptBytes = cipher.doFinal(encrypt);
                // Overwrites the key copy once decryption has finished.
                Arrays.fill(cluePassword, (byte) 0);
                LogCat.d(TAG, "scan decrypt=" + bytesToHex(decryptBytes));
                decryptString = new String(decryptBytes, StandardCharsets.UTF_8);
                LogCat.d(TAG, "scan decrypt param=" + decryptString);
            } catch (Exception e) {
                throw new SunmiSchemeParseException(101, "Decrypt fail.", e);
            }
            // The decrypted text is parsed like a query string but without percent-decoding. Each
            // piece splits at its first '=' only, so "a=b=c" gives key "a" and value "b=c". Pieces
            // without '=' are dropped, and the surviving entries overwrite plain parameters of the
            // same name.
            String[] params = decryptString.split("&");
            // Each pass handles the head of the array and then copies the rest, ending when
            // nothing is left; an empty decrypted string splits to one empty piece, which is
            // dropped.
            while (params.length != 0) {
                String[] queryStrs = params[0].split("=", 2);
                if (queryStrs.length >= 2) {
                    mapScheme.put(queryStrs[0], queryStrs[1]);
                }
                params = Arrays.copyOfRange(params, 1, params.length);
            }
        }
        // For wrapper input the result carries the inner URI, not the scanned URL.
        SunmiScheme sunmiScheme = new SunmiScheme(originalUri, mapScheme);
        LogCat.d(TAG, "scan result=" + sunmiScheme);
        return sunmiScheme;
    }


    /**
     * Matches the bare domain or any subdomain, ignoring case; the leading dot keeps a host like
     * "xsunmi.com" from matching.
     */
    public static boolean isSunmiHost(String host) {
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase("sunmi.com")
                || host.toLowerCase().endsWith("." + "sunmi.com");
    }

    /**
     * Each byte becomes two lowercase hex chars, high nibble first; masking with 0xFF keeps
     * negative bytes in 0..255, so (byte) -1 gives "ff".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_ARRAY[v >>> 4];
            hexChars[i * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Switching on a null env throws NullPointerException; in parse this happens inside the try,
     * so it is reported as code 101.
     */
    private static int getEnvIndex(String env) {
        switch (env) {
            case "ENV_DEV":
                return ENV_INDEX_DEV;
            case "ENV_TEST":
                return ENV_INDEX_TEST;
            case "ENV_UAT":
                return ENV_INDEX_UAT;
            default:
                return ENV_INDEX_RELEASE;
        }
    }

    @Nullable
    private static String getRawParam(@NonNull Uri uri, @NonNull String key) {
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        String encodedKey = Uri.encode(key, null);
        int queryLength = query.length();
        int encodedKeyLength = encodedKey.length();
        int start = 0;
        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : queryLength;
            int separator = query.indexOf('=', start);
            // An '=' beyond the current '&' belongs to a later pair, so this pair is treated as
            // having no value.
            if (separator > end || separator == -1) {
                separator = end;
            }
            // The length check comes first so only the exact key matches, not a longer name that
            // starts with it.
            if (separator - start == encodedKeyLength
                    && query.regionMatches(start, encodedKey, 0, encodedKeyLength)) {
                if (separator == end) {
                    return "";
                }
                return query.substring(separator + 1, end);
            }
            if (nextAmpersand == -1) {
                return null;
            }
            start = nextAmpersand + 1;
        } while (true);
    }

    @SuppressWarnings("SameParameterValue")
    public static String getUriParam(Uri uri, String key) {
        if (uri == null || key == null || key.length() == 0) {
            return "";
        }
        String param = uri.getQueryParameter(key);
        return param == null ? "" : param;
    }

    /**
     * Returns the key bytes for an environment index; implemented in the native library loaded
     * below.
     */
    native private static byte[] getPwd(Context context, int envIndex);

    static {
        // Runs once at class initialisation; if the library cannot be loaded, initialisation fails
        // with UnsatisfiedLinkError.
        System.loadLibrary("secret");
    }
}
