/*
 * Shows the device tab as the view half of DevicePresenter. init wires the refresh layout, the row
 * types and the category filter panel, then starts the presenter, which calls back into
 * switchShop, setPermission, setDeviceList and setDeviceTypeFilter. The shop list in mShops and
 * the add permission in addPermission together decide the layout manager, the title, the add
 * button and the empty row. Row clicks, dialogs, activity results and every subscribed
 * notification lead back into presenter calls. Auto refresh runs only between onStart and onStop.
 */
package com.sunmi.assistant.device;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.apmanager.constant.NotificationConstant;
import com.sunmi.assistant.R;
import com.sunmi.assistant.device.model.CompanyDeviceShopModel;
import com.sunmi.assistant.device.model.CompanyOverviewModel;
import com.sunmi.assistant.device.model.DeviceTypeFilterItem;
import com.sunmi.assistant.device.model.ShopDeviceFilterModel;
import com.sunmi.assistant.device.model.ShopEmptyModel;
import com.sunmi.assistant.device.type.CompanyDeviceShopType;
import com.sunmi.assistant.device.type.CompanyOverviewType;
import com.sunmi.assistant.device.type.ShopDeviceFilterType;
import com.sunmi.assistant.device.type.ShopDeviceType;
import com.sunmi.assistant.device.type.ShopEmptyType;
import com.sunmi.assistant.ui.ChooseDeviceDialog;
import com.sunmi.ipc.config.IpcConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import sunmi.common.base.BaseMvpFragment;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.ShopManager;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.dialog.InputDialog;
import sunmi.common.view.shop.ShopUtils;

/**
 * 设备页签：多门店时公司总览 + 各门店设备，单门店时按品类筛选的设备列表；改名、解绑、添加设备
 */
