/*
 * Checks the main screen under Robolectric with a CloudServer shared by the class, reset and
 * signed in to company 1 before each test. Each test also registers the listener for
 * MainActivity.TAB_CHANGED notifications, which removes it again afterwards. The listener collects
 * each notification's first argument into tabsShown in arrival order, so tests can compare it with
 * the tab titles. Tests reach the screen through the launcher, through the app/main route, or by
 * building it directly. They check the tab bar, the fragment in flContent, the unread badge's
 * position and the number of shown tabs after recreation.
 */
package com.sunmi.assistant.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sunmi.assistant.mine.MineFragment;
import com.xiaojinzi.component.impl.Router;

import org.junit.After;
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

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.SpUtils;

/**
 * The main screen: opened by the launcher once signed in (route app/main), its tabs, the tab
 * change notification the tabs listen for, and the unread badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static CloudServer cloud;
    /**
     * Filled by the listener with the first argument of each TAB_CHANGED notification, which the
     * tests compare with tab titles.
     */
    private final List<Object> tabsShown = new ArrayList<>();
    private final BaseNotification.NotificationCenterDelegate listener =
            (id, args) -> tabsShown.add(args[0]);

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
        SpUtils.setLoginStatus(true);
        // Registered before each test and removed after it, so a finished test's listener does not
        // keep collecting notifications.
        BaseNotification.newInstance().addObserver(listener, MainActivity.TAB_CHANGED);
    }

    @After
    public void stopListening() {
        BaseNotification.newInstance().removeObserver(listener, MainActivity.TAB_CHANGED);
    }

    @Test
    public void launcherOpensMainWhenSignedIn() {
        // With the login status set, the launcher's next started activity must be MainActivity_.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabsShowTheirFragmentAndTellTheTitle() {
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Idling the main looper runs the work that setup() posted, including the first tab's
        // notification.
        shadowOf(Looper.getMainLooper()).idle();
        int tabs = a.llTab.getChildCount();
        assertTrue(tabs >= 1);
        // The last child of the tab bar is the mine tab, whose label is compared with the
        // str_tab_mine string.
        TextView mine = (TextView) a.llTab.getChildAt(tabs - 1);
        assertEquals(a.getString(com.sunmi.assistant.R.string.str_tab_mine), mine.getText().toString());
        // the first tab is shown at start and its title told
        assertEquals(((TextView) a.llTab.getChildAt(0)).getText().toString(), tabsShown.get(0));

        // Switching tabs posts work too, so the looper is idled again before checking selection
        // and content.
        mine.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mine.isSelected());
        // the selected tab looks different from the others
        assertTrue(mine.getCurrentTextColor() != ((TextView) a.llTab.getChildAt(0)).getCurrentTextColor());
        assertTrue(a.getSupportFragmentManager().findFragmentById(com.sunmi.assistant.R.id.flContent)
                instanceof MineFragment);
        // The newest notification names the tab just clicked, not the first one.
        assertEquals(mine.getText().toString(), tabsShown.get(tabsShown.size() - 1));
    }

    @Test
    public void unreadMessagesShowOnTheBadge() {
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // The badge becomes visible only after the unread count arrives from the server.
        CloudSession.await(() -> a.tvUnread.getVisibility() == View.VISIBLE);
        assertTrue(Integer.parseInt(a.tvUnread.getText().toString()) > 0);
        // on the Me tab, the last one
        View root = a.getWindow().getDecorView(), mine = a.llTab.getChildAt(a.llTab.getChildCount() - 1);
        // Robolectric does not lay out the window by itself, so the decor view is measured exactly
        // at 1080 by 1920 and laid out so that view bounds are real.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The badge's left and right edges must both fall within the last tab's bounds.
        assertTrue(a.tvUnread.getLeft() >= mine.getLeft() && a.tvUnread.getRight() <= mine.getRight());
    }

    /** Recreated (the phone turned) on the Me tab: one tab shows again, not two over each other. */
    @Test
    public void recreatedScreenShowsOneTab() {
        ActivityController<MainActivity_> c = Robolectric.buildActivity(MainActivity_.class).setup();
        // Switching to the last tab before recreate() sets up the case of a selected tab restored
        // after a configuration change.
        c.get().llTab.getChildAt(c.get().llTab.getChildCount() - 1).performClick();
        c.recreate();
        int shown = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            // Counts fragments placed in flContent that are not hidden; exactly one must remain.
            shown += f.getId() == com.sunmi.assistant.R.id.flContent && !f.isHidden() ? 1 : 0;
        }
        assertEquals(1, shown);
        c.pause().stop().destroy();
    }

    @Test
    public void routeAppMainOpensTheMainScreen() {
        // The route is opened through the Router with the application context, with no activity
        // involved.
        Router.with(RuntimeEnvironment.getApplication()).host("app").path("main").forward();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
    }
}
