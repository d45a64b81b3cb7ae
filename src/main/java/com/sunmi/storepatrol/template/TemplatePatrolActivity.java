/*
 * Runs a checklist-driven store patrol. The top of the screen plays live video from one of the
 * shop's devices. Below it are a category list and an item list kept in step while scrolling, a
 * slide-up panel that attaches a remark and video screenshots to one item, and a bottom bar with
 * elapsed time and running score. The device dropdown and the player share `current`, and the
 * remark panel edits `currentGroup2` but writes back only on OK. Submit opens the result screen
 * only when the template reports no unchecked item, and an OK from that screen closes this one
 * too.
 */
package com.sunmi.storepatrol.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.PatrolFilterDevice;
import com.sunmi.storepatrol.data.model.PatrolImage;
import com.sunmi.storepatrol.data.model.Template;
import com.sunmi.storepatrol.data.model.TemplateGroup1;
import com.sunmi.storepatrol.data.model.TemplateGroup2;
import com.sunmi.storepatrol.live.LivePatrolDropdownAdapter;
import com.sunmi.storepatrol.live.LivePatrolDropdownAnim;
import com.sunmi.storepatrol.template.adapter.TemplateGroup1Adapter;
import com.sunmi.storepatrol.template.adapter.TemplateGroup2Adapter;
import com.sunmi.storepatrol.ui.Group1LayoutManager;
import com.sunmi.storepatrol.ui.Group2LayoutManager;
import com.sunmi.storepatrol.ui.LiveScreenshotImageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.utils.FileHelper;
import sunmi.common.utils.FileUtils;
import sunmi.common.utils.IntervalTimer;
import sunmi.common.utils.PermissionUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.LimitEditText;
import sunmi.common.view.activity.ImagePreviewActivity_;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.videoplayer.LiveVideoFragment;

@EActivity(resName = "activity_template_patrol")
public class TemplatePatrolActivity extends BaseActivity {

    /**
     * When the remark editor holds more than this many lines, touches other than a release stop
     * the outer ScrollView from intercepting, so the editor scrolls its own text.
     */
    private static final int REMARKS_LINES_SCROLL = 3;
    /**
     * Hours, minutes and seconds, each padded to two digits. Hours are not wrapped at 24, so 90000
     * s shows as "25:00:00".
     */
    private static final String FORMAT_TIME = "%02d:%02d:%02d";

    @ViewById
    View vTitleBar;
    @ViewById
    TextView tvTitleShop;
    @ViewById
    RecyclerView rvFirst;
    @ViewById
    RecyclerView rvSecond;
    @ViewById
    TextView tvSticky;
    @ViewById
    DropdownMenuNew dmDevice;
    @ViewById
    RecyclerView rvImages;
    @ViewById
    LimitEditText etRemark;
    @ViewById
    View layoutRemark;
    @ViewById
    TextView tvTime;
    @ViewById
    TextView tvScore;
    @ViewById
    TextView tvFullScore;
    @ViewById
    ScrollView svList;

    /**
     * initDeviceFilter reads element 0 without a check, so this list must hold at least one
     * device.
     */
    @Extra
    ArrayList<LivePatrolDevice> deviceList;
    @Extra
    Template template;
    @Extra
    int shopId;
    @Extra
    String shopName;
    /**
     * Stays -1 when the caller passes no value, and is forwarded unchanged to the result screen.
     */
    @Extra
    int planTaskId = -1;
    /**
     * Falls back to the stored company id when the intent carries none.
     */
    @Extra
    int companyId = SpUtils.getCompanyId();
    @Extra
    int source;

    /**
     * Created and committed in initPlayer. The commit runs later, so the arguments that
     * initDeviceFilter sets afterwards are in place when the fragment starts.
     */
    private LiveVideoFragment vPlayer;

    /**
     * Main-thread handler used only for the delayed finish; onDestroy drops anything still queued.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TemplateGroup1Adapter group1Adapter;
    private Group2LayoutManager secondLayoutManager;
    private TemplateGroup2Adapter group2Adapter;
    private LiveScreenshotImageAdapter screenshotAdapter;
    private LivePatrolDropdownAdapter dropdownAdapter;

    private Dialog dialogExit;

    /**
     * Holds the state the panel is moving to and is set before any animation runs, so a repeated
     * request for the same state is ignored.
     */
    private boolean isRemarkShow;
    private AnimatorSet remarksAnimShow;
    private AnimatorSet remarksAnimHide;

