/*
 * Checks that logout clears the stored token, the login flag and the company id while keeping the
 * mobile number for the next sign-in.
 */
package sunmi.common.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sunmi.common.base.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SpUtilsTest {

    @Test
    public void logoutClearsSessionButKeepsAccountForNextSignIn() {
        SpUtils.setStoreToken("token-1");
        SpUtils.setMobile("13812345678");
        // One call stores company id 12, the name and the saas flag 1.
        CommonHelper.saveCompanyShopInfo(12, "Company", 1);
        assertEquals("token-1", SpUtils.getStoreToken());
        assertEquals(12, SpUtils.getCompanyId());
        assertEquals(1, SpUtils.getSaasExist());

        CommonHelper.logout();
        assertFalse(SpUtils.isLoginSuccess());
        assertEquals("", SpUtils.getStoreToken());
        // A cleared company id reads back as -1, not 0.
        assertEquals(-1, SpUtils.getCompanyId());
        assertEquals("13812345678", SpUtils.getMobile());
    }
}
