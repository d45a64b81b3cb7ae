/*
 * Runs a live camera view end to end inside Robolectric. The service is built by hand and its
 * binder registered, so the fragment's bindService receives it. The fragment is hosted in a bare
 * FragmentActivity and handed a video surface, then the test waits for loading to end and checks
 * the HD label. After a tap on Full HD it waits for the new label and the toast, and finally tears
 * the activity down.
 */
package sunmi.common.view.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.commonlibrary.R;
import com.tutk.sunmi.P2pService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Watching a camera live: LiveVideoFragment binds P2pService, which connects to the stand-in camera
 * by uid, starts the live stream and plays it; switching to Full HD sends the live-start command
 * with the new resolution and shows the camera's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoFragmentTest {
    /**
     * The same uid goes to the service intent and to the fragment's arguments.
     */
    private static final String UID = "STANDINCAMERA0000001";

    @Test
    public void liveVideoStartsAndSwitchesQuality() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2pService.class).putExtra("uid", UID);
        // The service is only created, not started; the fragment reaches it through the binder
        // registered below.
        P2pService service = Robolectric.buildService(P2pService.class, intent).create().get();
        // Robolectric does not bind real services, so any bindService for this component gets back
        // the binder that the service itself returned from onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), P2pService.class), service.onBind(intent));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveVideoFragment fragment = new LiveVideoFragment();
        Bundle args = new Bundle();
        args.putString("uid", UID);
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The fragment's root view is the player itself.
        P2pVideoPlayer player = (P2pVideoPlayer) fragment.getView();
        // the system hands the player its video surface
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);

        View loading = player.findViewById(R.id.llLoading);
        TextView living = player.findViewById(R.id.tvLiving);
        TextView quality = player.findViewById(R.id.tvQuality);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The stream starts off the main thread, so the test polls until the loading view hides.
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, living.getVisibility());
        // The stream starts at HD quality.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_HD), quality.getText().toString());

        player.findViewById(R.id.tvFhdQuality).performClick();
        String fhd = RuntimeEnvironment.getApplication().getString(R.string.str_FHD);
        waitFor(() -> fhd.equals(quality.getText().toString()));
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tip_video_quality_fhd)));

        // Runs the activity's remaining lifecycle, so the fragment's teardown runs before the test
        // ends.
        controller.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 10 s of real time, idling the main looper every 20 ms so that posted UI
        // updates land. The idle and check after the loop catch an update that arrived during the
        // final sleep.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
