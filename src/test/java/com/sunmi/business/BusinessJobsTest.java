package com.sunmi.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * (company 1: shop 11 with a face camera and imported SaaS orders, shop 12 with neither).
 */
@RunWith(RobolectricTestRunner.class)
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

    private static ActivityController<BusinessMainActivity_> open(ShopItem... shops) {
        Intent intent = BusinessMainActivity_.intent(
                org.robolectric.RuntimeEnvironment.getApplication())
                .shops(new ArrayList<>(java.util.Arrays.asList(shops))).get();
        return Robolectric.buildActivity(BusinessMainActivity_.class, intent).setup();
    }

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
        ActivityController<BusinessMainActivity_> screen = open(new ShopItem(11, "Lakeside North"));
        Activity activity = screen.get();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertEquals("Lakeside North", title.getText().toString());
        CommonTabLayout tabs = activity.findViewById(R.id.vPageTab);
        CloudSession.await(() -> tabs.getTabCount() == 3);
        RecyclerView list = activity.findViewById(R.id.rvList);
        CloudSession.await(() -> {
            TextView value = list.findViewById(R.id.tvBusinessMainValue);
            return value != null && value.getText().toString().contains("visits");
        });
        TextView sales = list.findViewById(R.id.tvBusinessSalesValue);
        assertTrue(sales.getText().toString().contains("yuan"));
        // closed, so its observers leave the notification bus before the next test
        screen.pause().stop().destroy();
    }

    /** Order import: a wrong SMS code is refused; the right one lists the account's stores. */
    @Test
    public void saasAccountCheck() {
        PlatformInfo.SaasListBean platform = new com.google.gson.Gson().fromJson(
                "{\"saas_source\":2,\"saas_name\":\"Retail Cashier\"}", PlatformInfo.SaasListBean.class);
        Intent intent = ImportOrderPlatformMobileActivity_.intent(
                org.robolectric.RuntimeEnvironment.getApplication())
                .selectPlatformBean(platform).shopId(12).get();
        Activity a = Robolectric.buildActivity(ImportOrderPlatformMobileActivity_.class, intent).setup().get();
        assertEquals("Retail Cashier", ((TextView) a.findViewById(R.id.tv_select_platform)).getText().toString());
        ((EditText) a.findViewById(R.id.et_mobile)).setText("13900000000");
        ((EditText) a.findViewById(R.id.et_code)).setText("9999");
        a.findViewById(R.id.btn_check).performClick();
        CloudSession.await(() -> "Wrong or expired SMS code".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) a.findViewById(R.id.et_code)).setText("1234");
        a.findViewById(R.id.btn_check).performClick();
        CloudSession.await(() -> authDialog() != null);
        TextView message = authDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("1 store"));
    }

    private static androidx.appcompat.app.AlertDialog authDialog() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
                return (androidx.appcompat.app.AlertDialog) d;
            }
        }
        return null;
    }
}
