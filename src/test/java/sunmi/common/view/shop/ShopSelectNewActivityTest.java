/*
 * Tests the company shop-tree picker in single and multi choice against a local cloud server
 * shared by the class. signIn() signs in and then loads the company tree through CommonModelImpl,
 * so the tree is already there when the activity opens. await() pumps the main looper until a
 * condition holds, and row() lays the list out so that view holders exist. Each test waits for the
 * expected row count, clicks a row or the bottom button, and then reads the "shops" list from the
 * result intent.
 */
package sunmi.common.view.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.ShopNode;

/**
 * Picking a shop from the current company's tree, served by the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopSelectNewActivityTest {

    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Signs the user in at the stand-in as the login screen would, and keeps its store token. */
    private static void signIn(String account, int companyId, String companyName) throws Exception {
        CloudSession.signIn(account, companyId, companyName);
        // The model fetches the company's tree from the stand-in and keeps it, as the app does
        // after sign-in; the screen then reads it on the main thread (Retrofit answers on its own
        // thread off Android).
        AtomicBoolean loaded = new AtomicBoolean();
        // The callback only records success; on failure, loaded stays false and the await below
        // fails the test once its rounds run out.
        CommonModelImpl.get().getShopTree(companyId, false, false, new Callback<ShopNode>() {
            @Override
            public void onLoaded(ShopNode result) {
                loaded.set(true);
            }

            @Override
            public void onFail(ShopNode result) {
            }
        });
        await(loaded::get);
        // The pause after the callback gives any remaining background work time to settle before
        // the activity is built.
        Thread.sleep(200);
    }

    private static void await(BooleanSupplier done) {
        // Polls at most 300 rounds. Each round advances the main looper's clock by 100 ms, which
        // runs any posted work that is due, then sleeps 10 ms of real time so background threads
        // such as network replies can deliver. That bounds the wait at about 3 s of real sleep and
        // 30 s of looper time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so running out of rounds fails here
        // with a plain assertion error.
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        // Exact 1080x1920 specs give the list a full-screen size, so layout binds enough rows for
        // the asked position to have a view holder; a row past the bottom edge would still give
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pickAShopFromTheCompanyTree() throws Exception {
        signIn("13800000001", 1, "Lakeside Trading");
        // No extras are given: this is the default style, which the test below shows to be single
        // choice.
        Intent intent = ShopSelectNewActivity_.intent(RuntimeEnvironment.getApplication()).get();
        ShopSelectNewActivity_ a = Robolectric.buildActivity(ShopSelectNewActivity_.class, intent)
                .setup().get();
        RecyclerView rv = a.findViewById(R.id.rvList);
        // company row, then its one region, collapsed
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Row 0 is the company itself, named as at sign-in.
        assertEquals("Lakeside Trading", ((ShopTreeAdapterNew) rv.getAdapter()).getItem(0).getName().toString());

        // expanding the region inserts its two shops below it
        row(rv, 1).itemView.findViewById(R.id.regionExpand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 2 rows plus the 2 inserted shops make 4; the idle above lets the insertion run
        // first.
        assertEquals(4, rv.getAdapter().getItemCount());

        // single choice: picking a shop returns it at once
        row(rv, 3).itemView.findViewById(R.id.regionSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<ShopItem> shops = (ArrayList<ShopItem>) shadowOf(a).getResultIntent()
                .getSerializableExtra("shops");
        // Row 3 is the second shop under the region, so exactly that one shop, 12, comes back.
        assertEquals(1, shops.size());
        assertEquals(12, shops.get(0).getShopId());
        assertEquals("Lakeside South", shops.get(0).getShopName());
    }

    @Test
    public void pickingARegionInMultiChoicePicksItsShops() throws Exception {
        signIn("13800000001", 1, "Lakeside Trading");
        // style(1) gives multi choice, and expendLayer(1) opens the tree one layer deep, so the
        // region starts expanded and all 4 rows show without a click.
        Intent intent = ShopSelectNewActivity_.intent(RuntimeEnvironment.getApplication())
                .style(1).expendLayer(1).get();
        ShopSelectNewActivity_ a = Robolectric.buildActivity(ShopSelectNewActivity_.class, intent)
                .setup().get();
        RecyclerView rv = a.findViewById(R.id.rvList);
        await(() -> rv.getAdapter().getItemCount() == 4);
        // The bottom button stays disabled while nothing is picked.
        assertFalse(a.btnBottom.isEnabled());

        // the region itself is not bound to the user, but ticking it ticks both its shops
        row(rv, 1).itemView.findViewById(R.id.regionSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.btnBottom.isEnabled());
        // The click goes to the button layout's first child, which carries the handler.
        a.btnBottom.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        @SuppressWarnings("unchecked")
        ArrayList<ShopItem> shops = (ArrayList<ShopItem>) shadowOf(a).getResultIntent()
                .getSerializableExtra("shops");
        // Ticking the region returns both of its shops, in tree order: 11, then 12.
        assertEquals(2, shops.size());
        assertEquals(11, shops.get(0).getShopId());
        assertEquals(12, shops.get(1).getShopId());
    }
}
