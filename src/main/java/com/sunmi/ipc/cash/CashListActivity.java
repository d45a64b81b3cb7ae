/*
 * Lists a day's cash videos page by page. load resets to page 1 and asks the presenter. The
 * presenter answers through getCashVideoSuccess, where page 1 replaces the list and later pages
 * append, through netWorkError, and through endRefresh. Pull-to-refresh and the device and time
 * menus reload from page 1. Load-more asks for the next page while fewer videos are listed than
 * the reported total. Tapping a row or fast play opens the player with a copy of the list and the
 * paging state, and returning from the player reloads.
 */
package com.sunmi.ipc.cash;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.ipc.R;
import com.sunmi.ipc.cash.model.CashDeviceInfo;
import com.sunmi.ipc.cash.model.CashVideo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import sunmi.common.base.BaseActivity;
import sunmi.common.model.FilterItem;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.TitleBarView;

/**
 * Cash videos of a shop's day, one camera or all (deviceId -1), in pages; pull to refresh, load
 * more at the end. The menus pick the camera and the time of the day. Video type 2 lists the
 * abnormal-behaviour videos instead.
 */
@EActivity(resName = "activity_cash_video_list")
public class CashListActivity extends BaseActivity implements CashListContract.View {

    /**
     * Rows requested per page, both for the first load and for each load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The time filter: from and to hour of the list's day.
     */
    private static final int[][] TIME_RANGES = {{0, 24}, {0, 12}, {12, 18}, {18, 24}};

    @ViewById(resName = "tv_date")
    TextView tvDate;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout refreshLayout;
    @ViewById(resName = "rv_cash_video")
    RecyclerView rvCashVideo;
    @ViewById(resName = "layout_network_error")
    View networkError;
    @ViewById(resName = "dm_device")
    DropdownMenuNew dmDevice;
    @ViewById(resName = "dm_time")
    DropdownMenuNew dmTime;
    @ViewById(resName = "tv_abnormal")
    TextView tvAbnormal;
    @ViewById(resName = "tv_no_cash")
    TextView tvNoCash;
    @ViewById(resName = "title_bar")
    TitleBarView titleBar;
    @ViewById(resName = "tv_fast_play")
    TextView tvFastPlay;
    @ViewById(resName = "tv_suggestion")
    TextView tvSuggestion;

    @Extra
    int shopId;
    @Extra
    int deviceId;
    @Extra
    int videoType;
    @Extra
    int total;
    /**
     * Seconds, as the ×1000 in init shows. The time menu narrows startTime and endTime within the
     * day.
     */
    @Extra
    long startTime;
    @Extra
    long endTime;
    @Extra
    ArrayList<CashDeviceInfo> deviceList;

    private CashListPresenter presenter;
    private final List<CashVideo> videos = new ArrayList<>();
    /**
     * Page of the last request. It is pre-incremented for load-more, reset to 1 by load, and
     * stepped back on a network error.
     */
    private int page = 1;
    /**
     * Total reported by the last response. Load-more stops once the list holds this many rows.
     */
    private int videoTotal;
    /**
     * The day's start, kept apart from startTime so each time range is measured from the day's
     * start and not from a range already chosen.
     */
    private long dayStart;

    @AfterViews
    void init() {
        // The presenter is told whether this is the abnormal-behaviour list, and follows the
        // activity's lifecycle as an observer.
        presenter = new CashListPresenter(this, shopId, videoType == CashOverviewActivity.VIDEO_TYPE_ABNORMAL_BEHAVIOR);
        getLifecycle().addObserver(presenter);
        tvDate.setText(DateTimeUtils.format("yyyy-MM-dd", startTime * 1000));
        // The abnormal tag is hidden only for the all-videos type.
        tvAbnormal.setVisibility(videoType == CashOverviewActivity.VIDEO_TYPE_ALL ? View.GONE : View.VISIBLE);
        rvCashVideo.setLayoutManager(new LinearLayoutManager(this));
        rvCashVideo.setAdapter(new CashOverviewActivity.TextAdapter<CashVideo>(videos) {
            @Override
            void bind(TextView view, CashVideo item, int position) {
                view.setText(getString(R.string.cash_video_row, item.getOrderNo(), item.getAmount(),
                        DateTimeUtils.format("HH:mm:ss", item.getPurchaseTime() * 1000)));
            }

            @Override
            void onClick(CashVideo item, int position) {
                play(position, false);
            }
        });
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
                load();
            }

