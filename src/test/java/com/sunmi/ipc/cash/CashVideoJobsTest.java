/*
 * Walks the cash video screens of the ipc module under Robolectric against a local cloud server
 * that is started once for the class. Before each test the cloud and IpcRoutes state are reset, a
 * session is signed in and the ipc router host is registered. Each screen is opened through the
 * screens rule from the intent the previous screen queued, so tests go from overview to list to
 * play as the app does. openOverview forwards the route for shop 11 and opens the started
 * activity. pick opens a DropdownMenuNew and taps a row of its popup list.
 */
package com.sunmi.ipc.cash;

import static com.sunmi.ipc.view.activity.IpcScreens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterCenter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cloud.CloudServer;
import cloud.IpcRoutes;
import sunmi.common.CloudSession;
import sunmi.common.model.WhiteShopInfo;
import sunmi.common.utils.ShopManager;
import sunmi.common.view.DropdownMenuNew;

/**
 * Cash videos of a shop through the real screens and presenters, against the cloud stand-in
 * (cloud.IpcRoutes: two cameras with the service in shop 11, three videos today).
 */
@RunWith(RobolectricTestRunner.class)
public class CashVideoJobsTest {

    private static CloudServer cloud;
    /**
     * JUnit needs the rule field to be public; the rule's open method builds a screen from a class
     * and an intent and returns its controller.
     */
    @Rule
    public final CloudSession.Screens screens = new CloudSession.Screens();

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
        IpcRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lin's company");
        // Registered in every test so the ipc host is known when openOverview forwards its route.
        RouterCenter.getInstance().register("ipc");
    }

    @Test
    public void overviewByRouteShowsTodaysTotalsAndBindsDataSource() {
        ActivityController<CashOverviewActivity_> c = openOverview();
        CashOverviewActivity_ a = c.get();
        // Totals arrive asynchronously, so the test waits for the cash total of 3 first and then
        // reads the other totals directly.
        CloudSession.await(() -> "3".contentEquals(a.tvTotalCountCash.getText()));
        assertEquals("1", a.tvTotalCountAbnormal.getText().toString());
        // the cash guard is on for one camera: the abnormal behaviour total shows
        assertEquals(View.VISIBLE, a.layoutTotalBehavior.getVisibility());
        assertEquals("1", a.tvTotalCountAbnormalBehavior.getText().toString());
        assertEquals(2, a.rvServiceList.getAdapter().getItemCount());
        assertEquals(15, a.rvCalenderList.getAdapter().getItemCount());
        // the camera without a data source got the shop's
        CloudSession.await(() -> IpcRoutes.cashService(7101).get("audit_source_id").getAsInt() != 0);

        // the total opens the list of the day's videos of every camera
        a.findViewById(com.sunmi.ipc.R.id.ll_cash_video).performClick();
        // The overview starts the list for a result, so the intent is taken from the for-result
        // queue. A deviceId of -1 asks for every camera.
        Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(-1, list.getIntExtra("deviceId", 0));

        ActivityController<CashListActivity_> lc = screens.open(CashListActivity_.class, list);
        CashListActivity_ l = lc.get();
        CloudSession.await(() -> l.rvCashVideo.getAdapter().getItemCount() == 3);

        // newest first: the third is the morning's sale, its order from the shop's till software
        // (shop 11 is docked to one), the source the unbound camera was given
        layout(l.rvCashVideo);
        l.rvCashVideo.getChildAt(2).performClick();
        Intent play = shadowOf(l).getNextStartedActivityForResult().intent;
        ActivityController<CashPlayActivity_> pc = screens.open(CashPlayActivity_.class, play);
        CashPlayActivity_ p = pc.get();
        assertEquals("A1001", p.tvOrderNo.getText().toString());
        assertEquals("2", p.tvTotalCommodity.getText().toString());
        assertEquals(p.getString(com.sunmi.ipc.R.string.cash_source_saas), p.tvDataSource.getText().toString());
        assertEquals(View.GONE, p.svPrinterOrderInfo.getVisibility());
    }

    @Test
    public void listFiltersByCameraAndTimeOfDay() {
        ActivityController<CashOverviewActivity_> c = openOverview();
        CloudSession.await(() -> "3".contentEquals(c.get().tvTotalCountCash.getText()));
        c.get().findViewById(com.sunmi.ipc.R.id.ll_cash_video).performClick();
        Intent list = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        ActivityController<CashListActivity_> lc = screens.open(CashListActivity_.class, list);
        CashListActivity_ l = lc.get();
        CloudSession.await(() -> l.rvCashVideo.getAdapter().getItemCount() == 3);
        // till 1's camera sold twice this morning, never in the afternoon
        pick(l.dmDevice, 1);
        CloudSession.await(() -> l.rvCashVideo.getAdapter().getItemCount() == 2);
        pick(l.dmTime, 2);
        // An empty filter result shows tvNoCash, so the wait is on its visibility and not on a
        // zero item count.
        CloudSession.await(() -> l.tvNoCash.getVisibility() == View.VISIBLE);
        pick(l.dmTime, 1);
        CloudSession.await(() -> l.rvCashVideo.getAdapter().getItemCount() == 2);
    }

    /** Shop 11's overview, opened by its route ipc/cashVideoOverview. */
    private ActivityController<CashOverviewActivity_> openOverview() {
        // The router starts the activity from the application, so the intent is read from the
        // application's shadow and not from an activity.
        Router.with(RuntimeEnvironment.getApplication()).host("ipc").path("cashVideoOverview")
                .putParcelable("info", new WhiteShopInfo(11, "Lakeside North")).forward();
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CashOverviewActivity_.class.getName(), in.getComponent().getClassName());
        return screens.open(CashOverviewActivity_.class, in);
    }

    /** Opens the menu and taps its row at this position. */
    private static void pick(DropdownMenuNew menu, int position) {
        // Child 0 of the menu is the tap target that opens the popup. The list sits at child 0 of
        // the content root's child 1, so this lookup depends on that layout.
        menu.getChildAt(0).performClick();
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView rv = (RecyclerView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        // Laid out first so that a row exists at this position to be clicked.
        layout(rv);
        rv.getChildAt(position).performClick();
    }

    @Test
    public void abnormalBehaviourListShowsOnlyThoseVideos() {
        ActivityController<CashOverviewActivity_> c = openOverview();
        CashOverviewActivity_ a = c.get();
        CloudSession.await(() -> a.layoutTotalBehavior.getVisibility() == View.VISIBLE);
        a.layoutTotalBehavior.performClick();
        Intent list = shadowOf(a).getNextStartedActivityForResult().intent;
        // The behaviour total opens the same list screen as the cash total, but with videoType 2
        // in the intent.
        assertEquals(2, list.getIntExtra("videoType", 0));
        ActivityController<CashListActivity_> lc = screens.open(CashListActivity_.class, list);
        CloudSession.await(() -> lc.get().rvCashVideo.getAdapter().getItemCount() == 1);
    }

    @Test
    public void shopWithoutServiceOffersSubscription() {
        // no shop given: the first shop, which has no camera with the service
        ShopManager.getInstance().put(12, "Riverside");
        // A null intent carries no shop info, so the overview takes its shop from the shops held
        // in ShopManager.
        ActivityController<CashOverviewActivity_> c = screens.open(CashOverviewActivity_.class, null);
        CashOverviewActivity_ a = c.get();
        CloudSession.await(() -> a.layoutNoService.getVisibility() == View.VISIBLE);
        assertNotEquals(View.VISIBLE, a.layoutService.getVisibility());
        a.findViewById(com.sunmi.ipc.R.id.btnSubscribe).performClick();
        // The main looper is run until idle so that the start posted by the subscribe tap happens
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").endsWith("cashVideo"));
    }
}
