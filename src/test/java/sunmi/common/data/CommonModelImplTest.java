/*
 * Checks the shared model's shop tree, shop list and SaaS state calls against a locally started
 * cloud server. load turns each callback call into a plain return value by pumping the main looper
 * until the first result arrives. The first test reads the tree and the list from the cloud and
 * waits for the tree to be stored. It then renames a shop directly in the server's table and shows
 * that a stored read still returns the old name while a fresh read returns the new one. The second
 * test checks SaaS state per shop and that a tree request for another company fails.
 */
package sunmi.common.data;

import static org.junit.Assert.assertEquals;
import static sunmi.common.CloudSession.await;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.local.ShopNodeDao;
import sunmi.common.data.model.ShopNode;

/**
 * A company's shop tree and shop list: from the cloud stand-in, then from the stored copy.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonModelImplTest {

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
    public void shopTreeAndBoundShopsComeFromTheCloudThenFromTheStoredCopy() {
        CommonModel model = CommonModelImpl.get();
        // With the last argument false the answer comes from the cloud; further down, true makes
        // the stored copy answer.
        ShopNode tree = load(cb -> model.getShopTree(1, false, false, cb));
        assertEquals(0, tree.getOrgId());
        assertEquals("Lakeside Trading", tree.getOrgName());
        ShopNode region = tree.getChildren().get(0);
        assertEquals("East Region", region.getOrgName());
        assertEquals(2, region.getChildren().size());
        // The tree is saved in the background, so the test polls for the single stored row instead
        // of checking at once.
        await(() -> LitePal.findAll(ShopNodeDao.class).size() == 1);

        // the list holds only the shops the user is bound to, not the region above them
        List<ShopNode> list = load(cb -> model.getShopList(1, false, false, cb));
        assertEquals(2, list.size());
        assertEquals(11, list.get(0).getOrgId());
        assertEquals(12, list.get(1).getOrgId());

        // a rename in the cloud is not in the stored copy, which answers first
        for (JsonElement s : cloud.table("shops")) {
            JsonObject shop = s.getAsJsonObject();
            if (shop.get("org_id").getAsInt() == 11) {
                shop.addProperty("org_name", "Lakeside Harbour");
            }
        }
        List<ShopNode> stored = load(cb -> model.getShopList(1, false, true, cb));
        assertEquals("Lakeside North", stored.get(0).getOrgName());
        List<ShopNode> fresh = load(cb -> model.getShopList(1, false, false, cb));
        assertEquals("Lakeside Harbour", fresh.get(0).getOrgName());
    }

    @Test
    public void oneShopsSaasStateIsAskedForThatShopAndOnlyMembersGetATree() {
        CommonModel model = CommonModelImpl.get();
        // shop 11 has a SaaS store, imported (2); company 1 is no shop
        assertEquals(2, (int) CommonModelImplTest.<Integer>load(cb -> model.getSaasState(1, 11, true, cb)));
        assertEquals(0, (int) CommonModelImplTest.<Integer>load(cb -> model.getSaasState(1, 12, true, cb)));

        // company 2 is not this account's
        List<Boolean> failed = new ArrayList<>();
        // load is not used here because its onFail throws; instead, the list records which of the
        // two callbacks ran.
        model.getShopTree(2, false, false, new Callback<ShopNode>() {
            @Override
            public void onLoaded(ShopNode result) {
                failed.add(false);
            }

            @Override
            public void onFail(ShopNode errResult) {
                failed.add(true);
            }
        });
        await(() -> !failed.isEmpty());
        assertEquals(true, failed.get(0));
    }

    /**
     * Returns only the first result. A failure throws from inside the callback, and if neither
     * callback runs, await's assertion fails after about five seconds (500 rounds of 10 ms).
     */
    private static <T> T load(Consumer<Callback<T>> call) {
        List<T> results = new ArrayList<>();
        call.accept(new Callback<T>() {
            @Override
            public void onLoaded(T result) {
                results.add(result);
            }

            @Override
            public void onFail(T errResult) {
                throw new AssertionError("load failed");
            }
        });
        await(() -> !results.isEmpty());
        return results.get(0);
    }
}
