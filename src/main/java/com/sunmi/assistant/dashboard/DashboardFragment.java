/*
 * Hosts the dashboard screen: a title bar naming the selected shops, a pull-to-refresh layout
 * around a card list, and an error panel. The presenter sends it card lists through setCards and
 * state changes through switchShop, showContent and showError. User actions (title tap, reload
 * button, pull down) and notifications go back to the presenter. A card that launches another
 * screen goes through this class's startActivityForResult, which packs the card into the request
 * code so the result is routed back to that card. Auto refresh runs between onStart and onStop and
 * follows dashboard tab selection.
 */
package com.sunmi.assistant.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.card.BaseDashboardCard;
import com.sunmi.assistant.dashboard.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseMvpFragment;
import sunmi.common.base.recycle.BaseArrayAdapter;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.model.ShopItem;
import sunmi.common.notification.BaseNotification;
import sunmi.common.utils.ShopManager;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.shop.ShopUtils;

@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends BaseMvpFragment<DashboardPresenter> implements
        DashboardContract.View, BaseRefreshCard.Host, BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    BGARefreshLayout vRefresh;
    @ViewById
    RecyclerView rvList;
    @ViewById
    View vError;

    private BaseArrayAdapter<Object> mAdapter;

    /**
     * Cards waiting for an activity result, keyed by the combined request ID built in
     * startActivityForResult. Each entry is removed when its result arrives.
     */
    private final SparseArray<BaseRefreshCard<?, ?>> mRequestMap = new SparseArray<>(1);

    /**
     * After switchShop this is the same list object the presenter holds, so a rename applied here
     * in didReceivedNotification also changes the presenter's list.
     */
    private List<ShopItem> mShops = new ArrayList<>(0);

    @Override
    protected DashboardPresenter initPresenter() {
        return new DashboardPresenter(this);
    }

    @AfterViews
    void init() {
        initTitleBar();
        initRefreshLayout();
        initRecycler();
        // The loading dialog stays up until the presenter's first load ends in showContent or
        // showError.
        showLoadingDialog();

        mPresenter.init();
    }

    private void initTitleBar() {
        // Puts a down arrow after the title text, marking the title as the tap target that opens
        // the shop picker.
        vTitleBar.getAppTitle().setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.drawable.ic_arrow_down_dark_solid, 0);
    }

    private void initRefreshLayout() {
        vRefresh.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder =
                new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshingText(
                getString(R.string.str_refresh_loading));
        refreshViewHolder.setPullDownRefreshText(
                getString(R.string.str_refresh_pull));
        refreshViewHolder.setReleaseRefreshText(
                getString(R.string.str_refresh_release));
        vRefresh.setRefreshViewHolder(refreshViewHolder);
    }

    private void initRecycler() {
        RecyclerView.ItemAnimator itemAnimator = rvList.getItemAnimator();
        // Change animations are turned off so cards that are re-bound on each refresh update in
        // place instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mAdapter = new BaseArrayAdapter<>();
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(mAdapter);
    }

    @Override
    public void setCards(List<BaseDashboardCard<?>> cards) {
        // A null or empty list returns early and leaves the adapter's current items on screen.
        if (mAdapter == null || cards == null || cards.isEmpty()) {
            return;
        }
        // Set bottom margin of the last card
        int margin = (int) getResources().getDimension(R.dimen.dp_36);
        ((BaseDashboardCard.BaseModel) cards.get(cards.size() - 1).getModel()).setMargin(-1, -1, -1, margin);

        // Each card is tied to the shared adapter and to this host, and its models are appended in
        // card order, so one card can contribute several rows to the flat list.
        List<Object> itemList = new ArrayList<>(cards.size());
        for (BaseDashboardCard<?> card : cards) {
            card.registerAdapter(mAdapter);
            card.setHostView(this);
            itemList.addAll(card.getModels());
        }
        mAdapter.setData(itemList);
    }

    @Override
    public void switchShop(@NonNull ArrayList<ShopItem> shops) {
        mShops = shops;
        updateTitleName();
    }

    @Override
    public void showContent() {
        vRefresh.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
        hideLoadingDialog();
    }

    @Override
    public void showError() {
        vRefresh.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);
        hideLoadingDialog();
    }

    /**
     * Click to show shop menu
     */
    @Click(resName = "vTitleBar")
    void clickShopMenu() {
        mPresenter.gotoShopSwitch(this);
    }

    /**
     * Reload data
     */
    @Click(resName = "btn_refresh")
    void clickReload() {
        // The reload button on the error panel does a reset load, which shows the dark loading
        // state again.
        mPresenter.load(true, null);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down refresh keeps isLoaded as it is and passes the layout, so the presenter can
        // end the spinner when the request finishes.
        mPresenter.load(false, refreshLayout);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so the list has no paging.
        return false;
    }

    @Override
    public void startActivityForResult(BaseRefreshCard<?, ?> card, Intent intent, int requestCode) {
        // Java evaluates this as (class-name hash & 0xFFFF) ^ requestCode. For example, a masked
        // hash of 0x1234 with requestCode 5 gives 0x1231, and onActivityResult applies the same
        // XOR to get 5 back.
        int requestID = card.getClass().getName().hashCode() & 0xFFFF ^ requestCode;
        mRequestMap.put(requestID, card);
        startActivityForResult(intent, requestID);
    }

    @OnActivityResult(Constants.REQUEST_SHOP_SWITCH)
    public void onChooseShopResult(int stateCode, @androidx.annotation.Nullable final Intent data) {
        // Only a confirmed result with a non-null selection is stored in ShopManager and broadcast
        // as shopSwitched. The presenter reloads when that notification reaches it through
        // didReceivedNotification.
        if (stateCode == Activity.RESULT_OK) {
            ArrayList<ShopItem> list = ShopUtils.getMultiSelected(getContext(), data);
            if (list != null) {
                ShopManager.getInstance().put(list);
                BaseNotification.newInstance().postNotificationName(CommonNotifications.shopSwitched, list);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The entry is looked up and then removed, so a card receives at most one result per
        // request ID.
        BaseRefreshCard<?, ?> card = mRequestMap.get(requestCode);
        mRequestMap.remove(requestCode);
        if (card != null) {
            // XOR with the same masked hash undoes the packing and hands the card its own original
            // request code.
            int code = card.getClass().getName().hashCode() & 0xFFFF ^ requestCode;
            card.onActivityResult(this, code, resultCode, data);
        }

        // These checks use the raw request code, not the decoded one, and a match triggers a full
        // reset reload.
        if (requestCode == 101
                || requestCode == Constants.REQUEST_DEVICE
                || requestCode == Constants.REQUEST_EDIT) {
            mPresenter.load(true, null);
        }
    }

    private void updateTitleName() {
        // One shop shows its own name. Any other count, including zero, shows the formatted
        // multi-shop title with that count.
        if (mShops.size() == 1) {
            vTitleBar.setAppTitle(mShops.get(0).getShopName());
        } else {
            vTitleBar.setAppTitle(getString(R.string.title_multi_shop_selected, mShops.size()));
        }
    }

    @Override
    public int[] getStickNotificationId() {
        return new int[]{100002, CommonNotifications.shopSwitched, CommonNotifications.shopNameChanged, CommonNotifications.cashVideoSubscribe};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // The presenter sees every notification first, then the tab and rename cases are handled
        // here.
        mPresenter.didReceiveNotify(id, args);

        // Tab selection changed
        if (id == 100002) {
            // args[0] is the name of the newly selected tab. The dashboard counts as active only
            // when that name equals the dashboard tab string.
            boolean isThis = TextUtils.equals((String) args[0],
                    getString(R.string.str_tab_dashboard));
            setLoadingEnable(isThis);
            if (isThis) {
                mPresenter.refresh(false);
                mPresenter.startAutoRefresh();
            } else {
                mPresenter.stopAutoRefresh();
            }
        } else if (id == CommonNotifications.shopNameChanged) {
            // args carries the shop ID and then the new name. Every matching shop in the selection
            // is renamed before the title is rebuilt.
            int shopId = (int) args[0];
            String shopName = (String) args[1];
            for (ShopItem item : mShops) {
                if (item.getShopId() == shopId) {
                    item.setShopName(shopName);
                }
            }
            updateTitleName();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the presenter's refresh timer is halted while the fragment is
        // stopped.
        mPresenter.startAutoRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.stopAutoRefresh();
    }

    @Nullable
    @Override
    public Fragment getFragment() {
        return this;
    }
}
