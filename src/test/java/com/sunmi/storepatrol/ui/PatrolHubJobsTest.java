/*
 * Tests the patrol hub and the screens it leads to: taps gated on permissions, the pending counts,
 * resuming a live patrol from the local cache, the shop picker, the route to that picker and the
 * live check. hub() opens PatrolManagerActivity_ with a plain intent, and tests wait for its list
 * of five types before they rely on its loaded state. One test files a patrol through PatrolApi
 * directly and then calls the hub's onPatrolResult, as returning from a patrol would, to see the
 * counts reload.
 */
package com.sunmi.storepatrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.sunmi.storepatrol.PatrolJobs;
import com.sunmi.storepatrol.data.local.LivePatrolLocalCache;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.LivePatrolRecord;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.live.LivePatrolActivity_;
import com.sunmi.storepatrol.todolist.TodoListActivity_;
import com.xiaojinzi.component.impl.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.rpc.retrofit.RetrofitCallback;

/**
 * The patrol hub, resuming a live patrol, picking a shop and the live check, through the real
 * screens against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolHubJobsTest extends PatrolJobs {

    /**
     * Opening through PatrolJobs.open puts the hub among the screens closed after the test.
     */
    private PatrolManagerActivity_ hub() {
        return open(PatrolManagerActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PatrolManagerActivity_.class));
    }

    @Test
    public void hubShowsPermittedTypesAndOpensTheToDoList() {
        PatrolManagerActivity_ a = hub();
        // a tap before the permissions are in only says no
        a.silTodo.performClick();
        // Five types listed means the permissions have loaded.
        await(() -> count(a.rvList) == 5);
        // next() removes one recorded start per call, so this runs until none are left and the
        // check below sees only the second tap's start.
        while (next(a) != null) {
            // drop what the early tap may have opened
        }
        a.silTodo.performClick();
        assertEquals(TodoListActivity_.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void hubCountsFollowTheTasksFiled() {
        PatrolManagerActivity_ a = hub();
        // Counts are read from each row's middle text, and 4 to-do and 2 plan tasks are expected
        // before the submit.
        await(() -> "4 pending".equals(middle(a.silTodo)) && "2 pending".equals(middle(a.silPlanTask)));
        assertEquals("To-do", a.silTodo.getTitle().toString());
        assertEquals("Plan tasks", a.silPlanTask.getTitle().toString());
        // plan task 401 patrolled, a problem filed to Lin herself
        PatrolApi.getInstance().patrolSubmit(1, 11, "Lakeside North", 60, 2, "Dusty shelves",
                new ArrayList<>(), 1001, 401, new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        // back on the hub from the patrol
                        a.onPatrolResult(Activity.RESULT_OK, null);
                    }

                    // onFail does nothing, so a failed submit shows up as the await below never
                    // passing.
                    @Override
                    public void onFail(int code, String msg, Object data) {
                    }
                });
        // After the submit and reload, to-do must read 5 and plan tasks 1.
        await(() -> "5 pending".equals(middle(a.silTodo)) && "1 pending".equals(middle(a.silPlanTask)));
    }

    /**
     * Reads a setting row's sil_middle text, where the hub shows its counts.
     */
    private static String middle(sunmi.common.view.SettingItemLayout row) {
        return ((android.widget.TextView) row.findViewById(com.sunmi.storepatrol.R.id.sil_middle)).getText().toString();
    }

    @Test
    public void recentRecordResumesLivePatrolOnlineCameraFirst() {
        PatrolManagerActivity_ a = hub();
        await(() -> count(a.rvList) == 5);
        // A record for shop 11 is cached only after the hub has loaded, and the recent-patrol list
        // must then show it.
        LivePatrolLocalCache.getInstance().put(11,
                new LivePatrolRecord(a, 1, 11, "Lakeside North", null, System.currentTimeMillis()));
        await(() -> count(a.rvPatrol) > 0);
        tapRow(a.rvPatrol, 0);
        Intent[] live = {started(a)};
        assertEquals(LivePatrolActivity_.class.getName(), live[0].getComponent().getClassName());
        // The resumed patrol must carry two cameras, the first with active status 1.
        List<LivePatrolDevice> devices = live[0].getParcelableArrayListExtra("deviceList");
        assertEquals(2, devices.size());
        assertEquals(1, devices.get(0).getActiveStatus());
    }

    @Test
    public void pickingAShopWithTheServiceOpensLivePatrol() {
        PatrolShopListActivity_ a = open(PatrolShopListActivity_.class,
                PatrolShopListActivity_.intent(RuntimeEnvironment.getApplication()).serviceType(1).get());
        // only Lakeside North has the patrol service
        await(() -> count(a.rvList) == 1);
        // Tapping the only shop must start live patrol for it.
        tapRow(a.rvList, 0);
        Intent[] live = {started(a)};
        assertEquals(LivePatrolActivity_.class.getName(), live[0].getComponent().getClassName());
        // The shop name must travel in the shopName extra.
        assertEquals("Lakeside North", live[0].getStringExtra("shopName"));
    }

    @Test
    public void shopListReachedByRouteAfterCameraSetupIsForVideoPatrol() {
        Activity from = hub();
        // Routing to host storepatrol, path patrolShopList, must start the shop list with
        // serviceType 1.
        Router.with(from).host("storepatrol").path("patrolShopList").forward();
        Intent i = next(from);
        assertEquals(PatrolShopListActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("serviceType", 0));
    }

    @Test
    public void liveCheckConfirmedReturnsOk() {
        ArrayList<LivePatrolDevice> devices = new ArrayList<>();
        devices.add(new Gson().fromJson("{\"id\":201,\"uid\":\"UIDFM03000000001\",\"device_name\":\"Entrance camera\","
                + "\"model\":\"FM030\",\"active_status\":1}", LivePatrolDevice.class));
        LiveCompleteActivity_ a = open(LiveCompleteActivity_.class, LiveCompleteActivity_.intent(
                RuntimeEnvironment.getApplication()).shopName("Lakeside North").deviceList(devices).get());
        // Confirm and its dialog are tapped with no wait after them.
        a.findViewById(com.sunmi.storepatrol.R.id.btnConfirm).performClick();
        confirm();
        // The screen must already be finishing with RESULT_OK when these checks run.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNotNull(a.tvTitleShop);
    }
}
