/*
 * Hosts the service tab's fragment in a plain FragmentActivity against a locally started cloud
 * server, waits for the page to load, and then checks its rows, tile labels, what each tile
 * starts, and the reload after a company switch. open builds the host and keeps its controller in
 * a field so that close can tear it down after each test. icon lays the page out and reaches into
 * the nested icon grid of row 1 by position. Tile positions 2 through 7 depend on the order of the
 * modules in the server's seeded page.
 */
package com.sunmi.sunmiservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.data.ServicePageData;
import com.sunmi.sunmiservice.activity.BigScreenActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;
import cloud.PosRoutes;
import sunmi.common.CloudSession;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.notification.BaseNotification;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.utils.SpUtils;

/**
 * The service tab: the page from the cloud, its tiles and a company switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private static CloudServer cloud;
    /**
     * Set by open; it stays null when a test never opens the tab, which close checks for.
     */
    private ActivityController<FragmentActivity> host;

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
        PosRoutes.reset();
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
    }

    @org.junit.After
    public void close() {
        if (host != null) {
            // Tearing the host down after each test stops the fragment, so its callbacks do not
            // run during later tests.
            host.pause().stop().destroy();
        }
    }

    /** The tab shown in an activity, once its page is loaded. */
    private RecyclerView open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        SupportFragment fragment = SupportFragment_.builder().build();
        // commitNow attaches the fragment synchronously, so its views, including rvService, exist
        // by the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rv = fragment.rvService;
        // Polls until the adapter holds at least one row, pumping the main looper between checks.
        CloudSession.await(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static View icon(RecyclerView page, int index) {
        // An exact 1080 by 4000 size gives the page enough height for row 1 to be laid out and to
        // get a view holder.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 4000);
        // Row 1 holds the icon grid, and its tiles are read as direct children by index, so a tile
        // must already be laid out inside that grid to be found.
        RecyclerView icons = page.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvIcon);
        return icons.getChildAt(index);
    }

    /** Banner, icons and the footer; the module of an unknown style is left out. */
    @Test
    public void servicePageShowsTheCompanysModules() {
        RecyclerView page = open();
        assertEquals(3, page.getAdapter().getItemCount());
        assertEquals("Digital screen", ((TextView) icon(page, 2).findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void digitalScreenTileOpensTheScreenBinding() {
        RecyclerView page = open();
        icon(page, 2).performClick();
        // getNextStartedActivity returns the intent that Robolectric recorded, without actually
        // launching the screen.
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(BigScreenActivity_.class.getName(), next.getComponent().getClassName());
    }

    /** The business-analysis tile of the cloud's page opens the analysis, as the offline page's does. */
    @Test
    public void businessTileOpensTheAnalysis() {
        RecyclerView page = open();
        assertEquals("Business analysis", ((TextView) icon(page, 7).findViewById(R.id.tvContent)).getText().toString());
        icon(page, 7).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(com.sunmi.business.BusinessMainActivity_.class.getName(), next.getComponent().getClassName());
    }

    /** The screen-management tile opens the screens' list. */
    @Test
    public void screenManagementTileOpensTheScreensList() {
        RecyclerView page = open();
        assertEquals("Screen management", ((TextView) icon(page, 6).findViewById(R.id.tvContent)).getText().toString());
        icon(page, 6).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(com.sunmi.assistant.cms.ui.CmsMainActivity_.class.getName(), next.getComponent().getClassName());
    }

    /** An internal page whose URL has no "html#/" once crashed the tab. */
    @Test
    public void internalPageTileWithAPlainUrlOpensIt() {
        RecyclerView page = open();
        icon(page, 3).performClick();
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(InternalWebViewActivity_.class.getName(), next.getComponent().getClassName());
        // The tile's URL is passed on unchanged as the url extra.
        assertEquals("http://127.0.0.1/cloudStorage", next.getStringExtra("url"));
    }

    /** The recruiting and after-sales tiles go to WeChat, which is not on this machine. */
    @Test
    public void miniProgramTilesSayWeChatIsNotInstalled() {
        RecyclerView page = open();
        for (int i = 4; i <= 5; i++) {
            icon(page, i).performClick();
            // The toast count goes up by one per click: 1 after tile 4 and 2 after tile 5, which
            // is i - 3.
            assertEquals(i - 3, ShadowToast.shownToastCount());
            assertEquals(host.get().getString(R.string.tip_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        }
    }

    /** After a company switch the page is fetched and cached for the new company. */
    @Test
    public void companySwitchLoadsTheNewCompanysPage() {
        open();
        // The test first waits for company 2's page to be stored, so the later check only concerns
        // the page fetched for company 3.
        CloudSession.await(() -> LitePal.where("companyId=?", "2").findFirst(ServicePageData.class) != null);
        // The notification carries no company, so the new id goes into preferences before the
        // notification is posted.
        SpUtils.setCompanyId(3);
        BaseNotification.newInstance().postNotificationName(CommonNotifications.companySwitch);
        CloudSession.await(() -> LitePal.where("companyId=?", "3").findFirst(ServicePageData.class) != null);
    }
}
