/*
 * Shows the store patrol hub: a grid of patrol types filtered by the user's permissions, a grid of
 * recent video patrol records read from a local cache, and rows for plan tasks and to-do items
 * with counts and badges. After views are bound, init builds the record grid and loads the cache,
 * then starts a permission lookup whose callback builds the type grid, then hands off to the
 * presenter. The presenter pushes counts and dialogs back through the contract's View methods.
 * Results from the screens this activity opens trigger a notification reload. Every permission
 * check reads the shared permissions map through hasPermission.
 */
package com.sunmi.storepatrol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeSettingItemLayout;

import com.bumptech.glide.Glide;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.local.LivePatrolLocalCache;
import com.sunmi.storepatrol.data.model.LivePatrolRecord;
import com.sunmi.storepatrol.data.model.PatrolManagerItem;
import com.sunmi.storepatrol.data.remote.response.PatrolMsgOverviewResp;
import com.sunmi.storepatrol.plan.PlanTaskListActivity_;
import com.sunmi.storepatrol.todolist.TodoListActivity_;
import com.sunmi.storepatrol.util.PatrolUtils;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.Router;
import com.xiaojinzi.component.impl.RouterRequest;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.Callback;
import sunmi.common.router.IpcApi;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.CircleImage;
import sunmi.common.view.dialog.CommonDialog;

/**
 * 巡店类型选择界面
 */
@EActivity(resName = "activity_patrol_manager")
public class PatrolManagerActivity extends BaseMvpActivity<PatrolManagerPresenter> implements PatrolManagerContract.View {

    /**
     * Entry point to video patrol that RecordCallback shows only in the empty state, always
     * opposite to rvPatrol.
     */
    @ViewById(resName = "btnVideoPatrol")
    Button btnVideoPatrol;
    @ViewById(resName = "silPlanTask")
    BGABadgeSettingItemLayout silPlanTask;
    @ViewById(resName = "silTodo")
    BGABadgeSettingItemLayout silTodo;
    /**
     * Three-column grid of cached video patrol records, visible only when the cache returns a
     * non-empty list; tvNone is its empty-state counterpart.
     */
    @ViewById(resName = "rvPatrol")
    RecyclerView rvPatrol;
    @ViewById(resName = "tvNone")
    TextView tvNone;
    /**
     * With no resName, the view id comes from the field name, rvList.
     */
    @ViewById
    RecyclerView rvList;
    @ViewById(resName = "ivHelp")
    ImageView ivHelp;

    /**
     * Built on the first showNoDeviceDialog call and reused afterwards.
     */
    private Dialog noDeviceDialog;
    /**
     * RecordCallback posts through this handler, so view changes run on the UI thread whichever
     * thread the cache answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty (every permission denied) until the lookup started in initPermissions returns.
     */
    private ArrayMap<String, Boolean> permissions = new ArrayMap<>();  // 权限列表
    /**
     * Request code for the to-do list screen; the subclass's onActivityResult matches the literal
     * 256, so the two must stay equal.
     */
    private static final int REQUEST_TODO_LIST = 256;
    private BubbleDialog mBubbleDialog; // 气泡提示
    private SimpleArrayAdapter<PatrolManagerItem> adapter;  // 类型适配器
    private LivePatrolRecordAdapter adapterRecords; // 视频巡店记录适配器

    /**
     * Router entry for host storepatrol, path patrolManager. It targets PatrolManagerActivity_
     * rather than this class, because that subclass sets the layout, binds the views, wires clicks
     * and calls init.
     */
    @RouterAnno(host = "storepatrol", path = "patrolManager")
    public static Intent start(@NonNull RouterRequest request) {
        return new Intent(request.getRawContext(), PatrolManagerActivity_.class);
    }

    @Override
    protected PatrolManagerPresenter initPresenter() {
        return new PatrolManagerPresenter(this);
    }

    /**
     * Runs once the layout is set and views are bound. The record grid is set up first so its
     * adapter exists before the cache fills it; the type grid is built inside the permission
     * callback, not here.
     */
    @AfterViews
    void init() {
        initLivePatrolRecordList();
        initPermissions();
        mPresenter.init();
    }

    /**
     * A record tap needs the same permission id that gates the live type in initList, then asks
     * the presenter to reopen live patrol for that record.
     */
    private void initLivePatrolRecordList() {
        adapterRecords = new LivePatrolRecordAdapter();
        adapterRecords.setOnItemClickListener((holder, item, position) -> {
            if (!hasPermission("02.02.05.00.01")) {
                return;
            }

            mPresenter.gotoLivePatrol(this, item);
        });

        // Three columns, with a horizontal-only gap of dp_7 on each side of every cell.
        rvPatrol.setLayoutManager(new GridLayoutManager(context, 3));
        rvPatrol.addItemDecoration(new LivePatrolRecordDecoration((int) getResources().getDimension(R.dimen.dp_7)));
        rvPatrol.setAdapter(adapterRecords);

        updateLivePatrolRecord();
    }