            // Returning false tells the layout there is nothing more to load. For example, with 10
            // of 25 listed, page becomes 2 and 10 more rows are asked for.
            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
                if (videos.size() >= videoTotal) {
                    return false;
                }
                presenter.loadMore(++page, PAGE_SIZE);
                return true;
            }
        });
        // Captured before the menus exist, while startTime is still the value passed in.
        dayStart = startTime;
        initFilters();
        showDarkLoading();
        load();
    }

    /**
     * The camera (all, or one of the shop's cash-video cameras) and the time of the day.
     */
    private void initFilters() {
        String all = getString(R.string.cash_all_devices);
        List<FilterItem> devices = new ArrayList<>();
        // The "all" entry uses id -1 and starts selected when deviceId is -1; a camera starts
        // selected when its id equals deviceId.
        devices.add(new FilterItem(-1, all, deviceId == -1));
        if (deviceList != null) {
            for (CashDeviceInfo info : deviceList) {
                devices.add(new FilterItem(info.getDeviceId(), info.getDeviceName(), info.getDeviceId() == deviceId));
            }
        }
        DropdownAdapterNew deviceMenu = new DropdownAdapterNew(this);
        dmDevice.setAdapter(deviceMenu);
        deviceMenu.setData(devices);
        // Choosing a camera keeps the current time range and reloads from page 1.
        deviceMenu.setOnItemClickListener((adapter, item, position) -> {
            deviceId = item.getId();
            showDarkLoading();
            load();
        });
        List<FilterItem> times = new ArrayList<>();
        for (int i = 0; i < TIME_RANGES.length; i++) {
            // Entry 0 is the whole day; each other entry is labelled with its two hours, such as
            // 12 and 18.
            String name = i == 0 ? getString(R.string.cash_time_all)
                    : getString(R.string.cash_time_range, TIME_RANGES[i][0], TIME_RANGES[i][1]);
            times.add(new FilterItem(i, name, i == 0));
        }
        DropdownAdapterNew timeMenu = new DropdownAdapterNew(this);
        dmTime.setAdapter(timeMenu);
        timeMenu.setData(times);
        timeMenu.setOnItemClickListener((adapter, item, position) -> {
            // position indexes TIME_RANGES. For example, position 2 gives startTime = dayStart +
            // 43200 and endTime = dayStart + 64800, that is hours 12 to 18.
            startTime = dayStart + TIME_RANGES[position][0] * 3600L;
            endTime = dayStart + TIME_RANGES[position][1] * 3600L;
            showDarkLoading();
            load();
        });
    }

    /**
     * page is reset before the request so the answer is treated as a refresh and replaces the
     * list.
     */
    private void load() {
        page = 1;
        presenter.load(deviceId, videoType, startTime, endTime, page, PAGE_SIZE);
    }

    /**
     * The reported total is stored before the rows are added, so load-more and the player's
     * hasMore use the new total.
     */
    @Override
    public void getCashVideoSuccess(List<CashVideo> list, int total) {
        videoTotal = total;
        addData(list, page == 1);
    }

    @UiThread
    protected void addData(List<CashVideo> beans, boolean isRefresh) {
        networkError.setVisibility(View.GONE);
        if (isRefresh) {
            videos.clear();
        }
        videos.addAll(beans);
        rvCashVideo.getAdapter().notifyDataSetChanged();
        tvNoCash.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stepping page back makes the next load-more ask for the same page again; page 1 is never
     * reduced. The listed rows stay behind the error layout.
     */
    @Override
    public void netWorkError() {
        if (page > 1) {
            page--;
        }
        networkError.setVisibility(View.VISIBLE);
    }

    /**
     * Ends both the refresh and the load-more, since either may be in progress.
     */
    @Override
    public void endRefresh() {
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }

    /**
     * Plays the listed videos one after another from the first.
     */
    @Click(resName = "tv_fast_play")
    void fastPlayClick() {
        if (!videos.isEmpty()) {
            play(0, true);
        }
    }

    /**
     * The player gets a copy of the list, the current filters, page and whether more rows exist,
     * so it can go on paging by itself. Request 257 makes the list reload on return.
     */
    private void play(int position, boolean wholeDay) {
        CashPlayActivity_.intent(this).videoList(new ArrayList<>(videos)).videoListPosition(position)
                .isWholeDayVideoPlay(wholeDay).deviceId(deviceId).startTime(startTime).endTime(endTime)
                .hasMore(videos.size() < videoTotal).pageNum(page).videoType(videoType).shopId(shopId)
                .isAbnormalBehavior(videoType == CashOverviewActivity.VIDEO_TYPE_ABNORMAL_BEHAVIOR)
                .startForResult(257);
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        showDarkLoading();
        load();
    }

    /**
     * Any result code reloads from page 1, without the loading dialog.
     */
    @OnActivityResult(257)
    void onResult(int resultCode, Intent data) {
        load();
    }
}
