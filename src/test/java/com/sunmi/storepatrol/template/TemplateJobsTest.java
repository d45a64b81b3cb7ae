package com.sunmi.storepatrol.template;

import static org.junit.Assert.assertEquals;
import static sunmi.common.CloudSession.await;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cloud.CloudServer;
import cloud.PatrolRoutes;
import sunmi.common.CloudSession;

/**
 * Choosing a scoring template, through the real screen against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {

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
        PatrolRoutes.reset();
        CloudSession.signIn("13800000001", 1, "Company");
    }

    @Test
    public void listsOnlyActiveTemplates() {
        Intent i = TemplateListActivity_.intent(RuntimeEnvironment.getApplication())
                .shopId(1).shopName("Shop").deviceList(new ArrayList<>()).get();
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // load begins here.
        TemplateListActivity_ a = Robolectric.buildActivity(TemplateListActivity_.class, i).setup().get();
        // The null check is needed because the adapter may not exist until the answer arrives; the
        // assert after it gives a plain failure message.
        await(() -> a.rvList.getAdapter() != null && a.rvList.getAdapter().getItemCount() == 2);
        assertEquals(2, a.rvList.getAdapter().getItemCount());
    }
}
