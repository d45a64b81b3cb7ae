/*
 * Checks that SafeUtils encodes text as single-line Base64 that decodes back unchanged. Null or
 * malformed input must decode to an empty string instead of failing.
 */
package sunmi.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sunmi.common.base.BaseApplication;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SafeUtilsTest {

    @Test
    public void routerPasswordsTravelAsSingleLineBase64() {
        String encoded = SafeUtils.encodeBase64ToString("a long router password 1234567890 abcdefghij");
        // No line breaks may appear, so the encoded text can travel as one field.
        assertEquals(-1, encoded.indexOf('\n'));
        assertEquals("a long router password 1234567890 abcdefghij", SafeUtils.decodeBase64(encoded));
        assertEquals("", SafeUtils.decodeBase64(null));
        assertEquals("", SafeUtils.decodeBase64("%%%"));
    }
}
