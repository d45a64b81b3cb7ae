/*
 * Shows one patrol task's detail screen. init hands the company and task ids to the presenter and
 * requests the task, and the presenter calls back into the View methods here to fill status,
 * scores, people, duration and the flow list, and to reveal a rectify or audit bottom bar. The
 * orange button asks for confirmation in a dialog before the presenter rectifies or audits. The
 * audit button first opens the live device screen for REQUEST_LIVE and audits only when that
 * screen returns RESULT_OK. A successful rectify or audit sets RESULT_OK and closes the screen.
 */
package com.sunmi.storepatrol.template;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;
import com.sunmi.storepatrol.todolist.TodoDetailContract;
import com.sunmi.storepatrol.ui.RecordingAdapter;
import com.sunmi.storepatrol.util.PatrolUtils;

import java.text.DecimalFormat;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.dialog.CommonDialog;

@EActivity(R.layout.activity_template_detail)
public class TemplateDetailActivity extends BaseMvpActivity<TemplateDetailPresenter>
        implements TodoDetailContract.View {

    /**
     * Request code for the live device screen; onActivityResult matches its decimal value 513 to
     * reach onResult, so the two must stay equal.
     */
    private static final int REQUEST_LIVE = 0x201;

    @Extra
    int taskId;
    @ViewById
    ImageView ivStatus;
    @ViewById
    TextView tvStatus, tvTime, tvTestScore, tvTotalScore, tvProblem, tvNoProblem, tvShopName,
            tvInspectorName;
    @ViewById
    TextView tvCorrector, tvCorrectorName, tvPatrolTimeNum, tvTemplateName;
    @ViewById RecyclerView rvRecording;
    @ViewById
    ViewGroup layoutBottom;
    @ViewById
    Button btnAudit, btnOrange;
    @ViewById
    View layoutError;

    /**
     * Starts as the stored company id; an incoming companyId extra replaces it.
     */
    @Extra
    int companyId = SpUtils.getCompanyId();

    /**
     * Each dialog is built once in initDialog and reused. Their confirm actions read createUserId
     * and rectifyUserId when clicked, so they use the values from the latest load.
     */
    private CommonDialog rectifyDialog, auditDialog;
    private int shopId;
    private String shopName;
    private int createUserId, rectifyUserId;
    /**
     * Chooses which dialog btnOrange opens. showBottomRectify or showBottomAudit sets it, and it
     * stays false until either runs.
     */
    private boolean isRectify;

    /**
     * Set on each load; while true, both bottom buttons show the expired dialog instead of acting.
     */
    private boolean expired;

    /**
     * Formats with one decimal digit, e.g. 75 becomes "75.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    @Override
    protected TemplateDetailPresenter initPresenter() {
        return new TemplateDetailPresenter(this);
    }

    @AfterViews
    void init() {
        // The presenter must receive the ids before load, because getPersonalTaskInfo sends them
        // in its request.
        mPresenter.init(companyId, taskId);
        initDialog();
        rvRecording.setLayoutManager(new LinearLayoutManager(context));
        load();
    }

    private void initDialog() {
        rectifyDialog = new CommonDialog.Builder(context)
                .setTitle(R.string.tip_confirm_rectify)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (d, option) -> {
                    showDarkLoading();
                    mPresenter.rectifyTask(createUserId);
                }).create();
        auditDialog = new CommonDialog.Builder(context)
                .setTitle(R.string.tip_confirm_audit)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (d, option) -> {
                    showDarkLoading();
                    mPresenter.auditTask(rectifyUserId);
                }).create();
    }

    private void load() {
        showLoadingDialog();
        mPresenter.getPersonalTaskInfo();
    }

    /**
     * Caches the ids that the buttons and dialogs need later, then fills the views. Whether the
     * bottom bar shows is decided afterwards by the presenter, not here.
     */
    @Override
    public void getPersonalTaskInfoSuccess(PersonalTaskDetailResp data) {
        shopId = data.getShopId();
        shopName = data.getShopName();
        createUserId = data.getCreateUserId();
        rectifyUserId = data.getRectifyUserId();

        layoutError.setVisibility(View.GONE);
        // An unknown status leaves the icon and status text as they were.
        switch (data.getTaskStatus()) {
            case Constants.TASK_STATUS_CREATE:
                ivStatus.setImageResource(R.mipmap.ic_error);
                tvStatus.setTextColor(
                        ContextCompat.getColor(context, R.color.caution_primary));
                tvStatus.setText(R.string.str_wait_corrected);
                break;
            case Constants.TASK_STATUS_RECTIFICATION:
                ivStatus.setImageResource(R.mipmap.ic_wait);
                tvStatus.setTextColor(
                        ContextCompat.getColor(context, R.color.common_orange));
                tvStatus.setText(R.string.srt_wait_audit);
                break;
            case Constants.TASK_STATUS_AUDITED:
                ivStatus.setImageResource(R.mipmap.ic_done);
                tvStatus.setTextColor(
                        ContextCompat.getColor(context, R.color.success_primary));
                tvStatus.setText(R.string.str_already_complete);
                break;
            default:
                break;
        }
        tvTime.setText(DateTimeUtils.secondToDate(data.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss"));

        // Only the value 2 marks the service as expired; any other value turns the buttons back on
        // after a reload.
        expired = data.getPatrolServiceActiveStatus() == 2;

        // Computes a percentage from the raw scores, guarded against a zero full score: 45 of 60
        // gives 4500/60 = 75.0, shown as "75.0", and a full score of 0 shows "0.0".
        tvTestScore.setText(df.format(data.getEvaluateFullScore() == 0 ? 0
                : (double) (data.getEvaluateScore() * 100) / data.getEvaluateFullScore()));
        tvTotalScore.setText(String.format(Locale.getDefault(),
                "%d/%d", data.getEvaluateScore(), data.getEvaluateFullScore()));
        tvProblem.setText(getString(R.string.template_problem_format,
                data.getAbnormalItemCount()));
        // The no-problem count is derived as total minus abnormal, e.g. 10 items with 3 abnormal
        // shows 7.
        tvNoProblem.setText(getString(R.string.template_no_problem_format,
                (data.getTotalItemCount() - data.getAbnormalItemCount())));

        tvShopName.setText(data.getShopName());
        tvInspectorName.setText(data.getCreateUserName());

        // The corrector row is shown only for task type 6. Nothing here hides it again, so a
        // reload with another type keeps it visible.
        if (data.getTaskType() == 6) {
            tvCorrector.setVisibility(View.VISIBLE);
            tvCorrectorName.setText(data.getRectifyUserName());
            tvCorrectorName.setVisibility(View.VISIBLE);
        }

        tvPatrolTimeNum.setText(DateTimeUtils.secondToTimeConsuming(context,
                data.getTimeDuration()));
        tvTemplateName.setText(data.getTemplateName());

        // A new adapter is created on every load, so a refresh replaces the whole list.
        rvRecording.setAdapter(new RecordingAdapter(data.getTaskFlowList(), data.getTaskType()));
    }

    @Override
    public void showBottomRectify() {
        // btnAudit stays hidden in this mode; only the orange button is shown.
        isRectify = true;
        layoutBottom.setVisibility(View.VISIBLE);
        btnOrange.setText(R.string.str_confirm_rectification);
    }

    @Override
    public void showBottomAudit() {
        isRectify = false;
        layoutBottom.setVisibility(View.VISIBLE);
        btnAudit.setVisibility(View.VISIBLE);
        btnOrange.setText(R.string.str_confirm_audit);
    }

    @Override
    public void readSuccess() {
        // Sets RESULT_OK as soon as the task is marked read, so the caller gets RESULT_OK even if
        // the user leaves without acting.
        setResult(RESULT_OK);
    }

    @Override
    public void rectifyTaskSuccess() {
        shortTip(R.string.already_confirm_rectification);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void auditTaskSuccess() {
        shortTip(R.string.already_confirm_audit);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void networkError() {
        // The error layout covers the content until the next successful load hides it.
        layoutError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBindServiceDialog() {
        PatrolUtils.showBindServiceDialog(this);
    }

    @Override
    public void showExpiredDialog() {
        PatrolUtils.showServiceExpiredDialog(this);
    }

    @Click(resName = "silAssessmentDetail")
    void assessmentDetailClick() {
        EvaluateDetailActivity_.intent(this).taskId(taskId).shopName(shopName).start();
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        load();
    }

    @Click(resName = "btnAudit")
    void auditClick() {
        // On the audit path the shop's devices are loaded, which opens the live screen for
        // REQUEST_LIVE; the audit itself is sent in onResult.
        if (expired) {
            showExpiredDialog();
        } else {
            showDarkLoading();
            mPresenter.loadDeviceList(context, shopId, shopName, REQUEST_LIVE);
        }
    }

    @Click(resName = "btnOrange")
    void orangeClick() {
        if (expired) {
            showExpiredDialog();
        } else {
            if (isRectify) {
                rectifyDialog.show();
            } else {
                auditDialog.show();
            }
        }
    }

    @OnActivityResult(REQUEST_LIVE)
    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            showDarkLoading();
            mPresenter.auditTask(rectifyUserId);
        }
    }
}