@EFragment(R.layout.fragment_device)
public class DeviceFragment extends BaseMvpFragment<DevicePresenter>
        implements DeviceContract.View, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById
    TitleBarView vTitleBar;
    @ViewById(resName = "bga_refresh")
    BGARefreshLayout refreshView;
    @ViewById(resName = "rv_device")
    RecyclerView rvDevice;
    @ViewById(resName = "btn_add")
    View btnAdd;
    @ViewById
    View vDeviceDeleteTitle;
    @ViewById
    TextView tvEmptyTip;
    @ViewById
    View vError;
    @ViewById
    View vFilterRoot;
    @ViewById
    View vFilterMask;
    @ViewById
    View vFilterContent;
    @ViewById
    TextView tvFilterTitle;
    @ViewById
    ImageView ivFilterArrow;
    @ViewById
    RecyclerView rvFilterList;
    @ViewById
    View layoutGuide;
    @ViewById
    View btnSkip;
    @ViewById
    ImageView ivContent;
    @ViewById
    View btnGuide;

    /**
     * One adapter serves both layouts: each row object is sent to the type registered for its
     * class in initList.
     */
    private final BaseArrayAdapter<Object> adapter = new BaseArrayAdapter<>();
    /**
     * Kept as a field because switchEditMode toggles its editable flag and its click listeners
     * change behaviour in edit mode.
     */
    private final ShopDeviceType shopDeviceType = new ShopDeviceType();
    private final DeviceDeviceFilterAdapter filterAdapter = new DeviceDeviceFilterAdapter();
    /**
     * Starts empty until switchShop runs. Its size picks the layout manager, the title and whether
     * the add button shows, and addClick always uses its first entry.
     */
    private ArrayList<ShopItem> mShops = new ArrayList<>(0);
    /**
     * Last value given to setPermission. switchShop reapplies it, because the add button's
     * visibility also depends on the shop count.
     */
    private boolean addPermission;
    /**
     * Makes the add guide a one-time check: only the first list delivered to setDeviceList can
     * show it.
     */
    private boolean guideChecked;
    /**
     * Built on the first entry into edit mode and reused afterwards, so its rename and delete
     * listeners are attached once.
     */
    private DeviceMoreOperationDialog moreDialog;
    /**
     * Kept so that a new password prompt can first dismiss the previous one, and so the presenter
     * can close it through dismissRouterPasswordDialog.
     */
    private InputDialog passwordDialog;

    @Override
    protected DevicePresenter initPresenter() {
        return new DevicePresenter(this);
    }

    @AfterViews
    void init() {
        vTitleBar.getAppTitle().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.drawable.ic_arrow_down_dark_solid, 0);
        // Pulling down calls onBGARefreshLayoutBeginRefreshing, which asks the presenter to
        // reload.
        refreshView.setDelegate(this);
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(mActivity, false);
        holder.setRefreshingText(getString(R.string.str_refresh_loading));
        holder.setPullDownRefreshText(getString(R.string.str_refresh_pull));
        holder.setReleaseRefreshText(getString(R.string.str_refresh_release));
        refreshView.setRefreshViewHolder(holder);
        initList();
        rvFilterList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFilterList.setAdapter(filterAdapter);
        // The panel is hidden before the presenter applies the chosen category, so the list
        // redraws without the panel over it.
        filterAdapter.setOnItemClickListener((h, item, position) -> {
            vFilterRoot.setVisibility(View.GONE);
            mPresenter.switchShopDeviceTypeFilter(item);
        });
        vFilterMask.setOnClickListener(v -> vFilterRoot.setVisibility(View.GONE));
        // Runs last, after the adapter and filter list are wired, so the presenter's first
        // callbacks find them ready.
        mPresenter.init();
    }

    private void initList() {
        CompanyOverviewType overviewType = new CompanyOverviewType();
        // the picked cell is set on the model first: the presenter shows the list of its status
        overviewType.addOnViewClickListener(R.id.layoutTotal, (h, m, p) -> switchStatus(m, DevicePresenter.STATUS_TOTAL));
        overviewType.addOnViewClickListener(R.id.layoutOnline, (h, m, p) -> switchStatus(m, DevicePresenter.STATUS_ONLINE));
        overviewType.addOnViewClickListener(R.id.layoutOffline, (h, m, p) -> switchStatus(m, DevicePresenter.STATUS_OFFLINE));
        CompanyDeviceShopType shopType = new CompanyDeviceShopType();
        shopType.setOnDeviceClickListener((h, device, p) -> mPresenter.onDeviceClick(device));
        ShopDeviceFilterType filterType = new ShopDeviceFilterType();
        filterType.setOnItemClickListener((h, m, p) -> showFilter());
        // The delete title being visible means edit mode; a tap then only moves the selection
        // instead of opening the device.
        shopDeviceType.setOnItemClickListener((h, device, p) -> {
            if (vDeviceDeleteTitle.getVisibility() == View.VISIBLE) {
                selectDevice(device);
            } else {
                mPresenter.onDeviceClick(device);
            }
        });
        // The device is selected before edit mode opens the more dialog, so rename and delete act
        // on this device.
        shopDeviceType.addOnViewClickListener(R.id.ivMore, (h, device, p) -> {
            selectDevice(device);
            switchEditMode(true);
        });
        ShopEmptyType emptyType = new ShopEmptyType();
        emptyType.addOnViewClickListener(R.id.btn_add_device, (h, m, p) -> addClick());
        adapter.register(CompanyOverviewModel.class, overviewType);
        adapter.register(CompanyDeviceShopModel.class, shopType);
        adapter.register(ShopDeviceFilterModel.class, filterType);
        adapter.register(SmDevice.class, shopDeviceType);
        adapter.register(ShopEmptyModel.class, emptyType);
        rvDevice.setAdapter(adapter);
        // At this point mShops may still be empty, which picks the two-column grid until
        // switchShop supplies shops.
        updateLayoutManager();
    }

    private void switchStatus(CompanyOverviewModel model, int status) {
        model.setStatus(status);
        mPresenter.switchCompanyStatus(status);
    }

    private void selectDevice(SmDevice device) {
        mPresenter.setSelectedDevice(device);
        adapter.notifyDataSetChanged();
    }

    /**
     * One shop: two devices a row, header rows across; several shops: one shop card a row.
     */
    private void updateLayoutManager() {
        // switchShop can run before views are bound; init calls this method again once they are.
        if (rvDevice == null) {
            return;
        }
        // For example, 3 shops give a plain vertical list, while 0 or 1 shop gives a grid with 2
        // columns.
        if (mShops.size() > 1) {
            rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A row type returning 2 fills the whole row, while one returning 1 shares the
                    // row with its neighbour.
                    return adapter.getItemType(position).getSpanSize();
                }
            });
            rvDevice.setLayoutManager(manager);
        }
    }

    private void showFilter() {
        // Copies the title from the filter row currently laid out in the list, so the panel header
        // matches the active category.
        CharSequence title = ((TextView) rvDevice.findViewById(R.id.tvFilterTitle)).getText();
        tvFilterTitle.setText(title);
        vFilterRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void switchShop(@NonNull ArrayList<ShopItem> spList) {
        // Stored before the null check, so updateLayoutManager in init later sees the current
        // shops even when views were not bound yet.
        mShops = spList;
        if (vTitleBar == null) {
            return;
        }
        // For example, with 3 shops selected the title is the multi-shop string formatted with 3.
        vTitleBar.setAppTitle(mShops.size() == 1 ? mShops.get(0).getShopName()
                : getString(R.string.title_multi_shop_selected, mShops.size()));
        updateLayoutManager();
        // Reapplies the add button rule with the new shop count.
        setPermission(addPermission);
    }

    @Override
    public void addDevice(ShopItem shop) {
        ChooseDeviceDialog dialog = new ChooseDeviceDialog(mActivity, this);
        dialog.setShop(shop);
        // The dialog receives the number of routers the presenter currently holds for this shop.
        dialog.setRouterCountOfShop(mPresenter.getShopRouters(shop.getShopId()).size());
        dialog.show();
    }

    @Override
    public void setDeviceList(int permissionLevel, List<Object> list) {
        hideLoading();
        vError.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        // the presenter gives no row for a shop without devices
        if (mShops.size() <= 1 && list.size() == 1) {
            // For example, a list holding just the filter header becomes header plus empty row.
            // The row carries addPermission so it can show its own add button. The caller's list
            // is changed in place.
            list.add(new ShopEmptyModel(addPermission));
        }
        adapter.setData(list);
        if (!guideChecked) {
            guideChecked = true;
            // The guide appears only when adding is allowed and the presenter reports no devices
            // at all; in any other case it stays hidden for the life of the fragment.
            if (addPermission && mPresenter.isDeviceEmpty()) {
                layoutGuide.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPermission(boolean showRouterService) {
        addPermission = showRouterService;
        if (btnAdd != null) {
            // with several shops each shop card has its own add tile
            btnAdd.setVisibility(addPermission && mShops.size() <= 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void switchEditMode(boolean isEdit) {
        // This visibility doubles as the edit-mode flag that the device click listener reads.
        vDeviceDeleteTitle.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        shopDeviceType.setEditable(isEdit);
        if (isEdit) {
            if (moreDialog == null) {
                moreDialog = new DeviceMoreOperationDialog(mActivity);
                moreDialog.setOnRenameClickListener(v -> showRenameDialog());
                moreDialog.setOnDeleteClickListener(v -> showDeleteDialog());
            }
            // Each entry into edit mode shows the dialog again; leaving edit mode dismisses it if
            // it was ever built.
            moreDialog.show();
        } else if (moreDialog != null) {
            moreDialog.dismiss();
        }
    }

    private void showRenameDialog() {
        SmDevice device = mPresenter.getSelectedDevice();
        // With no selected device, the rename dialog does not open.
        if (device == null) {
            return;
        }
        new InputDialog.Builder(mActivity)
                .setTitle(R.string.device_rename)
                .setHint(R.string.device_rename_hint)
                .setInitInputContent(device.getName())
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, input) -> {
                    // Empty input leaves the dialog open and sends nothing.
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    dialog.dismiss();
                    showDarkLoading();
                    mPresenter.rename(input);
                })
                .create().show();
    }

    private void showDeleteDialog() {
        // The presenter decides whether the selected device can be unbound; if not, no
        // confirmation is shown.
        if (!mPresenter.unbindAvailable()) {
            return;
        }
        new CommonDialog.Builder(mActivity)
                .setTitle(R.string.device_tip_delete_device_confirm)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_delete, (dialog, which) -> mPresenter.unbind())
                .create().show();
    }

    @UiThread
    @Override
    public void showRouterPasswordDialog(String wifiTag) {
        // Prevents stacked prompts when the presenter asks again after a rejected password.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        // wifiTag "1" picks the wrong-password title, and any other value picks the
        // manager-password title. Confirm does not dismiss the dialog: it stays open while the
        // presenter checks the input.
        passwordDialog = new InputDialog.Builder(mActivity)
                .setTitle("1".equals(wifiTag) ? R.string.curr_router_error_password
                        : R.string.curr_router_manager_password)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm,
                        (dialog, input) -> mPresenter.checkRouterPasswordAgain(mActivity, input))
                .create();
        passwordDialog.show();
    }

    @Override
    public void dismissRouterPasswordDialog() {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
    }

    @Override
    public void setDeviceTypeFilter(List<DeviceTypeFilterItem> deviceTypeList) {
        filterAdapter.setData(deviceTypeList);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @UiThread
    @Override
    public void hideLoading() {
        hideLoadingDialog();
        // Also ends the pull-down indicator, because several load paths finish through this
        // method.
        if (refreshView != null) {
            refreshView.endRefreshing();
        }
    }

    @Override
    public void showLoadFailedTip() {
        hideLoading();
        // With nothing shown yet, the full error view with its reload button replaces the list.
        // Otherwise the current rows stay and only a short tip appears.
        if (adapter.getItemCount() == 0) {
            refreshView.setVisibility(View.GONE);
            vError.setVisibility(View.VISIBLE);
        } else {
            shortTip(R.string.tip_network_fail_retry);
        }
    }

    @Override
    public void showLoadDeviceFailedTip(Collection<String> invalidShopId) {
        // For example, shop ids "12" and "15" appear in the message as "12, 15".
        shortTip(getString(R.string.device_tip_load_failed, TextUtils.join(", ", invalidShopId)));
    }

    @UiThread
    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Click(resName = "vTitleBar")
    void clickShopMenu() {
        mPresenter.gotoShopSwitch(this);
    }

    @Click(resName = "vFilterTitle")
    void clickDeviceTypeFilter() {
        // Tapping the panel title closes the panel without changing the filter.
        vFilterRoot.setVisibility(View.GONE);
    }

    @Click(resName = {"btn_add", "btn_add_device"})
    void addClick() {
        // With no shops loaded nothing happens. With several shops btn_add is hidden, so this path
        // serves the single-shop case, the empty row and the guide.
        if (!mShops.isEmpty()) {
            addDevice(mShops.get(0));
        }
    }

    @Click(resName = "tvDeviceDeleteComplete")
    void deleteCompleteClick() {
        switchEditMode(false);
    }

    @Click(resName = "btn_refresh")
    void clickReload() {
        mPresenter.refresh();
    }

    @Click(resName = "btnSkip")
    void skipClick() {
        layoutGuide.setVisibility(View.GONE);
    }

    @Click(resName = "btnGuide")
    void guideClick() {
        layoutGuide.setVisibility(View.GONE);
        // Hides the guide first, then runs the same add flow as the add button.
        addClick();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        mPresenter.refresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false turns off load-more, so the list only refreshes in full.
        return false;
    }

    /**
     * 1000 is the request code of DevicePresenter.gotoShopSwitch.
     */
    @OnActivityResult(1000)
    void onChooseShopResult(int resultCode, @Nullable Intent data) {
        // A cancelled choice leaves the shops as they were. A new selection is stored and
        // broadcast as shopSwitched, which this fragment also subscribes to, so it reaches the
        // presenter through didReceivedNotification.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<ShopItem> list = ShopUtils.getMultiSelected(getContext(), data);
            if (list != null) {
                ShopManager.getInstance().put(list);
                BaseNotification.newInstance().postNotificationName(CommonNotifications.shopSwitched, list);
            }
        }
    }

    /**
     * A device added, managed or unbound on the opened screen.
     */
    @OnActivityResult(101)
    void onDeviceResult(int resultCode, @Nullable Intent data) {
        // Reloads whatever the result code is, since the opened screen may have changed devices
        // even without returning OK.
        mPresenter.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopAutoRefresh in onStop, so periodic reloading runs only while the
        // fragment is visible.
        mPresenter.startAutoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stopAutoRefresh();
    }

    @Override
    public void onDestroy() {
        // Dismisses the more dialog before the fragment goes, since it was created with the host
        // activity.
        if (moreDialog != null) {
            moreDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public int[] getStickNotificationId() {
        // Only notifications with these ids reach didReceivedNotification.
        return new int[]{NotificationConstant.bindRouterChanged,
                NotificationConstant.unBindRouterChanged, NotificationConstant.updateConnectComplete,
                CommonNotifications.netConnected, CommonNotifications.netDisconnection,
                CommonNotifications.ipcUpgrade, CommonNotifications.ipcUpgradeComplete,
                NotificationConstant.apStatusException, NotificationConstant.connectedTosunmiDevice,
                NotificationConstant.apPostStatus, NotificationConstant.apisConfig, 1280, 1282,
                NotificationConstant.apGetRouter, NotificationConstant.routerNameChanged,
                NotificationConstant.apRename, CommonNotifications.shopSwitched, 600,
                IpcConstants.refreshIpcList};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Every subscribed notification is passed on unfiltered; the presenter decides what each
        // id does.
        mPresenter.didReceiveNotify(id, args);
    }
}
