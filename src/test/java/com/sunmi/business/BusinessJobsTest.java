/*
 * Drives the business-analysis screens and their presenters under Robolectric against a
 * CloudServer shared by the class and reset before each test. open() builds BusinessMainActivity_
 * for a list of shops; the tests then find the BusinessFragment, its child page fragments, and the
 * cards and views inside them. Because data arrives asynchronously, the helpers value, number,
 * bars, card and text return "", -2, -1 or null while something is missing. That lets a
 * CloudSession.await condition stay false instead of throwing. Other tests open MainActivity_ as a
 * Google Play build, where the analysis is a tab, or drive the order-import and ranking screens
 * directly.
 */
package com.sunmi.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sunmi.assistant.ui.activity.MainActivity_;
import com.sunmi.business.page.CustomerFragment;
import com.sunmi.business.page.ProfileFragment;
import com.sunmi.business.page.RealtimeFragment;
import com.sunmi.business.rank.CustomerDistributionActivity_;
import com.sunmi.business.rank.PerformanceRankActivity_;
import com.sunmi.business.saas.ImportOrderPreviewActivity_;
import com.sunmi.ipc.view.activity.IpcStartConfigActivity_;
import com.sunmi.assistant.BuildType;
import java.util.Collections;
import org.robolectric.annotation.Config;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.shop.ShopSelectNewActivity_;

import com.sunmi.business.saas.ImportOrderPlatformMobileActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.PlatformInfo;
import sunmi.common.view.tablayout.CommonTabLayout;

/**
 * The business-analysis jobs through the real screens and presenters against the cloud stand-in
 * (company 1: shop 11 with a face camera and imported SaaS orders, shop 12 with neither). Screens
 * observing notifications are closed at the end of each test.
 */
