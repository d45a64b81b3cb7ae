/*
 * Shows one shop's cash video totals for the day picked from a date strip, and a row for each
 * camera that has the service. The presenter pushes data in through the update and show callbacks.
 * The activity copies that data into the days, daysWithVideo and devices lists, which back the two
 * lists built on TextAdapter, and then redraws them. Clicks, date picks and the results for
 * request codes 100 to 102 go back to the presenter as refreshes, date switches or a shop change.
 * Auto refresh runs only between onResume and onPause.
 */
package com.sunmi.ipc.cash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashDeviceInfo;
import com.sunmi.ipc.model.CashVideoOverview;
import com.xiaojinzi.component.impl.RouterRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import sunmi.common.base.BaseMvpActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.model.WhiteShopInfo;
import sunmi.common.utils.DateTimeUtils;

/**
 * Cash video overview of a shop for one day (from a 15-day strip): totals, one row per camera
 * with the cash video service, the data-source banner. Route ipc/cashVideoOverview, extra "info"
 * (a whitelisted shop, with cash guard) or none (the first shop).
 */
@EActivity(resName = "activity_cash_video_overview")
public class CashOverviewActivity extends BaseMvpActivity<CashOverviewPresenter> implements CashOverviewContract.View {

    /**
     * Two minutes: 2 × 60 × 1000 = 120000 ms. It is handed to the presenter's auto refresh on
     * every resume.
     */
    private static final int REFRESH_INTERVAL = 2 * 60 * 1000;
    /**
     * Video types of the list page: 0 all, 1 abnormal, 2 abnormal behaviour.
     */
    static final int VIDEO_TYPE_ALL = 0, VIDEO_TYPE_ABNORMAL = 1, VIDEO_TYPE_ABNORMAL_BEHAVIOR = 2;

    @ViewById(resName = "layoutTitleBar")
    ViewGroup layoutTitleBar;
    @ViewById(resName = "layout_shop_title")
    ViewGroup layoutShopMenu;
    @ViewById(resName = "dropdown_item_title")
    TextView tvShopMenuTitle;
    @ViewById(resName = "rvCalendarList")
    RecyclerView rvCalenderList;
    @ViewById(resName = "tv_total_count_cash")
    TextView tvTotalCountCash;
    @ViewById(resName = "tv_total_count_abnormal")
    TextView tvTotalCountAbnormal;
    @ViewById(resName = "tv_total_count_abnormal_behavior")
    TextView tvTotalCountAbnormalBehavior;
    @ViewById(resName = "ll_abnormal_behavior")
    ViewGroup layoutTotalBehavior;
    @ViewById(resName = "layoutService")
    ViewGroup layoutService;
    @ViewById(resName = "layoutRefresh")
    BGARefreshLayout layoutRefresh;
    @ViewById(resName = "rvServiceList")
    RecyclerView rvServiceList;
    @ViewById(resName = "floatingNoDataSource")
    ViewGroup floatingNoDataSource;
    @ViewById(resName = "floatingCashGuard")
    ViewGroup floatingCashGuard;
    @ViewById(resName = "layoutNetworkError")
    View layoutNetworkError;
    @ViewById(resName = "layoutNoService")
    View layoutNoService;

    /**
     * Null when the route brings no "info" extra. It is handed to presenter.init, and
     * updateDataSource uses it on its own to decide whether the cash guard banner shows.
     */
    @Extra
    WhiteShopInfo info;

    /**
     * Backs the calendar adapter, which keeps this same list instance. Updates therefore clear it
     * and refill it in place rather than assigning a new list.
     */
    private final List<Calendar> days = new ArrayList<>();
    /**
     * Holds day timestamps in seconds, while bind divides getTimeInMillis by 1000 to match. For
     * example, 1700000000000 ms is looked up as 1700000000. The match is exact, so a Calendar
     * whose time is off by a single second does not show as bold.
     */
    private final Set<Long> daysWithVideo = new HashSet<>();
    private final List<CashDeviceInfo> devices = new ArrayList<>();
    /**
     * Position in days of the selected day. Only updateCalendarList changes it, so a tap does not
     * move the highlight until the presenter answers.
     */
    private int dayIndex;

    /**
     * Route ipc/cashVideoOverview; the caller's extras are added to this intent.
     */
    public static Intent start(RouterRequest request) {
        // The target is CashOverviewActivity_, the subclass generated from the annotations.
        // Starting the plain class would skip the injected views and extras.
        return new Intent(request.getRawContext(), CashOverviewActivity_.class);
    }

