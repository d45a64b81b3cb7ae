package com.sunmi.storepatrol.todolist;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.remote.response.PersonalTaskResp;
import com.sunmi.storepatrol.snapshot.SnapshotDetailActivity;
import com.sunmi.storepatrol.snapshot.SnapshotDetailActivity_;
import com.sunmi.storepatrol.template.TemplateDetailActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.NetworkUtils;
import sunmi.common.view.SmRecyclerView;

@EActivity(R.layout.activity_todo_list)
public class TodoListActivity extends BaseMvpActivity<TodoListPresenter>
        implements TodolListContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final int REQUEST_DETAIL = 512;
    @ViewById(R.id.layout_refresh)
    BGARefreshLayout refreshView;
    @ViewById(R.id.rvTodo)
    SmRecyclerView rvTodo;
    @ViewById(R.id.layout_error)
    View layoutError;
    @ViewById(R.id.tvNone)
    TextView tvNone;
    /**
     * These filter values are passed unchanged to the server as the list filter.
     */
    private final int FILTER_PROCESSED = 1;
    private final int FILTER_CREATE = 2;
    private final int FILTER_TOTAL = 3;
    /** 1：我处理的；2：我创建的 3 .全部 */
    private int filter = 1;
    /**
     * Pages are 1-based. setFilter resets this to 1, load-more increments it, and a failed
     * load-more decrements it again.
     */
    private int pageNum;
    private int pageSize = 15;
    /**
     * Load-more is refused once this is false. Only setFilter turns it back on.
     */
    private boolean hasMore;
    /**
     * This is the adapter's backing list. It is mutated in place and followed by
     * notifyDataSetChanged, so the adapter must keep being built over this same list.
     */
    private List<PersonalTaskResp.TaskListBean> dataList = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected TodoListPresenter initPresenter() {
        return new TodoListPresenter(this);
    }

    @AfterViews
    void init() {
        rvTodo.init(R.drawable.shap_line_divider);
        initRefresh();
        showLoadingDialog();
        // The processed-by-me filter is the starting tab, and this call also triggers the first
        // fetch.
        setFilter(FILTER_PROCESSED);
    }

    private void initRefresh() {
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(context, true);
        holder.setRefreshingText(getString(R.string.str_refresh_loading));
        holder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        holder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        holder.setLoadingMoreText(getString(R.string.str_loding_more));
        holder.setLoadMoreBackgroundColorRes(R.color.bg_common);
        refreshView.setRefreshViewHolder(holder);
        refreshView.setIsShowLoadingMoreView(true);
        refreshView.setDelegate(this);
    }

    /**
     * Filter changes, retries and pull-down refreshes all go through here. Resetting to page 1
     * makes the next success replace dataList instead of appending to it.
     */
    private void setFilter(int filter) {
        this.filter = filter;
        this.pageNum = 1;
        this.hasMore = true;
        mPresenter.getPersonalTaskList(this.filter, this.pageNum, this.pageSize);
    }

    @Click(R.id.btn_refresh)
    void refreshClick() {
        // The retry button uses the normal loading dialog. The filter tabs use the dark loading
        // overlay instead.
        showLoadingDialog();
        setFilter(filter);

    }

    @Click(R.id.rbProcessed)
    void processedClick() {
        showDarkLoading();
        setFilter(FILTER_PROCESSED);
    }

    @Click(R.id.rbCreate)
    void createClick() {
        showDarkLoading();
        setFilter(FILTER_CREATE);
    }

    @Click(R.id.rbTotal)
    void totalClick() {
        showDarkLoading();
        setFilter(FILTER_TOTAL);
    }

    @Override
    public void getPersonalTaskListSuccess(List<PersonalTaskResp.TaskListBean> list, int total) {
        enRefresh();
        layoutError.setVisibility(View.GONE);

        // The empty hint follows the server's total count, not the size of the page just received.
        if (total > 0) {
            tvNone.setVisibility(View.GONE);
        } else {
            tvNone.setVisibility(View.VISIBLE);
        }

        // A page is accepted if it is the first page or the server total still exceeds the rows
        // held. Otherwise the page is dropped and paging stops.
        if (pageNum == 1 || total > dataList.size()) {
            addData(list, pageNum == 1);
            // Paging stops once the received rows reach the total. For example, with pageSize 15,
            // page 2 with 10 rows and total 25, (2-1)*15+10 = 25 ≥ 25, so hasMore becomes false.
            if (total <= ((pageNum - 1) * pageSize + list.size())) {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
    }

    @Override
    public void getPersonalTaskListFail(int code, String msg) {
        enRefresh();
        // The page counter is stepped back so the next load-more asks again for the page that
        // failed.
        if (pageNum > 1) {
            pageNum--;
        }
        tvNone.setVisibility(View.GONE);
        // The error layout appears only when nothing is on screen. A failed load-more keeps the
        // rows already shown.
        if (dataList.isEmpty()) {
            layoutError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isEmpty() {
        enRefresh();
        tvNone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down refresh reloads page 1 of the current filter.
        setFilter(filter);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to enter loading-more when the device is offline or
        // no pages remain. Returning true means the next page was requested.
        if (NetworkUtils.isNetworkAvailable(context) && hasMore) {
            pageNum++;
            mPresenter.getPersonalTaskList(filter, pageNum, pageSize);
            return true;
        }
        return false;
    }

    @UiThread
    void addData(List<PersonalTaskResp.TaskListBean> list, boolean isRefresh) {
        // The adapter is created lazily on the first data, so no adapter is attached before the
        // first response.
        initAdapter();
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new Adapter(dataList);
            rvTodo.setAdapter(adapter);
        }
    }

    private class Adapter extends BaseQuickAdapter<PersonalTaskResp.TaskListBean, BaseViewHolder> {

        public Adapter(@Nullable List<PersonalTaskResp.TaskListBean> data) {
            super(R.layout.item_task_list, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PersonalTaskResp.TaskListBean item) {
            ImageView ivIcon = helper.getView(R.id.ivTask);
            TextView tvName = helper.getView(R.id.tvTask);
            TextView tvStatus = helper.getView(R.id.tvStatus);
            ImageView ivUnreadTip = helper.getView(R.id.ivUnreadTip);

            helper.setText(R.id.tvShopName, item.getShopName());
            helper.setText(R.id.tvTime, DateTimeUtils.secondToDatePatrol(context, item.getLastModifyTime()));

            int taskStatus = item.getTaskStatus();
            // The unread dot shows only under the processed-by-me filter. INVISIBLE rather than
            // GONE keeps the row layout the same.
            if (filter == FILTER_PROCESSED && item.getReadStatus() == Constants.TASK_UNREAD) {
                ivUnreadTip.setVisibility(View.VISIBLE);
            } else {
                ivUnreadTip.setVisibility(View.INVISIBLE);
            }
            // Type 4 rows show the mark status: value 2 is marked as a problem, and any other
            // value as fine. All other types show a label by type (types 1 and 2 share one label)
            // and a colour by task status.
            if (item.getTaskType() == 4) {
                ivIcon.setImageResource(R.drawable.ic_snapshot_list);
                tvName.setText(R.string.str_snapshot_patrol);
                if (item.getMarkStatus() == 2) {
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                    tvStatus.setText(R.string.snapshot_filter_status_problem);
                } else {
                    tvStatus.setTextColor(ContextCompat.getColor(context, R.color.success_primary));
                    tvStatus.setText(R.string.snapshot_filter_status_fine);
                }
            } else {
                if (item.getTaskType() == 1 || item.getTaskType() == 2) {
                    ivIcon.setImageResource(R.drawable.ic_todo_list);
                    tvName.setText(R.string.str_patrol_rectification);
                } else {
                    ivIcon.setImageResource(R.drawable.ic_template_list);
                    tvName.setText(R.string.str_evaluate_rectification);
                }


                // Any status other than created or in rectification is shown as complete.
                switch (taskStatus) {
                    case Constants.TASK_STATUS_CREATE:
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
                        tvStatus.setText(R.string.str_wait_corrected);
                        break;
                    case Constants.TASK_STATUS_RECTIFICATION:
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.common_orange));
                        tvStatus.setText(R.string.srt_wait_audit);
                        break;
                    default:
                        tvStatus.setTextColor(ContextCompat.getColor(context, R.color.success_primary));
                        tvStatus.setText(R.string.str_already_complete);
                        break;
                }
            }
            helper.itemView.setOnClickListener(view -> {
                // The tap is ignored when isFastClick(500) reports a recent click.
                if (isFastClick(500)) {
                    return;
                }
                // Type 4 opens snapshot detail, tagged as coming from the to-do list. Types 5 and
                // 6 open template detail, and every other type opens to-do detail. All of them use
                // REQUEST_DETAIL so onResult can react.
                switch (item.getTaskType()) {
                    case 4:
                        SnapshotDetailActivity_.intent(context)
                                .taskId(item.getTaskId())
                                .source(SnapshotDetailActivity.SOURCE_TODO)
                                .startForResult(REQUEST_DETAIL);
                        break;

                    case 5:
                    case 6:
                        TemplateDetailActivity_.intent(context)
                                .taskId(item.getTaskId())
                                .startForResult(REQUEST_DETAIL);
                        break;

                    default:
                        TodoDetailActivity_.intent(context)
                                .taskId(item.getTaskId())
                                .startForResult(REQUEST_DETAIL);
                        break;
                }
            });
        }
    }

    /**
     * Each response handler calls this first to close the loading dialog and stop both the refresh
     * and the load-more spinners.
     */
    private void enRefresh() {
        hideLoadingDialog();
        refreshView.endRefreshing();
        refreshView.endLoadingMore();
    }

    @OnActivityResult(REQUEST_DETAIL)
    void onResult(int result, Intent data) {
        if (result == RESULT_OK) {
            // beginRefreshing triggers onBGARefreshLayoutBeginRefreshing, which reloads page 1.
            // RESULT_OK then tells whoever opened this list that a task changed.
            refreshView.beginRefreshing();
            setResult(RESULT_OK);
        }
    }
}