    /**
     * Device currently shown in the player. Both isDeviceOffline and isRatio16to9 read it, and a
     * dropdown pick replaces it.
     */
    private PatrolFilterDevice current;
    private IntervalTimer timer = new IntervalTimer(1000);
    /**
     * Start of the current visible stretch in ms, while alreadyPassTime holds whole seconds from
     * earlier stretches; getDuration adds the two.
     */
    private long startTime;
    private long alreadyPassTime = 0;
    /**
     * Adapter position of the item whose remark panel is open, used to refresh that row after
     * saving.
     */
    private int currentPosition;

    /**
     * Item being edited in the remark panel. Cancel sets it to null, so a later save only logs and
     * returns.
     */
    private TemplateGroup2 currentGroup2;

    /**
     * Order matters: initPlayer and initDeviceMenu create vPlayer and dropdownAdapter, which
     * initDeviceFilter then fills.
     */
    @AfterViews
    void init() {
        initTitleBar();
        initPlayer();
        initDeviceMenu();
        initDeviceFilter();
        initTemplateList();
        initScreenshotImageList();
        initRemark();
        initBottomTimeAndScore();
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        // The bar grows by the status bar height and is padded by the same amount, so its content
        // sits below the status bar, e.g. 24 px plus 44 dp.
        int statusBarH = Utils.getStatusBarHeight(this);
        int titleBarH = (int) getResources().getDimension(R.dimen.dp_44);
        ViewGroup.LayoutParams lpTitleBar = vTitleBar.getLayoutParams();
        lpTitleBar.height = statusBarH + titleBarH;
        vTitleBar.setPadding(0, statusBarH, 0, 0);
        tvTitleShop.setText(shopName);
    }

