package com.sunmi.storepatrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import com.tutk.sunmi.P2pService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cloud.CloudServer;
import cloud.PatrolRoutes;
import sunmi.common.CloudSession;
import sunmi.common.utils.SpUtils;

/**
 * What the store-patrol job tests share: the cloud stand-in, Lin (uid 1001) of company 1 signed
 * in, and the screens a test opened, closed after it.
 */
public abstract class PatrolJobs {

    protected static CloudServer cloud;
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
        // the system binds the live-video service for the screens that show a camera
        Context app = RuntimeEnvironment.getApplication();
        Intent live = new Intent(app, P2pService.class).putExtra("uid", "UIDFM03000000001");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, P2pService.class),
                Robolectric.buildService(P2pService.class, live).create().get().onBind(live));
        cloud.reset();
        PatrolRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        SpUtils.setUID("1001");
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return screens.open(cls, intent).get();
    }

    /** Opens the screen the intent names, as the system would after startActivity(ForResult). */
    protected Activity follow(Intent intent) {
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen a opens next. */
    protected static Intent started(Activity a) {
        Intent[] i = new Intent[1];
        sunmi.common.CloudSession.await(() -> i[0] != null || (i[0] = next(a)) != null);
        return i[0];
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets time pass: a second, as between a person's taps, or for posted delays. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for a to close itself. */
    protected static void awaitFinish(Activity a) {
        sunmi.common.CloudSession.await(() -> {
            later();
            return a.isFinishing();
        });
    }

    /** Taps the row at position of a list. */
    protected static void tapRow(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the confirm button of the dialog on top. */
    protected static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** The panel a dropdown menu shows (its XML children), where its list and buttons live. */
    protected static android.view.View menuOf(sunmi.common.view.DropdownMenuNew dm) {
        try {
            java.lang.reflect.Field f = sunmi.common.view.DropdownMenuNew.class.getDeclaredField("menu");
            f.setAccessible(true);
            return (android.view.View) f.get(dm);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }
}
