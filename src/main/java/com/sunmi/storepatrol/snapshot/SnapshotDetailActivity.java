/*
 * Displays one snapshot patrol task, loaded by company and task id, as either an image or a video
 * player plus shop, device, time, mark status and people fields. A failed load shows an error
 * layout, and its refresh button repeats the request. When the task's current user opens it from
 * the to-do list, the task is marked complete and RESULT_OK is set. The player can request
 * landscape, which makes the media fill the screen and hides the other sections. Back first
 * returns to portrait, and the player is paused in onPause and released in onDestroy.
 */
package com.sunmi.storepatrol.snapshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskDetailResp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.activity.ImagePreviewActivity_;
import sunmi.common.view.video.SmVideoPlayer;

/**
 * AndroidAnnotations generates a subclass that binds these views, injects the extras and wires the
 * click handlers; init runs after views are bound.
 */
@EActivity(resName = "activity_snapshot_detail")
public class SnapshotDetailActivity extends BaseActivity {
    @ViewById(resName = "vTitleBar")
    TitleBarView vTitleBar;
    @ViewById(resName = "tvInspectorName")
    TextView tvInspectorName;
    @ViewById(resName = "tvPatrolTimeDetail")
    TextView tvPatrolTimeDetail;
    @ViewById(resName = "tvAlertName")
    TextView tvAlertName;
    @ViewById(resName = "ivStatus")
    ImageView ivStatus;
    @ViewById(resName = "tvMaskStatus")
    TextView tvMaskStatus;
    @ViewById(resName = "tvShopName")
    TextView tvShopName;
    @ViewById(resName = "tvTime")
    TextView tvTime;
    @ViewById(resName = "tvDeviceName")
    TextView tvDeviceName;
    @ViewById(resName = "tvContent")
    TextView tvContent;
    @ViewById(resName = "tvAlert")
    TextView tvAlert;
    @ViewById(resName = "content")
    ConstraintLayout clContent;
    @ViewById(resName = "clMedia")
    ConstraintLayout clMedia;
    @ViewById(resName = "llContent")
    View layoutContent;
    @ViewById(resName = "layoutError")
    View layoutError;
    @ViewById(resName = "layoutScroll")
    View vScrollView;
    @ViewById(resName = "playerVideo")
    SmVideoPlayer vPlayer;
    @ViewById(resName = "ivImage")
    ImageView ivImage;
    @ViewById(resName = "clStatus")
    View layoutStatus;
    @ViewById(resName = "clTime")
    View layoutTime;
    @ViewById(resName = "clPatrol")
    View layoutPatrol;
    @Extra
    long taskId;
    /**
     * Starts from SpUtils.getCompanyId(); an intent extra of the same name replaces it when
     * injected.
     */
    @Extra
    int companyId = SpUtils.getCompanyId();
    /**
     * Compared against the two SOURCE constants below; only SOURCE_TODO can trigger task
     * completion.
     */
    @Extra
    int source;
    public final static int SOURCE_SNAPSHOT_LIST = 2;//快照列表进入
    public final static int SOURCE_TODO = 1;//待办列表进入
    private boolean isImageTask;
    /**
     * Holds the image URLs from the last image load and is passed to the preview screen; the
     * capacity of 1 only sizes the initial list.
     */
    private ArrayList<String> url = new ArrayList<>(1);
    /**
     * Used as the prefix of the file name when a previewed image is saved.
     */
    private String shopName = "";

    @AfterViews
    void init() {
        // The title back button goes through onBackPressed so the landscape check there also
        // applies.
        vTitleBar.getLeftLayout().setOnClickListener(v -> onBackPressed());
        vPlayer.setVideoPlayerListener(new SmVideoPlayer.VideoPlayerListener() {
            @Override
            public void onBack() {
                SnapshotDetailActivity.this.onBackPressed();
            }

            @Override
            public void switchOrientation(int screenOrientation) {
                // The player's orientation request triggers a configuration change, which reaches
                // switchOrientation through onConfigurationChanged.
                SnapshotDetailActivity.this.setRequestedOrientation(screenOrientation);
            }
        });
        getTaskDetail();
    }

    @UiThread
    void initImage(List<String> list) {
        // Visibility is switched before the empty check, so with no URLs the image view shows but
        // url keeps its previous contents.
        ivImage.setVisibility(View.VISIBLE);
        vPlayer.setVisibility(View.GONE);
        if (list == null || list.isEmpty()) {
            return;
        }
        url.clear();
        url.addAll(list);
        // The divider colour fills any space left around the fit-centred image.
        ivImage.setBackgroundColor(ContextCompat.getColor(this, R.color.c_divider));
        Glide.with(this)
                .load(url.get(0))
                .placeholder(R.drawable.ic_logo)
                .optionalFitCenter()
                .into(ivImage);
    }

    @UiThread
    void initPlayer(List<String> list) {
        ivImage.setVisibility(View.GONE);
        vPlayer.setVisibility(View.VISIBLE);
        vPlayer.setUrl(list);
    }