@RunWith(RobolectricTestRunner.class)
// tall, so every card of a page is laid out
@Config(qualifiers = "h4000dp")
public class BusinessJobsTest {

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
        CloudSession.signIn("13800000001", 1, "Lakeside Co");
    }

    /**
     * Wraps the shops in an ArrayList for the generated intent builder; with no arguments the list
     * is empty, which is how a company with no shops is opened.
     */
    private static ActivityController<BusinessMainActivity_> open(ShopItem... shops) {
        Intent intent = BusinessMainActivity_.intent(
                org.robolectric.RuntimeEnvironment.getApplication())
                .shops(new ArrayList<>(java.util.Arrays.asList(shops))).get();
        return Robolectric.buildActivity(BusinessMainActivity_.class, intent).setup();
    }

    /**
     * Walks the tree depth-first, parent before children, and appends each visible TextView's text
     * followed by a bar. It checks only each view's own visibility and still descends into hidden
     * groups. A card whose labels are Yesterday, Past 7 days and Past 30 days gives
     * "Yesterday|Past 7 days|Past 30 days|".
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Real-time page of one shop: permitted tabs, today's customer flow and sales figures. */
    @Test
    public void realtimeOverviewOfOneShop() {
        // Opened for shop 11, so the title is that shop's name.
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(11, "Lakeside North"));
        Activity activity = screen.get();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals("Lakeside North", title.getText().toString());
        CommonTabLayout tabs = activity.findViewById(R.id.vPageTab);
        // The tab count is awaited because the permitted tabs are set only after the server
        // answers.
        CloudSession.await(() -> tabs.getTabCount() == 3);
        RecyclerView list = activity.findViewById(R.id.rvList);
        // The main value's text comes from a server response, so it is polled until it carries the
        // visits text.
        CloudSession.await(() -> {
            TextView value = list.findViewById(R.id.tvBusinessMainValue);
            return value != null && value.getText().toString().contains("visits");
        });
        // By the time the flow figure is shown, the sales figure is expected to be bound in the
        // same list.
        TextView sales = list.findViewById(R.id.tvBusinessSalesValue);
        assertTrue(sales.getText().toString().contains("yuan"));
        // closed, so its observers leave the notification bus before the next test
        screen.pause().stop().destroy();
    }

    private static BusinessFragment business(Activity a) {
        // The analysis lives in a fragment with id business in this activity's layout; the Google
        // Play tests find it in flContent instead.
        return (BusinessFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.business);
    }

    /** The list of the page of the given class, once its cards are laid out. */
    private static View page(BusinessFragment f, Class<?> type) {
        // Returns the view of the first child fragment of the given class, which can still be null
        // before that page has created its view.
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            if (type.isInstance(c)) return c.getView();
        }
        return null;
    }

    /** The shown text view whose text contains part, or null. */
    private static TextView text(View v, String part) {
        // A hidden view ends the search of its whole subtree, unlike texts(); the first match in
        // depth-first order is returned.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String value(View page, int id) {
        // Gives "" when the page, the view or any of its ancestors is not shown, since isShown
        // checks the whole chain, so await conditions can call contains or matches safely.
        TextView t = page == null ? null : page.findViewById(id);
        return t == null || !t.isShown() ? "" : t.getText().toString();
    }

    /** Today's sales by hour as a line, and the order count as bars after the tab switch. */
    @Test
    public void realtimeSalesTrendByHour() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(11, "Lakeside North"));
        BusinessFragment f = business(screen.get());
        // The line chart is loaded when its first data set has at least one entry.
        CloudSession.await(() -> {
            View p = page(f, RealtimeFragment.class);
            com.github.mikephil.charting.charts.LineChart line = p == null ? null : p.findViewById(R.id.vBusinessLineChart);
            return line != null && line.getData() != null
                    && line.getData().getDataSetByIndex(0).getEntryCount() > 0;
        });
        View p = page(f, RealtimeFragment.class);
        // The volume tab switches the chart from the line of sales to bars of the order count.
        p.findViewById(R.id.tvBusinessVolume).performClick();
        CloudSession.await(() -> {
            // The page is looked up again inside the condition so each poll reads the current view
            // tree.
            com.github.mikephil.charting.charts.BarChart bar = page(f, RealtimeFragment.class)
                    .findViewById(R.id.vBusinessBarChart);
            return bar.isShown() && bar.getData() != null
                    && bar.getData().getDataSetByIndex(0).getEntryCount() > 0;
        });
        screen.pause().stop().destroy();
    }

    /** Two shops: the title counts them and the real-time figures are their sums. */
    @Test
    public void realtimeOverviewOfTwoShops() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        // With two shops the title counts them instead of naming one.
        assertEquals("2 shops", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        int entries = 0;
        // Adds 12 + 8 + 2 × (h mod 5) for each hour from midnight to the current hour. Hour 0
        // gives 20, hour 1 gives 22 and hour 4 gives 28, then hour 5 gives 20 again. At 2 o'clock
        // the sum is 20 + 22 + 24 = 66.
        for (int h = 0; h <= java.time.LocalDateTime.now().getHour(); h++) entries += 12 + 8 + 2 * (h % 5);
        String expected = String.valueOf(entries);
        BusinessFragment f = business(a);
        // contains rather than equals, because the shown value may carry text around the number.
        CloudSession.await(() -> value(page(f, RealtimeFragment.class), R.id.tvBusinessMainValue).contains(expected));
        assertEquals("Total customer flow", value(page(f, RealtimeFragment.class), R.id.tvBusinessMainTitle));
        screen.pause().stop().destroy();
    }

    /** A company with no shops yet: the shop list comes back empty and the loading ends. */
    @Test
    public void companyWithoutShopsEndsLoading() {
        // the logout notice drops the shop list kept from before
        sunmi.common.notification.BaseNotification.newInstance().postNotificationName(
                sunmi.common.constant.CommonNotifications.logout);
        // Runs backwards so that removing a row does not shift the rows still to be visited.
        for (int i = cloud.table("shops").size() - 1; i >= 0; i--) {
            if (cloud.table("shops").get(i).getAsJsonObject().get("company_id").getAsInt() == 1) {
                cloud.table("shops").remove(i);
            }
        }
        // open() without arguments passes an empty shop list.
        ActivityController<BusinessMainActivity_> screen = open();
        Activity a = screen.get();
        CloudSession.await(() -> "0 shops".equals(((TextView) a.findViewById(R.id.tvTitle)).getText().toString()));
        // True only once no dialog whose class is named LoadingDialog is still showing, so the
        // test fails if the loading never ends.
        CloudSession.await(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && "LoadingDialog".equals(d.getClass().getSimpleName())) return false;
            }
            return true;
        });
        screen.pause().stop().destroy();
    }

    /** The title bar opens the shop picker; the picked shop is then analysed. */
    @Test
    public void switchShop() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(11, "Lakeside North"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        // Waiting for shop 11's sales first means the later prompts can only come from the newly
        // picked shop.
        CloudSession.await(() -> value(page(f, RealtimeFragment.class), R.id.tvBusinessSalesValue).contains("yuan"));
        a.findViewById(R.id.vTitleBar).performClick();
        // The title bar's click starts the shop picker through the activity, so the activity's
        // shadow holds the intent.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopSelectNewActivity_.class.getName(), picker.getComponent().getClassName());
        ArrayList<ShopItem> picked = new ArrayList<>(Collections.singletonList(new ShopItem(12, "Lakeside South")));
        // The pick is handed back under the "shops" extra as an ArrayList of ShopItem, the same
        // type open() sends.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("shops", picked));
        // The title changes as soon as the result is received, before any reload.
        assertEquals("Lakeside South", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        // shop 12 has no face camera and no SaaS: the page is rebuilt with both prompts
        CloudSession.await(() -> text(page(f, RealtimeFragment.class), "\"Lakeside South\" has no face") != null);
        assertNotNull(text(page(f, RealtimeFragment.class), "\"Lakeside South\" has no SaaS"));
        screen.pause().stop().destroy();
    }

    /** A shop without a face camera is asked to add one; the add button starts the camera setup. */
    @Test
    public void noFaceCameraPrompt() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        CloudSession.await(() -> text(page(f, RealtimeFragment.class), "has no face") != null);
        page(f, RealtimeFragment.class).findViewById(R.id.btnBusinessAdd).performClick();
        Intent setup = shadowOf(a).getNextStartedActivity();
        assertEquals(IpcStartConfigActivity_.class.getName(), setup.getComponent().getClassName());
        // The camera setup gets the shop as a serializable ShopItem under "shop" and the int 4
        // under "ipcType".
        assertEquals(12, ((ShopItem) setup.getSerializableExtra("shop")).getShopId());
        assertEquals(4, setup.getIntExtra("ipcType", 0));
        screen.pause().stop().destroy();
    }

    /** A shop without SaaS is asked to bind one; once bound, the page shows its sales. */
    @Test
    public void noSaasPromptAndBind() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        CloudSession.await(() -> text(page(f, RealtimeFragment.class), "has no SaaS") != null);
        page(f, RealtimeFragment.class).findViewById(R.id.btnBusinessBind).performClick();
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(ImportOrderPreviewActivity_.class.getName(), bind.getComponent().getClassName());
        // The bind screen receives only the shop id as an int extra.
        assertEquals(12, bind.getIntExtra("shopId", 0));
        // the import screens dock a store to the shop (see saasAccountCheck) and finish OK
        for (com.google.gson.JsonElement e : cloud.table("shops")) {
            // Adds a saas_status array to shop 12 on the server, the state the import screens
            // would leave.
            if (e.getAsJsonObject().get("org_id").getAsInt() == 12) {
                e.getAsJsonObject().add("saas_status", com.google.gson.JsonParser.parseString(
                        "[{\"shop_id\":12,\"shop_no\":\"R-101\",\"import_status\":2,\"saas_source\":2}]"));
            }
        }
        // The result carries no data, so the page has to reload from the server to see the new
        // status.
        shadowOf(a).receiveResult(bind, Activity.RESULT_OK, null);
        CloudSession.await(() -> value(page(f, RealtimeFragment.class), R.id.tvBusinessSalesValue).contains("yuan"));
        // With the status present, the no-SaaS prompt must be gone from the shown views.
        assertNull(text(page(f, RealtimeFragment.class), "has no SaaS"));
        screen.pause().stop().destroy();
    }

    /** Pull to refresh reloads: a face camera added meanwhile ends the prompt. */
    @Test
    public void pullToRefresh() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        CloudSession.await(() -> text(page(f, RealtimeFragment.class), "has no face") != null);
        // Adds a face camera to shop 12 on the server, so only a reload can make the prompt
        // disappear.
        cloud.table("devices").add(com.google.gson.JsonParser.parseString("{\"sn\":\"FS0000000002\",\"shop_id\":12,"
                + "\"company_id\":1,\"model\":\"FS1\",\"model_category\":\"IPC\",\"device_name\":\"Till camera\","
                + "\"active_status\":1}"));
        View layout = page(f, RealtimeFragment.class).findViewById(R.id.vRefreshLayout);
        // Feeds a downward drag straight to the refresh layout: down at y 10, moves to 600 and
        // 1200, and up at 1200, spread over 30 ms of event time.
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 1200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 1200, 0));
        CloudSession.await(() -> text(page(f, RealtimeFragment.class), "has no face") == null);
        screen.pause().stop().destroy();
    }

    /** Customers page: yesterday's flow against the day before, then the past 7 days. */
    @Test
    public void customerHistoryOverview() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(11, "Lakeside North"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        // Only a value containing a digit counts as loaded.
        CloudSession.await(() -> value(page(f, CustomerFragment.class), R.id.tvBusinessMainValue).matches(".*\\d.*"));
        // Strips every non-digit, so a shown "1,234 visits" reads as 1234.
        int yesterday = Integer.parseInt(value(page(f, CustomerFragment.class), R.id.tvBusinessMainValue).replaceAll("\\D", ""));
        // The past-7-days tab changes the subtitle and the figure, and both are awaited so the
        // number is not read from the previous period.
        page(f, CustomerFragment.class).findViewById(R.id.tvBusinessPass7Days).performClick();
        CloudSession.await(() -> value(page(f, CustomerFragment.class), R.id.tvBusinessMainSubTitle).equals(
                a.getString(R.string.business_time_last_7days))
                && value(page(f, CustomerFragment.class), R.id.tvBusinessMainValue).matches(".*\\d.*"));
        int week = Integer.parseInt(value(page(f, CustomerFragment.class), R.id.tvBusinessMainValue).replaceAll("\\D", ""));
        // Holds only when the 7-day total exceeds six times yesterday's figure.
        assertTrue(week > 6 * yesterday);
        screen.pause().stop().destroy();
    }

    /** The card of the page holding a view of the given id, or null. */
    private static View card(View page, int id) {
        // Looks only at the list's attached children, so a card scrolled out of the laid-out area
        // would not be found.
        RecyclerView list = page == null ? null : page.findViewById(R.id.rvList);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The sum of the card's bars, or -1 before they are loaded. */
    private static int bars(View card) {
        // Returns -1 when the chart is missing, has no data or has an empty first data set.
        // Otherwise it adds each Y value cast to int: bars of 3.0, 5.0 and 4.0 give 12.
        com.github.mikephil.charting.charts.BarChart bar = card == null ? null : card.findViewById(R.id.vBusinessBarChart);
        if (bar == null || bar.getData() == null || bar.getData().getDataSetByIndex(0).getEntryCount() == 0) return -1;
        int sum = 0;
        for (com.github.mikephil.charting.data.Entry e : bar.getData().getDataSetByIndex(0).getValues()) sum += (int) e.getY();
        return sum;
    }

    private static int number(View page, int id) {
        String v = value(page, id).replaceAll("\\D", "");
        // -2 marks an empty value, which differs from bars' -1, so two missing figures can never
        // compare equal.
        return v.isEmpty() ? -2 : Integer.parseInt(v);
    }

    /** Once the page's figures are in, its main figure is the sum of its flow chart's bars. */
    private static void assertMainValueIsChartSum(BusinessFragment f, Class<?> type) {
        // Both figures must be positive before comparing, so the check does not pass on two values
        // that are both still loading.
        CloudSession.await(() -> bars(card(page(f, type), R.id.tvBusinessRate)) > 0
                && number(page(f, type), R.id.tvBusinessMainValue) > 0);
        View p = page(f, type);
        // The page is read once and both figures come from that same view tree.
        assertEquals(number(p, R.id.tvBusinessMainValue), bars(card(p, R.id.tvBusinessRate)));
    }

    /** Two shops: today's customer flow by hour adds up to the overview's figure. */
    @Test
    public void realtimeFlowMatchesOverview() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        assertMainValueIsChartSum(business(screen.get()), RealtimeFragment.class);
        screen.pause().stop().destroy();
    }

    /** Two shops, yesterday and the past 7 days: the history overview is the sum of its chart. */
    @Test
    public void historyOverviewMatchesChart() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        // The first pass uses the page's initial period, which the await requires to be the
        // one-day period; only the second pass clicks the 7-day tab.
        for (int period : new int[]{R.string.business_time_last_1day, R.string.business_time_last_7days}) {
            if (period == R.string.business_time_last_7days) {
                page(f, CustomerFragment.class).findViewById(R.id.tvBusinessPass7Days).performClick();
            }
            // The loop variable is effectively final, so the lambda can compare with the current
            // period's string.
            CloudSession.await(() -> value(page(f, CustomerFragment.class), R.id.tvBusinessMainSubTitle).equals(a.getString(period)));
            assertMainValueIsChartSum(f, CustomerFragment.class);
        }
        screen.pause().stop().destroy();
    }

    /** Two shops: the top-5 list of the customers page shows both. */
    @Test
    public void topShopsShowEveryRow() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        BusinessFragment f = business(screen.get());
        ((ViewPager) screen.get().findViewById(R.id.vPager)).setCurrentItem(1);
        CloudSession.await(() -> text(page(f, CustomerFragment.class), "Lakeside North") != null);
        // A ListView creates child views only for laid-out rows, and both shops' rows are
        // expected.
        assertEquals(2, ((android.widget.ListView) page(f, CustomerFragment.class).findViewById(R.id.lvList)).getChildCount());
        screen.pause().stop().destroy();
    }

    /** The period tabs and the cards' tabs show their labels. */
    @Test
    public void tabsShowTheirLabels() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(2);
        // The gender view is awaited because the card that holds it appears only after the profile
        // data loads.
        CloudSession.await(() -> card(page(f, ProfileFragment.class), R.id.tvCustomerGender) != null);
        assertEquals("Yesterday|Past 7 days|Past 30 days|", texts(card(page(f, ProfileFragment.class), R.id.tvBusinessYesterday)));
        // A More label is dropped before comparing, so the check holds whether or not it is shown.
        assertEquals("New / regular|Gender|Age|", texts(card(page(f, ProfileFragment.class), R.id.tvCustomerGender)).replace("More|", ""));
        // value() returns "" when the label is hidden, so this also checks that it is shown.
        assertEquals("New customers", value(page(f, ProfileFragment.class), R.id.tvCustomerNew));
        screen.pause().stop().destroy();
    }

    /** Profiles page: unique customers of yesterday, of them new, regular and members. */
    @Test
    public void profileOverview() {
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(11, "Lakeside North"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(2);
        CloudSession.await(() -> value(page(f, ProfileFragment.class), R.id.tvCustomerNewValue).matches(".*\\d.*"));
        int total = Integer.parseInt(value(page(f, ProfileFragment.class), R.id.tvBusinessMainValue).replaceAll("\\D", ""));
        int fresh = Integer.parseInt(value(page(f, ProfileFragment.class), R.id.tvCustomerNewValue).replaceAll("\\D", ""));
        // Integer division: a total of 12 gives 24 / 5 = 4 new customers.
        assertEquals(total * 2 / 5, fresh);
        screen.pause().stop().destroy();
    }

    /** Customers page of two shops: "more" opens the shop ranking, busiest first, then reversed. */
    @Test
    public void performanceRank() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        // The more button exists only once the page has built its cards, so the page and the
        // button are awaited together.
        CloudSession.await(() -> page(f, CustomerFragment.class) != null
                && page(f, CustomerFragment.class).findViewById(R.id.btn_more) != null);
        page(f, CustomerFragment.class).findViewById(R.id.btn_more).performClick();
        // The ranking screen is built from the started intent so it receives the extras that the
        // customers page set.
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<PerformanceRankActivity_> rankScreen =
                Robolectric.buildActivity(PerformanceRankActivity_.class, next).setup();
        Activity rank = rankScreen.get();
        RecyclerView list = rank.findViewById(R.id.rv_rank);
        // Two rows, one for each shop opened.
        CloudSession.await(() -> list.getChildCount() == 2);
        assertEquals("Lakeside North", ((TextView) list.getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString());
        // Toggling the customer sort reverses the ranking, so the other shop comes first.
        rank.findViewById(R.id.dm_motion_customer).performClick();
        CloudSession.await(() -> "Lakeside South".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString()));
        // The ranking screen is closed before the main screen, each through its full lifecycle.
        rankScreen.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    /** Profiles page of two shops: "more" opens the per-shop customer mix. */
    @Test
    public void customerDistribution() {
        ActivityController<BusinessMainActivity_> screen = open(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South"));
        Activity a = screen.get();
        BusinessFragment f = business(a);
        ((ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(2);
        // isShown is also required, since the button can exist in the tree before it becomes
        // visible.
        CloudSession.await(() -> page(f, ProfileFragment.class) != null
                && page(f, ProfileFragment.class).findViewById(R.id.btnMore) != null
                && page(f, ProfileFragment.class).findViewById(R.id.btnMore).isShown());
        page(f, ProfileFragment.class).findViewById(R.id.btnMore).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ActivityController<CustomerDistributionActivity_> distScreen =
                Robolectric.buildActivity(CustomerDistributionActivity_.class, next).setup();
        Activity dist = distScreen.get();
        RecyclerView list = dist.findViewById(R.id.rv_customer);
        // The customer mix lists one row per shop, and switching to gender must keep both rows.
        CloudSession.await(() -> list.getChildCount() == 2);
        dist.findViewById(R.id.rb_gender).performClick();
        CloudSession.await(() -> list.getChildCount() == 2);
        assertNotNull(text(list, "Lakeside North"));
        distScreen.pause().stop().destroy();
        screen.pause().stop().destroy();
    }

    /** Signed in as the Google Play build (its manifest value) leaves it: the shops chosen at sign-in are kept. */
    private static ActivityController<MainActivity_> openGooglePlayMain() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The build type is read from application metadata, so the package shadow's metaData gets
        // the Google Play value before the activity is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(BuildType.META_BUILD_TYPE, BuildType.BUILD_GOOGLE_PLAY);
        SpUtils.setLoginStatus(true);
        // The two shops are stored in ShopManager before setup; the tests that call this clear it
        // at their end.
        ShopManager.getInstance().put(java.util.Arrays.asList(
                new ShopItem(11, "Lakeside North"), new ShopItem(12, "Lakeside South")));
        return Robolectric.buildActivity(MainActivity_.class).setup();
    }

    private static View mainTab(Activity a, String title) {
        LinearLayout tabs = a.findViewById(R.id.llTab);
        // Matches tabs by their exact label and returns null when no tab has that label.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView && title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        return null;
    }

    /** Google Play build: the analysis is the main screen's data tab, over all the company's shops. */
    @Test
    public void dataTabOfMainScreen() {
        ActivityController<MainActivity_> screen = openGooglePlayMain();
        MainActivity_ a = screen.get();
        assertNotNull(mainTab(a, "Data"));
        mainTab(a, "Data").performClick();
        CloudSession.await(() -> {
            // The title view is looked up on each poll because it exists only after the Data tab's
            // fragment is shown.
            TextView title = a.findViewById(R.id.tvTitle);
            return title != null && "2 shops".equals(title.getText().toString());
        });
        // Inside the main screen the analysis hides its back button.
        assertEquals(View.GONE, a.findViewById(R.id.ivBack).getVisibility());
        // In this build the BusinessFragment is the content of flContent rather than of a business
        // container.
        BusinessFragment f = (BusinessFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContent);
        CloudSession.await(() -> value(page(f, RealtimeFragment.class), R.id.tvBusinessMainValue).matches(".*\\d.*"));
        screen.pause().stop().destroy();
        // Clears the shops put by openGooglePlayMain so they do not carry into later tests.
        ShopManager.getInstance().clear();
    }

    /** The data tab can be left and opened again, its pages still loading. */
    @Test
    public void dataTabLeftAndReopened() {
        ActivityController<MainActivity_> screen = openGooglePlayMain();
        MainActivity_ a = screen.get();
        // Three rounds of opening the Data tab and leaving it for the dashboard tab.
        for (int i = 0; i < 3; i++) {
            mainTab(a, "Data").performClick();
            // The fragment is looked up again each round rather than kept from the first round.
            BusinessFragment f = (BusinessFragment) a.getSupportFragmentManager().findFragmentById(R.id.flContent);
            CloudSession.await(() -> value(page(f, RealtimeFragment.class), R.id.tvBusinessMainValue).matches(".*\\d.*"));
            mainTab(a, a.getString(R.string.str_tab_dashboard)).performClick();
        }
        screen.pause().stop().destroy();
        ShopManager.getInstance().clear();
    }

    /** Order import: a wrong SMS code is refused; the right one lists the account's stores. */
    @Test
    public void saasAccountCheck() {
        PlatformInfo.SaasListBean platform = new com.google.gson.Gson().fromJson(
                "{\"saas_source\":2,\"saas_name\":\"Retail Cashier\"}", PlatformInfo.SaasListBean.class);
        // The platform and the shop id 12 go to the import screen through its generated intent
        // builder.
        Intent intent = ImportOrderPlatformMobileActivity_.intent(
                org.robolectric.RuntimeEnvironment.getApplication())
                .selectPlatformBean(platform).shopId(12).get();
        Activity a = Robolectric.buildActivity(ImportOrderPlatformMobileActivity_.class, intent).setup().get();
        assertEquals("Retail Cashier", ((TextView) a.findViewById(R.id.tv_select_platform)).getText().toString());
        ((EditText) a.findViewById(R.id.et_mobile)).setText("13900000000");
        ((EditText) a.findViewById(R.id.et_code)).setText("9999");
        // The first check uses code 9999, which must be refused with the literal message below.
        a.findViewById(R.id.btn_check).performClick();
        CloudSession.await(() -> "Wrong or expired SMS code".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.et_code)).setText("1234");
        // The same form with code 1234 leads to a dialog instead of a toast.
        a.findViewById(R.id.btn_check).performClick();
        CloudSession.await(() -> authDialog() != null);
        TextView message = authDialog().findViewById(android.R.id.message);
        // The dialog's message must name the single store of that account.
        assertTrue(message.getText().toString().contains("1 store"));
    }

    private static androidx.appcompat.app.AlertDialog authDialog() {
        // Returns the first shown AppCompat AlertDialog that is still showing, or null.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
                return (androidx.appcompat.app.AlertDialog) d;
            }
        }
        return null;
    }
}
