/*
 * Opens DashboardFragment_ in a bare FragmentActivity for company 1 and shop 11 and follows its
 * edit card into DashboardEditActivity_, both against a local CloudServer reset before each test.
 * Each test waits until a DashboardEditCard model is last in the list, lays the list out to tap
 * the edit button, and builds the editor from the intent the fragment started for a result. The
 * first test adds the one inactive module back, saves, and hands RESULT_OK back through
 * onActivityResult, after which the cash-audit card appears. The second checks the editor's row
 * order after a move.
 */
package com.sunmi.assistant.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.card.DashboardCashAuditCard;
import com.sunmi.assistant.dashboard.card.DashboardEditCard;
import com.sunmi.assistant.dashboard.data.model.ModuleItem;
import com.sunmi.assistant.dashboard.page.DashboardEditActivity_;
import com.sunmi.assistant.dashboard.util.Constants;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cloud.AppRoutes;
import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.base.recycle.listener.OnItemMoveListener;
import sunmi.common.utils.ShopManager;

/**
 * The dashboard's jobs against the cloud stand-in: its modules for the selected shop, and editing
 * which modules it shows, after which the dashboard reloads with them.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {

    /**
     * Shared by both tests and reset in signIn() before each.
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
        cloud.reset();
        AppRoutes.reset();
        // Company 1 signs in and shop 11 is selected before the fragment is created, so it loads
        // for that shop.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        ShopManager.getInstance().put(11, "Lakeside North");
    }

    @Test
    public void dashboardShowsModulesAndAnEditAddsOne() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DashboardFragment_ f = (DashboardFragment_) DashboardFragment_.builder().build();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The edit card is the last model, so its arrival is taken as the list being filled.
        CloudSession.await(() -> last(f) instanceof DashboardEditCard.Model);
        // The error view stays hidden when the load succeeds.
        assertEquals(View.GONE, f.vError.getVisibility());
        // With one shop the title is the shop's name.
        assertEquals("Lakeside North", f.vTitleBar.getAppTitle().getText().toString());
        // The cash-audit module starts out inactive, so no card of it is shown.
        assertTrue(models(f).stream().noneMatch(m -> m instanceof DashboardCashAuditCard.Model));

        // the edit card opens the editor with the modules
        f.rvList.measure(0, 0);
        f.rvList.layout(0, 0, 1080, 100000);
        // The edit card sits at the last adapter position.
        RecyclerView.ViewHolder edit = f.rvList.findViewHolderForAdapterPosition(models(f).size() - 1);
        edit.itemView.findViewById(R.id.btnEdit).performClick();
        // The editor is started for a result; Robolectric does not launch it, so it is built by
        // hand below.
        Intent open = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(DashboardEditActivity_.class.getName(), open.getComponent().getClassName());

        // the inactive cash-audit module is added back and saved
        DashboardEditActivity_ editor = Robolectric.buildActivity(DashboardEditActivity_.class, open).setup().get();
        RecyclerView rvOther = editor.findViewById(R.id.rvOther);
        rvOther.measure(0, 0);
        rvOther.layout(0, 0, 1080, 2000);
        // The other list holds one module, the inactive cash audit.
        assertEquals(1, rvOther.getAdapter().getItemCount());
        // In the other list ibDelete moves the row into the shown list; the second test sees the
        // shown list grow to four rows.
        rvOther.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibDelete).performClick();
        // The title bar's right-hand text saves the edit.
        editor.findViewById(R.id.vTitleBar).findViewById(R.id.txt_right).performClick();
        // Saving goes to the server first; the editor finishes once it is done.
        CloudSession.await(editor::isFinishing);
        // A saved edit leaves RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // back on the dashboard, the new module is shown
        f.onActivityResult(Constants.REQUEST_EDIT, Activity.RESULT_OK, null);
        // The fragment reloads and the cash-audit card appears.
        CloudSession.await(() -> models(f).stream().anyMatch(m -> m instanceof DashboardCashAuditCard.Model));
        host.pause().stop().destroy();
    }

    /** A row dragged up past two rows in one move lands at the target, and the rest shift down. */
    @Test
    @SuppressWarnings("unchecked")
    public void dragUpPastTwoModulesKeepsTheShownOrder() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DashboardFragment_ f = (DashboardFragment_) DashboardFragment_.builder().build();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        CloudSession.await(() -> last(f) instanceof DashboardEditCard.Model);
        f.rvList.measure(0, 0);
        f.rvList.layout(0, 0, 1080, 100000);
        f.rvList.findViewHolderForAdapterPosition(models(f).size() - 1).itemView.findViewById(R.id.btnEdit).performClick();
        Intent open = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        DashboardEditActivity_ editor = Robolectric.buildActivity(DashboardEditActivity_.class, open).setup().get();

        // the inactive module is added back as a fourth row, then dragged up to the second
        RecyclerView rvOther = editor.findViewById(R.id.rvOther);
        rvOther.measure(0, 0);
        rvOther.layout(0, 0, 1080, 2000);
        rvOther.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ibDelete).performClick();
        RecyclerView rvCommon = editor.findViewById(R.id.rvCommon);
        List<ModuleItem> rows = ((BaseArrayAdapter<ModuleItem>) rvCommon.getAdapter()).getData();
        // Three shown modules plus the one added back.
        assertEquals(4, rows.size());
        List<ModuleItem> expected = new ArrayList<>(rows);
        // Expected order: the row at 3 moves to 1 and rows 1 and 2 shift down, so A B C D becomes
        // A D B C.
        expected.add(1, expected.remove(3));
        ((OnItemMoveListener) rvCommon.getAdapter()).onItemMove(3, 1);
        // rows was read before the move, so the check needs it to reflect the adapter's order
        // afterwards.
        assertEquals(expected, rows);
        host.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> models(DashboardFragment_ f) {
        RecyclerView.Adapter<?> a = f.rvList.getAdapter();
        // An empty list before the adapter is set keeps the polling lambdas from throwing.
        return a == null ? java.util.Collections.emptyList() : ((BaseArrayAdapter<Object>) a).getData();
    }

    private static Object last(DashboardFragment_ f) {
        List<Object> m = models(f);
        // null for an empty list, so the instanceof checks in the waits are simply false.
        return m.isEmpty() ? null : m.get(m.size() - 1);
    }
}
