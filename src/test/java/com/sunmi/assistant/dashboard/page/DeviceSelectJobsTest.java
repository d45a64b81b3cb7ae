/*
 * Opens DeviceSelectActivity_ with POS as the device kind and two of company 1's shops, against a
 * local CloudServer, and checks the list, the search and the picked device returned as the
 * activity's result. The list has one row per shop with a nested list of that shop's devices, so
 * both lists are laid out by hand before the device is tapped.
 */
package com.sunmi.assistant.dashboard.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cloud.CloudServer;
import sunmi.common.CloudSession;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;

/**
 * Picking a device of one kind from the selected shops, the cards' device picker: the shops'
 * devices of that kind, a search by name, and the picked device handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSelectJobsTest {

    /**
     * Started once for the class; the test resets it itself.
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

    @Test
    public void searchAndPickADevice() throws Exception {
        // There is no @Before here, so the server is reset inside the test before signing in.
        cloud.reset();
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        // deviceType and shops are the extras the picker reads; the shops are 11 and 12.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceSelectActivity_.class)
                .putExtra("deviceType", "POS")
                .putExtra("shops", new ArrayList<>(Arrays.asList(new ShopItem(11, "Lakeside North"),
                        new ShopItem(12, "Lakeside South"))));
        DeviceSelectActivity_ a = Robolectric.buildActivity(DeviceSelectActivity_.class, open).setup().get();
        // only the shop that has a POS is listed
        CloudSession.await(() -> a.rvList.getAdapter().getItemCount() == 1);

        // Focus comes first, then each setText runs the search.
        a.etSearch.requestFocus();
        a.etSearch.setText("nothing like it");
        // A query with no match shows the empty-search view.
        assertEquals(View.VISIBLE, a.tvSearchEmpty.getVisibility());
        a.etSearch.setText("front");
        assertEquals(View.GONE, a.tvSearchEmpty.getVisibility());
        // A matching query hides it again and keeps one shop listed.
        assertEquals(1, a.rvList.getAdapter().getItemCount());

        a.rvList.measure(0, 0);
        a.rvList.layout(0, 0, 1080, 2000);
        // Each shop row holds its own rvList of devices.
        RecyclerView devices = a.rvList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvList);
        devices.measure(0, 0);
        devices.layout(0, 0, 1080, 1000);
        devices.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a device sets RESULT_OK with the device under EXTRA_DEVICE.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        SmDevice picked = shadowOf(a).getResultIntent().getParcelableExtra(DeviceSelectActivity.EXTRA_DEVICE);
        assertEquals("P10000000001", picked.getSn());
    }
}
