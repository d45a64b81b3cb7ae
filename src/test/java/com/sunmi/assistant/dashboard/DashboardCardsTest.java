/*
 * Runs DashboardFragment_ inside a bare FragmentActivity against a CloudServer started on the
 * local machine, and checks what each dashboard card shows and what a tap on it starts. Each test
 * signs a company in and puts its shops into ShopManager before show(), which adds the fragment
 * and waits until the wanted card's model reaches the list adapter. Card models are found by the
 * class they are nested in, and loaded() waits for their success state. card() lays the
 * RecyclerView out by hand so the card's view can be read and clicked. Started activities, dialogs
 * and toasts are read from Robolectric's shadows, and the server's data and AppRoutes are reset
 * before every test.
 */
package com.sunmi.assistant.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.card.DashboardAddDeviceCard;
import com.sunmi.assistant.dashboard.card.DashboardCashAuditCard;
import com.sunmi.assistant.dashboard.card.DashboardCashGuardCard;
import com.sunmi.assistant.dashboard.card.DashboardDemoCard;
import com.sunmi.assistant.dashboard.card.DashboardOverviewCard;
import com.sunmi.assistant.dashboard.card.DashboardPosManageCard;
import com.sunmi.assistant.dashboard.card.DashboardTakeoutCard;
import com.sunmi.assistant.dashboard.data.remote.DashboardApi;
import com.sunmi.assistant.dashboard.page.DeviceSelectActivity_;
import com.sunmi.assistant.ui.ChooseDeviceDialog;
import com.sunmi.business.BusinessMainActivity_;
import com.sunmi.pos.PosSelectActivity_;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloud.AppRoutes;
import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.flutter.FlutterShellActivity;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.shop.ShopSelectNewActivity_;