    @Override
    protected CashOverviewPresenter initPresenter() {
        return new CashOverviewPresenter(this);
    }

    @AfterViews
    void init() {
        rvCalenderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCalenderList.setAdapter(new TextAdapter<Calendar>(days) {
            @Override
            void bind(TextView view, Calendar day, int position) {
                view.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
                // Every notifyDataSetChanged rebinds all rows, so exactly the row at dayIndex ends
                // up selected.
                view.setSelected(position == dayIndex);
                view.setTypeface(null, daysWithVideo.contains(day.getTimeInMillis() / 1000) ? Typeface.BOLD : Typeface.NORMAL);
            }

            @Override
            void onClick(Calendar day, int position) {
                // The tapped day goes only to the presenter. The strip updates later, through
                // updateCalendarList.
                mPresenter.switchDate(day);
            }
        });
        rvServiceList.setLayoutManager(new LinearLayoutManager(this));
        rvServiceList.setAdapter(new TextAdapter<CashDeviceInfo>(devices) {
            @Override
            void bind(TextView view, CashDeviceInfo item, int position) {
                view.setText(getString(R.string.cash_device_row, item.getDeviceName(), item.getTotalCount(),
                        item.getAbnormalVideoCount()));
            }

            @Override
            void onClick(CashDeviceInfo item, int position) {
                // A device row opens the full video list filtered to that device. The totals pass
                // null for the device instead.
                mPresenter.gotoVideoListPage(CashOverviewActivity.this, VIDEO_TYPE_ALL, item);
            }
        });
        // init must get info before getShopName is read on the next line, so that the title
        // matches the shop the presenter works on.
        mPresenter.init(info);
        tvShopMenuTitle.setText(mPresenter.getShopName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh restarts on every resume, for example after returning from the video list.
        mPresenter.startAutoRefresh(REFRESH_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here means no refresh runs while another page covers this one.
        mPresenter.stopAutoRefresh();
    }

    // ---- from the presenter ----

    @Override
    public void updateCalendarList(List<Calendar> dateList, int index) {
        // Replaces the contents and the selection together, then redraws the whole strip.
        days.clear();
        days.addAll(dateList);
        dayIndex = index;
        rvCalenderList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateCalendarTimeSlots(List<Long> timeList) {
        // A null list clears every bold day rather than keeping the old ones.
        daysWithVideo.clear();
        if (timeList != null) {
            daysWithVideo.addAll(timeList);
        }
        rvCalenderList.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void updateOverviewCount(CashVideoOverview overview) {
        // Closes the loading dialog that refreshClick opens.
        hideLoadingDialog();
        layoutNetworkError.setVisibility(View.GONE);
        tvTotalCountCash.setText(String.valueOf(overview.getTotalCount()));
        tvTotalCountAbnormal.setText(String.valueOf(overview.getAbnormalVideoCount()));
        tvTotalCountAbnormalBehavior.setText(String.valueOf(overview.getAbnormalBehaviorVideoCount()));
        // The abnormal behaviour total shows only for cash guard shops.
        layoutTotalBehavior.setVisibility(overview.isCashGuard() ? View.VISIBLE : View.GONE);
        // updateDataSource also sets this banner, so whichever of the two runs last decides what
        // shows.
        floatingNoDataSource.setVisibility(overview.isHasDataSource() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateListCount(List<CashDeviceInfo> allDevices) {
        // The service list and the no-service view are exclusive; showEmpty sets the reverse.
        layoutService.setVisibility(View.VISIBLE);
        layoutNoService.setVisibility(View.GONE);
        devices.clear();
        devices.addAll(allDevices);
        rvServiceList.getAdapter().notifyDataSetChanged();
    }

    /**
     * The presenter passes whether the shop has a SaaS and a printer data source (see its calls),
     * not what the contract's names say; without either, the banner to add one shows.
     */
    @Override
    public void updateDataSource(boolean isCashGuard, boolean needGoDock) {
        floatingNoDataSource.setVisibility(isCashGuard || needGoDock ? View.GONE : View.VISIBLE);
        // The cash guard banner depends only on whether the activity was opened with info, not on
        // the two flags.
        floatingCashGuard.setVisibility(info != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        hideLoadingDialog();
        layoutNetworkError.setVisibility(View.GONE);
        layoutService.setVisibility(View.GONE);
        layoutNoService.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        hideLoadingDialog();
        // Only the error path stops the pull-to-refresh indicator here.
        layoutRefresh.endRefreshing();
        layoutNetworkError.setVisibility(View.VISIBLE);
    }

    // ---- clicks ----

    @Click(resName = "layout_shop_title")
    void clickShopMenu() {
        mPresenter.gotoShopChoose(this);
    }

    @Click(resName = "ivCalendar")
    void onCalendarClick() {
        Calendar current = mPresenter.getCurrent();
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // set() changes only the year, month and day, so the time of day stays whatever
            // getDayStart returned.
            Calendar day = DateTimeUtils.getDayStart(Calendar.getInstance());
            day.set(year, month, dayOfMonth);
            mPresenter.switchDate(day);
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        // The picker offers no day after now.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Click(resName = "btnSubscribe")
    void subscribeService() {
        // Both subscribe buttons make the same call. Only floatingCashClick passes true as the
        // last argument.
        mPresenter.gotoSubscribe(this, null, false, false);
    }

    @Click(resName = "btnAddService")
    void addService() {
        mPresenter.gotoSubscribe(this, null, false, false);
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        showDarkLoading();
        // A manual retry shows a loading dialog. updateOverviewCount, showEmpty or showError
        // closes it.
        mPresenter.refresh(true, true);
    }

    /**
     * No data source: the printers page, to add one.
     */
    @Click(resName = "btnGoToDock")
    void floatingGoToDock() {
        // Request code 101; onDataSourceResult refreshes once the page closes.
        InternalWebViewActivity_.intent(this).url(CommonConstants.H5_PRINTER).startForResult(101);
    }

    @Click(resName = "btn_floating_cash")
    void floatingCashClick() {
        mPresenter.gotoSubscribe(this, null, false, true);
    }

    @Click(resName = "iv_close")
    void closeClick() {
        // Hides the banner only until the next updateOverviewCount or updateDataSource sets it
        // again.
        floatingNoDataSource.setVisibility(View.GONE);
    }

    @Click(resName = "ivBack")
    void back() {
        finish();
    }

    @Click(resName = "ll_cash_video")
    void onTotalCashClick() {
        mPresenter.gotoVideoListPage(this, VIDEO_TYPE_ALL, null);
    }

    @Click(resName = "ll_abnormal_video")
    void onTotalAbnormalClick() {
        mPresenter.gotoVideoListPage(this, VIDEO_TYPE_ABNORMAL, null);
    }

    @Click(resName = "ll_abnormal_behavior")
    void onTotalAbnormalBehaviorClick() {
        mPresenter.gotoVideoListPage(this, VIDEO_TYPE_ABNORMAL_BEHAVIOR, null);
    }

    @OnActivityResult(100)
    void onVideoListResult(int resultCode, Intent data) {
        // Refreshes whatever result code the video list returns.
        mPresenter.refresh(false, false);
    }

    @OnActivityResult(101)
    void onDataSourceResult(int resultCode, Intent data) {
        // Refreshes with the same flags as the retry button whatever the result, since the
        // printers page may have added a source.
        mPresenter.refresh(true, true);
    }

    @OnActivityResult(102)
    void onChooseShopResult(int resultCode, Intent data) {
        // A cancelled choice or a missing intent leaves the current shop as it is.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<ShopItem> shops = data.getParcelableArrayListExtra("shops");
        // Only the first shop in the list is used. An empty or absent list changes nothing.
        if (shops != null && !shops.isEmpty()) {
            tvShopMenuTitle.setText(shops.get(0).getShopName());
            mPresenter.onShopChooseResult(shops.get(0).getShopId(), shops.get(0).getShopName());
        }
    }

    /**
     * A list of one-line rows.
     */
    abstract static class TextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the caller's list by reference, so the owner's clear and addAll show after a
         * notify.
         */
        private final List<T> items;

        TextAdapter(List<T> items) {
            this.items = items;
        }

        abstract void bind(TextView view, T item, int position);

        abstract void onClick(T item, int position);

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // Padding is in raw pixels, not dp.
            view.setPadding(24, 24, 24, 24);
            // ViewHolder is abstract, so an empty anonymous subclass stands in.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bind((TextView) holder.itemView, items.get(position), position);
            // The position is read when the row is clicked, not when it was bound, so it follows
            // later changes to the list.
            holder.itemView.setOnClickListener(v -> onClick(items.get(holder.getAdapterPosition()), holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
