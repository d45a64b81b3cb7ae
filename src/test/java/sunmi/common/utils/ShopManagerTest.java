/*
 * Drives ShopManager against a local CloudServer, signed in as company 1, and inspects its LitePal
 * table through rows(). Changes reach the table asynchronously. Each step therefore waits for the
 * expected rows before the next one starts.
 */
package sunmi.common.utils;

import static org.junit.Assert.assertEquals;
import static sunmi.common.CloudSession.await;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.local.ShopSelectedDao;
import sunmi.common.data.model.ShopItem;

/**
 * The selected shops: kept in memory and in the database, and taken from the company's bound
 * shops in the cloud when neither has any.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {

    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void signIn() throws Exception {
        cloud.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    @Test
    public void selectionIsStoredAndAfterClearingComesBackFromTheCloud() {
        ShopManager shops = ShopManager.getInstance();
        shops.put(12, "Lakeside South");
        // Waits for exactly one row, holding shop 12, before checking what get returns.
        await(() -> rows().size() == 1 && rows().get(0).getShopId() == 12);
        assertEquals("Lakeside South", shops.get().get(0).getShopName());

        // clear must empty both memory and the table, so load below has to go to the cloud.
        shops.clear();
        await(() -> rows().isEmpty());
        // A one-element array is used because the lambda cannot assign a local variable.
        boolean[] loaded = {false};
        // load calls back once it has fetched the company's bound shops from the cloud.
        shops.load(() -> loaded[0] = true);
        await(() -> loaded[0]);
        List<ShopItem> selected = shops.get();
        // The cloud binds shops 11 and 12 to company 1, and they come back in that order.
        assertEquals(2, selected.size());
        assertEquals(11, selected.get(0).getShopId());
        assertEquals(12, selected.get(1).getShopId());
        // The loaded shops are also written back to the table.
        await(() -> rows().size() == 2);
    }

    private static List<ShopSelectedDao> rows() {
        return LitePal.findAll(ShopSelectedDao.class);
    }
}
