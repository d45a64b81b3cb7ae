package com.sunmi.ipc.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.rpc.IpcCloudApi;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import sunmi.common.CloudSession;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ShopManager;

/**
 * Screen steps shared by the camera job tests.
 */
public final class IpcScreens {

    private IpcScreens() {
    }

    /** Binds the stand-in's camera FM03000000001 to company 1's shop 11, the shop shown. */
    public static void bindCamera() {
        boolean[] bound = new boolean[1];
        IpcCloudApi.getInstance().bind(1, 11, "FM03000000001", "A0B1C2D3E401", new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int code, String msg, Object data) {
                bound[0] = true;
            }

            @Override
            public void onFail(int code, String msg, Object data) {
            }
        });
        CloudSession.await(() -> bound[0]);
        ShopManager.getInstance().put(11, "Lakeside North");
    }

    /** Lays a list out on a 1000 x 2000 screen, so its rows are bound. */
    public static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
    }

    /** A tap, after the screens' fast-click guard time has passed. */
    static void click(Runnable tap) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run while the stand-ins answer, until done holds. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent of the next screen of this class the app starts. */
    public static Intent awaitStarted(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