    private void initPlayer() {
        vPlayer = new LiveVideoFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.vPlayer, vPlayer);
        transaction.commit();
    }

    /**
     * 初始化设备筛选菜单
     */
    private void initDeviceMenu() {
        dropdownAdapter = new LivePatrolDropdownAdapter(this);
        // Picking a device switches the stream to it; the offline flag and aspect ratio are
        // computed from the newly assigned current.
        dropdownAdapter.setOnItemClickListener((adapter, data, position) -> {
            TemplatePatrolActivity.this.current = data;
            vPlayer.setDevice(TemplatePatrolActivity.this.current.getUid(),
                    isDeviceOffline(), isRatio16to9());
        });
        dmDevice.setAnim(new LivePatrolDropdownAnim());
        dmDevice.setAdapter(dropdownAdapter);
    }

    /**
     * 初始化设备筛选
     */
    private void initDeviceFilter() {
        List<PatrolFilterDevice> list = new ArrayList<>(deviceList.size());
        for (LivePatrolDevice device : deviceList) {
            list.add(new PatrolFilterDevice(device));
        }

        // The first device is preselected and marked checked, so the dropdown opens showing it.
        current = list.get(0);
        current.setChecked(true);

        dropdownAdapter.setData(list);

        // The fragment is not attached yet, so its first device reaches it through arguments
        // rather than setDevice.
        Bundle b = new Bundle();
        b.putString("uid", current.getUid());
        b.putBoolean("isOffline", isDeviceOffline());
        b.putBoolean("isFs", isRatio16to9());
        vPlayer.setArguments(b);
    }

    /**
     * 初始化巡店模板列表
     */
    private void initTemplateList() {
        // Only non-empty groups are listed, in both lists.
        group1Adapter = new TemplateGroup1Adapter(context, template.getNonemptyGroup1());
        rvFirst.setLayoutManager(new Group1LayoutManager(context));
        rvFirst.setAdapter(group1Adapter);

        secondLayoutManager = new Group2LayoutManager(context);
        group2Adapter = new TemplateGroup2Adapter(shopName);
        group2Adapter.setData(template.getNonemptyGroup2());
        // Turns off change cross-fades, so notifyItemChanged after a check or a remark save
        // redraws the row without flashing.
        RecyclerView.ItemAnimator itemAnimator = rvSecond.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        rvSecond.setLayoutManager(secondLayoutManager);
        rvSecond.addOnScrollListener(new ItemScrollListener());
        rvSecond.addItemDecoration(new Divider((int) getResources().getDimension(R.dimen.dp_12)));
        rvSecond.setAdapter(group2Adapter);

        // Scrolls the item list to the position the tapped category reports through
        // getLastGroup2Count, then redraws the categories to show the selection.
        group1Adapter.setOnItemClickListener((group1pos, group1) -> {
            rvSecond.smoothScrollToPosition(group1.getLastGroup2Count());
            group1Adapter.notifyDataSetChanged();
        });

        // The total score is recomputed on every check change.
        group2Adapter.setOnItemCheckListener(group2 -> updateScore());

        // The remark icon on a row opens the panel preloaded with that row's images and text.
        group2Adapter.addOnViewClickListener(R.id.vRemark, (holder, group2, position) -> {
            currentPosition = position;
            updateRemarkView(group2);
            switchRemarkShow(true);
        });
    }

    /**
     * 初始化截图导入列表
     */
    private void initScreenshotImageList() {
        screenshotAdapter = new LiveScreenshotImageAdapter();
        screenshotAdapter.setOnItemClickListener((holder, data, pos) -> {
            // Image tiles open a preview, and the trailing take-photo tile captures a video frame.
            if (data.isImage()) {
                // 预览图片
                List<PatrolImage> images = screenshotAdapter.getData();
                // The take-photo tile is always the last tile, so a tapped image's adapter
                // position is also its index in paths.
                ArrayList<String> paths = new ArrayList<>(images.size());
                for (PatrolImage image : images) {
                    if (image.isImage()) {
                        paths.add(image.getPath());
                    }
                }
                ImagePreviewActivity_.intent(context)
                        .previewList(paths)
                        .currPosition(pos)
                        .imageSaveName(shopName + System.currentTimeMillis())
                        .imageSavePath(FileHelper.IMG_SAVE_PATH)
                        .start();
            } else {
                // 拍照
                if (isDeviceOffline()) {
                    shortTip(R.string.tip_ipc_offline);
                } else if ((int) (template.getImageCount().first) < 200) {
                    screenshot();
                } else {
                    shortTip(R.string.template_toast_image_limit_exceeded);
                }
            }
        });

        // If the take-photo tile had been dropped at nine images, deleting one leaves an image
        // last, so the tile is appended again. For example, 9 images become 8 images plus the
        // tile.
        screenshotAdapter.addOnViewClickListener(R.id.regionDelete, (holder, data, pos) -> {
            screenshotAdapter.remove(pos);
            // 删除截图后，如果集合最后一个不为拍照图标则需要添加一个
            if (screenshotAdapter.getItem(screenshotAdapter.getItemCount() - 1).isImage()) {
                screenshotAdapter.add(PatrolImage.ofTakeIcon());
            }
        });

        // Four tiles per row.
        rvImages.setLayoutManager(new GridLayoutManager(this, 4));
        rvImages.setAdapter(screenshotAdapter);
        // Initial tile only; updateRemarkView replaces the data each time the panel opens.
        screenshotAdapter.add(PatrolImage.ofTakeIcon());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRemark() {
        // Returning false lets the edit text still handle the touch itself.
        etRemark.getEditText().setOnTouchListener((v, event) -> {
            if (event.getAction() != MotionEvent.ACTION_UP
                    && etRemark.getEditText().getLineCount() > REMARKS_LINES_SCROLL) {
                svList.requestDisallowInterceptTouchEvent(true);
            } else {
                svList.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        // INVISIBLE rather than GONE keeps the panel laid out, so it has a real height when the
        // animators read it on first show.
        layoutRemark.setVisibility(View.INVISIBLE);
    }

    private void initBottomTimeAndScore() {
        // Each timer tick rewrites the clock label from getDuration.
        timer.setRunnable(() -> updateTime());
        tvTime.setText(String.format(Locale.getDefault(), FORMAT_TIME, 0, 0, 0));
        tvScore.setText(String.valueOf(0));
        tvFullScore.setText(String.valueOf(template.getFullScore()));
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    @Click(resName = "tvCancel")
    void clickRemarkCancel() {
        // Clearing the target discards the panel edits, because saving needs a non-null
        // currentGroup2.
        currentGroup2 = null;
        switchRemarkShow(false);
    }

    @Click(resName = "tvOk")
    void clickRemarkOk() {
        saveRemarkAndImagesToGroup();
        switchRemarkShow(false);
    }

    @Click(resName = "tvSubmit")
    void clickSubmit() {
        // The pair's first value is used as the item list position to scroll to.
        Pair pair = template.indexOfFirstUncheckedItem();
        if (pair != null) {
            shortTip(R.string.template_toast_not_all_checked);
            rvSecond.smoothScrollToPosition((Integer) pair.first);
        } else {
            // Started for result; onPatrolResult closes this screen when the result is OK.
            EvaluateResultActivity_.intent(this)
                    .companyId(companyId)
                    .shopId(shopId)
                    .shopName(shopName)
                    .template(template)
                    .duration(getDuration())
                    .planTaskId(planTaskId)
                    .source(source)
                    .startForResult(Constants.REQUEST_PATROL);
        }
    }

    /**
     * 显示/隐藏备注界面
     * @param isRemarkShow 是否显示
     */
    private void switchRemarkShow(boolean isRemarkShow) {
        if (this.isRemarkShow == isRemarkShow) {
            // 状态相同则不做动画
            return;
        }
        // 关闭软键盘
        CommonHelper.hideSoftKeyboard(this);
        // Moving focus to the list takes it off the remark editor while the keyboard closes.
        rvSecond.requestFocus();
        etRemark.getEditText().clearFocus();
        this.isRemarkShow = isRemarkShow;
        // 创建动画集合
        if (remarksAnimShow == null) {
            remarksAnimShow = new AnimatorSet();
            ObjectAnimator translate = ObjectAnimator.ofFloat(layoutRemark, "translationY",
                    layoutRemark.getHeight(), 0);
            remarksAnimShow.play(translate);
            remarksAnimShow.setDuration(300);
            remarksAnimShow.setInterpolator(new DecelerateInterpolator());
            remarksAnimShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Placed one full height below before becoming visible, so the panel slides in
                    // from off screen.
                    layoutRemark.setTranslationY(layoutRemark.getHeight());
                    layoutRemark.setVisibility(View.VISIBLE);
                }
            });
        }
        if (remarksAnimHide == null) {
            remarksAnimHide = new AnimatorSet();
            ObjectAnimator translate = ObjectAnimator.ofFloat(layoutRemark, "translationY",
                    0, layoutRemark.getHeight());
            remarksAnimHide.play(translate);
            remarksAnimHide.setDuration(300);
            remarksAnimHide.setInterpolator(new DecelerateInterpolator());
            remarksAnimHide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden both when the slide-out ends and when it is cut short by a show.
                    layoutRemark.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    layoutRemark.setVisibility(View.GONE);
                }
            });
        }
        // 播放动画
        if (isRemarkShow) {
            remarksAnimHide.cancel();
            remarksAnimShow.start();
        } else {
            remarksAnimShow.cancel();
            remarksAnimHide.start();
        }
    }

    /**
     * 视频流设备是否离线
     */
    private boolean isDeviceOffline() {
        // No device counts as offline. The status is compared with the enum's ordinal.
        return current == null || current.getActiveStatus() == DeviceStatus.OFFLINE.ordinal();
    }

    /**
     * 更新备注视图内容
     */
    private void updateRemarkView(TemplateGroup2 group2) {
        // The panel works on a new list holding the same image objects, so adding or removing
        // tiles leaves the item's own list untouched until OK.
        currentGroup2 = group2;
        ArrayList<PatrolImage> imgList = group2.getImages();
        List<PatrolImage> dataList = new ArrayList<>(imgList.size());
        dataList.addAll(imgList);
        // The take-photo tile is added only below nine images. At 9 images it is left off.
        if (imgList.size() < 9) {
            dataList.add(PatrolImage.ofTakeIcon());
        }
        screenshotAdapter.setData(dataList);
        etRemark.setText(group2.getContent());
    }

    /**
     * 保存备注和图片到当前备注组
     */
    private void saveRemarkAndImagesToGroup() {
        if (currentGroup2 == null) {
            LogCat.e(TAG, "Current group target is NULL.");
            return;
        }
        // 存在添加图片图标，需要去除
        List<PatrolImage> data = screenshotAdapter.getData();
        int size = data.size();
        // Drops the trailing take-photo tile if present; at nine images none exists, hence the
        // check on the last item.
        if (size > 0 && !data.get(size - 1).isImage()) {
            data.remove(size - 1);
        }
        currentGroup2.setImages(data);
        // 备注
        Editable eb = etRemark.getText();
        String remark = eb != null ? eb.toString().trim() : "";
        currentGroup2.setContent(remark);
        group2Adapter.notifyItemChanged(currentPosition);
    }

    /**
     * 截图
     */
    @Background
    void screenshot() {
        // Runs off the main thread. Without storage permission it returns silently, with no
        // message shown.
        if (!PermissionUtils.checkStoragePermission(this)) {
            // 没有权限
            return;
        }
        showLoadingDialog();
        // A millisecond timestamp names the file, and the path joins the cache folder and this
        // name.
        String filename = System.currentTimeMillis() + ".png";
        // Only a successful save adds a tile; a failed save just hides the dialog.
        if (FileUtils.saveBitmap(vPlayer.createScreenshot(), FileHelper.SDCARD_CACHE_IMAGE_PATH, filename)) {
            // 截取视频帧成功刷新界面
            addScreenshot(FileHelper.SDCARD_CACHE_IMAGE_PATH + filename);
        }
        hideLoadingDialog();
    }

    /**
     * 添加截图到列表
     */
    @UiThread
    void addScreenshot(String path) {
        // The image goes before the trailing take-photo tile. With 8 images plus the tile, size is
        // 9, so the image lands at 8, the tile shifts to 9 and is then removed.
        int size = screenshotAdapter.getItemCount();
        screenshotAdapter.add(size - 1, PatrolImage.ofImage(path));
        // 每行4个，最多可能值为9，达到最大后去掉拍照模块
        if (size >= 9) {
            screenshotAdapter.remove(size);
        }
    }

    private long getDuration() {
        // Whole seconds only; integer division drops the partial second of the current stretch.
        return alreadyPassTime + (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * 更新巡店时长
     */
    private void updateTime() {
        tvTime.setText(formatTimeStr(getDuration()));
    }

    /**
     * 更新总得分
     */
    private void updateScore() {
        tvScore.setText(String.valueOf(template.updateAndGetScore()));
    }

    private String formatTimeStr(long time) {
        // Example: 3725 s gives 1 h, 2 min, 5 s, formatted as "01:02:05".
        int hour = (int) (time / 3600);
        int minu = (int) ((time / 60) % 60);
        int sec = (int) (time % 60);
        return String.format(Locale.getDefault(), FORMAT_TIME, hour, minu, sec);
    }

    /**
     * 当前是否竖屏
     */
    private boolean isPortrait() {
        // Only an explicit portrait request counts, so any other requested value makes back first
        // force portrait.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Only these two models use 16:9. Reads current's model, so current must be set.
     */
    private boolean isRatio16to9() {
        return DeviceTypeUtils.getInstance().isFS1(current.getModel())
                || DeviceTypeUtils.getInstance().isFM030(current.getModel());
    }

    /**
     * 清空图片缓存
     */
    @Background
    void clearImageCache() {
        // Walks every item of every category and deletes each image file and its compressed copy
        // when one exists.
        for (TemplateGroup1 group1 : template.getGroups()) {
            for (TemplateGroup2 group2 : group1.getGroups()) {
                for (PatrolImage image : group2.getImages()) {
                    sunmi.common.mediapicker.util.FileUtils.delete(image.getPath());
                    if (!TextUtils.isEmpty(image.getCompressedPath())) {
                        sunmi.common.mediapicker.util.FileUtils.delete(image.getCompressedPath());
                    }
                }
            }
        }
    }

    private void finishPage() {
        // Playback stops and cache deletion starts in the background before the screen closes 200
        // ms later.
        vPlayer.stopPlay();
        clearImageCache();
        handler.postDelayed(this::finish, 200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Begins a new visible stretch; time spent in the background is not counted.
        startTime = System.currentTimeMillis();
        timer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds the finished stretch in whole seconds and resets the start, so a stop and restart
        // never counts a stretch twice.
        alreadyPassTime += (System.currentTimeMillis() - startTime) / 1000;
        startTime = System.currentTimeMillis();
        timer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vPlayer.stopPlay();
        // Cancels a delayed finish still pending from finishPage.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: landscape returns to portrait, an open panel is discarded,
        // entered content asks for confirmation, and otherwise the screen closes.
        if (!isPortrait()) {
            // 横屏切换为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (isRemarkShow) {
            currentGroup2 = null;
            switchRemarkShow(false);
        } else if (template.hasContent()) {
            // The dialog is built once and reused on later back presses.
            if (dialogExit == null) {
                dialogExit = new CommonDialog.Builder(this)
                        .setMessage(R.string.patrol_dialog_confirm_exit)
                        .setCancelButton(R.string.sm_cancel)
                        .setConfirmButton(R.string.str_confirm, (dlg, which) -> finishPage())
                        .create();
            }
            dialogExit.show();
        } else {
            finishPage();
        }
    }

    @OnActivityResult(Constants.REQUEST_PATROL)
    void onPatrolResult(int resultCode, @Nullable Intent data) {
        // Passes the result screen's data back to this screen's caller; any other result leaves
        // the patrol open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Keeps the category list highlight, the sticky category header and its push-up offset in step
     * with the item list.
     */
    private class ItemScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int i = secondLayoutManager.findFirstVisibleItemPosition();
            // A negative position means no visible item, as with an empty list.
            if (i < 0) {
                // 空集合
                return;
            }
            List<TemplateGroup2> data = group2Adapter.getData();
            TemplateGroup2 g2 = data.get(i);

            rvFirst.smoothScrollToPosition(g2.getGroup1Pos());
            group1Adapter.setClickPos(g2.getGroup1Pos());
            tvSticky.setText(g2.getGroup1().getName());

            // Probes the item just below the header's bottom edge at mid width. With tag 1 and a
            // top still below zero-offset, the header is shifted by top minus header height, e.g.
            // 20 − 48 = −28 px; otherwise it returns to 0.
            View v = recyclerView.findChildViewUnder(tvSticky.getMeasuredWidth() / 2,
                    tvSticky.getMeasuredHeight() + 1);
            if (v == null || v.getTag() == null) return;
            int tag = (int) v.getTag();
            int dealtY = v.getTop() - tvSticky.getMeasuredHeight();
            if (tag == 1) {
                if (v.getTop() > 0) {
                    tvSticky.setTranslationY(dealtY);
                } else {
                    tvSticky.setTranslationY(0);
                }
            } else if (tag == 2) {
                tvSticky.setTranslationY(0);
            }
        }
    }

    /**
     * Adds vertical space between item rows, with the gap size passed in at construction.
     */
    private class Divider extends RecyclerView.ItemDecoration {
        private int bottom;

        public Divider(int bottom) {
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int count = group2Adapter.getItemCount() - 1;
            TemplateGroup2 g2 = group2Adapter.getData().get(position);
            // A category's first item gets no gap unless it is also the last item, which gets only
            // a bottom gap. Any other last item gets gaps above and below, and every remaining
            // item gets a top gap.
            if (g2.isFirst() && position != count) {
                // 分组首项无间隔
                outRect.set(0, 0, 0, 0);
            } else if (g2.isFirst() && position == count) {
                outRect.set(0, 0, 0, bottom);
            } else if (position == count) {
                // 其他项目，最后一项上下都有间隔
                outRect.set(0, bottom, 0, bottom);
            } else {
                outRect.set(0, bottom, 0, 0);
            }
        }
    }
}
