/*
 * Shows the devices of one shop or of several shops, with three dropdown filters whose labels
 * carry live counts. init shows a loading dialog, builds the title bar, filters, pull-to-refresh
 * and both adapters, then asks the presenter to load. Results come back through the View methods
 * below. isSingleShop picks between a two-column grid of CmsDevice items and a list of
 * CmsDeviceShopModel sections, and the divider follows the same flag. Filter picks, title taps and
 * device taps go to the presenter, and device taps are first gated by a permission and a click
 * interval.
 */
package com.sunmi.assistant.cms.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.assistant.cms.R;
import com.sunmi.assistant.cms.model.CmsDevice;
import com.sunmi.assistant.cms.model.CmsDeviceCount;
import com.sunmi.assistant.cms.model.CmsDeviceShopModel;
import com.sunmi.assistant.cms.ui.adapter.MultiShopType;
import com.sunmi.assistant.cms.ui.adapter.SingleShopType;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.FilterItem;
import sunmi.common.utils.PermissionManager;
import sunmi.common.view.DropdownAdapterNew;
import sunmi.common.view.DropdownAnimNew;
import sunmi.common.view.DropdownMenuNew;
import sunmi.common.view.TitleBarView;

/**
 * The layout is bound by resource name; the bound subclass CmsMainActivity_ is the class that
 * actually gets started.
 */
