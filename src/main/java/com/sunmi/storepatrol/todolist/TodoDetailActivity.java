package com.sunmi.storepatrol.todolist;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;
import com.sunmi.storepatrol.ui.ImageAdapter;
import com.sunmi.storepatrol.ui.RecordingAdapter;
import com.sunmi.storepatrol.util.PatrolUtils;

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

@EActivity(R.layout.activity_todo_detail)
public class TodoDetailActivity extends BaseMvpActivity<TodoDetailPresenter> implements TodoDetailContract.View {

    /**
     * The same code is passed to the presenter and is matched in onResult, so an OK result for it
     * leads to the audit call.
     */
    private static final int REQUEST_LIVE = 0x201;
    @ViewById
    ImageView ivStatus;
    @ViewById
    TextView tvStatus;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvShopName;
    @ViewById
    TextView tvInspectorName;
    @ViewById
    TextView tvCorrector;
    @ViewById
    TextView tvCorrectorName;
    @ViewById
    TextView tvContentTitle;
    @ViewById
    RecyclerView rvPic;
    @ViewById
    TextView tvContent;
    @ViewById
    RecyclerView rvRecording;

    @ViewById
    ViewGroup layoutBottom;
    @ViewById
    Button btnAudit;
    @ViewById
    Button btnOrange;
    @ViewById
    View layoutError;

    @Extra
    int taskId;
    @Extra
    int companyId = SpUtils.getCompanyId();

    /**
     * Set by showBottomRectify or showBottomAudit; the last of the two calls decides which dialog
     * btnOrange opens.
     */
    private boolean isRectify;
    /**
     * The fields from here through shopName are filled by getPersonalTaskInfoSuccess and keep
     * their defaults (false, 0, null) until the first load succeeds.
     */
    private boolean expired;
    private int rectifyUserId;
    private int shopId;
    private String shopName;

    /**
     * Both dialogs are rebuilt on every successful load, so their confirm handlers use the ids
     * from the latest data.
     */
    private CommonDialog rectifyDialog;
    private CommonDialog auditDialog;

    @Override
    protected TodoDetailPresenter initPresenter() {
        return new TodoDetailPresenter(this);
    }

    @AfterViews
    void init() {
        // The presenter must receive the ids before getPersonalTaskInfo is called in load.
        mPresenter.init(companyId, taskId);
        rvPic.setLayoutManager(new GridLayoutManager(context, 4));
        rvRecording.setLayoutManager(new LinearLayoutManager(context));
        load();
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        load();
    }

    @Click(resName = "btnAudit")
    void auditClick() {
        // The expiry check comes first, so an expired service shows its dialog without a loading
        // indicator or presenter call.
        if (expired) {
            showExpiredDialog();
            return;
        }
        showDarkLoading();
        mPresenter.loadDeviceList(context, shopId, shopName, REQUEST_LIVE);
    }

    @Click(resName = "btnOrange")
    void orangeClick() {
        if (expired) {
            showExpiredDialog();
        } else if (isRectify) {
            rectifyDialog.show();
        } else {
            auditDialog.show();
        }
    }

    @Override
    public void getPersonalTaskInfoSuccess(PersonalTaskDetailResp data) {
        layoutError.setVisibility(View.GONE);
        // A status matching none of the three constants leaves the icon and status text unchanged.
        switch (data.getTaskStatus()) {
            case Constants.TASK_STATUS_CREATE:
                ivStatus.setImageResource(R.mipmap.ic_error);
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                tvStatus.setText(R.string.str_wait_corrected);
                break;
            case Constants.TASK_STATUS_RECTIFICATION:
                ivStatus.setImageResource(R.mipmap.ic_wait);
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                tvStatus.setText(R.string.srt_wait_audit);
                break;
            case Constants.TASK_STATUS_AUDITED:
                ivStatus.setImageResource(R.mipmap.ic_done);
                tvStatus.setTextColor(ContextCompat.getColor(context, R.color.success_primary));
                tvStatus.setText(R.string.str_already_complete);
                break;
            default:
                break;
        }

        // An active-status value of 2 sets expired, and that blocks both bottom buttons.
        expired = data.getPatrolServiceActiveStatus() == 2;
        shopId = data.getShopId();
        shopName = data.getShopName();
        rectifyUserId = data.getRectifyUserId();
        // The rectify confirmation sends the creator's id, while the audit confirmation sends the
        // rectifier's id.
        initDialog(data.getCreateUserId(), rectifyUserId);

        // lastModifyTime is converted from seconds into the given pattern.
        tvTime.setText(DateTimeUtils.secondToDate(data.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss"));
        tvShopName.setText(data.getShopName());
        tvInspectorName.setText(data.getCreateUserName());

        // These views are only made visible here and never hidden again, so a refresh keeps them
        // shown once a type-2 task has been displayed.
        if (data.getTaskType() == 2) {
            tvCorrector.setVisibility(View.VISIBLE);
            tvCorrectorName.setText(data.getRectifyUserName());
            tvCorrectorName.setVisibility(View.VISIBLE);
        }

        if (data.getTaskType() == 1) {
            tvContentTitle.setText(R.string.str_remarks);
        }

        // With pictures, the content's top margin is cleared; without pictures, the picture list
        // is hidden instead.
        if (data.getPicUrlList() != null && !data.getPicUrlList().isEmpty()) {
            rvPic.setAdapter(new ImageAdapter(data.getPicUrlList(), shopName));
            ((ViewGroup.MarginLayoutParams) tvContent.getLayoutParams()).topMargin = 0;
        } else {
            rvPic.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getContent())) {
            tvContent.setText(data.getContent());
            tvContent.setVisibility(View.VISIBLE);
        }

        rvRecording.setAdapter(new RecordingAdapter(data.getTaskFlowList(), data.getTaskType()));
    }

    @Override
    public void showBottomRectify() {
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
        // The result is set without finishing, so the caller learns of the change whenever the
        // user leaves.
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

    @OnActivityResult(REQUEST_LIVE)
    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            showDarkLoading();
            // Uses the rectifier id from the last loaded data, the same id the audit dialog sends.
            mPresenter.auditTask(rectifyUserId);
        }
    }

    private void initDialog(int createUserId, int rectifyUserId) {
        rectifyDialog = new CommonDialog.Builder(context)
                .setTitle(R.string.tip_confirm_rectify)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    showDarkLoading();
                    mPresenter.rectifyTask(createUserId);
                }).create();

        auditDialog = new CommonDialog.Builder(context)
                .setTitle(R.string.tip_confirm_audit)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    showDarkLoading();
                    mPresenter.auditTask(rectifyUserId);
                }).create();
    }

    private void load() {
        showLoadingDialog();
        mPresenter.getPersonalTaskInfo();
    }
}
