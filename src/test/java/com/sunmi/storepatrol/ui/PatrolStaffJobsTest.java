/*
 * Drives the staff-picking screen against a locally started cloud server. Each test signs in
 * fresh, opens the list for company 1 and shop 1, and waits until its three entries arrive. It
 * then clicks an entry, runs a search, or presses refresh. The server is started once per class,
 * and it and the patrol routes are reset before every test, so changes made in one test do not
 * reach the next.
 */
package com.sunmi.storepatrol.ui;

import static org.junit.Assert.assertEquals;
import static sunmi.common.CloudSession.await;

import android.content.Intent;

import com.sunmi.storepatrol.data.model.Staff;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import cloud.PatrolRoutes;
import sunmi.common.CloudSession;

/**
 * Choosing the responsible staff member, through the real screen against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolStaffJobsTest {

    /**
     * Shared by all tests: started before the first test and stopped after the last.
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

    @Before
    public void signIn() throws Exception {
        // The data is reset before signing in, because the sign-in logs in against this same
        // server and needs its seeded accounts.
        cloud.reset();
        PatrolRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Company");
    }

    private PatrolStaffListActivity_ open() {
        Intent i = PatrolStaffListActivity_.intent(RuntimeEnvironment.getApplication())
                .companyId(1).shopId(1).service(1).get();
        PatrolStaffListActivity_ a = Robolectric.buildActivity(PatrolStaffListActivity_.class, i).setup().get();
        // Waiting for exactly three items confirms that the fetch finished and gives the later
        // steps a known starting count.
        await(() -> a.rvList.getAdapter().getItemCount() == 3);
        return a;
    }

    @Test
    public void pickStaffMember() {
        PatrolStaffListActivity_ a = open();
        // A RecyclerView creates view holders only after it is measured and laid out; without
        // these two calls findViewHolderForAdapterPosition returns null.
        a.rvList.measure(0, 0);
        a.rvList.layout(0, 0, 1080, 1920);
        a.rvList.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The screen hands the choice back as a parcelable extra on its result intent instead of
        // opening another screen.
        Staff picked = org.robolectric.Shadows.shadowOf(a).getResultIntent().getParcelableExtra("extra_staff");
        assertEquals("Ben Wu", picked.getName());
    }

    @Test
    public void searchMatchesPhoneEvenWhenSomeHaveNoEmail() {
        PatrolStaffListActivity_ a = open();
        a.etSearch.setText("13800000012");
        a.tvSearch.performClick();
        // There is no separate assertion because await itself fails if the list never narrows to
        // the single phone match.
        await(() -> a.rvList.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refreshDoesNotDuplicateTheList() {
        PatrolStaffListActivity_ a = open();
        a.findViewById(com.sunmi.storepatrol.R.id.btn_refresh).performClick();
        // A fixed one-second wait, because a duplicate shows up as a later change in the count
        // rather than as a condition to wait for; await keeps pumping the main looper meanwhile.
        long until = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > until);
        assertEquals(3, a.rvList.getAdapter().getItemCount());
    }
}
