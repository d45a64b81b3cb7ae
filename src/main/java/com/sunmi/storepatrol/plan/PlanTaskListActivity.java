/*
 * Lists patrol plan tasks in three tabs (not started, completed, expired) with paged
 * pull-to-refresh and, on the latter two, dropdown filters by patrol type and time range. Filter
 * values live in PlanTaskListPresenter; the activity keeps the tab status, page counters and
 * adapters. Every reload goes through setStatus, which resets to page 1, passes the status and
 * asks the presenter to load. Results return through getPlanTaskSuccess or networkError, which end
 * the refresh state and decide hasMore. An OK result from REQUEST_PATROL forces a refresh.
 */
package com.sunmi.storepatrol.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.PlanTask;
import com.sunmi.storepatrol.data.model.TimeFilterItem;
import com.sunmi.storepatrol.util.PatrolUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.model.FilterItem;
import sunmi.common.model.Interval;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownAnimNew;
import sunmi.common.view.DropdownMenuNew;

@EActivity(resName = "activity_plan_task")
public class PlanTaskListActivity extends BaseMvpActivity<PlanTaskListPresenter>
        implements PlanTaskListContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * These values mark the selected tab and are also matched against each task's status in
     * PlanTaskAdapter.setupView, where any status other than 1 or 2 renders as expired.
     */
    public static final int STATUS_NOT_START = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_EXPIRED = 3;

    @ViewById
    DropdownMenuNew dmType;
    @ViewById
    DropdownMenuNew dmTime;
    @ViewById
    BGARefreshLayout layoutRefresh;
    @ViewById
    RecyclerView rvPlanTask;
    @ViewById
    TextView tvNone;
    @ViewById
    View layoutError;
    @ViewById
    View vDropdown;

    private PlanTaskAdapter taskAdapter;
    private DropdownAdapterNew typeAdapter;
    private PlanTaskTimeFilterAdapter timeAdapter;

    /**
     * Current tab; the tab click handlers compare against it to ignore a tap on the tab already
     * selected.
     */
    private int status;
    /**
     * 1-based page most recently requested; load-more increments it before asking and networkError
     * rolls it back.
     */
    private int pageNum;
    private int pageSize = 10;
    /**
     * Cleared once the reported total is reached; load-more is refused while false.
     */
    private boolean hasMore;

    @Override
    protected PlanTaskListPresenter initPresenter() {
        return new PlanTaskListPresenter(this);
    }

    @AfterViews
    void init() {
        // Filters are built before the first setStatus because initFilters gives the presenter its
        // initial time item, so the first load uses the "all" time entry.
        initRefreshView();
        initList();
        initFilters();
        showLoadingDialog();
        setStatus(STATUS_NOT_START);
    }

    private void initRefreshView() {
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshViewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        refreshViewHolder.setLoadingMoreText(getString(R.string.str_loding_more));
        refreshViewHolder.setLoadMoreBackgroundColorRes(R.color.bg_common);

        layoutRefresh.setRefreshViewHolder(refreshViewHolder);
        // Shows the load-more view so onBGARefreshLayoutBeginLoadingMore is asked for the next
        // page.
        layoutRefresh.setIsShowLoadingMoreView(true);
        layoutRefresh.setDelegate(this);
    }

    private void initList() {
        rvPlanTask.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new PlanTaskAdapter();
        // What the orange button means depends on the row status, so the task is handed to the
        // presenter instead of being handled here.
        taskAdapter.addOnViewClickListener(R.id.btnOrange, (holder, task, position) -> mPresenter.planTaskClick(task));
        taskAdapter.addOnViewClickListener(R.id.tvPlanName, (holder, task, position) ->
                PlanDetailActivity_.intent(context).planId(task.getPlanId()).start());
        rvPlanTask.setAdapter(taskAdapter);
    }

    private void initFilters() {
        int gap = (int) getResources().getDimension(R.dimen.dp_6);

        typeAdapter = new DropdownAdapterNew(this);
        // A new type is stored in the presenter and the current tab reloads from page 1.
        typeAdapter.setOnItemClickListener((parent, item, position) -> {
            mPresenter.setTaskType(item.getId());
            PlanTaskListActivity.this.setStatus(status);
        });
        dmType.setAnim(new DropdownAnimNew(dmTime));
        dmType.setAdapter(typeAdapter);
        List<FilterItem> typeList = new ArrayList<>(3);
        typeList.add(new FilterItem(-1, getString(R.string.str_all_methods), true));
        typeList.add(new FilterItem(2, getString(R.string.str_video_patrol)));
        typeList.add(new FilterItem(6, getString(R.string.str_patrol_template)));
        typeAdapter.setData(typeList);

        timeAdapter = new PlanTaskTimeFilterAdapter(this);
        timeAdapter.setOnItemClickListener((parent, item, position) -> {
            // Clicking the custom entry applies nothing here; the range is applied later through
            // the custom-time listener with the picked interval.
            if (item.getId() != Constants.TIME_CUSTOM) {
                mPresenter.setTime(item);
                PlanTaskListActivity.this.setStatus(status);
                dmTime.dismiss(true);
            }
        });
        timeAdapter.setOnCustomTimeSelectedListener(item -> {
            mPresenter.setTime(item);
            PlanTaskListActivity.this.setStatus(status);
            dmTime.dismiss(true);
        });
        dmTime.setLayoutManager(new GridLayoutManager(this, 4));
        dmTime.setDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every cell gets the dp_6 gap on all four sides, so neighbouring cells in the
                // 4-column grid sit two gaps apart.
                outRect.set(gap, gap, gap, gap);
            }
        });
        dmTime.setAnim(new DropdownTimeAnim(dmType));
        dmTime.setAdapter(timeAdapter);
        List<TimeFilterItem> timeList = new ArrayList<>(6);
        // "All" and "custom" carry an empty 0 to 0 interval; the week and month ranges are
        // computed once, when the filter is built.
        timeList.add(new TimeFilterItem(Constants.TIME_ALL,
                getString(R.string.snapshot_filter_time_all),
                getString(R.string.sm_str_total), new Interval(0, 0)));
        timeList.add(new TimeFilterItem(Constants.TIME_THIS_WEEK,
                getString(R.string.time_this_week),
                DateTimeUtils.getCurrentWeek()));
        timeList.add(new TimeFilterItem(Constants.TIME_LAST_WEEK,
                getString(R.string.time_last_week),
                DateTimeUtils.getLastWeek()));
        timeList.add(new TimeFilterItem(Constants.TIME_THIS_MONTH,
                getString(R.string.time_this_month),
                DateTimeUtils.getCurrentMonth()));
        timeList.add(new TimeFilterItem(Constants.TIME_LAST_MONTH,
                getString(R.string.time_last_month),
                DateTimeUtils.getLastMonth()));
        timeList.add(new TimeFilterItem(Constants.TIME_CUSTOM,
                getString(R.string.custom),
                new Interval(0, 0)));
        // The first entry starts checked and becomes the presenter's initial time, the same item
        // cleanChoose later restores.
        TimeFilterItem timeFilterItem = timeList.get(0);
        timeFilterItem.setChecked(true);
        mPresenter.setTime(timeFilterItem);
        timeAdapter.setData(timeList);
    }

    @Click(resName = "rbNotStart")
    void executedClick() {
        // Re-tapping the current tab does nothing; otherwise filters are reset before reloading,
        // so a tab never inherits another tab's choice.
        if (status == STATUS_NOT_START) {
            return;
        }

        // The not-started tab hides the filter bar, while the other two tabs show it.
        setDropDownMenuVisibility(View.GONE);
        showDarkLoading();
        cleanChoose();
        setStatus(STATUS_NOT_START);
    }

    @Click(resName = "rbComplete")
    void completeClick() {
        if (status == STATUS_COMPLETED) {
            return;
        }

        setDropDownMenuVisibility(View.VISIBLE);
        showDarkLoading();
        cleanChoose();
        setStatus(STATUS_COMPLETED);
    }

    @Click(resName = "rbExpired")
    void expiredClick() {
        if (status == STATUS_EXPIRED) {
            return;
        }

        setDropDownMenuVisibility(View.VISIBLE);
        showDarkLoading();
        cleanChoose();
        setStatus(STATUS_EXPIRED);
    }

    private void setDropDownMenuVisibility(int visibility) {
        vDropdown.setVisibility(visibility);
    }

    private void setStatus(int status) {
        this.status = status;

        // Every reload through here starts over at page 1 with hasMore true, and because pageNum
        // is 1, addData will clear the list.
        pageNum = 1;
        hasMore = true;
        mPresenter.setTaskStatus(status);
        mPresenter.load(pageNum, pageSize);
    }

    private void enRefresh() {
        hideLoadingDialog();
        // Both the refreshing and the loading-more states are ended, as either may have started
        // the request.
        layoutRefresh.endRefreshing();
        layoutRefresh.endLoadingMore();
    }

    private void cleanChoose() {
        // The presenter is reset with the first time entry, the "all" item chosen at start, and
        // both dropdowns select index 0.
        mPresenter.clean(timeAdapter.getData().get(0));
        cleanFilters();
    }

    private void cleanFilters() {
        typeAdapter.setSelected(0);
        timeAdapter.setSelected(0);
    }

    @UiThread
    void addData(List<PlanTask> list, boolean isClean) {
        if (isClean) {
            taskAdapter.clear();
        }
        taskAdapter.add(list);
    }

    /**
     * ==================== Contract ======================
     */

    @Override
    public void getPlanTaskSuccess(List<PlanTask> planTaskList, int total) {
        enRefresh();
        layoutError.setVisibility(View.GONE);
        // The empty hint follows the server's total, not the size of this page.
        if (total > 0) {
            tvNone.setVisibility(View.GONE);
        } else {
            tvNone.setVisibility(View.VISIBLE);
        }
        // With pageSize 10 and total 23: page 1 clears and adds 10, and 23 > 10 keeps hasMore;
        // page 2 adds 10, and 23 > 20; page 3 adds 3, and 23 <= 20 + 3 clears hasMore. A later
        // page arriving when the adapter already holds total rows is dropped and only stops
        // paging.
        if (pageNum != 1 && total <= taskAdapter.getItemCount()) {
            hasMore = false;
        } else {
            addData(planTaskList, pageNum == 1);
            if (total <= (pageNum - 1) * pageSize + planTaskList.size()) {
                hasMore = false;
            }
        }
    }

    @Override
    public void networkError() {
        enRefresh();
        // Undoes the load-more increment, so the next attempt requests the same page; page 1 is
        // left as is.
        if (pageNum > 1) {
            pageNum--;
        }
        tvNone.setVisibility(View.GONE);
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

    /**
     * ==================== Refresh View ======================
     */

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the current tab from page 1, keeping the current filters.
        setStatus(status);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true keeps the loading-more state until enRefresh ends it; false means nothing
        // is requested and pageNum stays the same.
        if (NetworkUtils.isNetworkAvailable(context) && hasMore) {
            pageNum++;
            mPresenter.load(pageNum, pageSize);
            return true;
        }

        return false;
    }

    @OnActivityResult(Constants.REQUEST_PATROL)
    void onResult(int resultCode, Intent data) {
        // Only an OK result matters; this screen then reports OK to its own caller as well.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // beginRefreshing leads to onBGARefreshLayoutBeginRefreshing, which reloads page 1.
        layoutRefresh.beginRefreshing();
        setResult(Activity.RESULT_OK);
        // An int extra "extra_page" equal to 1 closes this screen too; when absent it reads as 0
        // and the list stays open.
        if (data != null && data.getIntExtra("extra_page", 0) == 1) {
            finish();
        }
    }

    private class DropdownTimeAnim extends DropdownAnimNew {

        public DropdownTimeAnim(DropdownMenuNew... views) {
            super(views);
        }

        @Override
        public void onPostDismiss(DropdownMenuNew.ViewHolder holder, View view, View target) {
            super.onPostDismiss(holder, view, target);

            // After the time dropdown closes, the adapter is reset to the time the presenter
            // holds, whatever was touched while it was open.
            timeAdapter.setTime(mPresenter.getTime());
        }
    }

    @Override
    public Context getContext() {
        // Contract callers get this activity as their Context.
        return this;
    }

    /**
     * ==================== Adapter ======================
     */

    public static class PlanTaskAdapter extends SimpleArrayAdapter<PlanTask> {

        @Override
        public int getLayoutId() {
            return R.layout.item_plan_task;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<PlanTask> holder, PlanTask task, int position) {
            Context context = holder.getContext();

            TextView tvShopName = holder.getView(R.id.tvShopName);
            TextView tvStatus = holder.getView(R.id.tvStatus);
            TextView tvPatrolMode = holder.getView(R.id.tvPatrolMode);
            TextView tvTemplate = holder.getView(R.id.tvTemplate);
            TextView tvDate = holder.getView(R.id.tvDate);
            TextView tvPlanName = holder.getView(R.id.tvPlanName);
            TextView tvExpiredDate = holder.getView(R.id.tvExpiredDate);
            View divider = holder.getView(R.id.divider1);
            Button btnOrange = holder.getView(R.id.btnOrange);
            TextView tvExpired = holder.getView(R.id.tvExpired);

            tvShopName.setText(task.getShopName());

            // Type 6 shows the template mode and its template line; any other type is shown as
            // video patrol with the template line hidden.
            if (task.getPlanTaskType() == 6) {
                tvPatrolMode.setText(context.getString(R.string.str_patrol_mode_format, context.getString(R.string.str_patrol_template)));
                tvTemplate.setText(context.getString(R.string.str_evaluate_template_format, task.getTemplateName()));
                tvTemplate.setVisibility(View.VISIBLE);
            } else {
                tvPatrolMode.setText(context.getString(R.string.str_patrol_mode_format, context.getString(R.string.str_video_patrol)));
                tvTemplate.setVisibility(View.GONE);
            }

            tvDate.setText(context.getString(R.string.str_task_plan_format, DateTimeUtils.secondToDate(task.getCreateTime(),
                    "yyyy-MM-dd")));
            tvPlanName.setText(context.getString(R.string.str_plan_name_format, task.getPlanName()));
            tvExpiredDate.setText(context.getString(R.string.str_task_expired_format,
                    DateTimeUtils.secondToDate(task.getTaskExpiredTime(), "yyyy-MM-dd HH:mm:ss")));

            // 显示巡店到期提醒
            long r = DateTimeUtils.secondRemainingDays(task.getPatrolServiceActiveDuration());
            // r is the remaining service days; the notice shows only for 1 to 30, e.g. 12 shows it
            // while 0 or 45 hides it.
            if (r > 0 && r <= 30) {
                tvExpired.setVisibility(View.VISIBLE);
                tvExpired.setText(context.getString(R.string.patrol_expired_date_format, r));
            } else {
                tvExpired.setVisibility(View.GONE);
            }

            // Not-started rows offer the patrol-now button and completed rows the report button;
            // every other status hides the button and its divider.
            switch (task.getPlanTaskStatus()) {
                case STATUS_NOT_START:
                    tvStatus.setText(R.string.str_to_be_executed);
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                    btnOrange.setText(R.string.str_patrol_now);
                    btnOrange.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    break;
                case STATUS_COMPLETED:
                    tvStatus.setText(R.string.str_already_complete);
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.success_primary));
                    btnOrange.setText(R.string.str_patrol_report);
                    btnOrange.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    break;

                default:
                    tvStatus.setText(R.string.srt_expired_not_execute);
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                    btnOrange.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
