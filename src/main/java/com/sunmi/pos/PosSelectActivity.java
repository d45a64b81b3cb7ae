/*
 * Lets the user pick devices from one or several shops for a command, then returns the chosen
 * serial numbers. The presenter reports data through getSingleDataSuccess, which shows one shop's
 * devices in a two-column grid, or through getMostDataSuccess, which shows shops with nested
 * devices in a list. Both modes share one RecyclerView and one DeviceDivider, whose mode is
 * switched to match. Checked state lives on the RemoteDevice and RemoteShopInfo items. After each
 * toggle, handleSingleSelect or handleMostSelect keeps selectAll, the title's right text and the
 * confirm button in step. Confirm passes the adapter data to the presenter; showConfirmDialog's
 * confirm button triggers sendCommand, and selectDevice ends the screen with an snList result.
 */
package com.sunmi.pos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;
import com.sunmi.pos.ui.MostShopDeviceAdapter;
import com.sunmi.pos.ui.SingleShopDeviceAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpActivity;
import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.data.model.ShopItem;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

@EActivity(resName = "activity_pos_select")
public class PosSelectActivity extends BaseMvpActivity<PosSelectPresenter>
        implements PosSelectContract.View {

    /**
     * Request code for the shop picker opened from the title; onShopResult handles its result.
     */
    private static final int REQUEST_SELECT_SHOP = 102;

    @ViewById TitleBarView titleBar;

    @Extra ArrayList<ShopItem> shops;
    @Extra String commandTag;
    /**
     * Serial numbers passed by the caller. They go to the presenter, and a non-empty set makes
     * confirm start enabled after a load. The empty initializer stays only when the extra is
     * absent, since injection replaces the field when the key is present.
     */
    @Extra HashSet<String> snSet = new HashSet<>();

    @ViewById RecyclerView rvMenu;
    @ViewById CommonBottomButton btnConfirm;
    @ViewById View layoutError;
    @ViewById ImageView ivNoDevice;
    @ViewById TextView tvNoDevice;

    /**
     * Both layout managers and adapters are built once in initAdapter, then swapped into rvMenu
     * depending on which success callback arrives.
     */
    private LinearLayoutManager mostLayoutManager;
    private GridLayoutManager singleLayoutManager;
    private SingleShopDeviceAdapter singleAdapter;
    private MostShopDeviceAdapter mostAdapter;

    private Button button;
    /**
     * True when every selectable device is checked. It picks the right title text (select all or
     * unselect all) and decides what the next tap on that text does.
     */
    private boolean selectAll;

    @Override
    protected PosSelectPresenter initPresenter() {
        return new PosSelectPresenter(this);
    }

    @AfterViews
    void init() {
        // Confirm stays disabled until a success callback or a selection enables it.
        button = btnConfirm.getButton();
        button.setEnabled(false);
        mPresenter.init(ShopUtils.getShopIds(shops), commandTag, snSet);
        initTitleBar();
        initAdapter();
        // For the TIMINGSWITCH command, the empty-state text is replaced with a command-specific
        // string.
        if (TextUtils.equals(commandTag, "TIMINGSWITCH")) {
            tvNoDevice.setText(R.string.pos_none_device_select);
        }
    }

    private void initTitleBar() {
        initTitle();
        Drawable dropDown = ContextCompat.getDrawable(this,
                R.drawable.ic_arrow_down_dark_solid);
        titleBar.getAppTitle().setCompoundDrawablesWithIntrinsicBounds(
                null, null, dropDown, null);
        // Tapping the title opens the shop picker with the current shop ids; the chosen shops come
        // back through onShopResult.
        titleBar.getAppTitle().setOnClickListener(v -> {
            ShopSelectNewActivity_.intent(context)
                    .style(1)
                    .shopIds(ShopUtils.getShopIds(shops))
                    .startForResult(REQUEST_SELECT_SHOP);
        });

        // Select-all stays disabled until a success callback enables it through its buttonEnabled
        // flag.
        titleBar.getRightTextView().setEnabled(false);
        // Sets every selectable item to the opposite of selectAll, then inverts selectAll itself.
        // Example: with selectAll false, all selectable devices become checked, selectAll becomes
        // true, confirm is enabled and the text reads unselect all. Devices the presenter rejects
        // keep their current state.
        titleBar.getRightTextView().setOnClickListener(v -> {
            if (mPresenter.isSingleShop()) {
                for (RemoteDevice s : singleAdapter.getData()) {
                    if (mPresenter.isSelectable(s)) {
                        s.setChecked(!selectAll);
                    }
                }
                singleAdapter.notifyDataSetChanged();
            } else {
                for (RemoteShopInfo i : mostAdapter.getData()) {
                    for (RemoteDevice d : i.getDeviceList()) {
                        if (mPresenter.isSelectable(d)) {
                            d.setChecked(!selectAll);
                        }
                    }
                    // A shop row is toggled only when the shop reports itself selectable, after
                    // its devices have been handled.
                    if (i.isSelectable()) {
                        i.setChecked(!selectAll);
                    }
                }
                mostAdapter.notifyDataSetChanged();
            }
            selectAll = !selectAll;
            // Confirm follows the new flag, so clearing all selections disables it.
            button.setEnabled(selectAll);
            changeTitleRight();
        });
    }

    /**
     * Also resets selectAll and the right text, which is why onShopResult calls it again when the
     * shop list changes.
     */
    private void initTitle() {
        // shops must be non-null here. With one shop its name is the title; otherwise the count
        // fills the multi-shop title, e.g. 3 shops formats 3 into that string.
        if (shops.size() == 1) {
            titleBar.setAppTitle(shops.get(0).getShopName());
        } else {
            titleBar.setAppTitle(getString(R.string.title_multi_shop_selected, shops.size()));
        }
        selectAll = false;
        titleBar.setRightTextViewText(R.string.str_select_all);
    }

    private void changeTitleRight(){
        if (selectAll){
            titleBar.setRightTextViewText(R.string.str_unselect_all);
        }else{
            titleBar.setRightTextViewText(R.string.str_select_all);
        }
    }

    private void initAdapter() {
        // Turning off change animations makes notifyItemChanged after a tap redraw the item in
        // place, without a cross-fade.
        RecyclerView.ItemAnimator animator = rvMenu.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // One divider serves both layouts; the success callbacks switch its mode before setting
        // the layout manager.
        divider = new DeviceDivider(this);
        rvMenu.addItemDecoration(divider);

        // Two columns, matching the left and right column offsets in DeviceDivider.
        singleLayoutManager = new GridLayoutManager(this, 2);
        singleAdapter = new SingleShopDeviceAdapter();
        singleAdapter.setOnItemClickListener((holder, item, position) -> {
            // 判断是否支持此设备和支持此命令
            if (item.getIsSupport() != 1) {
                // An unsupported device is never toggled; the user sees an app-version dialog
                // instead.
                showAppVersionDialog();
            } else {
                // The toggle happens before handleSingleSelect, so the scan there sees the new
                // state.
                item.setChecked(!item.isChecked());
                handleSingleSelect(item.isChecked());
                singleAdapter.notifyItemChanged(position);
            }
        });

        mostLayoutManager = new LinearLayoutManager(this);
        mostAdapter = new MostShopDeviceAdapter(commandTag);
        // Device taps inside the multi-shop list arrive here; unlike the single-shop path, this
        // listener makes no notify call itself.
        mostAdapter.setOnItemSelectedListener(item -> {
            if (item.getIsSupport() != 1) {
                showAppVersionDialog();
            } else {
                item.setChecked(!item.isChecked());
                handleMostSelect(item.isChecked());
            }
        });
        // Tapping a shop row's vClick view toggles the shop and copies its new state to each
        // device that is supported and online; other devices keep their own state.
        mostAdapter.addOnViewClickListener(R.id.vClick, (holder, item, position) -> {
            item.setChecked(!item.isChecked());
            List<RemoteDevice> deviceList = item.getDeviceList();
            for (RemoteDevice device : deviceList) {
                // The status is compared with the ordinal of DeviceStatus.ONLINE, so activeStatus
                // is expected to hold enum ordinals.
                if (device.getIsSupport() == 1 && device.getActiveStatus() == DeviceStatus.ONLINE.ordinal()) {
                    device.setChecked(item.isChecked());
                }
            }
            handleMostSelect(item.isChecked());
            mostAdapter.notifyItemChanged(position);
        });
    }

    /**
     * Recomputes selectAll and confirm after one device is toggled. Checking a device enables
     * confirm, and sets selectAll only if no selectable device is still unchecked. Unchecking
     * clears selectAll and keeps confirm enabled only while some device is still checked. Example:
     * three selectable devices with two checked; checking the third makes selectAll true.
     */
    private void handleSingleSelect(boolean isChecked) {
        if (isChecked) {
            button.setEnabled(true);
            selectAll = true;
            for (RemoteDevice s : singleAdapter.getData()) {
                if (mPresenter.isSelectable(s) && !s.isChecked()) {
                    selectAll = false;
                    break;
                }
            }
            changeTitleRight();
        } else {
            selectAll = false;
            titleBar.setRightTextViewText(R.string.str_select_all);
            boolean hasChecked = false;
            for (RemoteDevice s : singleAdapter.getData()) {
                if (s.isChecked()) {
                    hasChecked = true;
                    break;
                }
            }
            button.setEnabled(hasChecked);
        }
    }

    /**
     * Applies the same rule as handleSingleSelect to every device of every shop; the labelled
     * breaks leave both loops at the first device that decides the result. Shop-level checked
     * flags are not consulted.
     */
    private void handleMostSelect(boolean isChecked) {
        if (isChecked) {
            button.setEnabled(true);
            selectAll = true;
            loop:
            for (RemoteShopInfo i : mostAdapter.getData()) {
                for (RemoteDevice d : i.getDeviceList()) {
                    if (mPresenter.isSelectable(d) && !d.isChecked()) {
                        selectAll = false;
                        break loop;
                    }
                }
            }
            changeTitleRight();
        } else {
            selectAll = false;
            titleBar.setRightTextViewText(R.string.str_select_all);
            boolean hasChecked = false;
            loop:
            for (RemoteShopInfo s : mostAdapter.getData()) {
                for (RemoteDevice d : s.getDeviceList()) {
                    if (d.isChecked()) {
                        hasChecked = true;
                        break loop;
                    }
                }
            }
            button.setEnabled(hasChecked);
        }
    }

    @Click(resName = "btn_refresh")
    void refreshClick() {
        // The refresh button asks the presenter to load again with its current settings.
        mPresenter.load();
    }

    @Click(resName = "btnConfirm")
    void confirmClick() {
        // The adapter for the presenter's current mode supplies the items, with their checked
        // flags, to the presenter.
        if(mPresenter.isSingleShop()){
            mPresenter.selectSingle(singleAdapter.getData());
        }else{
            mPresenter.selectMost(mostAdapter.getData());
        }
    }

    private void showAppVersionDialog() {
        new CommonDialog.Builder(context)
                .setTitle(R.string.pos_dialog_title_app_version)
                .setConfirmButton(R.string.str_confirm)
                .create().show();
    }

    @Override
    public void showConfirmDialog(int res, ArrayList<RemoteShopInfo> shopInfoList, int singleDevicesNum, String commandTag, ArrayList<String> sNoList) {
        // The title formats singleDevicesNum into res. Only the confirm button sends the command,
        // using the lists captured from this call; cancel sends nothing.
        new CommonDialog.Builder(context)
                .setTitle(getString(res, singleDevicesNum))
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> mPresenter.sendCommand(commandTag, shopInfoList, sNoList))
                .create().show();
    }

    @Override
    public void getMostDataSuccess(List<RemoteShopInfo> shopInfos, boolean buttonEnabled) {
        // Confirm starts enabled only when preselected serials were passed. The empty-device view
        // is always hidden in this mode, even for an empty list.
        layoutError.setVisibility(View.GONE);
        mostAdapter.setData(shopInfos);
        divider.setSingleShop(false);
        rvMenu.setLayoutManager(mostLayoutManager);
        rvMenu.setAdapter(mostAdapter);
        titleBar.getRightTextView().setEnabled(buttonEnabled);
        button.setEnabled(!snSet.isEmpty());
        singleEmpty(View.GONE);
    }

    @Override
    public void getSingleDataSuccess(List<RemoteDevice> devices, boolean buttonEnabled) {
        // Same steps as getMostDataSuccess, but the empty-device view is shown when the list has
        // no devices.
        layoutError.setVisibility(View.GONE);
        singleAdapter.setData(devices);
        divider.setSingleShop(true);
        rvMenu.setLayoutManager(singleLayoutManager);
        rvMenu.setAdapter(singleAdapter);
        titleBar.getRightTextView().setEnabled(buttonEnabled);
        button.setEnabled(!snSet.isEmpty());
        if (devices.size() > 0) {
            singleEmpty(View.GONE);
        } else {
            singleEmpty(View.VISIBLE);
        }
    }

    @Override
    public void networkError() {
        // Only reveals the error layout; the list keeps whatever it last showed.
        layoutError.setVisibility(View.VISIBLE);
    }

    @UiThread
    @Override
    public void selectDevice(ArrayList<String> sNoList) {
        // Returns the chosen serial numbers under snList with RESULT_OK and closes the screen.
        Intent i = new Intent();
        i.putExtra("snList", sNoList);
        setResult(RESULT_OK, i);
        finish();
    }

    private void singleEmpty(int visibility) {
        ivNoDevice.setVisibility(visibility);
        tvNoDevice.setVisibility(visibility);
    }

    @OnActivityResult(101)
    void onResult(int resultCode, Intent data) {
        // A RESULT_OK for request 101 is passed straight on to this screen's caller, without data.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @OnActivityResult(REQUEST_SELECT_SHOP)
    void onShopResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ArrayList<ShopItem> selectShopList = ShopUtils.getMultiSelected(this, data);
            // A null result from the picker leaves the current shops as they are. Otherwise the
            // presenter is reinitialised with the new ids, and initTitle also resets selectAll.
            if (selectShopList != null) {
                // resetData
                shops = selectShopList;
                mPresenter.init(ShopUtils.getShopIds(shops), commandTag, snSet);
                initTitle();
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private DeviceDivider divider;

    /**
     * Spacing for both layouts, read from dimension resources once. In grid mode the outer edges
     * get dp16, each inner side gets dp6 (dp12 between columns), each item gets dp12 below it, and
     * only the first row gets dp16 on top. In list mode every row gets dp16 on both sides and
     * below, and the first row also gets dp16 above.
     */
    private static class DeviceDivider extends RecyclerView.ItemDecoration {

        private static final int DOUBLE = 2;
        private final int dp6;
        private final int dp12;
        private final int dp16;
        private boolean isSingleShop;

        DeviceDivider(Context context) {
            dp6 = (int) context.getResources().getDimension(R.dimen.dp_6);
            dp12 = (int) context.getResources().getDimension(R.dimen.dp_12);
            dp16 = (int) context.getResources().getDimension(R.dimen.dp_16);
        }

        public void setSingleShop(boolean singleShop) {
            isSingleShop = singleShop;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view not bound to an adapter position gives -1. Since -1 % 2 is -1 in Java, the
            // grid then applies left-column offsets, and the list applies non-first-row offsets.
            int position = parent.getChildAdapterPosition(view);
            if (isSingleShop) {
                if (position == 0) {
                    outRect.set(dp16, dp16, dp6, dp12);
                } else if (position == 1) {
                    outRect.set(dp6, dp16, dp16, dp12);
                } else {
                    if (position % DOUBLE == 1) { // 奇数（右列）
                        outRect.set(dp6, 0, dp16, dp12);
                    } else { // 偶数（左列）
                        outRect.set(dp16, 0, dp6, dp12);
                    }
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
