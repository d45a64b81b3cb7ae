/*
 * Drives the organisation screens reached from the mine tab against a CloudServer shared by the
 * class and reset before each test, with the session signed in to company 1. Tests follow the
 * screens as a user would. They click rows, pop the intent that the click started and build the
 * next activity from that intent, so it gets the same extras. They hand each result back to the
 * caller with receiveResult, because Robolectric does not deliver results between activities on
 * its own. Server-side effects are checked by reading the cloud's shops table directly, through
 * shop() or a scan.
 */
package com.sunmi.assistant.mine.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.MineFragment_;
import com.sunmi.assistant.mine.company.CompanyDetailActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopNode;

/**
 * The organisation jobs from the "mine" tab against the cloud stand-in: the shop tree, a shop's
 * details with its region and address, a new shop.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {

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
    public void mineOpensTheShopTreeWhichOpensAShopAndTheCompany() {
        // MineFragment_ needs a host, so a plain FragmentActivity is set up and the fragment is
        // added with commitNow, which makes its view exist immediately for findViewById.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment_ f = (MineFragment_) MineFragment_.builder().build();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        f.getView().findViewById(R.id.silOrganization).performClick();
        // The organisation row starts the shop tree activity; only the intent is checked here, and
        // the tree is then built separately.
        assertEquals(ShopTreeActivity_.class.getName(), next().getComponent().getClassName());

        // The controller is kept so the tree activity can be destroyed at the end of the test.
        ActivityController<ShopTreeActivity_> c = Robolectric.buildActivity(ShopTreeActivity_.class).setup();
        ShopTreeActivity_ tree = c.get();
        RecyclerView rv = tree.findViewById(R.id.rvShopTree);
        // The adapter is attached and filled only after the server answers, so both the null check
        // and the item count are awaited.
        CloudSession.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        assertEquals("Lakeside Trading", tree.silCompany.getTitle().toString());
        // A RecyclerView creates view holders only when laid out, and
        // findViewHolderForAdapterPosition returns null otherwise, so it is measured and laid out
        // to 1080 by 1920 first.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // the top node is the region: it is not bound to the user, so it opens nothing
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.regionSelect).performClick();
        // next() returning null proves that clicking the region row started no activity.
        assertEquals(null, next());
        // opened, its first shop opens the shop's details
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.regionExpand).performClick();
        // Expanding the region inserts its shops, so the list is laid out again before position 1
        // gets a view holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        // Position 1 is now the region's first shop, which sits right below the expanded region.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.regionSelect).performClick();
        Intent detail = next();
        assertEquals(ShopDetailActivity_.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the shop as a parcelable ShopNode under INFO_EXTRA, and its
        // name shows which row was opened.
        ShopNode shop = detail.getParcelableExtra(ShopDetailActivity_.INFO_EXTRA);
        assertEquals("Lakeside North", shop.getOrgName());

        // The company row of the tree opens the company details.
        tree.silCompany.performClick();
        assertEquals(CompanyDetailActivity_.class.getName(), next().getComponent().getClassName());
        // Tearing down through pause, stop and destroy runs the tree's full shutdown before the
        // next test.
        c.pause().stop().destroy();
    }

    @Test
    public void createShopAddsItToTheCompany() {
        // The create screen takes the company's id and name as extras; the same intent is reused
        // for the second attempt below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateShopNewActivity_.class)
                .putExtra(CreateShopNewActivity_.COMPANY_ID_EXTRA, 1)
                .putExtra(CreateShopNewActivity_.COMPANY_NAME_EXTRA, "Lakeside Trading");
        CreateShopNewActivity_ a = Robolectric.buildActivity(CreateShopNewActivity_.class, start).setup().get();
        a.etShopName.setText("Lakeside West");
        a.findViewById(R.id.btnCreate).performClick();
        // The screen finishing marks the end of the create request, after which the result code
        // and the table are checked.
        CloudSession.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        boolean found = false;
        // Scans every shop row, and the or-assignment keeps found true once any row has the new
        // name.
        for (JsonElement e : cloud.table("shops")) {
            found |= "Lakeside West".equals(e.getAsJsonObject().get("org_name").getAsString());
        }
        assertTrue(found);

        // a second shop of the same name is refused and the form stays
        CreateShopNewActivity_ b = Robolectric.buildActivity(CreateShopNewActivity_.class, start).setup().get();
        // A second screen built from the same intent submits the same name.
        b.etShopName.setText("Lakeside West");
        b.findViewById(R.id.btnCreate).performClick();
        // The expected text is read before awaiting, so the lambda compares against a fixed
        // string.
        String exists = b.getString(R.string.shop_tip_name_exists);
        CloudSession.await(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
        // The form stays open when the name is refused.
        assertTrue(!b.isFinishing());
    }

    @Test
    public void shopRegionAndAddressAreSaved() {
        // Gson fills only org_id and org_name, which are enough for the detail screen to show the
        // shop and address shop 11 on the server.
        ShopNode node = new Gson().fromJson("{\"org_id\":11,\"org_name\":\"Lakeside North\"}", ShopNode.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity_.class)
                .putExtra(ShopDetailActivity_.INFO_EXTRA, node);
        ShopDetailActivity_ detail = Robolectric.buildActivity(ShopDetailActivity_.class, open).setup().get();
        // The name row shows the node's name as its end content, straight from the extra.
        assertEquals("Lakeside North", detail.silShopName.getEndContent().toString());

        // region: province, city, then district saves it
        detail.silShopRegion.performClick();
        // The region row starts the picker; the picker is built from that intent so it gets the
        // extras the detail screen put there.
        Intent pick = next();
        ShopRegionActivity_ region = Robolectric.buildActivity(ShopRegionActivity_.class, pick).setup().get();
        // The first level of the list is loaded from the server, so its first rows are awaited.
        CloudSession.await(() -> region.recyclerView.getAdapter().getItemCount() > 0);
        // Each click replaces the list with the next level, province then city then district, so
        // the list is laid out again before every level is searched.
        for (String name : new String[]{"Guangdong", "Shenzhen", "Nanshan"}) {
            region.recyclerView.measure(0, 0);
            region.recyclerView.layout(0, 0, 1080, 1920);
            // Rows are matched on their android.R.id.text1 label, not on a position, because the
            // order comes from the server.
            for (int i = 0; i < region.recyclerView.getAdapter().getItemCount(); i++) {
                View row = region.recyclerView.findViewHolderForAdapterPosition(i).itemView;
                if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                    row.performClick();
                    // Stopping right after the click matters, since the click changes the adapter
                    // and further indexes would read the next level's rows.
                    break;
                }
            }
        }
        // Picking the district is what finishes the picker, so finishing means the region was
        // sent.
        CloudSession.await(region::isFinishing);
        // The server stores the picked region's code as "440305" on shop 11.
        assertEquals("440305", shop(11).get("region_code").getAsString());
        // the shop tree read next names it
        assertEquals("Guangdong Shenzhen Nanshan", shop(11).get("region").getAsString());
        // Hands the picker's own result intent to the detail screen, whose region row must then
        // show the three names.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(region).getResultIntent());
        assertEquals("Guangdong Shenzhen Nanshan", detail.silShopRegion.getEndContent().toString());

        // street address
        detail.silShopAddress.performClick();
        // The address row starts the edit screen, built from this intent so it knows which shop it
        // edits.
        Intent edit = next();
        ShopEditAddressActivity_ address = Robolectric.buildActivity(ShopEditAddressActivity_.class, edit).setup().get();
        address.cetDetailsAddress.setText("8 Harbour Road");
        // The title bar's right text saves the address; finishing means the save went through.
        address.titleBar.getRightText().performClick();
        CloudSession.await(address::isFinishing);
        assertEquals("8 Harbour Road", shop(11).get("address").getAsString());
        // Once the result comes back, the detail row updates and the detail screen itself reports
        // RESULT_OK to its caller.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(address).getResultIntent());
        assertEquals("8 Harbour Road", detail.silShopAddress.getEndContent().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void typedAddressListsPlacesToPick() {
        // The edit screen takes the node under NODE_EXTRA, the only extra given here.
        ShopNode node = new Gson().fromJson("{\"org_id\":11,\"org_name\":\"Lakeside North\"}", ShopNode.class);
        ShopEditAddressActivity_ a = Robolectric.buildActivity(ShopEditAddressActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopEditAddressActivity_.class)
                        .putExtra(ShopEditAddressActivity_.NODE_EXTRA, node)).setup().get();
        // Two places are built whose first address line is what the pick is expected to copy into
        // the field.
        List<Address> places = new ArrayList<>();
        for (String line : new String[]{"8 Harbour Road, Nanshan", "18 Harbour Road, Nanshan"}) {
            Address place = new Address(Locale.ENGLISH);
            place.setAddressLine(0, line);
            places.add(place);
        }
        // The activity's geocoder shadow is primed with the two places, so typing returns them
        // without a real lookup.
        shadowOf(a.geocoder).setFromLocation(places);
        // Typing starts the lookup, and its results fill the list asynchronously, hence the await
        // on the count of 2.
        a.cetDetailsAddress.setText("Harbour");
        CloudSession.await(() -> a.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, a.constLayoutPoi.getVisibility());
        a.recyclerView.measure(0, 0);
        a.recyclerView.layout(0, 0, 1080, 1920);
        // Clicking the second row copies its line into the field and hides the list of places.
        a.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("18 Harbour Road, Nanshan", a.cetDetailsAddress.getText().toString());
        assertEquals(View.GONE, a.constLayoutPoi.getVisibility());
    }

    /**
     * Scans the shops table by org_id and returns the first match, or null when no row has that
     * id.
     */
    private static JsonObject shop(int id) {
        for (JsonElement e : cloud.table("shops")) {
            if (e.getAsJsonObject().get("org_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Pops the next intent that the application started, or null when none was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
