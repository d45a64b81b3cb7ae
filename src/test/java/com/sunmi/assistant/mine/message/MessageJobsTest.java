/*
 * Tests the message centre and the message detail screens against a local CloudServer that is
 * reset before each test. The helpers at the end do the timing. `await` runs the main looper in
 * small steps, with short real sleeps, so server replies reach the UI. `click` first lets the
 * fast-click guard time pass. `layout` gives views a fixed size so RecyclerViews create their
 * rows, and `findText` finds a labelled view inside a dialog. The tests cover unread counts per
 * kind, marking everything read, opening a kind's list, deleting through the long-press bubble,
 * reloading on return from a patrol to-do, and paging after a delete.
 */
package com.sunmi.assistant.mine.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.storepatrol.todolist.TodoDetailActivity_;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;
import sunmi.common.CloudSession;

/**
 * The message centre and message detail jobs through the real screens against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.startLocal();
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Signed in as 13800000001 (company 1), as the sign-in screens leave it. */
    @Before
    public void signIn() throws Exception {
        cloud.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
    }

    @Test
    public void messageCentreShowsUnreadKindsAndMarksAllRead() {
        MsgCenterActivity_ a = Robolectric.buildActivity(MsgCenterActivity_.class).setup().get();
        // The tab layout's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) a.commonTabLayout.getChildAt(0);
        // Tabs appear only after the kinds reply arrives, so the check waits for all three.
        await(() -> tabs.getChildCount() == 3);
        assertEquals("Devices (1)", text(tabs.getChildAt(0)));
        assertEquals("Services (2)", text(tabs.getChildAt(1)));
        assertEquals("System", text(tabs.getChildAt(2)));

        // Selects the services tab; its two unread kinds fill the list below.
        tabs.getChildAt(1).performClick();
        // The frame layout's first child is the list shown for the selected tab.
        RecyclerView list = (RecyclerView) a.frameLayout.getChildAt(0);
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Patrol tasks", text(list.getChildAt(0).findViewById(R.id.tv_msg_title)));

        // Goes through `click` so the fast-click guard does not swallow the tap.
        click(() -> a.cvRead.performClick());
        // Marking all read is done when the unread count leaves the services label, e.g. "Services
        // (2)" becomes "Services".
        await(() -> "Services".equals(text(((ViewGroup) a.commonTabLayout.getChildAt(0)).getChildAt(1))));
        assertEquals("Devices", text(((ViewGroup) a.commonTabLayout.getChildAt(0)).getChildAt(0)));

        // a kind opens its list
        layout(list);
        // Tapping the second service row opens its detail list. The row passes its model id and
        // name as extras, here 22 and the patrol to-do model.
        list.getChildAt(1).findViewById(R.id.rl_msg_content).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MsgDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(22, detail.getIntExtra("modelId", 0));
        assertEquals("notif-model-service-patrol-todo", detail.getStringExtra("modelName"));
    }

    @Test
    public void messageDetailListsNewestFirstAndDeletes() {
        // Builds the same intent the message centre sends, so this test starts the detail screen
        // directly.
        Intent intent = MsgDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .modelId(22).modelName("notif-model-service-patrol-todo").get();
        MsgDetailActivity_ a = Robolectric.buildActivity(MsgDetailActivity_.class, intent).setup().get();
        assertEquals("Patrol to-dos", a.titleBar.getAppTitle().getText().toString());
        // The adapter fills only after the reply arrives; this kind holds two messages.
        await(() -> a.rvMsg.getAdapter().getItemCount() == 2);
        layout(a.rvMsg);
        View first = a.rvMsg.getChildAt(0);
        // The first row is the newest message, as the test name expects.
        assertEquals("Patrol to-do to be corrected", text(first.findViewById(R.id.tvMsgDetail)));
        assertEquals("To be corrected", text(first.findViewById(R.id.tvStatus)));

        // long press, then the bubble's "Delete"
        first.performLongClick();
        // Running the looper lets the long press show its bubble dialog before the dialog is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The bubble is the latest dialog; its "Delete" label is searched for in the whole decor
        // view tree.
        TextView delete = findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Delete");
        click(delete::performClick);
        await(() -> a.rvMsg.getAdapter().getItemCount() == 1);
        // The trailing comma makes the match exact: `"msg_id":40,` would not contain
        // `"msg_id":4,`. The check therefore shows that message 4 itself is gone from the server.
        assertFalse(cloud.table("messages").toString().contains("\"msg_id\":4,"));
    }

    @Test
    public void aMessagesButtonOpensItsPatrolScreenAndTheListReloadsOnReturn() {
        Intent intent = MsgDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .modelId(22).modelName("notif-model-service-patrol-todo").get();
        MsgDetailActivity_ a = Robolectric.buildActivity(MsgDetailActivity_.class, intent).setup().get();
        await(() -> a.rvMsg.getAdapter().getItemCount() == 2);
        layout(a.rvMsg);
        a.rvMsg.getChildAt(0).findViewById(R.id.btn_play).performClick();
        // The button starts the to-do for a result, so a result can later be sent back to this
        // screen.
        Intent todo = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TodoDetailActivity_.class.getName(), todo.getComponent().getClassName());
        assertEquals(301, todo.getIntExtra("taskId", 0));

        // meanwhile the other message went away; back from the to-do the list shows that
        cloud.table("messages").remove(cloud.table("messages").get(4));
        // Sending the result back is what makes the list reload. Only after the reload does the
        // row count fall to one.
        shadowOf(a).receiveResult(todo, android.app.Activity.RESULT_OK, null);
        await(() -> a.rvMsg.getAdapter().getItemCount() == 1);
    }

    /** After a delete, loading more shows the one message that moved up onto the first page. */
    @Test
    public void loadingMoreAfterADeleteSkipsNoMessage() {
        // Each copy of the first message is a deep copy, so changing its id and time leaves the
        // seed row untouched.
        com.google.gson.JsonObject seed = cloud.table("messages").get(0).getAsJsonObject();
        for (int i = 1; i <= 21; i++) {
            com.google.gson.JsonObject m = seed.deepCopy();
            // Ids 101 to 121 and receive times one second apart give each copy its own id and its
            // own place in the order.
            m.addProperty("msg_id", 100 + i);
            m.addProperty("receive_time", 1700000000 + i);
            cloud.table("messages").add(m);
        }
        Intent intent = MsgDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .modelId(11).modelName("notif-model-device-ipc").get();
        MsgDetailActivity_ a = Robolectric.buildActivity(MsgDetailActivity_.class, intent).setup().get();
        // Twenty rows shows that the first page holds 20 of this kind's 22 messages.
        await(() -> a.rvMsg.getAdapter().getItemCount() == 20);
        layout(a.rvMsg);
        a.rvMsg.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "Delete")::performClick);
        await(() -> a.rvMsg.getAdapter().getItemCount() == 19);

        // 21 are left on the server: the one that moved up onto page 1 comes in, then the last
        a.onBGARefreshLayoutBeginLoadingMore(a.refreshLayout);
        await(() -> a.rvMsg.getAdapter().getItemCount() == 20);
        a.onBGARefreshLayoutBeginLoadingMore(a.refreshLayout);
        await(() -> a.rvMsg.getAdapter().getItemCount() == 21);
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string, or
     * null if none does. `contentEquals` compares a styled CharSequence by its characters.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
            // Descends into every nested ViewGroup, so labels deep inside a dialog's layout are
            // found.
            TextView found = v instanceof ViewGroup ? findText((ViewGroup) v, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    private static void layout(View v) {
        // EXACTLY specs force a 1000 by 2000 size, tall enough for the rows the tests click on to
        // be created.
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 2000);
    }

    /** A tap, after the screens' fast-click guard time has passed. */
    private static void click(Runnable tap) {
        // Moves the main looper's clock two seconds ahead so the guard sees this tap as a new one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap.run();
        // Runs the work the tap posted, such as a request or a dialog, before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run while the stand-in answers, until done holds. */
    private static void await(BooleanSupplier done) {
        // Up to 300 rounds of 100 ms each, about 30 s of looper time. The 10 ms real sleep gives
        // the server thread time to answer between rounds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
        // One last check, so the test fails if the condition never came true in time.
        assertTrue(done.getAsBoolean());
    }
}
