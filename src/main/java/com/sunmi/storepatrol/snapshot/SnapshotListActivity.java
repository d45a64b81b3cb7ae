/*
 * Shows the snapshots of one shop's patrol task as groups of media, with time, device and status
 * dropdown filters above a pull-to-refresh list. Filter picks, pull-down refresh and load-more are
 * all handed to the presenter. The presenter answers through the View methods here, which fill the
 * filter menus, replace or append list pages, and switch between the list, empty and error
 * layouts. A successful result from the detail screen sends the changed media back to the
 * presenter so their status can be updated.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.SnapshotFilterDevice;
import com.sunmi.storepatrol.data.model.SnapshotFilterTime;
import com.sunmi.storepatrol.data.model.SnapshotGroup;
import com.sunmi.storepatrol.data.model.SnapshotMedia;
import com.sunmi.storepatrol.data.model.SnapshotShop;
import com.sunmi.storepatrol.data.model.SnapshotTask;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.model.FilterItem;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownAnimNew;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.TitleBarView;

@EActivity(resName = "activity_snapshot_list")
public class SnapshotListActivity extends BaseMvpActivity<SnapshotListPresenter>
        implements SnapshotListContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Both extras are read in initPresenter and initTitleBar, and task is dereferenced without a
     * check, so it must be present in the launching intent.
     */
    @Extra SnapshotShop shop;
    @Extra SnapshotTask task;

    @ViewById(resName = "vTitleBar") TitleBarView vTitleBar;

    @ViewById(resName = "dmTime") DropdownMenuNew dmTime;
    @ViewById(resName = "dmDevice") DropdownMenuNew dmDevice;
    @ViewById(resName = "dmStatus") DropdownMenuNew dmStatus;

    @ViewById(resName = "layoutRefresh") BGARefreshLayout layoutRefresh;
    @ViewById(resName = "rvList") RecyclerView rvList;
    @ViewById(resName = "layoutEmpty") View layoutEmpty;
    @ViewById TextView tvEmptyTip;
    @ViewById(resName = "layoutError") View layoutError;

    /**
     * Declared as the base type, but initRecyclerView always assigns a SnapshotListAdapter.
     */
    private SimpleArrayAdapter<SnapshotGroup> adapter;
    private SnapshotFilterTimeAdapter filterTimeAdapter;
    private SnapshotFilterDeviceAdapter filterDeviceAdapter;
    private DropdownAdapterNew filterStatusAdapter;

    @Override
    protected SnapshotListPresenter initPresenter() {
        // Passes the injected extras to the presenter, so they have to be set before this is
        // called.
        return new SnapshotListPresenter(this, shop, task);
    }

    @AfterViews
    void init() {
        // The View callbacks the presenter may invoke use filterTimeAdapter, filterDeviceAdapter,
        // filterStatusAdapter, adapter and layoutRefresh, so all of them are built before
        // mPresenter.init runs last.
        initTitleBar();
        initFilters();
        initRefreshLayout();
        initRecyclerView();
        mPresenter.init(this);
    }

    private void initTitleBar() {
        // A cronjob type of 1 puts the image count in the title, and any other value puts the
        // video count.
        if (task.getCronjobType() == 1) {
            vTitleBar.setAppTitle(getString(R.string.snapshot_list_title_image, task.getCronjobName(), task.getImageCount()));
        } else {
            vTitleBar.setAppTitle(getString(R.string.snapshot_list_title_video, task.getCronjobName(), task.getVideoCount()));
        }
        // The tip is an HTML string, and LinkMovementMethod makes the links inside it clickable.
        tvEmptyTip.setText(HtmlCompat.fromHtml(getString(R.string.patrol_service_expired_tip), 0));
        tvEmptyTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initFilters() {
        filterTimeAdapter = new SnapshotFilterTimeAdapter(this);
        // Applies the picked time and closes the menu; DropdownTimeAnim then re-syncs the adapter
        // from the presenter when the menu is dismissed.
        filterTimeAdapter.setOnTimeSelectedListener(time -> {
            mPresenter.setTimeFilter(time);
            dmTime.dismiss(true);
        });
        // Each menu's animation is given the other two menus.
        dmTime.setAnim(new DropdownTimeAnim(dmDevice, dmStatus));
        dmTime.setAdapter(filterTimeAdapter);

        filterDeviceAdapter = new SnapshotFilterDeviceAdapter(this);
        filterDeviceAdapter.setOnDeviceSelectedListener(devices -> {
            mPresenter.setDevicesFilter(devices);
            dmDevice.dismiss(true);
        });
        dmDevice.setAnim(new DropdownDeviceAnim(dmTime, dmStatus));
        dmDevice.setAdapter(filterDeviceAdapter);

        filterStatusAdapter = new DropdownAdapterNew(this);
        // A status pick goes straight to the presenter; unlike the time and device listeners, this
        // one does not dismiss its menu.
        filterStatusAdapter.setOnItemClickListener((adapter, o, position) -> mPresenter.setStatusFilter(o));
        dmStatus.setAnim(new DropdownAnimNew(dmTime, dmDevice));
        dmStatus.setAdapter(filterStatusAdapter);
    }

    private void initRefreshLayout() {
        // With this delegate set, a pull-down calls onBGARefreshLayoutBeginRefreshing and a
        // load-more calls onBGARefreshLayoutBeginLoadingMore.
        layoutRefresh.setDelegate(this);
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(this, true);
        holder.setLoadingMoreText(getString(R.string.str_loding_more));
        holder.setLoadMoreBackgroundColorRes(R.color.bg_common);
        holder.setRefreshingText(getString(R.string.str_refresh_loading));
        holder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        holder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        layoutRefresh.setRefreshViewHolder(holder);
        layoutRefresh.setPullDownRefreshEnable(true);
        layoutRefresh.setIsShowLoadingMoreView(true);
    }

    private void initRecyclerView() {
        adapter = new SnapshotListAdapter(this, mPresenter, shop, task);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    @Override
    public void updateTimeFilter(SnapshotFilterTime time) {
        filterTimeAdapter.setTime(time);
    }

    @Override
    public void updateDeviceFilter(List<SnapshotFilterDevice> devices) {
        filterDeviceAdapter.setData(devices);
    }

    @Override
    public void updateStatusFilter(List<FilterItem> items) {
        filterStatusAdapter.setData(items);
    }

    @Override
    public void setList(List<SnapshotGroup> list, int emptyType) {
        // An empty result clears the adapter's rows and switches to the empty view.
        if (list.isEmpty()) {
            adapter.setData(list);
            showEmpty(emptyType);
        } else {
            showContent();
            adapter.setData(list);
        }
        // Both branches close the loading dialog and the refresh header, so a first load or a
        // refresh ends whatever the result.
        hideLoadingDialog();
        layoutRefresh.endRefreshing();
    }

    @Override
    public void addList(List<SnapshotGroup> list) {
        // Appends a page and stops only the load-more footer; the visibility of the empty and
        // error layouts is left as it was.
        adapter.add(list);
        layoutRefresh.endLoadingMore();
    }

    @Override
    public void showContent() {
        rvList.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the hidden layouts' space in the layout, while the expired tip is
        // removed with GONE.
        layoutEmpty.setVisibility(View.INVISIBLE);
        layoutError.setVisibility(View.INVISIBLE);
        tvEmptyTip.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty(int emptyType) {
        rvList.setVisibility(View.INVISIBLE);
        layoutError.setVisibility(View.INVISIBLE);
        layoutEmpty.setVisibility(View.VISIBLE);
        // type 2: service expired, show the tip
        if (emptyType == 2) {
            tvEmptyTip.setVisibility(View.VISIBLE);
        } else {
            tvEmptyTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int errorType) {
        hideLoadingDialog();
        // Both indicators are stopped because the failure may come from either a refresh or a
        // load-more.
        layoutRefresh.endRefreshing();
        layoutRefresh.endLoadingMore();
        // When rows are already shown, a failure only shows a toast so the existing content stays
        // visible; otherwise the error layout replaces the list.
        if (adapter.getItemCount() > 0) {
            shortTip(R.string.toast_network_error);
        } else {
            rvList.setVisibility(View.INVISIBLE);
            layoutEmpty.setVisibility(View.INVISIBLE);
            layoutError.setVisibility(View.VISIBLE);
        }
    }

    @OnActivityResult(Constants.REQUEST_SNAPSHOT_DETAIL_TASK)
    void onSnapshotDetailTaskResult(int resultCode, Intent data) {
        // Only a successful result that carries "extra_list" reaches the presenter; a cancel or a
        // missing extra leaves the list unchanged.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("extra_list")) {
            ArrayList<SnapshotMedia> extraList = data.getParcelableArrayListExtra("extra_list");
            mPresenter.updateStatus(extraList);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        mPresenter.refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The presenter's boolean is returned to the refresh layout unchanged.
        return mPresenter.loadMore();
    }

    /**
     * On show, the time adapter is reinitialised. On dismiss, it is reset to the presenter's
     * current time, so a pick that was not applied is not left highlighted.
     */
    private class DropdownTimeAnim extends DropdownAnimNew {
        public DropdownTimeAnim(DropdownMenuNew... newMenus) {
            super(newMenus);
        }

        @Override
        public void onPostShow(DropdownMenuNew.ViewHolder holder, View ownerView, View itemView) {
            super.onPostShow(holder, ownerView, itemView);
            filterTimeAdapter.initTime();
        }

        @Override
        public void onPostDismiss(DropdownMenuNew.ViewHolder holder, View ownerView, View itemView) {
            super.onPostDismiss(holder, ownerView, itemView);
            filterTimeAdapter.setTime(mPresenter.getCurrentTime());
        }
    }

    /**
     * On dismiss, the device selection is reset to the presenter's current devices, so the menu
     * always reopens showing the filter that is actually applied.
     */
    private class DropdownDeviceAnim extends DropdownAnimNew {
        public DropdownDeviceAnim(DropdownMenuNew... newMenus) {
            super(newMenus);
        }

        @Override
        public void onPostDismiss(DropdownMenuNew.ViewHolder holder, View ownerView, View itemView) {
            super.onPostDismiss(holder, ownerView, itemView);
            filterDeviceAdapter.select(mPresenter.getCurrentDevices());
        }
    }
}
