package com.sunmi.storepatrol.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static sunmi.common.CloudSession.await;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sunmi.storepatrol.PatrolJobs;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cloud.PatrolRoutes;
import sunmi.common.CloudSession;

/**
 * Template (scored) patrol, its submit, the score sheet and the evaluation task detail, through
 * the real screens against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePatrolJobsTest extends PatrolJobs {

    /**
     * Template 11, full score 10. First group 110 is empty, and group 111 holds an empty subgroup,
     * 1110, and subgroup 1111 with two items worth 5 each. Only 1111 should be listed, and 5 plus
     * 5 gives the 10 expected once both items are OK.
     */
    private static final String TEMPLATE = "{\"template_id\":11,\"template_name\":\"Opening check\",\"active_status\":1,"
            + "\"full_score\":10,\"first_group_list\":[{\"group_id\":110,\"group_name\":\"Empty\",\"second_group_list\":[]},"
            + "{\"group_id\":111,\"group_name\":\"Front\",\"template_id\":11,\"full_score\":10,\"second_group_list\":[{\"group_id\":1110,\"group_name\":\"Unused\",\"check_item_list\":[]},{\"group_id\":1111,"
            + "\"group_name\":\"Entrance\",\"first_group_id\":111,\"full_score\":10,\"check_item_list\":["
            + "{\"name\":\"Door clean\",\"full_score\":5},{\"name\":\"Lights on\",\"full_score\":5}]}]}]}";

    /**
     * A depth-first walk that clicks every view with the id, so each row's OK button is tapped
     * without knowing how many rows there are; a view is checked before its children.
     */
    private static void clickAll(View v, int id) {
        if (v.getId() == id) {
            v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickAll(((ViewGroup) v).getChildAt(i), id);
            }
        }
    }

    /** Every item checked OK on the patrol screen, then submit: the result screen it opens. */
    private EvaluateResultActivity_ patrolAllFine() {
        ArrayList<LivePatrolDevice> devices = new ArrayList<>();
        devices.add(new Gson().fromJson("{\"id\":201,\"uid\":\"UIDFM03000000001\",\"device_name\":\"Entrance camera\","
                + "\"model\":\"FM030\",\"active_status\":1}", LivePatrolDevice.class));
        TemplatePatrolActivity_ a = open(TemplatePatrolActivity_.class, TemplatePatrolActivity_.intent(RuntimeEnvironment.getApplication())
                .template(new Gson().fromJson(TEMPLATE, Template.class)).deviceList(devices)
                .shopId(11).shopName("Lakeside North").planTaskId(402).source(2).get());
        // Measured at exactly 1080 wide and then laid out so the RecyclerView binds rows that
        // clickAll can find.
        a.rvSecond.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        a.rvSecond.layout(0, 0, 1080, 4000);
        // One listed subgroup, Entrance, is expected.
        await(() -> count(a.rvSecond) == 1);
        clickAll(a.rvSecond, R.id.rbOk);
        a.findViewById(R.id.tvSubmit).performClick();
        // next() reads the start at once without waiting, so submit must start the result screen
        // during the click.
        Intent result = next(a);
        assertEquals(EvaluateResultActivity_.class.getName(), result.getComponent().getClassName());
        return (EvaluateResultActivity_) follow(result);
    }

    @Test
    public void scoredPatrolSubmittedWithoutRectificationFilesTheEvaluation() {
        EvaluateResultActivity_ r = patrolAllFine();
        // No target staff is checked, so the evaluation is filed without a rectifier.
        r.cbNoTargetStaff.setChecked(true);
        r.btn1.performClick();
        confirm();
        // Success is judged by the title text, compared with the app's string resource.
        await(() -> getString(R.string.patrol_title_submit_success).equals(r.tvSubmitTitle.getText().toString()));
        JsonObject plan = PatrolRoutes.find("plan_tasks", "plan_task_id", 402);
        assertEquals(2, plan.get("plan_task_status").getAsInt());
        JsonObject task = PatrolRoutes.find("tasks", "task_id", plan.get("task_id").getAsLong());
        // The filed task must have task_type 5 and evaluate_score 10, the two 5-point items.
        assertEquals(5, task.get("task_type").getAsInt());
        assertEquals(10, task.get("evaluate_score").getAsInt());
    }

    @Test
    public void retryAfterFailedSubmitShowsTheScoreAgain() throws Exception {
        EvaluateResultActivity_ r = patrolAllFine();
        r.cbNoTargetStaff.setChecked(true);
        cloud.reset(); // signed out: the submit fails
        r.btn1.performClick();
        confirm();
        await(() -> getString(R.string.patrol_title_submit_fail).equals(r.tvSubmitTitle.getText().toString()));
        // After the fail title shows, the score layout must be hidden.
        assertEquals(View.GONE, r.layoutScore.getVisibility());
        // After signing in again, btn1 is tapped with no confirm() after it, so the retry must
        // submit directly, and the score and assessment detail must show again.
        CloudSession.signIn("13800000001", 1, "Lakeside Trading");
        r.btn1.performClick();
        await(() -> getString(R.string.patrol_title_submit_success).equals(r.tvSubmitTitle.getText().toString()));
        assertEquals(View.VISIBLE, r.layoutScore.getVisibility());
        assertEquals(View.VISIBLE, r.silAssessmentDetail.getVisibility());
    }

    @Test
    public void listedItemGroupPointsAtItsListedRowAndHeadsIt() {
        // an empty first group and an empty first subgroup are not listed
        TemplateGroup2 entrance = new Gson().fromJson(TEMPLATE, Template.class).getNonemptyGroup2().get(0);
        // getNonemptyGroup2 must skip group 110 and subgroup 1110. Entrance then points at
        // position 0, where Front is listed, although Front is second in the JSON, and it heads
        // its group.
        assertEquals("Entrance", entrance.getName());
        assertEquals(0, entrance.getGroup1Pos());
        assertTrue(entrance.isFirst());
    }

    @Test
    public void scoreSheetOfAnEvaluationTask() {
        EvaluateDetailActivity_ a = open(EvaluateDetailActivity_.class, EvaluateDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(303).shopName("Lakeside North").get());
        // Task 303's sheet must show one first-level and one second-level row.
        await(() -> count(a.rvFirst) == 1 && count(a.rvSecond) == 1);
    }

    @Test
    public void assigneeConfirmsTheRectificationOfAnEvaluation() {
        TemplateDetailActivity_ a = open(TemplateDetailActivity_.class, TemplateDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(303).get());
        // The bottom bar becomes visible once the detail has loaded for the assignee.
        await(() -> a.layoutBottom.getVisibility() == View.VISIBLE);
        assertEquals("Lakeside North", a.tvShopName.getText().toString());
        a.btnOrange.performClick();
        confirm();
        await(a::isFinishing);
        // After the confirm, task 303 must hold task_status 2 and read_status 1 and have more than
        // one flow entry.
        JsonObject task = PatrolRoutes.find("tasks", "task_id", 303);
        assertEquals(2, task.get("task_status").getAsInt());
        assertEquals(1, task.get("read_status").getAsInt());
        assertNotNull(task);
        assertTrue(task.getAsJsonArray("task_flow_list").size() > 1);
    }

    @Test
    public void evaluationOfATemplateWithoutPointsShowsAZeroScore() {
        // Task 303's score and full score are both set to 0 before the screen opens.
        JsonObject task = PatrolRoutes.find("tasks", "task_id", 303);
        task.addProperty("evaluate_score", 0);
        task.addProperty("evaluate_full_score", 0);
        TemplateDetailActivity_ a = open(TemplateDetailActivity_.class, TemplateDetailActivity_.intent(
                RuntimeEnvironment.getApplication()).taskId(303).get());
        await(() -> "Lakeside North".equals(a.tvShopName.getText().toString()));
        // With a zero full score the shown score must read 0.0.
        assertEquals("0.0", a.tvTestScore.getText().toString());
    }

    /**
     * Resolves a string resource against the Robolectric application.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
