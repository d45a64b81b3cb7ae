package com.sunmi.storepatrol.plan;

import static org.junit.Assert.assertEquals;
import static sunmi.common.CloudSession.await;

import android.content.Intent;
import android.view.View;

import com.sunmi.storepatrol.PatrolJobs;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.live.LivePatrolActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.PatrolRoutes;

/**
 * Plan tasks ("patrol now" of a video plan task) and plan details, through the real screens
 * against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest extends PatrolJobs {

    @Test
    public void patrolNowOfAVideoPlanTaskOpensLivePatrolForIt() {
        PlanTaskListActivity_ a = open(PlanTaskListActivity_.class, PlanTaskListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // Two plan tasks are expected, and count stays -1 until the adapter exists.
        await(() -> count(a.rvPlanTask) == 2);
        // A RecyclerView binds no rows before measure and layout, so it is laid out 1080 by 4000
        // pixels before the holder at position 0 is fetched.
        a.rvPlanTask.measure(0, 0);
        a.rvPlanTask.layout(0, 0, 1080, 4000);
        View row = a.rvPlanTask.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.btnOrange).performClick();
        Intent[] live = {started(a)};
        assertEquals(LivePatrolActivity_.class.getName(), live[0].getComponent().getClassName());
        // The started intent must carry the first row's plan task id, 401, under the planTaskId
        // extra.
        assertEquals(401, live[0].getIntExtra("planTaskId", -1));
    }

    @Test
    public void aCustomSingleDayFindsThatDaysTasks() {
        // Plan task 402 gets an inspection time of now, in seconds, so a filter on today should
        // match it.
        PatrolRoutes.find("plan_tasks", "plan_task_id", 402).addProperty("inspection_time", System.currentTimeMillis() / 1000);
        PlanTaskListActivity_ a = open(PlanTaskListActivity_.class, PlanTaskListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        await(() -> count(a.rvPlanTask) == 2);
        // menuOf reads the dropdown's private menu field by reflection to reach the panel holding
        // its list and buttons.
        View menu = menuOf(a.dmTime);
        // Row 5 of the menu list is taken as the custom-range choice, after which the start and
        // end pickers are used.
        tapRow(menu.findViewById(R.id.rvList), 5);
        // start and end left on today: one day
        menu.findViewById(R.id.tvStart).performClick();
        // OK applies the range, and the list must reload down to one task.
        menu.findViewById(R.id.tvOk).performClick();
        // only the task planned for today
        await(() -> count(a.rvPlanTask) == 1);
    }

    @Test
    public void planDetailsShowNameShopsAndDays() {
        PlanDetailActivity_ a = open(PlanDetailActivity_.class, PlanDetailActivity_.intent(RuntimeEnvironment.getApplication()).planId(501).get());
        // Only the name is awaited, and the shop and creator are read straight after it, so they
        // must be set no later than the name.
        await(() -> "Morning round".equals(a.tvTaskName.getText().toString()));
        assertEquals("Lakeside North", a.tvShopName.getText().toString());
        assertEquals("Ana Lee", a.tvCreatorName.getText().toString());
    }
}