@EActivity(resName = "activity_cms_main")
public class CmsMainActivity extends BaseMvpActivity<CmsMainPresenter>
        implements CmsMainContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Interval passed to isFastClick; clickDevice ignores a tap that falls inside it.
     */
    private static final int CLICK_INTERVAL = 500;

    /**
     * Filled by CmsMainActivity_.onViewChanged before init runs, so init and everything after it
     * may use these views.
     */
    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    View vFilters;
    @ViewById
    DropdownMenuNew dmActiveStatus;
    @ViewById
    DropdownMenuNew dmShowStatus;
    @ViewById
    DropdownMenuNew dmDirection;
    @ViewById
    BGARefreshLayout vRefresh;
    @ViewById
    RecyclerView rvDevice;
    @ViewById
    View tvEmptyTip;
    @ViewById
    View vError;

    /**
     * Defaults to false until setShopSingle runs; it decides the layout manager, the adapter, the
     * title text and the divider offsets.
     */
    private boolean isSingleShop;
    /**
     * Null until setPermissions runs; clickDevice checks key "03.07" against it.
     */
    private ArrayMap<String, Boolean> permissions;
    private DeviceDivider listDivider;
    /**
     * Both adapters and both layout managers are kept so that setShopSingle only swaps references
     * instead of rebuilding them.
     */
    private BaseArrayAdapter<Object> multiAdapter;
    private BaseArrayAdapter<Object> singleAdapter;
    private LinearLayoutManager multiLayoutManager;
    private GridLayoutManager singleLayoutManager;
    /**
     * Set by setShopList; updateTitleName and single-shop setDeviceList read element 0, so the
     * list must not be empty by then.
     */
    private ArrayList<ShopItem> shops;
    private DropdownAdapterNew filterAdapterActiveStatus;
    private DropdownAdapterNew filterAdapterShowStatus;
    private DropdownAdapterNew filterAdapterDirection;

    /**
     * Router entry for host "cms", path "main". It targets CmsMainActivity_ because only that
     * subclass binds the views and calls init.
     */
    @RouterAnno(host = "cms",
            path = "main")
    public static Intent start(RouterRequest request) {
        return new Intent(request.getRawContext(), CmsMainActivity_.class);
    }

    @Override
    protected CmsMainPresenter initPresenter() {
        return new CmsMainPresenter(this);
    }

    /**
     * The loading dialog goes up first and stays until hideLoading. The filter adapters and the
     * recycler adapters are built before load() because the results write into both: setShopList
     * clears the adapters and updateFilters reads the filter data.
     */
    @AfterViews
    void init() {
        showLoadingDialog();
        initTitleBar();
        initFilters();
        initRefreshLayout();
        initRecycler();
        mPresenter.load();
    }

    private void initTitleBar() {
        // The add button stays hidden until setPermissions finds key "03.06.00.00.01". INVISIBLE
        // keeps its space in the title bar.
        vTitleBar.getRightLayout().setVisibility(View.INVISIBLE);
        vTitleBar.getRightLayout().setOnClickListener(view -> mPresenter.addDevice(CmsMainActivity.this));
    }

    private void initFilters() {
        // Each filter list starts with an id -1 item built with the filter title, a total label
        // and true; the other ids are 1 and 2. A tapped item's id goes to the presenter unchanged,
        // so -1 stands for no filter on that field.
        List<FilterItem> activeFilters = new ArrayList<>(3);
        activeFilters.add(new FilterItem(-1, getString(R.string.cms_active_status),
                getString(R.string.sm_str_total), true));
        activeFilters.add(new FilterItem(1, getString(R.string.device_status_online)));
        activeFilters.add(new FilterItem(2, getString(R.string.device_status_offline)));
        filterAdapterActiveStatus = new DropdownAdapterNew(this);
        filterAdapterActiveStatus.setData(activeFilters);
        filterAdapterActiveStatus.setOnItemClickListener((adapter, item, position) ->
                mPresenter.setFilterActiveStatus(item.getId()));
        // Each menu's animation is handed the other two menus.
        dmActiveStatus.setAnim(new DropdownAnimNew(dmShowStatus, dmDirection));
        dmActiveStatus.setAdapter(filterAdapterActiveStatus);

        List<FilterItem> showFilters = new ArrayList<>(3);
        showFilters.add(new FilterItem(-1, getString(R.string.cms_show_status),
                getString(R.string.sm_str_total), true));
        showFilters.add(new FilterItem(1, getString(R.string.cms_status_has_show)));
        showFilters.add(new FilterItem(2, getString(R.string.cms_status_no_show)));
        filterAdapterShowStatus = new DropdownAdapterNew(this);
        filterAdapterShowStatus.setData(showFilters);
        filterAdapterShowStatus.setOnItemClickListener((adapter, item, position) ->
                mPresenter.setFilterShowStatus(item.getId()));
        dmShowStatus.setAnim(new DropdownAnimNew(dmActiveStatus, dmDirection));
        dmShowStatus.setAdapter(filterAdapterShowStatus);

        List<FilterItem> directionFilters = new ArrayList<>(3);
        directionFilters.add(new FilterItem(-1, getString(R.string.cms_direction),
                getString(R.string.sm_str_total), true));
        // Landscape (id 2) is listed before portrait (id 1), so screen order differs from id
        // order; updateFilters matches landscape through its case 2.
        directionFilters.add(new FilterItem(2, getString(R.string.cms_direction_landscape)));
        directionFilters.add(new FilterItem(1, getString(R.string.cms_direction_portrait)));
        filterAdapterDirection = new DropdownAdapterNew(this);
        filterAdapterDirection.setData(directionFilters);
        filterAdapterDirection.setOnItemClickListener((adapter, item, position) ->
                mPresenter.setFilterDirection(item.getId()));
        dmDirection.setAnim(new DropdownAnimNew(dmActiveStatus, dmShowStatus));
        dmDirection.setAdapter(filterAdapterDirection);
    }

    /**
     * Runs on the UI thread, scheduled by CmsMainActivity_, then refreshFilters repaints on
     * the UI thread. Any id other than -1 and the one named case falls to default, so a new filter
     * item needs its own case.
     */
    @UiThread
    void updateFilters(CmsDeviceCount count) {
        // The items are renamed in place. For example, a count of total 10 with 6 online gives the
        // id -1 item the cms_filter_total_num text with 10, item 1 the online text with 6, and
        // item 2 the offline text with the offline count.
        List<FilterItem> activeFilters = filterAdapterActiveStatus.getData();
        List<FilterItem> showFilters = filterAdapterShowStatus.getData();
        List<FilterItem> directionFilters = filterAdapterDirection.getData();
        for (FilterItem item : activeFilters) {
            switch (item.getId()) {
                case -1:
                    item.setItemName(getString(R.string.cms_filter_total_num, count.getTotal()));
                    break;
                case 1:
                    item.setItemName(getString(R.string.cms_filter_online_num, count.getActiveOnlineCount()));
                    break;
                default:
                    item.setItemName(getString(R.string.cms_filter_offline_num, count.getActiveOfflineCount()));
                    break;
            }
        }
        for (FilterItem item : showFilters) {
            switch (item.getId()) {
                case -1:
                    item.setItemName(getString(R.string.cms_filter_total_num, count.getTotal()));
                    break;
                case 1:
                    item.setItemName(getString(R.string.cms_filter_has_show_num, count.getPlayDoingCount()));
                    break;
                default:
                    item.setItemName(getString(R.string.cms_filter_no_show_num, count.getPlayNotCount()));
                    break;
            }
        }
        for (FilterItem item : directionFilters) {
            switch (item.getId()) {
                case -1:
                    item.setItemName(getString(R.string.cms_filter_total_num, count.getTotal()));
                    break;
                case 2:
                    item.setItemName(getString(R.string.cms_filter_landscape_num, count.getDirectionLandscapeCount()));
                    break;
                default:
                    item.setItemName(getString(R.string.cms_filter_portrait_num, count.getDirectionPortraitCount()));
                    break;
            }
        }
        // In CmsMainActivity_ this call posts a further UI task, so the adapters are notified
        // after all three lists are renamed.
        refreshFilters();
    }

    @UiThread
    void refreshFilters() {
        filterAdapterActiveStatus.notifyDataSetChanged();
        filterAdapterShowStatus.notifyDataSetChanged();
        filterAdapterDirection.notifyDataSetChanged();
    }

    /**
     * Pull-to-refresh tells this activity through the delegate, and the texts shown while pulling,
     * releasing and loading come from string resources.
     */
    private void initRefreshLayout() {
        vRefresh.setDelegate(this);
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(this, false);
        viewHolder.setRefreshingText(getString(R.string.str_refresh_loading));
        viewHolder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        viewHolder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        vRefresh.setRefreshViewHolder(viewHolder);
    }

    /**
     * Each adapter maps one item class to its row type: the multi adapter renders
     * CmsDeviceShopModel sections and the single adapter renders CmsDevice cells. The divider is
     * added once here; the layout manager and adapter are attached later in setShopSingle. The
     * 2-column grid matches DeviceDivider's DOUBLE.
     */
    private void initRecycler() {
        multiAdapter = new BaseArrayAdapter<>();
        multiAdapter.register(CmsDeviceShopModel.class, createMultiShopType());
        singleAdapter = new BaseArrayAdapter<>();
        singleAdapter.register(CmsDevice.class, createSingleShopType());

        listDivider = new DeviceDivider(this);
        multiLayoutManager = new LinearLayoutManager(this);
        singleLayoutManager = new GridLayoutManager(this, 2);
        rvDevice.addItemDecoration(listDivider);
    }

    private MultiShopType createMultiShopType() {
        MultiShopType multiShopType = new MultiShopType();
        multiShopType.setOnDeviceClickListener((holder, device, position) -> clickDevice(device));
        return multiShopType;
    }

    private SingleShopType createSingleShopType() {
        SingleShopType singleShopType = new SingleShopType();
        singleShopType.setOnItemClickListener((holder, device, position) -> clickDevice(device));
        return singleShopType;
    }

    /**
     * The permission check comes first, so a user without "03.07" gets the tip on every tap. Only
     * permitted taps are throttled by isFastClick before reaching the presenter.
     */
    private void clickDevice(CmsDevice device) {
        if (!PermissionManager.hasPermission(permissions, "03.07")) {
            showPermissionDeniedTip();
            return;
        }
        if (isFastClick(CLICK_INTERVAL)) {
            return;
        }
        mPresenter.clickDevice(this, device);
    }

    @Click(resName = "btn_refresh")
    void clickReload() {
        // The dark loading indicator is removed by hideLoading on the content, empty or error
        // path.
        showDarkLoading();
        mPresenter.load();
    }

    @Override
    public void setShopSingle(boolean isSingleShop) {
        this.isSingleShop = isSingleShop;
        // The divider must know the mode before the next layout pass because its offsets differ
        // per mode.
        listDivider.setIsSingleShop(isSingleShop);
        if (isSingleShop) {
            rvDevice.setLayoutManager(singleLayoutManager);
            rvDevice.setAdapter(singleAdapter);
        } else {
            // Only the multi-shop branch adds the down-arrow and makes the title open the shop
            // picker.
            vTitleBar.getAppTitle().setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    0, R.drawable.ic_arrow_down_dark_solid, 0);
            vTitleBar.getAppTitle().setOnClickListener(view ->
                    mPresenter.gotoShopSelect(CmsMainActivity.this));
            rvDevice.setLayoutManager(multiLayoutManager);
            rvDevice.setAdapter(multiAdapter);
        }
    }

    @Override
    public void setPermissions(ArrayMap<String, Boolean> permissions) {
        this.permissions = permissions;
        if (PermissionManager.hasPermission(permissions, "03.06.00.00.01")) {
            vTitleBar.getRightLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setShopList(@NonNull ArrayList<ShopItem> shops) {
        this.shops = shops;
        updateTitleName();
        singleAdapter.clear();
        multiAdapter.clear();
    }

    /**
     * In single-shop mode this reads shops.get(0), so setShopList must have run first. No matching
     * model (a filter that matches nothing drops the shop) or a shop with no devices shows the
     * empty tip.
     */
    @Override
    public void setDeviceList(List<CmsDeviceShopModel> devices, CmsDeviceCount deviceCount) {
        // updateFilters is posted to the UI thread, so the counts may update after the list
        // content set below.
        updateFilters(deviceCount);
        showContent();
        if (isSingleShop) {
            CmsDeviceShopModel deviceList = getMatchDeviceList(devices, shops.get(0).getShopId());
            if (deviceList == null || deviceList.getDeviceList().isEmpty()) {
                showEmpty();
            } else {
                singleAdapter.setData(deviceList.getDeviceList());
            }
        } else {
            // An empty overall list shows the empty tip. Otherwise each shop with no devices gets
            // a placeholder entry so its section still has a row.
            if (devices.isEmpty()) {
                showEmpty();
            } else {
                generateEmptyModel(devices);
                multiAdapter.setData(devices);
            }
        }
    }

    /**
     * Mutates the models' own device lists. A placeholder is added only to an empty list, so
     * running this twice on the same data adds at most one per shop.
     */
    private void generateEmptyModel(List<CmsDeviceShopModel> devices) {
        for (CmsDeviceShopModel model : devices) {
            List<Object> deviceList = model.getDeviceList();
            if (deviceList.isEmpty()) {
                deviceList.add(new Object());
            }
        }
    }

    /**
     * Returns the first model whose int shop id equals id, or null when none does.
     */
    private CmsDeviceShopModel getMatchDeviceList(List<CmsDeviceShopModel> list, int id) {
        for (CmsDeviceShopModel model : list) {
            if (model.getShopId() == id) {
                return model;
            }
        }
        return null;
    }

    /**
     * Filters and list turn INVISIBLE, which keeps their space in the layout, and only the error
     * view is shown.
     */
    @Override
    public void showError() {
        hideLoading();
        vFilters.setVisibility(View.INVISIBLE);
        vRefresh.setVisibility(View.INVISIBLE);
        tvEmptyTip.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        hideLoading();
        vFilters.setVisibility(View.VISIBLE);
        vRefresh.setVisibility(View.VISIBLE);
        tvEmptyTip.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
    }

    /**
     * Filters stay visible so the user can loosen a filter that left nothing to show.
     */
    private void showEmpty() {
        hideLoading();
        vFilters.setVisibility(View.VISIBLE);
        vRefresh.setVisibility(View.INVISIBLE);
        tvEmptyTip.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
        // The null check covers a call made before the views are bound. Ending both refresh states
        // also stops the pull-to-refresh spinner when a reload started by a pull finishes.
        if (vRefresh != null) {
            vRefresh.endRefreshing();
            vRefresh.endLoadingMore();
        }
    }

    private void updateTitleName() {
        // Example: multi-shop mode with 3 shops shows title_multi_shop_selected formatted with 3;
        // any mode with exactly 1 shop shows that shop's name.
        if (isSingleShop || shops.size() == 1) {
            vTitleBar.setAppTitle(shops.get(0).getShopName());
        } else {
            vTitleBar.setAppTitle(getString(R.string.title_multi_shop_selected, shops.size()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the presenter together with this activity as its Context.
        mPresenter.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull reloads everything; the spinner stops through hideLoading once content, empty or
        // error is shown.
        mPresenter.load();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to start loading more; the whole list comes from
        // load().
        return false;
    }

    /**
     * Spacing for both modes. Single mode, two columns: position 0 gets left 16, top 16, right 6,
     * bottom 16, and position 3 gets left 6, top 0, right 16, bottom 16, giving a 12 gap between
     * the columns. Multi mode: only the first row gets a top offset, and every row has 16 below
     * it.
     */
    private static class DeviceDivider extends RecyclerView.ItemDecoration {
        private static final int DOUBLE = 2;

        private final int dp6;
        private final int dp12;
        private final int dp16;

        private boolean isSingleShop;

        DeviceDivider(Context context) {
            // getDimension returns pixels as a float; the cast drops the fraction.
            this.dp6 = (int) context.getResources().getDimension(R.dimen.dp_6);
            this.dp12 = (int) context.getResources().getDimension(R.dimen.dp_12);
            this.dp16 = (int) context.getResources().getDimension(R.dimen.dp_16);
        }

        void setIsSingleShop(boolean isSingleShop) {
            this.isSingleShop = isSingleShop;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view without an adapter position gives -1. In Java, -1 % 2 is -1, so it takes the
            // right-column branch with a top of 16 because -1 is below DOUBLE.
            int position = parent.getChildAdapterPosition(view);
            if (isSingleShop) {
                if (position % DOUBLE == 0) {
                    outRect.set(dp16, position < DOUBLE ? dp16 : 0, dp6, dp16);
                } else {
                    outRect.set(dp6, position < DOUBLE ? dp16 : 0, dp16, dp16);
                }
            } else {
                if (position == 0) {
                    outRect.set(dp16, dp16, dp16, dp16);
                } else {
                    outRect.set(dp16, 0, dp16, dp16);
                }
            }
        }
    }

}
