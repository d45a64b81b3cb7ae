/*
 * Shows one snapshot at a time, as either an image or a video player chosen from the task type,
 * under a form for status, remark and an optional staff member. A presenter is built from the
 * intent extras and owns the position within the media list. It pushes each media item through
 * updateMedia and receives the form input through the setters and submit. The activity handles the
 * visual side: landscape video goes fullscreen and hides the form, back returns to portrait first,
 * and unsaved input asks for confirmation. It also handles an expired task by disabling every
 * input. Leaving always sets an OK result carrying the media list, then finishes after a short
 * delay.
 */
package com.sunmi.storepatrol.snapshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;
import com.sunmi.storepatrol.data.model.Staff;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.DeletableTagView;
import sunmi.common.view.LimitEditText;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.video.SmVideoPlayer;

@EActivity(resName = "activity_snapshot_detail_task")
public class SnapshotDetailTaskActivity extends
    BaseMvpActivity<SnapshotDetailTaskPresenter> implements
    SnapshotDetailTaskContract.View {

  @ViewById(resName = "vTitleBar")
  TitleBarView vTitleBar;
  @ViewById(resName = "content")
  ConstraintLayout clContent;
  @ViewById(resName = "clMedia")
  ConstraintLayout clMedia;
  @ViewById(resName = "ivImage")
  ImageView ivImage;
  @ViewById(resName = "playerVideo")
  SmVideoPlayer vPlayer;

  @ViewById(resName = "tvShopName")
  TextView tvShopName;
  @ViewById(resName = "vDividerShopName")
  View vDividerShopName;
  @ViewById(resName = "tvDeviceName")
  TextView tvDeviceName;
  @ViewById(resName = "tvTime")
  TextView tvTime;
  @ViewById(resName = "vDividerDeviceName")
  View vDividerDeviceName;
  @ViewById(resName = "etRemark")
  LimitEditText etRemark;
  @ViewById(resName = "vDividerRemark")
  View vDividerRemark;
  @ViewById(resName = "tvRemarkTitle")
  View tvRemarkTitle;
  @ViewById(resName = "layoutStaff")
  View layoutStaff;
  @ViewById(resName = "vDividerStaffGap")
  View vDividerStaffGap;
  @ViewById(resName = "tvOptional")
  TextView tvStaffOptional;
  @ViewById(resName = "ivArrow")
  ImageView ivStaffArrow;
  @ViewById(resName = "vTag")
  DeletableTagView vStaffTag;
  /**
   * With no resName, the field name itself is used as the view id.
   */
  @ViewById
  RadioButton rbProblem;
  @ViewById
  Button btnSubmit;
  @ViewById(resName = "layoutScroll")
  NestedScrollView layoutScroll;
  @ViewById(resName = "rbFine")
  RadioButton rbFine;
  @ViewById(resName = "rgStatus")
  RadioGroup rgStatus;
  @ViewById(resName = "layoutSubmit")
  View layoutSubmit;

  /**
   * Extras injected before initPresenter runs; init() dereferences task without a check, so the
   * launcher must supply it.
   */
  @Extra
  SnapshotShop shop;
  @Extra
  SnapshotTask task;
  @Extra
  ArrayList<SnapshotMedia> list;
  @Extra
  boolean isLoadedAll;
  private Dialog dialogExit;
  /**
   * Main-thread handler used only to delay finish() after the result is set.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean isImageTask;
  /**
   * Reused for every media item; after updateMedia it holds only the current item's URL.
   */
  private final ArrayList<String> url = new ArrayList<>(1);

  @Override
  protected SnapshotDetailTaskPresenter initPresenter() {
    // The presenter gets the extras directly, so they must already be injected when this is
    // called.
    return new SnapshotDetailTaskPresenter(this, shop, task, list, isLoadedAll);
  }

  @AfterViews
  void init() {
    vTitleBar.getLeftLayout().setOnClickListener(v -> onBackPressed());
    initImageOrPlayer();
    initForm();
    initRemark();
    initExpired();
    // The presenter is started last, so listeners, visibility and the expired state are all in
    // place before it drives the view.
    mPresenter.init();
  }

  private void initImageOrPlayer() {
    // A cronjob type of 1 selects the image view; any other value selects the video player.
    isImageTask = task.getCronjobType() == 1;
    ivImage.setVisibility(isImageTask ? View.VISIBLE : View.GONE);
    updatePlayerVisible(!isImageTask);
  }

  private void initForm() {
    // Removing the tag clears both the displayed staff and the presenter's target, keeping the two
    // in step.
    vStaffTag.setOnDeleteClickListener(v -> {
      setupStaff(null);
      mPresenter.setTargetStaff(null);
    });
    // Only the problem button maps to true; checking rbFine reports false.
    rgStatus.setOnCheckedChangeListener(
        (group, checkedId) -> mPresenter
            .setProblem(checkedId == R.id.rbProblem));
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initRemark() {
    // Let the remark field scroll itself once it grows past three lines
    etRemark.getEditText().setOnTouchListener((view, event) -> {
      // While a finger is down or moving on a remark longer than three lines, the scroll view may
      // not steal the gesture; releasing it on ACTION_UP hands scrolling back.
      layoutScroll.requestDisallowInterceptTouchEvent(
          event.getAction() != MotionEvent.ACTION_UP
              && etRemark.getEditText().getLineCount() > 3);
      // Returning false lets the edit text still handle the touch itself.
      return false;
    });
  }

  private void initExpired() {
    // For an active status of 2, every input and the submit button are disabled, and the radio
    // buttons switch to their disabled drawables.
    if (task.getPatrolServiceActiveStatus() == 2) {
      etRemark.setEnabled(false);
      layoutStaff.setEnabled(false);
      layoutStaff.setAlpha(0.4F);
      rbFine.setEnabled(false);
      rbFine.setButtonDrawable(R.mipmap.ic_checkbox_checked_disable);
      rbProblem.setEnabled(false);
      rbProblem.setButtonDrawable(R.mipmap.ic_checkbox_unchecked_disable);
      btnSubmit.setEnabled(false);
    }
  }

  @Override
  public void updateMedia(SnapshotMedia media, int size, int indexNum) {
    // The remark is cleared before the null check, so it is empty even when the page is closing.
    etRemark.setText("");
    // A null media item means nothing is left to show, and the page finishes with its result.
    if (media == null) {
      finishPage();
      return;
    }
    url.clear();

    setupMediaInfo(media, size, indexNum);
    if (isImageTask) {
      url.add(media.getImageUrl());
      // Fills the area around a fit-centred image that does not cover the whole view.
      ivImage.setBackgroundColor(ContextCompat.getColor(this, R.color.c_divider));
      Glide.with(this).load(media.getImageUrl()).placeholder(R.drawable.ic_logo)
          .optionalFitCenter().into(ivImage);
    } else {
      url.add(media.getVideoUrl());
      vPlayer.setVisibility(View.VISIBLE);
      vPlayer.setUrl(url);
    }
  }

  private void setupMediaInfo(SnapshotMedia media, int size, int indexNum) {
    // The title shows position and total, for example index 2 and size 5 for the second of five
    // items.
    vTitleBar.setAppTitle(getString(R.string.str_snapshot_detail_task, indexNum, size));
    tvShopName.setText(shop.getShopName());
    tvDeviceName.setText(media.getDeviceName());
    // The snapshot time is in seconds and is multiplied by 1000 to get the milliseconds the
    // formatter expects.
    tvTime.setText(DateTimeUtils.format("yyyy-MM-dd HH:mm:ss", media.getSnapshotTime() * 1000L));
    // On an expired task the check state is left alone, so the disabled drawables set in
    // initExpired stay as they are.
    if (task.getPatrolServiceActiveStatus() != 2) {
      rbFine.setChecked(true);
    }
    // The staff display is reset for each new media item.
    setupStaff(null);
  }

  private void setupStaff(Staff staff) {
    if (staff == null) {
      tvStaffOptional.setVisibility(View.VISIBLE);
      ivStaffArrow.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the staff row the same size whichever pieces are shown.
      vStaffTag.setVisibility(View.INVISIBLE);
    } else {
      tvStaffOptional.setVisibility(View.INVISIBLE);
      ivStaffArrow.setVisibility(View.INVISIBLE);
      vStaffTag.setVisibility(View.VISIBLE);
      vStaffTag.setText(staff.getName());
    }
  }

  private void updatePlayerVisible(boolean playerVisible) {
    vPlayer.setVisibility(playerVisible ? View.VISIBLE : View.GONE);
    // The player's back button reuses the activity's back handling, and its orientation request
    // only sets the requested orientation; the layout changes follow in onConfigurationChanged.
    vPlayer.setVideoPlayerListener(new SmVideoPlayer.VideoPlayerListener() {
      @Override
      public void onBack() {
        SnapshotDetailTaskActivity.this.onBackPressed();
      }

      @Override
      public void switchOrientation(int orientation) {
          SnapshotDetailTaskActivity.this.setRequestedOrientation(orientation);
      }
    });
  }

  private void updateFormVisible(boolean formVisible) {
    tvShopName.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    vDividerShopName.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    tvDeviceName.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    tvTime.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    vDividerDeviceName.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    tvRemarkTitle.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    etRemark.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    vDividerRemark.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    layoutStaff.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    vDividerStaffGap.setVisibility(formVisible ? View.VISIBLE : View.GONE);
    layoutSubmit.setVisibility(formVisible ? View.VISIBLE : View.GONE);
  }

  private void switchOrientation(int orientation) {
    // Landscape hides the form and title bar and goes fullscreen; portrait restores them.
    boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
    updateFormVisible(isPortrait);
    vTitleBar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    // The current constraints are cloned, only the media container's height is changed, and the
    // result is reapplied, so all other constraints are kept.
    ConstraintSet set = new ConstraintSet();
    set.clone(clContent);
    if (isPortrait) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      set.constrainHeight(clMedia.getId(), ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // In landscape the media container is as tall as the screen.
      set.constrainHeight(clMedia.getId(),
          CommonHelper.getScreenHeight(this));
    }
    set.applyTo(clContent);
  }

  @Click(resName = "ivImage")
  void clickImage() {
    mPresenter.gotoPreview(this);
  }

  @Click(resName = "layoutStaff")
  void clickSelectStaff() {
    mPresenter.gotoSelectStaff(this);
  }

  @Click(resName = "btnSubmit")
  void clickSubmit() {
    mPresenter.submit(etRemark.getText());
  }

  @OnActivityResult(SnapshotDetailTaskPresenter.REQUEST_STAFF_LIST)
  void onActivityResult(int result, Intent data) {
    // Only a successful pick that carries a staff extra updates the display and the presenter.
    if (result == Activity.RESULT_OK && data != null && data.hasExtra("extra_staff")) {
      Staff staff = data.getParcelableExtra("extra_staff");
      setupStaff(staff);
      mPresenter.setTargetStaff(staff);
    }
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    switchOrientation(newConfig.orientation);
  }

  @SuppressLint("SourceLockedOrientationActivity")
  @Override
  public void onBackPressed() {
    // While landscape is requested, back only rotates to portrait and does not leave the page.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      // An assigned staff member or a non-empty remark counts as unsaved input, and it needs
      // confirmation before leaving.
      if (mPresenter.hasStaffSet() || !TextUtils.isEmpty(etRemark.getText())) {
        // The dialog is built on first use and reused afterwards.
        if (dialogExit == null) {
          dialogExit = new CommonDialog.Builder(this)
              .setMessage(R.string.snapshot_dialog_confirm_exit)
              .setCancelButton(R.string.sm_cancel)
              .setConfirmButton(R.string.str_confirm,
                  (dialog, which) -> finishPage())
              .create();
        }
        dialogExit.show();
      } else {
        finishPage();
      }
    }
  }

  private void finishPage() {
    Intent intent = new Intent();
    // The media list is always returned with RESULT_OK, whether the page ends by back, confirm, or
    // running out of media.
    intent.putExtra("extra_list", list);
    setResult(Activity.RESULT_OK, intent);
    // finish() runs 200 ms later on the main thread instead of right away.
    handler.postDelayed(this::finish, 200);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pausing here stops video playback while the activity is not in the foreground.
    vPlayer.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Frees the player's resources once the activity is destroyed.
    vPlayer.release();
  }
}
