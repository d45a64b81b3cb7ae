/*
 * Checks SunmiSchemeUtils.parse in the release environment. A foreign scheme or host is refused
 * with code 100, and an sme value that cannot be decrypted with 101. A valid sme is decrypted, and
 * its pairs are readable alongside the plain query parameters.
 */
package sunmi.common.utils;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sunmi.common.base.BaseApplication;
import sunmi.common.exception.SunmiSchemeParseException;
import sunmi.common.model.SunmiScheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SunmiSchemeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the exception's code. fail throws an AssertionError, so the return 0 after it is
     * never reached.
     */
    private int parseError(String text) {
        try {
            SunmiSchemeUtils.parse(context, "ENV_RELEASE", text);
            fail("parsed " + text);
            return 0;
        } catch (SunmiSchemeParseException e) {
            return e.getCode();
        }
    }

    @Test
    public void wrongSchemeOrHostAndUndecryptableSmeAreRejected() {
        assertEquals(100, parseError("ftp://printer/bind?sn=1"));
        // An https link on another host is refused even though its sms parameter carries a sunmi
        // link.
        assertEquals(100, parseError("https://shop.other.example/?sms=sunmi%3A%2F%2Fprinter%2Fbind"));
        assertEquals(101, parseError("sunmi://printer/bind?sme=AAAA"));
    }

    @Test
    public void encryptedParamsAreDecryptedWithTheEnvironmentKey() throws Exception {
        // ECB without padding only takes whole 16-byte blocks. sn=ABCDEFGHIJKLM is exactly 16
        // bytes, one block.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec("standin-secret-3".getBytes(StandardCharsets.US_ASCII), "AES"));
        // NO_WRAP keeps the ciphertext on one line so it fits in the query string.
        String sme = Base64.encodeToString(
                cipher.doFinal("sn=ABCDEFGHIJKLM".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        SunmiScheme scheme = SunmiSchemeUtils.parse(context, "ENV_RELEASE",
                "sunmi://printer/bind?type=1&sme=" + sme);
        assertEquals("printer", scheme.getHost());
        assertEquals("1", scheme.getParam("type"));
        // sn comes only from the decrypted sme, while type comes from the plain query.
        assertEquals("ABCDEFGHIJKLM", scheme.getParam("sn"));
    }
}
