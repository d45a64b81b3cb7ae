package com.sunmi.apmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sunmi.common.CloudSession.await;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sunmi.apmanager.model.AccessDevice;
import com.sunmi.apmanager.config.ApConfig;
import com.sunmi.apmanager.receiver.MyNetworkCallback;
import com.sunmi.apmanager.ui.adapter.AccessDeviceAdapter;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloud.CloudServer;

/**
 * The router screens' jobs on a router reached on the local network (the router stand-in served
 * with the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest {

    static final String SN = "W1RT00000001";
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
    public void localRouter() {
        cloud.reset();
        // the router module's addresses, pointed at this machine as the app start does for its modules
        new ApConfig().init(RuntimeEnvironment.getApplication(), "ENV_RELEASE");
        MyNetworkCallback.CURRENT_ROUTER = SN;
    }

    @Test
    public void listConnectedClients() {
        Intent i = AccessDeviceListActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN).get();
        AccessDeviceListActivity_ a = Robolectric.buildActivity(AccessDeviceListActivity_.class, i).setup().get();
        await(() -> names(a).contains("POS-1") && names(a).contains("Laptop"));
        a.finish();
    }

    @Test
    public void clientDetailShowsAddresses() {
        Intent i = QueryDevListDetailsActivity_.intent(RuntimeEnvironment.getApplication()).sn(SN)
                .devName("Laptop").devType("normal").accessType("5G").mac("AA:BB:CC:00:10:02")
                .ip("192.168.100.11").get();
        QueryDevListDetailsActivity_ a = Robolectric.buildActivity(QueryDevListDetailsActivity_.class, i).setup().get();
        await(() -> a.silMac.getEndContent().toString().equalsIgnoreCase("AA:BB:CC:00:10:02"));
        assertEquals("192.168.100.11", a.silIp.getEndContent().toString());
        a.finish();
    }

    private static String names(AccessDeviceListActivity_ a) {
        AccessDeviceAdapter adapter = (AccessDeviceAdapter) a.recyclerView.getAdapter();
        StringBuilder sb = new StringBuilder();
        if (adapter != null) {
            for (Object o : adapter.getData()) {
                if (o instanceof AccessDevice) {
                    sb.append(((AccessDevice) o).getHostname()).append(',');
                }
            }
        }
        return sb.toString();
    }
}
