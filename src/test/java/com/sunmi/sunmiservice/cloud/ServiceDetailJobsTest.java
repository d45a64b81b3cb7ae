/*
 * Opens the cloud service detail screen for a device against a locally started cloud server and
 * checks what it shows. One test passes a bound device with a known service number and expects the
 * subscription name, order number, title, a visible renew button and the remaining days. The other
 * passes an unknown device and service number and expects the error view with no renew button.
 * Before each test the server and its POS routes are reset and the account signs in again.
 */
package com.sunmi.sunmiservice.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.sunmi.sunmiservice.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudServer;
import cloud.PosRoutes;
import sunmi.common.CloudSession;
import sunmi.common.model.SunmiDevice;
import sunmi.common.view.TitleBarView;

/**
 * A device's cloud service details against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailJobsTest {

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
        PosRoutes.reset();
        CloudSession.signIn("13800000002", 2, "Hilltop Foods");
    }

    @Test
    public void serviceDetailShowsTheSubscription() {
        SunmiDevice device = new SunmiDevice();
        device.setDeviceid("C10000000001");
        device.setName("Door camera");
        device.setModel("FM010");
        Intent intent = ServiceDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .device(device).isBind(true).serviceNo("S2023001").get();
        ServiceDetailActivity_ a = Robolectric.buildActivity(ServiceDetailActivity_.class, intent).setup().get();
        // A non-empty service name is the sign that the detail request has answered and its data
        // has been rendered.
        CloudSession.await(() -> a.tvServiceName.getText().length() > 0);
        assertEquals("Cloud video 7 days", a.tvServiceName.getText().toString());
        assertEquals("O2023001", a.tvOrderNum.getText().toString());
        assertEquals(a.getString(R.string.service_detail_title),
                ((TitleBarView) a.findViewById(R.id.titleBar)).getAppTitle().getText().toString());
        assertEquals(View.VISIBLE, a.btnRenewal.getVisibility());
        // Only the digits are compared, so the label around the number can change freely; any text
        // containing 30 and no other digits reduces to "30".
        assertEquals("30", a.tvRemaining.getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void unknownServiceShowsTheErrorView() {
        SunmiDevice device = new SunmiDevice();
        device.setDeviceid("C19999999999");
        Intent intent = ServiceDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .device(device).isBind(false).serviceNo("S0").get();
        ServiceDetailActivity_ a = Robolectric.buildActivity(ServiceDetailActivity_.class, intent).setup().get();
        // The error view is polled for rather than checked at once, because the failure arrives on
        // the main looper after the request.
        CloudSession.await(() -> a.networkError.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.btnRenewal.getVisibility());
    }
}
