package com.sunmi.storepatrol.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static sunmi.common.CloudSession.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sunmi.storepatrol.PatrolJobs;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.todolist.TodoDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cloud.PatrolRoutes;

/**
 * Live video patrol of a plan task, submitted as fine (no one to rectify), against the cloud and
 * camera stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePatrolJobsTest extends PatrolJobs {

    /**
     * Builds the one-camera list both tests pass as deviceList, parsed with Gson from the same
     * snake_case keys a cloud answer carries; its uid is the one PatrolJobs binds to the
     * live-video service.
     */
    private static ArrayList<LivePatrolDevice> entrance() {
        ArrayList<LivePatrolDevice> devices = new ArrayList<>();
        devices.add(new Gson().fromJson("{\"id\":201,\"uid\":\"UIDFM03000000001\",\"device_name\":\"Entrance camera\","
                + "\"model\":\"FM030\",\"active_status\":1,\"shop_id\":11}", LivePatrolDevice.class));
        return devices;
    }

    @Test
    public void submitFilesTheTaskAndDoneThePlanTask() {
        // planTaskId 401 ties this patrol to a plan task, which is why the assertions below look
        // that plan task up first.
        LivePatrolActivity_ a = open(LivePatrolActivity_.class, LivePatrolActivity_.intent(RuntimeEnvironment.getApplication())
                .shopId(11).shopName("Lakeside North").deviceList(entrance()).planTaskId(401).get());

        // Tapping the remarks row opens the input dialog, and getLatestDialog takes the newest
        // one, so no other dialog may open between these two lines.
        a.silRemarks.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("Shelf two is empty");
        input.findViewById(R.id.btn_input_confirm).performClick();
        // Checking no-target-staff lets the submit go through without a rectifier being picked.
        a.cbNoTargetStaff.setChecked(true);
        // A second of main-looper time lets work posted by the check run before submit is tapped.
        later();
        a.tvSubmit.performClick();
        // Submit asks for confirmation first, and confirm() taps the confirm button of the newest
        // dialog.
        confirm();

        awaitFinish(a);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The plan task's task_id names the task the submit created, so the second lookup checks
        // that very task's type and remark.
        JsonObject plan = PatrolRoutes.find("plan_tasks", "plan_task_id", 401);
        assertEquals(2, plan.get("plan_task_status").getAsInt());
        JsonObject task = PatrolRoutes.find("tasks", "task_id", plan.get("task_id").getAsLong());
        assertNotNull(task);
        assertEquals(1, task.get("task_type").getAsInt());
        assertEquals("Shelf two is empty", task.get("content").getAsString());
    }

    @Test
    public void aProblemFiledToAStaffMemberShowsThemAsCorrector() {
        // Unlike the first test, no planTaskId is passed here.
        LivePatrolActivity_ a = open(LivePatrolActivity_.class, LivePatrolActivity_.intent(RuntimeEnvironment.getApplication())
                .shopId(11).shopName("Lakeside North").deviceList(entrance()).get());
        a.silRemarks.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("Door left open");
        input.findViewById(R.id.btn_input_confirm).performClick();
        // Tapping the staff row starts the picker, and started() waits until the shadow records
        // that start, then returns its intent.
        a.silStaff.performClick();
        Intent pick = started(a);
        // follow() opens the class the intent names with that intent, as the system would.
        Activity staff = follow(pick);
        RecyclerView list = staff.findViewById(R.id.rvList);
        // count() is -1 until an adapter is set, so this waits for the loaded list of three.
        await(() -> count(list) == 3);
        // Row 1 is the second of the three, and its person is the name the detail must show at the
        // end.
        tapRow(list, 1);
        // The picker's result is handed back together with the original request intent so the
        // shadow matches its request code.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(staff).getResultIntent());
        later();
        a.tvSubmit.performClick();
        confirm();
        awaitFinish(a);

        TodoDetailActivity_ d = open(TodoDetailActivity_.class, TodoDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(901).get());
        TextView corrector = d.findViewById(R.id.tvCorrectorName);
        // The corrector name becomes visible only after the detail loads, so the wait is on its
        // visibility before reading the text.
        await(() -> corrector.getVisibility() == View.VISIBLE);
        assertEquals("Ben Wu", corrector.getText().toString());
    }
}
