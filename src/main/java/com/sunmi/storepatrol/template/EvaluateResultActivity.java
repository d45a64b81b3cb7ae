/*
 * Summary screen after a patrol evaluation: it shows the score, time taken and counts of problem
 * items, lets the user pick a target staff member, and submits through the presenter. A state
 * field drives three phases: normal, submit succeeded and submit failed. The presenter calls
 * showCommitOk or showCommitFail, which switch the root constraints to the result layout and
 * relabel both buttons. After that, either button or back finishes with an extra_page result for
 * the caller.
 */
package com.sunmi.storepatrol.template;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.Staff;
import com.sunmi.storepatrol.data.model.Template;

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
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.CommonProgressDialog;

@EActivity(resName = "activity_evaluate_result")
public class EvaluateResultActivity extends BaseMvpActivity<EvaluateResultPresenter> implements
    EvaluateResultContract.View {

  @Extra
  Template template;
  @Extra
  long duration;
  @Extra
  int shopId;
  @Extra
  String shopName;
  @Extra
  int companyId = SpUtils.getCompanyId();
  @Extra
  int planTaskId;
  /**
   * 來源頁面，2：首頁
   */
  @Extra
  int source;

  @ViewById
  SettingItemLayout silStaff;
  @ViewById
  TextView tvShopName;
  @ViewById
  CheckBox cbNoTargetStaff;
  @ViewById
  SettingItemLayout silAssessmentDetail;
  @ViewById
  TitleBarView titleBar;
  @ViewById
  TextView tvTestScore;
  @ViewById
  TextView tvTotalScore;
  @ViewById
  TextView tvTimeConsuming;
  @ViewById
  TextView tvProblem;
  @ViewById
  TextView tvNoProblem;
  @ViewById
  ImageView ivSubmit;
  @ViewById
  TextView tvSubmitTitle;
  @ViewById
  TextView tvSubmitTip;
  @ViewById
  Button btn1;
  @ViewById
  Button btn2;
  @ViewById
  ConstraintLayout vRoot;
  @ViewById
  View layoutScore;

  /**
   * Both dialogs are built on first use and then reused.
   */
  private Dialog submitConfirmDialog;
  private CommonProgressDialog submitProgressDialog;
  private final ConstraintSet layoutNormal = new ConstraintSet();
  private final ConstraintSet layoutResult = new ConstraintSet();

  private static final int STATE_NORMAL = 0;
  private static final int STATE_RESULT_SUCCESS = 1;
  private static final int STATE_RESULT_FAIL = 2;
  /**
   * Holds one of the three STATE_ constants; only the commit callbacks change it, and the buttons
   * and back key read it.
   */
  private int state = STATE_NORMAL;
  /**
   * Formats the score percentage with one decimal place, so 75 becomes "75.0".
   */
  private DecimalFormat df = new DecimalFormat("0.0");

  @AfterViews
  void init() {
    mPresenter.init(companyId, shopId, shopName, template, duration);
    initView();
    initData();
  }

  private void initView() {
    // Saves the current constraints and those of the commit-result layout, so the commit callbacks
    // can switch the root with applyTo.
    layoutNormal.clone(vRoot);
    layoutResult.clone(this, R.layout.activity_evaluate_result_commit);
    // Checking the no-target-staff box disables staff picking and tells the presenter; the submit
    // button is then enabled by the presenter's hasStaffSetup answer.
    cbNoTargetStaff.setOnCheckedChangeListener((buttonView, isChecked) -> {
      silStaff.setEnabled(!isChecked);
      mPresenter.setTargetStaffEnable(!isChecked);
      btn1.setEnabled(mPresenter.hasStaffSetup());
    });
  }

  @Override
  protected EvaluateResultPresenter initPresenter() {
    return new EvaluateResultPresenter(this);
  }

  private void initData() {
    tvShopName.setText(shopName);
    // Score times 100 is divided as a double by the full score, so 7 of 9 gives 700 / 9 = 77.77…,
    // shown as "77.8".
    tvTestScore.setText(df.format((double) (template.getScore() * 100) / template.getFullScore()));
    tvTotalScore.setText(
        String.format(Locale.getDefault(), "%d/%d", template.getScore(), template.getFullScore()));
    tvTimeConsuming.setText(DateTimeUtils.secondToTimeConsuming(context, duration));
    tvProblem.setText(getString(R.string.template_problem_format, template.getAbnormalItemCount()));
    // Items without a problem are the total count minus the abnormal count: 10 items with 3
    // abnormal shows 7.
    tvNoProblem.setText(getString(R.string.template_no_problem_format,
        template.getTotalItemCount() - template.getAbnormalItemCount()));
  }

  @Click(resName = "silAssessmentDetail")
  void assessmentDetailClick() {
    mPresenter.gotoDetailPage(this);
  }

  @Click(resName = "silStaff")
  void clickStaff() {
    mPresenter.gotoStaffListPage(this);
  }

  @Click(resName = "btn1")
  void clickBtn1() {
    // In the normal state, submitting first goes through a confirmation dialog.
    if (state == STATE_NORMAL) {
      if (submitConfirmDialog == null) {
        submitConfirmDialog = new CommonDialog.Builder(this)
            .setMessage(R.string.template_dialog_submit_confirm)
            .setCancelButton(R.string.sm_cancel)
            .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
              showCommitDialog();
              mPresenter.submit(this, planTaskId);
            })
            .create();
      }
      submitConfirmDialog.show();
    } else if (state == STATE_RESULT_SUCCESS) {
      mPresenter.clearImageCache();
      Intent intent = new Intent();
      intent.putExtra("extra_page", 2);
      setResult(RESULT_OK, intent);
      finish();
    } else {
      showCommitDialog();
      mPresenter.submit(this, planTaskId);
    }
  }

  @Click(resName = "btn2")
  void clickBtn2() {
    mPresenter.clearImageCache();
    Intent intent = new Intent();
    intent.putExtra("extra_page", 1);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void showCommitDialog() {
    if (submitProgressDialog == null) {
      submitProgressDialog = new CommonProgressDialog.Builder(this)
          .setProgressFormat(R.string.template_dialog_submit_process)
          .setMessage(R.string.template_dialog_submit_tip).create();
      submitProgressDialog.showWithOutTouchableCancelable(false);
    }
    submitProgressDialog.show();
  }

  @Override
  public void updateCommitProcess(int progress) {
    // Passes upload progress from the presenter to the progress dialog opened by showCommitDialog.
    submitProgressDialog.setProgress(progress);
  }

  @Override
  public void showCommitOk() {
    submitProgressDialog.setProgress(100);
    submitProgressDialog.dismiss();
    state = STATE_RESULT_SUCCESS;
    layoutResult.applyTo(vRoot);
    titleBar.setLeftImageVisibility(View.GONE);
    titleBar.setAppTitle(R.string.patrol_title_submit_result);
    silAssessmentDetail.setTitle(shopName);
    ivSubmit.setImageResource(R.mipmap.ic_submit_success);
    tvSubmitTitle.setText(R.string.patrol_title_submit_success);
    tvSubmitTip.setText(R.string.patrol_tip_submit_success);
    // Button labels depend on the source extra; every value other than 2 gets the same pair.
    if (source == 2) {
      btn1.setText(R.string.patrol_perform_other_tasks);
      btn2.setText(R.string.patrol_back_first_page);
    } else {
      btn1.setText(R.string.patrol_title_patrol_others);
      btn2.setText(R.string.patrol_title_patrol_exit);
    }

    btn2.setVisibility(View.VISIBLE);
  }

  @Override
  public void showCommitFail() {
    submitProgressDialog.dismiss();
    state = STATE_RESULT_FAIL;
    layoutResult.applyTo(vRoot);
    titleBar.setLeftImageVisibility(View.GONE);
    titleBar.setAppTitle(R.string.patrol_title_submit_result);
    // On failure, the detail row and score block are hidden, leaving the failure message with
    // retry and cancel.
    silAssessmentDetail.setVisibility(View.GONE);
    layoutScore.setVisibility(View.GONE);
    ivSubmit.setImageResource(R.mipmap.ic_submit_fail);
    tvSubmitTitle.setText(R.string.patrol_title_submit_fail);
    tvSubmitTip.setText(R.string.patrol_tip_submit_fail);
    btn1.setText(R.string.patrol_dialog_submit_retry);
    btn2.setText(R.string.patrol_title_submit_cancel);

    btn2.setVisibility(View.VISIBLE);
  }

  @Override
  public void onBackPressed() {
    // Once a result is showing, back acts like btn2 and finishes with an extra_page result instead
    // of returning to the form.
    if (state == STATE_NORMAL) {
      super.onBackPressed();
    } else {
      clickBtn2();
    }
  }

  @OnActivityResult(Constants.REQUEST_CHOOSE_STAFF)
  void onStaffResult(int resultCode, @Nullable Intent data) {
    // Ignores cancelled picks and results without an extra_staff value. Otherwise it shows the
    // staff name, hands the staff to the presenter and rechecks whether submitting is allowed.
    if (resultCode == RESULT_OK && data != null && data.hasExtra("extra_staff")) {
      Staff s = data.getParcelableExtra("extra_staff");
      silStaff.setEndContent(s.getName());
      mPresenter.setTargetStaff(s);
      btn1.setEnabled(mPresenter.hasStaffSetup());
    }
  }
}