/**
 * The dashboard's cards against the cloud stand-in: each card's figures for the selected shops
 * and where a tap on it leads, the add-device card and its device choices, the demo cards,
 * switching shops and pulling to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardCardsTest {

    /**
     * One server serves the whole class, started in startCloud and stopped in stopCloud; reset()
     * restores its tables before each test, so edits such as moving a device to another shop do
     * not reach later tests.
     */
    private static CloudServer cloud;
    /**
     * Set by show(); stays null in a test that fails before showing, which close() checks.
     */
    private ActivityController<FragmentActivity> host;
    /**
     * The fragment under test, built through its builder and replaced on each show().
     */
    private DashboardFragment_ f;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void reset() {
        // The resets run before any sign-in, so each test starts from the server's seeded data.
        cloud.reset();
        AppRoutes.reset();
    }

    @After
    public void close() {
        // The lifecycle is taken back down in order, pause then stop then destroy, undoing what
        // setup() brought up.
        if (host != null) {
            host.pause().stop().destroy();
        }
    }

    /** Hilltop Foods: every service open, one shop. */
    private void hilltop() throws Exception {
        // Signs in as company 2; the shop put next, id 21, becomes the selection the fragment
        // loads for, so this must run before show().
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
        ShopManager.getInstance().put(21, "Hilltop Central");
    }

    private void show(Class<?> waitFor) {
        // setup() takes the activity through create, start and resume, so the fragment can be
        // added right away.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        f = (DashboardFragment_) DashboardFragment_.builder().build();
        // commitNow adds the fragment synchronously, so rvList exists when the wait below starts.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // Loading is asynchronous; the wait ends once a model of the given card class is in the
        // adapter, not when its figures have loaded, which is what loaded() is for.
        CloudSession.await(() -> model(waitFor) != null);
    }

    @SuppressWarnings("unchecked")
    private List<Object> models() {
        RecyclerView.Adapter<?> a = f.rvList.getAdapter();
        // Before the fragment sets its adapter the list reads as empty, so the polling lambdas get
        // null from model() instead of throwing.
        return a == null ? java.util.Collections.emptyList() : ((BaseArrayAdapter<Object>) a).getData();
    }

    private BaseRefreshCard.BaseModel model(Class<?> card) {
        for (Object m : models()) {
            // Each card's model is a class nested in the card class, such as
            // DashboardAddDeviceCard.Model, so the enclosing class names the card; the first match
            // wins and null means the card is not shown.
            if (m.getClass().getEnclosingClass() == card) {
                return (BaseRefreshCard.BaseModel) m;
            }
        }
        return null;
    }

    private void loaded(Class<?> card) {
        // Both a model and STATE_SUCCESS are needed; a card that is listed but still loading keeps
        // the wait going.
        CloudSession.await(() -> model(card) != null && model(card).state == BaseRefreshCard.BaseModel.STATE_SUCCESS);
    }

    private View card(Class<?> card) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the list is measured and laid out by hand, 1080 wide and 100000 tall, enough to bind
        // every card at once.
        f.rvList.measure(0, 0);
        f.rvList.layout(0, 0, 1080, 100000);
        // If the card is absent, indexOf(null) gives -1 and no holder is found, so the call throws
        // instead of returning a view.
        return f.rvList.findViewHolderForAdapterPosition(models().indexOf(model(card))).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private Intent started() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next start and null once none is left; peekNextStartedActivity, used in waits, leaves it
        // in place.
        return shadowOf(host.get()).getNextStartedActivity();
    }

    private static void confirm() {
        // Clicks the confirm button of the dialog shown last, so it must follow the step that
        // opens that dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    @Test
    public void businessCardShowsTheShopsFiguresAndOpensTheBusinessPage() throws Exception {
        hilltop();
        show(DashboardOverviewCard.class);
        loaded(DashboardOverviewCard.class);
        View v = card(DashboardOverviewCard.class);
        // 40 + 12 + 20 + 8 customers and 30 orders
        assertTrue(text(v, R.id.tvCustomerData).startsWith("80"));
        // startsWith lets the view add text after the figure, so only the leading number is
        // checked.
        assertTrue(text(v, R.id.tvOrderData).startsWith("30"));
        // The sales figure keeps two decimal places.
        assertTrue(text(v, R.id.tvSalesAmountData).startsWith("1250.50"));

        // The whole card view is clicked; the started intent is then taken from the activity's
        // queue.
        v.performClick();
        Intent open = started();
        assertEquals(BusinessMainActivity_.class.getName(), open.getComponent().getClassName());
        // The shops extra is a Parcelable list whose first entry is the one selected shop, id 21.
        assertEquals(21, ((ShopItem) open.getParcelableArrayListExtra("shops").get(0)).getShopId());
    }

    @Test
    public void posCardOffersTheCommandsAndOpensThem() throws Exception {
        hilltop();
        show(DashboardPosManageCard.class);
        loaded(DashboardPosManageCard.class);
        RecyclerView grid = card(DashboardPosManageCard.class).findViewById(R.id.rvPos);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        // The grid holds three commands; position 1 is reboot and position 2 scheduled power, as
        // the steps below use.
        assertEquals(3, grid.getAdapter().getItemCount());

        // reboot: choose the POS of the shop
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The start follows a cloud call, so the test waits with peek, which leaves the intent
        // queued for started() to take.
        CloudSession.await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        Intent open = started();
        assertEquals(PosSelectActivity_.class.getName(), open.getComponent().getClassName());
        // The chosen command travels as the commandTag extra.
        assertEquals("REBOOT", open.getStringExtra("commandTag"));

        // scheduled power: the Flutter page with the shops
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Same wait as for reboot; the reboot intent was already taken, so only the new start ends
        // it.
        CloudSession.await(() -> shadowOf(host.get()).peekNextStartedActivity() != null);
        open = started();
        assertEquals(FlutterShellActivity.class.getName(), open.getComponent().getClassName());
        // The Flutter page gets the shops inside its param string, so the shop's name appears
        // there.
        assertTrue(open.getStringExtra("param").contains("Hilltop Central"));
    }

    @Test
    public void posCardWithoutTheRightToManageSaysSo() throws Exception {
        // Company 1 with its shop 11, unlike the company of hilltop(), lacks the right to manage
        // POS.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        ShopManager.getInstance().put(11, "Lakeside North");
        show(DashboardPosManageCard.class);
        loaded(DashboardPosManageCard.class);
        RecyclerView grid = card(DashboardPosManageCard.class).findViewById(R.id.rvPos);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        // Any command will do; position 0 is tapped.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The refusal shows only as a toast, so the wait compares the latest toast text with the
        // resource string.
        CloudSession.await(() -> host.get().getString(R.string.toast_tip_no_permission)
                .equals(ShadowToast.getTextOfLatestToast()));
        // No activity is started after the refusal.
        assertEquals(null, started());
    }

    @Test
    public void cashAuditCardCountsVideosAndOpensTheOverview() throws Exception {
        hilltop();
        show(DashboardCashAuditCard.class);
        loaded(DashboardCashAuditCard.class);
        View v = card(DashboardCashAuditCard.class);
        // Three counts: order videos 42, the sub figure 38 and abnormal orders 3.
        assertTrue(text(v, R.id.tvOrderVideoData).startsWith("42"));
        assertTrue(text(v, R.id.tvOrderVideoSubData).startsWith("38"));
        assertTrue(text(v, R.id.tvAbnormalOrderData).startsWith("3"));
        // The titles are compared with the fragment's own strings, so the check holds in any
        // locale.
        assertEquals(f.getString(R.string.dashboard_cash_title_video), text(v, R.id.tvOrderVideoTitle));
        assertEquals(f.getString(R.string.dashboard_cash_title_abnormal_order), text(v, R.id.tvAbnormalOrderTitle));

        v.performClick();
        // The overview page is matched by its class name as a string.
        assertEquals("com.sunmi.ipc.cash.CashOverviewActivity_", started().getComponent().getClassName());
    }

    @Test
    public void cashGuardCardOffersTheServiceNotYetOpen() throws Exception {
        hilltop();
        // No loaded() here: the service is not open, so the card only needs to be in the list.
        show(DashboardCashGuardCard.class);
        assertEquals(f.getString(R.string.str_cash_loss_prevent), text(card(DashboardCashGuardCard.class), R.id.tvTitle));
        card(DashboardCashGuardCard.class).performClick();
        // The tap opens a dialog first; the web page starts only after confirming.
        confirm();
        Intent open = started();
        assertEquals(InternalWebViewActivity_.class.getName(), open.getComponent().getClassName());
        // The page is the web view given the cash-guard submit URL.
        assertEquals(CommonConstants.H5_CASH_GUARD_SUBMIT, open.getStringExtra("url"));
    }

    @Test
    public void takeoutCardShowsSalesReprintsATicketAndOpensThePrinter() throws Exception {
        hilltop();
        show(DashboardTakeoutCard.class);
        loaded(DashboardTakeoutCard.class);
        View v = card(DashboardTakeoutCard.class);
        // Takeout order count 16 and amount 30.
        assertTrue(text(v, R.id.tvOrderData).startsWith("16"));
        assertTrue(text(v, R.id.tvPriceData).startsWith("30"));
        RecyclerView tickets = v.findViewById(R.id.rvOrder);
        tickets.measure(0, 0);
        tickets.layout(0, 0, 1080, 1000);
        // One ticket is listed, whose print button is tapped below.
        assertEquals(1, tickets.getAdapter().getItemCount());

        tickets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPrint).performClick();
        // The reprint is confirmed only by a toast, once the cloud call returns.
        CloudSession.await(() -> host.get().getString(R.string.dashboard_tip_reprint_sent)
                .equals(ShadowToast.getTextOfLatestToast()));

        // the card opens the printer picker, and the picked printer's page
        v.performClick();
        // The picker is started for a result, so it is read from the for-result queue, not with
        // started().
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(DeviceSelectActivity_.class.getName(), pick.getComponent().getClassName());
        assertEquals("PRINTER", pick.getStringExtra("deviceType"));
        // The printer handed back under extra_device, belonging to shop 21.
        SmDevice printer = new SmDevice(21, "Hilltop Central", "Counter printer", "N10000000021");
        // The result is delivered to the fragment directly. Since & binds tighter than ^, the
        // request code is (hashCode & 0xFFFF) ^ 2, which stays within the 16 bits a fragment's
        // request code may use; the test relies on the fragment routing this code to the takeout
        // card.
        f.onActivityResult(DashboardTakeoutCard.class.getName().hashCode() & 0xFFFF ^ 2, Activity.RESULT_OK,
                new Intent().putExtra("extra_device", printer));
        Intent page = started();
        assertEquals(InternalWebViewActivity_.class.getName(), page.getComponent().getClassName());
        // The printer page opens in the web view with the printer URL.
        assertEquals(CommonConstants.H5_PRINTER, page.getStringExtra("url"));
    }

    @Test
    public void takeoutWithoutPrintersOffersToAddOne() throws Exception {
        // Company 1 has no printer in shop 11, so the takeout card offers to add one.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        ShopManager.getInstance().put(11, "Lakeside North");
        show(DashboardTakeoutCard.class);
        // The card is clicked right after it appears, without waiting for figures.
        card(DashboardTakeoutCard.class).performClick();
        // The offer comes as a CommonDialog once the printer lookup returns.
        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        confirm();
        Intent open = started();
        assertEquals("com.sunmi.cloudprinter.ui.activity.PrinterConfigStartActivity_", open.getComponent().getClassName());
        // The printer set-up gets shop id 11; the 0 default would mean the extra was missing.
        assertEquals(11, open.getIntExtra("shopId", 0));
    }

    @Test
    public void aCompanyWithoutDevicesIsOfferedToAddOneAndSeesDemoCards() throws Exception {
        // Company 3 with shop 31 has no devices.
        CloudSession.signIn("13800000002", 3, "Riverside Goods");
        ShopManager.getInstance().put(31, "Riverside Market");
        show(DashboardAddDeviceCard.class);
        // The add-device card comes first, while demo and overview cards are still listed.
        assertTrue(models().get(0) instanceof DashboardAddDeviceCard.Model);
        assertTrue(model(DashboardDemoCard.class) != null);
        assertTrue(model(DashboardOverviewCard.class) != null);

        card(DashboardAddDeviceCard.class).findViewById(R.id.btnAddDevice).performClick();
        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof ChooseDeviceDialog);
        // The device dialog is only checked to open, then dismissed so later dialogs become the
        // latest.
        ShadowDialog.getLatestDialog().dismiss();

        // the demo cards can be put away
        View close = card(DashboardDemoCard.class).findViewById(R.id.ivDelete);
        // The close icon is visible on the demo card.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        confirm();
        // Confirming stores the choice in SpUtils, so it outlives this fragment.
        assertTrue(SpUtils.isDashboardDemoHide());
        assertEquals(null, model(DashboardDemoCard.class));
        // Putting the demo away removes the overview card as well as the demo card.
        assertEquals(null, model(DashboardOverviewCard.class));
    }

    @Test
    public void addDeviceCardFollowsTheShopsDevices() throws Exception {
        CloudSession.signIn("13800000002", 3, "Riverside Goods");
        ShopManager.getInstance().put(31, "Riverside Market");
        show(DashboardAddDeviceCard.class);
        // the shop router moves to this shop: adding a router goes to the add-router flow
        for (com.google.gson.JsonElement d : cloud.table("devices")) {
            if ("W10000000001".equals(d.getAsJsonObject().get("sn").getAsString())) {
                d.getAsJsonObject().addProperty("shop_id", 31);
            }
        }
        card(DashboardAddDeviceCard.class).findViewById(R.id.btnAddDevice).performClick();
        CloudSession.await(() -> ShadowDialog.getLatestDialog() instanceof ChooseDeviceDialog);
        // Position 0 with a router in the shop leads to the add-router flow, unlike pick(0, 0) in
        // the next test, which starts general set-up for a shop without a router.
        pick((ChooseDeviceDialog) ShadowDialog.getLatestDialog(), 0);
        assertEquals("com.sunmi.apmanager.ui.activity.AddRouterActivity_",
                shadowOf(host.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Pull-to-refresh reloads; with a device now in the shop the add-device card drops out,
        // and the wait ends when its model is gone.
        f.vRefresh.beginRefreshing();
        CloudSession.await(() -> model(DashboardAddDeviceCard.class) == null);
    }

    @Test
    public void deviceChoicesLeadToTheirSetUp() throws Exception {
        CloudSession.signIn("13800000002", 3, "Riverside Goods");
        ShopManager.getInstance().put(31, "Riverside Market");
        show(DashboardAddDeviceCard.class);
        // Each pair is a position in the device dialog and the set-up activity it starts, all for
        // a shop with no router.
        String[][] expect = {
                {"0", "sunmi.common.view.activity.StartConfigSMDeviceActivity_"},
                {"2", "com.sunmi.cloudprinter.ui.activity.PrinterConfigStartActivity_"},
                {"3", "com.sunmi.ipc.view.activity.IpcStartConfigActivity_"},
                {"6", "com.sunmi.pos.bind.PosConfigActivity_"},
                {"7", "com.sunmi.assistant.cms.ui.CmsConfigBtStartActivity_"},
                {"8", "com.sunmi.assistant.cms.ui.CmsConfigStartActivity_"},
        };
        for (String[] e : expect) {
            // A fresh dialog is built for each pick, since a pick closes the dialog.
            pick(0, Integer.parseInt(e[0]));
            // Each choice is started for a result, so it is read from the for-result queue.
            Intent open = shadowOf(host.get()).getNextStartedActivityForResult().intent;
            assertEquals(e[1], open.getComponent().getClassName());
        }
        // a shop that has a router already adds another one
        pick(1, 0);
        assertEquals("com.sunmi.apmanager.ui.activity.AddRouterActivity_",
                shadowOf(host.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private void pick(int routers, int position) {
        // Built directly rather than through the card, so the router count can be set by hand.
        ChooseDeviceDialog d = new ChooseDeviceDialog(host.get(), f);
        d.setShop(new ShopItem(31, "Riverside Market"));
        // The router count decides what position 0 starts: 0 gives the general set-up, 1 the
        // add-router flow.
        d.setRouterCountOfShop(routers);
        d.show();
        pick(d, position);
    }

    private static void pick(ChooseDeviceDialog d, int position) {
        RecyclerView rv = d.findViewById(R.id.rvDevicesAdd);
        rv.measure(0, 0);
        // Laid out by hand so every choice has a view holder.
        rv.layout(0, 0, 1080, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A pick closes the dialog before the started activity is read.
        assertFalse(d.isShowing());
    }

    @Test
    public void switchingShopsReloadsForTheChosenShops() throws Exception {
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        ShopManager.getInstance().put(11, "Lakeside North");
        show(DashboardOverviewCard.class);
        // Tapping the title opens the shop picker for a result.
        f.vTitleBar.performClick();
        Intent pick = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        assertEquals(ShopSelectNewActivity_.class.getName(), pick.getComponent().getClassName());

        ArrayList<ShopItem> both = new ArrayList<>(Arrays.asList(new ShopItem(11, "Lakeside North"),
                new ShopItem(12, "Lakeside South")));
        // The picker's result is fed to onChooseShopResult directly, with shops 11 and 12.
        f.onChooseShopResult(Activity.RESULT_OK, new Intent().putExtra("shops", both));
        // With two shops the title shows the multi-shop text with count 2 instead of a shop name.
        assertEquals(f.getString(R.string.title_multi_shop_selected, 2), f.vTitleBar.getAppTitle().getText().toString());
        // The choice is stored in ShopManager.
        assertEquals(2, ShopManager.getInstance().get().size());
        // The reload is done once the overview card shows the multi-shop customer title,
        // business_var_customer_total.
        CloudSession.await(() -> model(DashboardOverviewCard.class) != null
                && text(card(DashboardOverviewCard.class), R.id.tvCustomerTitle)
                .equals(f.getString(R.string.business_var_customer_total)));
    }

    @Test
    public void pullingDownShowsTheModulesChangedElsewhere() throws Exception {
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        ShopManager.getInstance().put(11, "Lakeside North");
        show(DashboardPosManageCard.class);
        // another phone leaves only the business figures on
        boolean[] done = {false};
        // Writes company 1's module list on the server as only BUSINESS_ANALYSIS, past the
        // fragment, which keeps its old cards until refreshed.
        DashboardApi.get().updateDashboardList(1, Arrays.asList("BUSINESS_ANALYSIS"), new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                // Only success ends the wait below; onFail leaves the flag unset.
                done[0] = true;
            }

            @Override
            public void onFail(int code, String msg, Object data) {
            }
        });
        CloudSession.await(() -> done[0]);

        // Pulling down reloads the module list from the server.
        f.vRefresh.beginRefreshing();
        CloudSession.await(() -> model(DashboardPosManageCard.class) == null);
        // The overview card belongs to the one module left on.
        assertTrue(model(DashboardOverviewCard.class) != null);
    }
}