    /**
     * In landscape every section except the media area is hidden; portrait shows them again.
     */
    private void updateViewVisible(boolean isPortrait) {
        vTitleBar.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        layoutStatus.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        layoutTime.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        layoutContent.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        layoutPatrol.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
    }

    private void getTaskDetail() {
        // The loading dialog is hidden in both callbacks; refresh reuses this method to retry.
        showLoadingDialog();
        PatrolApi.getInstance().getPersonalTaskInfo(companyId, taskId, new RetrofitCallback<PersonalTaskDetailResp>() {
            @Override
            public void onSuccess(int code, String msg, PersonalTaskDetailResp data) {
                hideLoadingDialog();
                isImageTask = data.getMediaType() == Constants.MEDIA_TYPE_IMG;
                // On success the error layout is hidden and the scroll content shown; on failure
                // only the error layout is changed.
                layoutError.setVisibility(View.GONE);
                vScrollView.setVisibility(View.VISIBLE);
                if (isImageTask) {
                    initImage(data.getPicUrlList());
                } else {
                    initPlayer(data.getVideoUrlList());
                }
                initContent(data);
                // The logged-in UID is parsed as an int and compared with the task's current user;
                // completion also needs entry from the to-do list.
                if (data.getCurrentUserId() == Integer.parseInt(SpUtils.getUID()) && source==SOURCE_TODO) {
                    completeSnapshotTask();
                }
            }

            @Override
            public void onFail(int code, String msg, PersonalTaskDetailResp data) {
                hideLoadingDialog();
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 任务标记已完成
     */
    private void completeSnapshotTask() {
        PatrolApi.getInstance().completeSnapshotTask(companyId, taskId, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(int t, String errMsg, Object res) {
                // Tells the starting activity that completion succeeded; on failure nothing is
                // done and the result stays unset.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onFail(int code, String msg, Object data) {

            }
        });
    }

    @UiThread
    void initContent(PersonalTaskDetailResp data) {
        tvShopName.setText(data.getShopName());
        shopName = data.getShopName();
        // A mark status of 2 shows the error icon with the problem text in caution colour; every
        // other value shows the done icon and the fine text in success colour.
        if (data.getMarkStatus() == 2) {
            ivStatus.setImageResource(R.mipmap.ic_error);
            tvMaskStatus.setText(R.string.snapshot_filter_status_problem);
            tvMaskStatus.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
        } else {
            ivStatus.setImageResource(R.mipmap.ic_done);
            tvMaskStatus.setText(R.string.snapshot_filter_status_fine);
            tvMaskStatus.setTextColor(ContextCompat.getColor(context, R.color.success_primary));
        }
        tvDeviceName.setText(data.getDeviceName());
        // The snapshot time is taken as seconds, like the last-modify time below.
        tvTime.setText(DateTimeUtils.secondToDate(data.getSnapshotTime(), "yyyy-MM-dd HH:mm:ss"));
        tvContent.setText(data.getContent());
        tvInspectorName.setText(data.getCreateUserName());
        //这里传回的就是秒
        tvPatrolTimeDetail.setText(DateTimeUtils.secondToDate(data.getLastModifyTime(), "yyyy-MM-dd HH:mm:ss"));
        // The rectify label and name are only made visible here when a name exists; this method
        // never hides them again.
        if (!TextUtils.isEmpty(data.getRectifyUserName())) {
            tvAlertName.setVisibility(View.VISIBLE);
            tvAlert.setVisibility(View.VISIBLE);
            tvAlertName.setText(data.getRectifyUserName());
        }
    }

    private void switchOrientation(int ori) {
        boolean isPortrait = ori == Configuration.ORIENTATION_PORTRAIT;
        updateViewVisible(isPortrait);
        // Cloning the current constraints means only the media height changes when they are
        // reapplied.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clContent);
        if (isPortrait) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait leaves fullscreen and lets the media wrap its content; landscape goes
            // fullscreen with the media as tall as the screen.
            constraintSet.constrainHeight(clMedia.getId(), ConstraintSet.WRAP_CONTENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            constraintSet.constrainHeight(clMedia.getId(), CommonHelper.getScreenHeight(this));
        }
        constraintSet.applyTo(clContent);
    }

    @Click(resName = "ivImage")
    void clickImage() {
        // The preview opens at the first URL and saves under shopName plus the current
        // milliseconds in FileHelper.IMG_SAVE_PATH.
        ImagePreviewActivity_.intent(context)
                .previewList(url)
                .imageSaveName(shopName + System.currentTimeMillis())
                .imageSavePath(FileHelper.IMG_SAVE_PATH)
                .currPosition(0)
                .start();
    }

    @Click(resName = "btn_refresh")
    void refresh() {
        getTaskDetail();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switchOrientation(newConfig.orientation);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // While landscape is requested, back switches to portrait and stays on this screen; a
        // second press leaves.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the activity leaves the foreground.
        vPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the activity is destroyed.
        vPlayer.release();
    }
}
