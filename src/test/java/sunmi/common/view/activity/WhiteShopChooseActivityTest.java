/*
 * Drives the shop picker for cash video against a local cloud server that is started once for the
 * class and read by both tests. Each test signs in as a company, opens the picker with a
 * preselected shop id, and polls until the list or the error view has loaded from the server
 * reply. The first test then lays the list out, checks the rows, taps one and reads the result
 * intent. The second expects the error view and an empty list.
 */
package sunmi.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;
import sunmi.common.view.SettingItemLayout;

/**
 * Picking one of the company's shops white-listed for cash video, served by the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteShopChooseActivityTest {

    /**
     * Shared by both tests; it is started before the first test and stopped after the last, so
     * both read the same seeded data.
     */
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /**
     * Builds the activity from its intent builder with the given preselected shop id, and setup()
     * runs it through to resumed.
     */
    private static WhiteShopChooseActivity_ open(int shopId) {
        return Robolectric.buildActivity(WhiteShopChooseActivity_.class, WhiteShopChooseActivity_
                .intent(RuntimeEnvironment.getApplication()).shopId(shopId).get()).setup().get();
    }

    @Test
    public void listsTheWhiteShopsAndReturnsTheTappedOne() throws Exception {
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        WhiteShopChooseActivity_ a = open(12);
        // The list fills asynchronously from the server reply, so the test polls until both rows
        // are there before touching any view.
        CloudSession.await(() -> a.rvShopTree.getAdapter().getItemCount() == 2);
        // A RecyclerView only creates view holders during layout, so it is measured and laid out
        // by hand; without this, findViewHolderForAdapterPosition returns null.
        a.rvShopTree.measure(0, 0);
        a.rvShopTree.layout(0, 0, 1080, 1000);
        View first = a.rvShopTree.findViewHolderForAdapterPosition(0).itemView;
        SettingItemLayout second = a.rvShopTree.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sil_item);
        assertEquals("Lakeside South", second.getTitle().toString());
        // Shop 12 was passed to open(), and the second row is shop 12, so that row starts checked.
        assertTrue(second.isChecked());
        assertEquals(View.GONE, a.layoutError.getVisibility());

        // A tap on the first row returns that shop at once: result OK, a "shops" list holding shop
        // 11, and the activity finishing.
        first.performClick();
        ShadowActivity shadow = shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<ShopItem> shops = (ArrayList<ShopItem>) shadow.getResultIntent().getSerializableExtra("shops");
        assertEquals(11, shops.get(0).getShopId());
        assertEquals("Lakeside North", shops.get(0).getShopName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCompanyWithoutWhiteShopsShowsTheErrorView() throws Exception {
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
        WhiteShopChooseActivity_ a = open(0);
        // For a company with none of these shops, the error layout appears instead of rows and the
        // adapter stays empty.
        CloudSession.await(() -> a.layoutError.getVisibility() == View.VISIBLE);
        assertEquals(0, a.rvShopTree.getAdapter().getItemCount());
    }
}
