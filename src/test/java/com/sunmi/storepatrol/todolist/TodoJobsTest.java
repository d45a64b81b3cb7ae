package com.sunmi.storepatrol.todolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sunmi.storepatrol.PatrolJobs;
import com.sunmi.storepatrol.ui.LiveCompleteActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.PatrolRoutes;

/**
 * The to-do list and the rectification task detail (rectify, and audit after a live check),
 * through the real screens against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoJobsTest extends PatrolJobs {

    @Test
    public void listShowsMyTasksByTabAndOpensTheDetail() {
        TodoListActivity_ a = open(TodoListActivity_.class, TodoListActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // Four tasks are expected on the default tab.
        await(() -> count(a.rvTodo) == 4);
        a.findViewById(com.sunmi.storepatrol.R.id.rbCreate).performClick();
        // Switching to rbCreate must leave one task, the one whose id, 302, the detail intent must
        // carry.
        await(() -> count(a.rvTodo) == 1);
        later();
        tapRow(a.rvTodo, 0);
        // next() reads the start at once, so the row tap must start the detail during the click.
        Intent detail = next(a);
        assertEquals(TodoDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(302, detail.getIntExtra("taskId", 0));
    }

    @Test
    public void assigneeConfirmsTheRectification() {
        TodoDetailActivity_ a = open(TodoDetailActivity_.class, TodoDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(301).get());
        await(() -> a.layoutBottom.getVisibility() == View.VISIBLE);
        // the audit is the creator's, not the assignee's
        assertEquals(View.GONE, a.btnAudit.getVisibility());
        // Confirming the rectification must finish the screen and set task 301 to task_status 2.
        a.btnOrange.performClick();
        confirm();
        await(a::isFinishing);
        assertEquals(2, PatrolRoutes.find("tasks", "task_id", 301).get("task_status").getAsInt());
    }

    @Test
    public void creatorAuditsAfterALiveCheck() {
        TodoDetailActivity_ a = open(TodoDetailActivity_.class, TodoDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(302).get());
        // For task 302 the audit button must show and carry the live-check label.
        await(() -> a.btnAudit.getVisibility() == View.VISIBLE);
        assertEquals("Check on live video", a.btnAudit.getText().toString());
        a.btnAudit.performClick();
        Intent[] live = {started(a)};
        assertEquals(LiveCompleteActivity_.class.getName(), live[0].getComponent().getClassName());
        // The live check's OK is handed back by hand with no data; the detail must then finish and
        // task 302 reach task_status 3.
        shadowOf(a).receiveResult(live[0], Activity.RESULT_OK, null);
        await(a::isFinishing);
        assertEquals(3, PatrolRoutes.find("tasks", "task_id", 302).get("task_status").getAsInt());
    }
}
