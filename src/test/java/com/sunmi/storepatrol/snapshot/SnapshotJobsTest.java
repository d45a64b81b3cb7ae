package com.sunmi.storepatrol.snapshot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sunmi.storepatrol.PatrolJobs;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;
import com.sunmi.storepatrol.ui.PatrolManagerActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cloud.PatrolRoutes;

/**
 * Snapshot patrol: shops, a shop's plans, a plan's snapshots, reviewing them one by one and a
 * snapshot task's detail, through the real screens against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotJobsTest extends PatrolJobs {

    /**
     * One Gson is shared by all tests; it only parses the fixed JSON below.
     */
    private static final Gson GSON = new Gson();
    private static final String SHOP = "{\"shop_id\":11,\"shop_name\":\"Lakeside North\",\"user_bind_status\":1,"
            + "\"patrol_service_status\":1,\"patrol_service_active_status\":1}";
    /**
     * Plan 601 of company 1 and shop 11, with three images and one camera, 201, the camera used
     * across these tests.
     */
    private static final String TASK = "{\"company_id\":1,\"shop_id\":11,\"cronjob_id\":601,\"cronjob_name\":\"Opening snapshots\","
            + "\"cronjob_type\":1,\"image_count\":3,\"device_list\":[{\"device_id\":201,\"device_name\":\"Entrance camera\"}]}";

    @Test
    public void fromTheHubThroughShopsAndPlansToTheSnapshots() {
        PatrolManagerActivity_ hub = open(PatrolManagerActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PatrolManagerActivity_.class));
        RecyclerView types = hub.findViewById(com.sunmi.storepatrol.R.id.rvList);
        // The hub lists five patrol types, and row 1 is tapped to reach the snapshot shops.
        await(() -> count(types) == 5);
        tapRow(types, 1);
        // Each step waits for the next started intent and opens it, so the chain runs from hub to
        // shops to plans to snapshots as the system would.
        SnapshotShopListActivity_ shops = (SnapshotShopListActivity_) follow(started(hub));
        // the shop the user is not bound to is left out
        await(() -> count(shops.rvShop) == 1);
        tapRow(shops.rvShop, 0);
        SnapshotTaskListActivity_ plans = (SnapshotTaskListActivity_) follow(started(shops));
        await(() -> count(plans.rvTask) == 1);
        tapRow(plans.rvTask, 0);
        SnapshotListActivity_ snaps = (SnapshotListActivity_) follow(started(plans));
        // Plan 601 of shop 11 is expected to load one snapshot.
        await(() -> count(snaps.rvList) == 1);
    }

    @Test
    public void aShopsPlansShownAfterAnEmptyAnswerHideTheEmptyState() {
        // Moving plan 601 to shop 99 makes shop 11's plan list come back empty, so the empty-state
        // view must show.
        PatrolRoutes.find("cronjobs", "cronjob_id", 601).addProperty("shop_id", 99);
        SnapshotTaskListActivity_ plans = open(SnapshotTaskListActivity_.class, SnapshotTaskListActivity_.intent(
                RuntimeEnvironment.getApplication()).shop(GSON.fromJson(SHOP, SnapshotShop.class)).get());
        await(() -> plans.tvNone.getVisibility() == View.VISIBLE);
        // Moving it back and tapping refresh must load one plan and hide tvNone again, rather than
        // leave it shown from the empty answer.
        PatrolRoutes.find("cronjobs", "cronjob_id", 601).addProperty("shop_id", 11);
        plans.findViewById(com.sunmi.storepatrol.R.id.btn_refresh).performClick();
        await(() -> count(plans.rvTask) == 1);
        assertEquals(View.GONE, plans.tvNone.getVisibility());
    }

    @Test
    public void eachOkOfTheTimeFilterKeepsOneDatePicker() {
        SnapshotListActivity_ snaps = open(SnapshotListActivity_.class, SnapshotListActivity_.intent(
                RuntimeEnvironment.getApplication()).shop(GSON.fromJson(SHOP, SnapshotShop.class))
                .task(GSON.fromJson(TASK, SnapshotTask.class)).get());
        View menu = menuOf(snaps.dmTime);
        // OK is tapped twice on the same panel.
        menu.findViewById(com.sunmi.storepatrol.R.id.tvOk).performClick();
        menu.findViewById(com.sunmi.storepatrol.R.id.tvOk).performClick();
        // After two OKs the picker layout must still hold a single child, so each OK may not add
        // another date picker.
        assertEquals(1, ((ViewGroup) menu.findViewById(com.sunmi.storepatrol.R.id.layoutPicker)).getChildCount());
    }

    @Test
    public void reviewingEachSnapshotMarksItAndReturnsTheList() {
        // Two unreviewed snapshots, 702 and 703, make up the whole list, which is why isLoadedAll
        // is true.
        ArrayList<SnapshotMedia> todo = new ArrayList<>();
        for (int id : new int[]{702, 703}) {
            todo.add(GSON.fromJson("{\"snapshot_id\":" + id + ",\"image_url\":\"snapshot/" + id + ".jpg\",\"task_status\":0,"
                    + "\"snapshot_time\":1700003600}", SnapshotMedia.class));
        }
        SnapshotDetailTaskActivity_ a = open(SnapshotDetailTaskActivity_.class, SnapshotDetailTaskActivity_.intent(
                RuntimeEnvironment.getApplication()).shop(GSON.fromJson(SHOP, SnapshotShop.class))
                .task(GSON.fromJson(TASK, SnapshotTask.class)).list(todo).isLoadedAll(true).get());
        // The first snapshot is marked fine and submitted.
        a.rbFine.performClick();
        a.btnSubmit.performClick();
        String next = RuntimeEnvironment.getApplication().getString(com.sunmi.storepatrol.R.string.snapshot_tip_image_submit_success);
        // Waiting for the submit-success toast makes sure the first review is done before the
        // second is marked.
        await(() -> next.equals(ShadowToast.getTextOfLatestToast()));
        // The second is filed as a problem with a remark, and after this last one the screen must
        // finish.
        a.rbProblem.performClick();
        a.etRemark.setText("Door left open");
        a.btnSubmit.performClick();
        awaitFinish(a);
        // Both snapshots must come back to the caller in extra_list.
        ArrayList<SnapshotMedia> back = shadowOf(a).getResultIntent().getParcelableArrayListExtra("extra_list");
        assertEquals(2, back.size());
        assertEquals(2, PatrolRoutes.find("tasks", "task_id", 902).get("mark_status").getAsInt());
        assertEquals("Door left open", PatrolRoutes.find("tasks", "task_id", 902).get("content").getAsString());
    }

    @Test
    public void assigneeOpeningASnapshotTaskFromToDoCompletesIt() {
        // source(1) opens the task as from to-do, and no tap follows.
        SnapshotDetailActivity_ a = open(SnapshotDetailActivity_.class, SnapshotDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(304L).source(1).get());
        await(() -> PatrolRoutes.find("tasks", "task_id", 304).get("task_status").getAsInt() == 3);
        assertEquals("Entrance camera", a.tvDeviceName.getText().toString());
    }
}