    /**
     * Requests the five ids that initList and the click handlers test, for the company id held in
     * SpUtils. The local list shadows the field, so the callback writes the field through
     * this.permissions, replacing the whole map before building the type grid.
     */
    private void initPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add("02.02.05.00.01");
        permissions.add("02.02.06.00.01");
        permissions.add("02.02.07.00.01");
        permissions.add("02.02.02.00.01");
        permissions.add("02.02.08.00.01");
        PermissionManager.get().getPermissions(SpUtils.getCompanyId(), permissions, p -> {
            this.permissions = p;
            initList();
        });
    }

    /**
     * Builds the type grid in a fixed order (live, snapshot, template, plan, to-do), adding each
     * only when its id is granted. For example, if only the second and fourth ids are granted, the
     * grid holds snapshot then plan.
     */
    private void initList() {
        List<PatrolManagerItem> items = new ArrayList<>();
        if (PermissionManager.hasPermission(permissions, "02.02.05.00.01")) {
            items.add(new PatrolManagerItem(Constants.TYPE_LIVE, R.drawable.ic_video_patrol, R.string.str_video_patrol));
        }
        if (PermissionManager.hasPermission(permissions, "02.02.06.00.01")) {
            items.add(new PatrolManagerItem(Constants.TYPE_SNAPSHOT, R.drawable.ic_snapshot_patrol, R.string.str_snapshot_patrol));
        }
        if (PermissionManager.hasPermission(permissions, "02.02.07.00.01")) {
            items.add(new PatrolManagerItem(Constants.TYPE_TEMPLATE, R.drawable.ic_patrol_template, R.string.str_patrol_template));
        }
        if (PermissionManager.hasPermission(permissions, "02.02.02.00.01")) {
            items.add(new PatrolManagerItem(Constants.TYPE_PLAN, R.drawable.ic_plan_task, R.string.str_plan_task));
        }
        if (PermissionManager.hasPermission(permissions, "02.02.08.00.01")) {
            items.add(new PatrolManagerItem(Constants.TYPE_TODO, R.drawable.ic_todo_patrol, R.string.str_todo_list));
        }


        adapter = new PatrolManagerAdapter();
        adapter.setData(items);
        // Dispatches on item type; the live, plan and to-do handlers re-check their permission,
        // and a type with no case does nothing.
        adapter.setOnItemClickListener((holder, item, position) -> {
            switch (item.getType()) {
                case Constants.TYPE_LIVE:
                    gotoLivePatrol();
                    break;

                case Constants.TYPE_SNAPSHOT:
                    gotoSnapshotPatrol();
                    break;

                case Constants.TYPE_TEMPLATE:
                    gotoTemplatePatrol();
                    break;

                case Constants.TYPE_PLAN:
                    gotoPlanPatrol();
                    break;

                case Constants.TYPE_TODO:
                    gotoTotoList();
                    break;
            }
        });

        // Two columns; the decoration puts dp_4 on all four sides of every cell, so neighbouring
        // cells sit 2 × dp_4 apart while outer edges get a single dp_4.
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.addItemDecoration(new PatrolManagerDecoration((int) getResources().getDimension(R.dimen.dp_4)));
        rvList.setAdapter(adapter);
    }

    private void initBubbleDialog() {
        BubbleLayout bubbleLayout = new BubbleLayout(this);
        bubbleLayout.setBubbleColor(ContextCompat.getColor(context, R.color.black_60));
        bubbleLayout.setBubbleRadius((int) getResources().getDimension(R.dimen.dp_8));
        bubbleLayout.setLookLength((int) getResources().getDimension(R.dimen.dp_8));
        bubbleLayout.setLookWidth((int) getResources().getDimension(R.dimen.dp_16));

        View customerView = LayoutInflater.from(context).inflate(R.layout.layout_help, null);
        TextView tvHelp = customerView.findViewById(R.id.tv_help);
        tvHelp.setText(R.string.tip_9_patrol_records);
        // Anchored below the view passed in helpClick, with a vertical offset of -10 and a
        // transparent backdrop.
        mBubbleDialog = new BubbleDialog(context)
                .setBubbleLayout(bubbleLayout)
                .addContentView(customerView)
                .setOffsetY(-10)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setTransParentBackground();
    }

    /* 视频巡店 */
    @Click(resName = "btnVideoPatrol")
    void gotoLivePatrol() {
        // Without the id this shows the denied tip and stops; the path serves both the empty-state
        // button and the live grid item.
        if (!hasPermission("02.02.05.00.01")) {
            return;
        }
        // Opens the shop list in live mode; its result returns through onPatrolResult.
        PatrolShopListActivity_.intent(this)
                .serviceType(Constants.TYPE_LIVE).startForResult(Constants.REQUEST_PATROL);
    }

    /* 路透巡店 */
    void gotoSnapshotPatrol() {
        mPresenter.gotoSnapshotPatrol(this);
    }

    /* 模版巡店*/
    void gotoTemplatePatrol() {
        // Same shop list as live patrol but in template mode, with the same REQUEST_PATROL result
        // route.
        PatrolShopListActivity_.intent(this)
                .serviceType(Constants.TYPE_TEMPLATE).startForResult(Constants.REQUEST_PATROL);
    }

    /* 计划巡店 */
    @Click(resName = "silPlanTask")
    void gotoPlanPatrol() {
        // Reached from both the silPlanTask row and the plan item in the type grid.
        if (!hasPermission("02.02.02.00.01")) {
            return;
        }
        PlanTaskListActivity_.intent(this).startForResult(Constants.REQUEST_PATROL);
    }

    /* 巡检 */
    @Click(resName = "silTodo")
    void gotoTotoList() {
        if (!hasPermission("02.02.08.00.01")) {
            return;
        }
        // Started with REQUEST_TODO_LIST, so only a RESULT_OK return reloads notifications.
        TodoListActivity_.intent(this).startForResult(REQUEST_TODO_LIST);
    }

    /* 帮助 */
    @Click(resName = "ivHelp")
    void helpClick() {
        // The bubble is built on the first tap and reused on later ones.
        if (mBubbleDialog == null) {
            initBubbleDialog();
        }
        mBubbleDialog.setClickedView(ivHelp).show();
    }

    /**
     * True when PermissionManager reports the id granted in the current map; otherwise shows the
     * denied tip as a side effect and returns false, so callers simply return.
     */
    private boolean hasPermission(String permissionId) {
        if (PermissionManager.hasPermission(permissions, permissionId)) {
            return true;
        }
        showPermissionDeniedTip();
        return false;
    }


    @Override
    public void updateMsgTaskTodo(PatrolMsgOverviewResp.TaskState taskState) {
        // A positive count shows the formatted text, e.g. 3 pending gives tip_todo_num filled with
        // 3; zero or below shows tip_no_todo.
        if (taskState.getPendingCount() > 0) {
            silTodo.setMiddleContent(getString(R.string.tip_todo_num, taskState.getPendingCount()));
        } else {
            silTodo.setMiddleContent(R.string.tip_no_todo);
        }
        // The badge follows read status alone, so the row can show a badge with nothing pending,
        // or none while items are pending.
        if (taskState.getReadStatus() == Constants.TASK_UNREAD) {
            silTodo.showCirclePointBadge();
        } else {
            silTodo.hiddenBadge();
        }
    }

    @Override
    public void updateMsgPlanTask(PatrolMsgOverviewResp.TaskState taskState) {
        // Unlike the to-do row, this badge follows the pending count: any count above zero shows
        // it.
        if (taskState.getPendingCount() > 0) {
            // 未完成的计划巡店
            silPlanTask.setMiddleContent(getString(R.string.tip_plan_task_num, taskState.getPendingCount()));
            // 新消息
            silPlanTask.showCirclePointBadge();
        } else {
            // 没有未完成的计划巡店
            silPlanTask.setMiddleContent(R.string.tip_no_plan_task);
            // 隐藏新消息标识
            silPlanTask.hiddenBadge();
        }
    }

    @Override
    public void updateLivePatrolRecord() {
        // RecordCallback turns the cache answer into either the record grid or the empty state;
        // the presenter can call this again to refresh.
        LivePatrolLocalCache.getInstance().get(new RecordCallback());
    }

    private class RecordCallback implements Callback<List<LivePatrolRecord>> {

        @Override
        public void onLoaded(List<LivePatrolRecord> data) {
            // An empty list is treated like a failure, so the empty state shows instead of an
            // empty grid.
            if (data.isEmpty()) {
                onFail(data);
                return;
            }

            outer().handler.post(() -> {
                outer().rvPatrol.setVisibility(View.VISIBLE);
                outer().tvNone.setVisibility(View.GONE);
                outer().btnVideoPatrol.setVisibility(View.GONE);

                // The adapter gets the list inside the posted block, after the visibility switch.
                outer().adapterRecords.setData(data);
            });
        }

        @Override
        public void onFail(@Nullable List<LivePatrolRecord> data) {
            // Only visibility changes; the adapter keeps whatever data it held before.
            outer().handler.post(() -> {
                outer().rvPatrol.setVisibility(View.GONE);
                outer().tvNone.setVisibility(View.VISIBLE);
                outer().btnVideoPatrol.setVisibility(View.VISIBLE);
            });
        }

        private PatrolManagerActivity outer() {
            return PatrolManagerActivity.this;
        }
    }

    @Override
    public void showNoDeviceDialog(int showDialog) {
        // The dialog is built once, so its confirm action keeps the showDialog value from the
        // first call; later calls only show the same dialog.
        if (noDeviceDialog == null) {
            noDeviceDialog = new CommonDialog.Builder(this)
                    .setTitle(R.string.dialog_not_bind_device)
                    .setCancelButton(R.string.dialog_cancel_bind_device)
                    .setConfirmButton(R.string.dialog_bind_device,
                            (dlg, which) -> {
                                // Passes showDialog through to the router's IPC setup entry.
                                Router.withApi(IpcApi.class).goToIpcStartConfig(
                                        context, showDialog, 3, 3);
                    })
                    .create();
        }
        noDeviceDialog.show();
    }

    @Override
    public void showBindServiceDialog() {
        PatrolUtils.showBindServiceDialog(this);
    }

    @OnActivityResult(REQUEST_TODO_LIST)
    void onTodoListResult(int resultCode, Intent data) {
        // Cancelled or failed returns from the to-do list leave the counts unchanged.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.loadNotification();
        }
    }

    @OnActivityResult(Constants.REQUEST_PATROL)
    void onPatrolResult(int resultCode, Intent data) {
        // Reloads on any result code, including a cancelled return from the shop list or plan task
        // screens.
        mPresenter.loadNotification();
    }

    /**
     * Renders each PatrolManagerItem as an icon and a label, both taken from resource ids.
     */
    private static class PatrolManagerAdapter extends SimpleArrayAdapter<PatrolManagerItem> {

        @Override
        public int getLayoutId() {
            return R.layout.patrol_item_manager_type;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<PatrolManagerItem> holder, PatrolManagerItem data,
                              int position) {
            ImageView ivImage = holder.getView(R.id.ivImage);
            TextView tvName = holder.getView(R.id.tvName);

            ivImage.setImageResource(data.getImageResId());
            tvName.setText(data.getNameResId());
        }
    }

    private static class LivePatrolRecordAdapter extends SimpleArrayAdapter<LivePatrolRecord> {
        @Override
        public int getLayoutId() {
            return R.layout.item_live_patrol_record;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<LivePatrolRecord> holder, LivePatrolRecord data, int position) {
            CircleImage ivImage = holder.getView(R.id.ivImage);
            TextView tvName = holder.getView(R.id.tvName);
            tvName.setText(data.getShopName());

            // TextUtils.isEmpty covers both null and empty URLs; either shows the empty icon with
            // no background, which also drops a placeholder background a recycled holder may still
            // carry.
            if (TextUtils.isEmpty(data.getUrl())) {
                ivImage.setBackground(null);
                ivImage.setImageResource(R.drawable.ic_live_patrol_record_empty);
            } else {
                ivImage.setBackgroundResource(R.drawable.bg_image_placeholder_r6);
                // ic_logo shows until the image loads, then the image is center-cropped.
                Glide.with(ivImage).load(data.getUrl()).placeholder(R.drawable.ic_logo).centerCrop().into(ivImage);
            }
        }

        @Override
        public void onViewRecycled(@NonNull BaseViewHolder<LivePatrolRecord> holder) {
            CircleImage ivImage = holder.getView(R.id.ivImage);
            Glide.with(ivImage).clear(ivImage);
        }
    }

    /**
     * Adds gap on left and right only, so adjacent columns sit 2 × gap apart and no vertical
     * spacing is added.
     */
    private static class LivePatrolRecordDecoration extends RecyclerView.ItemDecoration {

        private final int gap;

        public LivePatrolRecordDecoration(int gap) {
            this.gap = gap;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.set(gap, 0, gap, 0);
        }
    }

    /**
     * Adds gap on all four sides of every cell.
     */
    private static class PatrolManagerDecoration extends RecyclerView.ItemDecoration {

        private final int gap;

        public PatrolManagerDecoration(int gap) {
            this.gap = gap;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.set(gap, gap, gap, gap);
        }
    }
}
