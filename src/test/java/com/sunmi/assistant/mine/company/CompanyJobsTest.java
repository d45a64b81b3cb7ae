/*
 * Tests the company detail screen, its name edit screen and the company switch through the shop
 * chooser, against a local CloudServer shared by the class. Each screen is built with Robolectric
 * from the intent the previous screen started. Result intents are fed back by hand, so data moves
 * from detail to edit and back. `CloudSession.await` holds each check until the cloud reply has
 * reached the activity. Checks look at views, at the values SpUtils keeps and at the server's own
 * tables.
 */
package com.sunmi.assistant.mine.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sunmi.assistant.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.utils.SpUtils;

/**
 * The company jobs against the cloud stand-in: its details, and an edit of its name.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyJobsTest {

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
        // Only the cloud session is set here, without the SpUtils login values the mine tests also
        // set.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    @Test
    public void companyDetailShowsTheCompanyAndRenamesIt() {
        CompanyDetailActivity_ d = Robolectric.buildActivity(CompanyDetailActivity_.class).setup().get();
        // `mInfo` is set only when the company reply arrives, so checking the name row earlier
        // would race the request.
        CloudSession.await(() -> d.mInfo != null);
        assertEquals("Lakeside Trading", d.silCompanyName.getEndContent().toString());
        d.silCompanyName.performClick();
        Intent edit = next();
        assertEquals(CompanyUpdateActivity_.class.getName(), edit.getComponent().getClassName());

        // Built from the intent the detail started, so the edit screen gets whatever extras the
        // detail put in. It opens already holding the current name.
        CompanyUpdateActivity_ u = Robolectric.buildActivity(CompanyUpdateActivity_.class, edit).setup().get();
        assertEquals("Lakeside Trading", u.cetUserInfo.getEditTextText());
        u.cetUserInfo.setEditTextText("Lakeside Holdings");
        // The title bar's right text acts as the save button.
        u.titleBar.getRightText().performClick();
        // The edit screen finishing marks the save as done; only then are the local and server
        // copies of the name checked.
        CloudSession.await(u::isFinishing);
        assertEquals("Lakeside Holdings", SpUtils.getCompanyName());
        // Checks the first row of the server's companies table as well as the local copy, so the
        // rename must really have been sent.
        assertEquals("Lakeside Holdings", cloud.table("companies").get(0).getAsJsonObject()
                .get("company_name").getAsString());

        // the detail screen shows what the edit screen hands back
        shadowOf(d).receiveResult(edit, Activity.RESULT_OK, shadowOf(u).getResultIntent());
        assertEquals("Lakeside Holdings", d.silCompanyName.getEndContent().toString());

        // an empty name is not sent
        CompanyUpdateActivity_ empty = Robolectric.buildActivity(CompanyUpdateActivity_.class, edit).setup().get();
        // Only spaces, so the name counts as empty after trimming, not only when it is a
        // zero-length string.
        empty.cetUserInfo.setEditTextText("  ");
        empty.titleBar.getRightText().performClick();
        // Still open means the save click was refused and nothing was sent.
        assertTrue(!empty.isFinishing());
    }

    @Test
    public void switchCompanyFromTheDetailOpensMainForTheChosenOne() throws Exception {
        // Replaces the `@Before` session with a second account on company 2 before the detail
        // screen opens.
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
        CompanyDetailActivity_ d = Robolectric.buildActivity(CompanyDetailActivity_.class).setup().get();
        d.vCompanySwitch.performClick();
        Intent choose = next();
        assertEquals(com.sunmi.login.ui.activity.LoginChooseShopActivity_.class.getName(),
                choose.getComponent().getClassName());

        Activity c = Robolectric.buildActivity(
                com.sunmi.login.ui.activity.LoginChooseShopActivity_.class, choose).setup().get();
        androidx.recyclerview.widget.RecyclerView list = c.findViewById(R.id.rvChoose);
        // Waits until the chooser's list holds two companies from the server.
        CloudSession.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(1000, 1000);
        // A RecyclerView creates no rows until it is measured and laid out, so `getChildAt(1)`
        // would be null without these two calls.
        list.layout(0, 0, 1000, 1000);
        // The second entry is the one the later checks expect: company 3, with shop 31.
        list.getChildAt(1).performClick();
        // The switch is finished when the stored company id becomes 3.
        CloudSession.await(() -> SpUtils.getCompanyId() == 3);
        assertEquals("Riverside Goods", SpUtils.getCompanyName());
        assertEquals(31, sunmi.common.utils.ShopManager.getInstance().get().get(0).getShopId());
        // After the switch, the main screen opens for the chosen company.
        assertEquals(com.sunmi.assistant.ui.activity.MainActivity_.class.getName(),
                next().getComponent().getClassName());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
