/*
 * Pins down the input rules of RegexUtils for IPv4 addresses and masks, DNS servers, phone
 * numbers, accounts, MAC addresses and emoji.
 */
package sunmi.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegexUtilsTest {

    @Test
    public void lanAddressRules() {
        assertTrue(RegexUtils.isIP("192.168.1.1"));
        // Every octet must be 0 to 255, so 256 fails.
        assertFalse(RegexUtils.isIP("192.168.1.256"));
        assertTrue(RegexUtils.isValidSubnetMask("255.255.255.0"));
        assertFalse(RegexUtils.isValidSubnetMask("255.0.255.0"));
        assertFalse(RegexUtils.isValidSubnetMask("255.255.255.255"));
        assertTrue(RegexUtils.checkSameSegment("192.168.1.1", "192.168.1.200", "255.255.255.0"));
        assertFalse(RegexUtils.checkSameSegment("192.168.1.1", "192.168.2.1", "255.255.255.0"));
        // Comparison is numeric per octet: 9 comes before 10, and a larger third octet wins
        // however large the fourth is.
        assertEquals(-1, RegexUtils.compareIpV4s("192.168.1.9", "192.168.1.10"));
        assertEquals(1, RegexUtils.compareIpV4s("192.168.2.1", "192.168.1.255"));
    }

    @Test
    public void dnsMustBeUsableUnicastAddress() {
        assertFalse(RegexUtils.isInvalidDns("8.8.8.8"));
        // Loopback, the unspecified address, multicast and non-address text are all refused.
        assertTrue(RegexUtils.isInvalidDns("127.0.0.1"));
        assertTrue(RegexUtils.isInvalidDns("0.0.0.0"));
        assertTrue(RegexUtils.isInvalidDns("224.0.0.1"));
        assertTrue(RegexUtils.isInvalidDns("dns"));
    }

    @Test
    public void accountsMacsAndEmoji() {
        assertTrue(RegexUtils.isChinaPhone("13812345678"));
        // Eleven digits starting with 13 pass; starting with 12 fails.
        assertFalse(RegexUtils.isChinaPhone("12812345678"));
        assertTrue(RegexUtils.isCorrectAccount("user@mail.example"));
        assertFalse(RegexUtils.isCorrectAccount("user@"));
        assertTrue(RegexUtils.isValidMac("AA:bb:01:23:45:67"));
        // Letter case may be mixed, but five groups are too few.
        assertFalse(RegexUtils.isValidMac("AA:bb:01:23:45"));
        // The escape is a surrogate pair, a single character outside the Basic Multilingual Plane.
        assertTrue(RegexUtils.isContainEmoji("shop \uD83D\uDE00"));
        assertFalse(RegexUtils.isContainEmoji("shop 1"));
    }
}
