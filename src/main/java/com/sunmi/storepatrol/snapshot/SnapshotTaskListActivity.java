/*
 * Shows a shop's snapshot tasks in a pull-to-refresh list and opens the chosen task's snapshot
 * list. getTaskList is the single loader: the first load after the views are bound, a pull-down,
 * the retry click and the return from a task screen all call it. Its callbacks end the loading
 * indicators and switch between the error layout, the empty-state texts and a fresh Adapter.
 * Before opening a task, clicking a row fills in blank device names, and the task screen is
 * started for a result so that the list reloads when it closes.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotDevice;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.SnapshotTaskListResp;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;

/**
 * Snapshot task list of a shop.
 */
@EActivity(resName = "activity_snapshot_shop_list")
public class SnapshotTaskListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Request code for the task screen; onTaskResult handles it, and the subclass's
     * onActivityResult routes the literal 100 to it.
     */
    private static final int REQUEST_TASK = 100;
    @ViewById(resName = "titleBar")
    TitleBarView titleBarView;
    @ViewById(resName = "bgaRefresh")
    BGARefreshLayout bgaRefresh;
    @ViewById(resName = "rvShop")
    RecyclerView rvTask;
    @ViewById(resName = "tvNone")
    TextView tvNone;
    @ViewById(resName = "tvNoneTip")
    TextView tvNoneTip;
    @ViewById(resName = "layoutError")
    View layoutError;
    @Extra
    SnapshotShop shop;
    @Extra
    boolean isSingleShop;


    /**
     * Runs once the views are bound. shop must already be set from the extras, because getTaskList
     * reads its id whether or not the title is changed.
     */
    @AfterViews
    void init() {
        // With a single shop the title is left as the layout defines it; otherwise it shows the
        // shop name.
        if (!isSingleShop) {
            titleBarView.setAppTitle(shop.getShopName());
        }
        initRefreshView();
        rvTask.setLayoutManager(new LinearLayoutManager(context));
        ((ViewGroup.MarginLayoutParams) rvTask.getLayoutParams()).topMargin = 0;
        // Only this first load shows the dialog; the later reload paths show only the pull
        // indicator, or no indicator at all.
        showLoadingDialog();
        getTaskList();
    }

    private void initRefreshView() {
        bgaRefresh.setDelegate(this);
        // Pull-down refresh style, loading more is disabled
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, false);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        bgaRefresh.setRefreshViewHolder(refreshViewHolder);
        // The whole list arrives in one response, so paging is never offered.
        bgaRefresh.setIsShowLoadingMoreView(false);
    }

    /**
     * Loads the snapshot tasks of the shop.
     */
    private void getTaskList() {
        // Uses the company id held by SpUtils and the id of the current shop.
        PatrolApi.getInstance().getSnapshotTaskList(SpUtils.getCompanyId(), shop.getShopId(),
                new RetrofitCallback<SnapshotTaskListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, SnapshotTaskListResp resp) {
                        // Both callbacks hide the dialog and end refreshing, whichever path
                        // started the load.
                        hideLoadingDialog();
                        bgaRefresh.endRefreshing();
                        layoutError.setVisibility(View.GONE);
                        // A null response, a null list and an empty list all lead to the empty
                        // state.
                        if (resp == null || resp.getReportList() == null || resp.getReportList().isEmpty()) {
                            tvNone.setVisibility(View.VISIBLE);
                            tvNoneTip.setVisibility(View.VISIBLE);
                            // Clearing the adapter stops rows from an earlier load showing under
                            // the empty texts.
                            rvTask.setAdapter(null);
                        } else {
                            // a list after an empty answer hides the empty state again
                            tvNone.setVisibility(View.GONE);
                            tvNoneTip.setVisibility(View.GONE);
                            // A new adapter is built on every successful load instead of updating
                            // the old one.
                            initAdapter(resp.getReportList());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String msg, SnapshotTaskListResp resp) {
                        hideLoadingDialog();
                        bgaRefresh.endRefreshing();
                        // The list and the empty-state views are left as they were; only the error
                        // layout is shown.
                        layoutError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * The subclass runs this on the main thread.
     */
    @UiThread
    void initAdapter(List<SnapshotTask> data) {
        Adapter adapter = new Adapter();
        adapter.setData(data);
        rvTask.setAdapter(adapter);
    }

    /**
     * Reloads without the loading dialog; the error layout stays until a load succeeds.
     */
    @Click(resName = "btn_refresh")
    void refreshClick() {
        getTaskList();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        getTaskList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means no more items are ever loaded.
        return false;
    }


    /**
     * Binds one task per row; row clicks open that task's snapshot list.
     */
    private class Adapter extends SimpleArrayAdapter<SnapshotTask> {

        public Adapter() {
            // Changes the item in place, so the filled-in names stay in this adapter's data until
            // the next reload replaces it. For example, a device with an empty name and serial
            // number X is passed on with the name X.
            setOnItemClickListener((holder1, item, position) -> {
                List<SnapshotDevice> deviceList = item.getDeviceList();
                if (deviceList != null) {
                    // Devices without a name are shown by their serial number
                    for (SnapshotDevice device : deviceList) {
                        if (TextUtils.isEmpty(device.getDeviceName())) {
                            device.setDeviceName(device.getDeviceSn());
                        }
                    }
                }
                // Starts the screen for a result so that closing it reloads the list.
                SnapshotListActivity_.intent(holder1.getContext()).shop(shop)
                        .task(item).startForResult(REQUEST_TASK);
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_snapshot_task_list;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<SnapshotTask> holder, SnapshotTask item, int position) {
            Context context = holder.getContext();
            ImageView ivPreview = holder.getView(R.id.ivPreview);
            TextView tvTaskName = holder.getView(R.id.tvTaskName);
            TextView tvPointCount = holder.getView(R.id.tvPointCount);
            TextView tvDetailCount = holder.getView(R.id.tvDetailCount);
            TextView tvTime = holder.getView(R.id.tvTime);
            ImageView ivPlay = holder.getView(R.id.ivPlay);

            tvTaskName.setText(item.getCronjobName());
            tvPointCount.setText(getString(R.string.str_format_point_count,
                    item.getDeviceList() == null ? 0 : item.getDeviceList().size()));
            // Type 1 is shown as an image task; every other value takes the video branch, with the
            // play icon and the video count.
            if (item.getCronjobType() == 1) {
                ivPreview.setBackgroundResource(R.drawable.bg_image_placeholder_r6);
                ivPlay.setVisibility(View.GONE);
                Glide.with(context).load(item.getLastThumbUrl()).placeholder(R.drawable.ic_logo)
                        .centerCrop().into(ivPreview);
                tvDetailCount.setText(getString(R.string.str_format_img_count, item.getImageCount()));
            } else {
                ivPreview.setBackgroundResource(R.drawable.bg_patrol_snapshot_video_placeholder);
                ivPlay.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getLastThumbUrl())
                        .placeholder(R.drawable.bg_patrol_snapshot_video_placeholder)
                        .centerCrop().into(ivPreview);
                tvDetailCount.setText(getString(R.string.str_format_video_count, item.getVideoCount()));
            }
            // Values of 0 or less are treated as unset, and the time text is cleared.
            if (item.getLastModifyTime() > 0) {
                tvTime.setText(getString(R.string.str_format_update,
                        DateTimeUtils.secondToDatePatrol(context, item.getLastModifyTime())));
            } else {
                tvTime.setText("");
            }
        }
    }

    /**
     * Reloads whatever the result code is, including a cancelled return.
     */
    @OnActivityResult(REQUEST_TASK)
    protected void onTaskResult(int resultCode, @Nullable Intent data) {
        getTaskList();
    }
}
