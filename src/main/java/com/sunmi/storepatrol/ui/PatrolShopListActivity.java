/*
 * Lists the shops available for patrol, either as an organisation tree or as a flat list of
 * enabled shops, and includes an in-page search. On start it loads the shop hierarchy and converts
 * it into `PatrolTreeItem` nodes. While doing so it collects enabled nodes into `shopList`, which
 * the flat list and the search filter both read. Choosing an enabled shop fetches its devices,
 * sorts them, and opens live patrol or the template list according to `serviceType`, for a result
 * that may close this page too. Search mode swaps two `ConstraintSet` layouts with an animated
 * transition, and back leaves search mode before leaving the page.
 */
package com.sunmi.storepatrol.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.constant.Constants;
import com.sunmi.storepatrol.data.model.LivePatrolDevice;
import com.sunmi.storepatrol.data.model.PatrolTreeItem;
import com.sunmi.storepatrol.data.remote.PatrolApi;
import com.sunmi.storepatrol.data.remote.response.PatrolDeviceListResp;
import com.sunmi.storepatrol.data.remote.response.PatrolShopInfo;
import com.sunmi.storepatrol.data.remote.response.PatrolShopListResp;
import com.sunmi.storepatrol.live.LivePatrolActivity_;
import com.sunmi.storepatrol.template.TemplateListActivity_;
import com.sunmi.storepatrol.util.PatrolUtils;
import com.xiaojinzi.component.anno.RouterAnno;
import com.xiaojinzi.component.impl.RouterRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.data.model.TreeItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.DateTimeUtils;
import sunmi.common.utils.SpUtils;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.ShopMenuTreeAdapter;

/**
 * 巡店门店列表
 */
@EActivity(resName = "activity_patrol_shop_list")
public class PatrolShopListActivity extends BaseActivity {
    /**
     * Selects the destination in `gotoPatrolPage`. A value other than `TYPE_LIVE` or
     * `TYPE_TEMPLATE` makes choosing a shop open nothing.
     */
    @Extra
    int serviceType;
    @ViewById
    ConstraintLayout vRoot;
    @ViewById
    TextView tvSwitchShow;
    @ViewById
    RecyclerView rvList;
    @ViewById
    View vError;
    @ViewById
    TextView tvEmpty;
    @ViewById
    TextView tvEmptyTip;

    @ViewById
    ClearableEditText etSearch;
    @ViewById
    View tvSearchEmpty;

    /**
     * Computed in `initTitleBar` and reused in `initSearchBar`, so the title bar must be set up
     * first.
     */
    private int statusBarHeight;
    /**
     * Starts false, so the flat list is shown first and the tree is opened through `tvSwitchShow`.
     */
    private boolean isShowTree = false;
    private boolean isSearchMode = false;

    /**
     * Stays null until the first successful load; `clickSwitchShop` uses that to ignore taps
     * before data exists.
     */
    private TreeItem shopRoot;
    private TreeItem current;

    private ShopMenuTreeAdapter<TreeItem> shopTreeAdapter;

    /**
     * Holds only enabled shops, in tree pre-order. While searching, matching entries carry
     * highlight spans in their names.
     */
    private List<PatrolTreeItem> shopList = new ArrayList<>();
    private ShopListAdapter shopListAdapter;

    /**
     * One layout set for the normal screen and one for search mode; `switchSearchMode` applies one
     * or the other to `vRoot`.
     */
    private final ConstraintSet layoutNormal = new ConstraintSet();
    private final ConstraintSet layoutSearch = new ConstraintSet();
    private TransitionSet layoutTransition = new AutoTransition();

    @RouterAnno(
            host = "storepatrol",
            path = "patrolShopList"
    )
    public static Intent start(@NonNull RouterRequest request) {
        // Reached after setting up a camera for video patrol, so a chosen shop opens live patrol.
        return new Intent(request.getRawContext(),PatrolShopListActivity_.class).putExtra("serviceType", Constants.TYPE_LIVE);
    }

    @AfterViews
    void init() {
        // `initTitleBar` must precede `initSearchBar` because it sets `statusBarHeight`.
        initTitleBar();
        initShopList();
        initSearchBar();

        showLoadingDialog();
        loadShopList();
    }

    private void initTitleBar() {
        statusBarHeight = Utils.getStatusBarHeight(this);
        // Cloning the current root keeps the inflated constraints and changes only the title bar's
        // top margin, so it clears the status bar.
        layoutNormal.clone(vRoot);
        layoutNormal.setMargin(R.id.vTitleBar, ConstraintSet.TOP, statusBarHeight);
        layoutNormal.applyTo(vRoot);
        // Parsing the string as HTML with `LinkMovementMethod` makes any links in the
        // expired-service tip tappable.
        tvEmptyTip.setText(HtmlCompat.fromHtml(getString(R.string.patrol_service_expired_tip), HtmlCompat.FROM_HTML_MODE_LEGACY));
        tvEmptyTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initShopList() {
        // Both adapters send a selection to `chooseShop`. Neither is attached to `rvList` here;
        // `switchShopShow` attaches one once data loads.
        shopTreeAdapter = new ShopMenuTreeAdapter<>(context, 1);
        shopListAdapter = new ShopListAdapter();
        shopTreeAdapter.setOnSelectListener((holder, value, position) -> chooseShop(value));

        shopListAdapter.setOnItemClickListener((holder, value, position) -> chooseShop(value));

        rvList.setLayoutManager(new LinearLayoutManager(context));
        // Focus goes to the list so the search field, which enters search mode when it gains
        // focus, starts unfocused.
        rvList.requestFocus();
    }

    private void initSearchBar() {
        // The search layout comes from a separate resource and gets the same status-bar margin on
        // its search bar.
        layoutSearch.clone(this, R.layout.activity_patrol_shop_list_search);
        layoutSearch.setMargin(R.id.vSearchBar, ConstraintSet.TOP, statusBarHeight);

        layoutTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);

        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            LogCat.d(TAG, "Focus change: " + hasFocus + "; is search mode: " + isSearchMode);
            if (!isSearchMode && hasFocus) {
                switchSearchMode(true);
            }
        });
        // The search key only hides the keyboard, because filtering already happens on each text
        // change.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonHelper.hideSoftKeyboard(this);
                return true;
            } else {
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Changes made outside search mode are ignored, such as those from `setText("")`
                // when leaving it.
                if (!isSearchMode) return;
                // A blank or whitespace-only query clears the results and hides the no-match hint.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    shopListAdapter.clear();
                    tvSearchEmpty.setVisibility(View.GONE);
                    return;
                }
                String search = s.toString().trim();
                List<PatrolTreeItem> filterList = new ArrayList<>();
                // Each name is first reset to plain text, which drops any earlier highlight, then
                // matched case-sensitively. Example: name "North Store" and query "Store" give
                // index 6, so characters 6 to 11 are coloured orange. Items are changed in place
                // and keep the span until `switchSearchMode(false)` resets them.
                for (PatrolTreeItem shop : shopList) {
                    shop.setName(shop.getName().toString());
                    int index = shop.getName().toString().indexOf(search);
                    if (index >= 0) {
                        SpannableStringBuilder nameBuilder = new SpannableStringBuilder(shop.getName());
                        nameBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                                PatrolShopListActivity.this, com.commonlibrary.R.color.common_orange)),
                                index, index + search.length(), 0);
                        shop.setName(nameBuilder);
                        filterList.add(shop);
                    }
                }
                shopListAdapter.setData(filterList);
                // The no-match hint shows only when a non-blank query matched nothing.
                tvSearchEmpty.setVisibility(filterList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Click(resName = "tvSwitchShow")
    void clickSwitchShop() {
        // A null root means no load has succeeded yet, so there is nothing to switch to.
        if (shopRoot == null) {
            // Not loaded
            return;
        }
        switchShopShow(!isShowTree);
    }

    @Click(resName = "tvCancel")
    void clickCancelSearch() {
        switchSearchMode(false);
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        // Used from the error view; this reloads the whole tree and rebuilds `shopList`.
        showDarkLoading();
        loadShopList();
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    /**
     * Attaches the adapter for the requested mode with the current data. The label names the other
     * mode, which a tap switches to. `updateEmpty` then re-evaluates the empty state for that
     * adapter.
     */
    private void switchShopShow(boolean isShowTree) {
        this.isShowTree = isShowTree;
        tvSwitchShow.setText(isShowTree ? R.string.tip_shop_list : R.string.tip_shop_tree);
        tvSwitchShow.setCompoundDrawablesRelativeWithIntrinsicBounds(isShowTree ?
                R.drawable.ic_shop_list : R.drawable.ic_shop_tree, 0, 0, 0);
        if (isShowTree) {
            rvList.setAdapter(shopTreeAdapter);
            shopTreeAdapter.setData(shopRoot, current);
        } else {
            rvList.setAdapter(shopListAdapter);
            shopListAdapter.setData(shopList);
        }
        updateEmpty();
    }

    private void switchSearchMode(boolean isSearchMode) {
        LogCat.d(TAG, "switchSearchMode:" + isSearchMode);
        // Repeated calls with the same mode return here, so the transition and text clearing do
        // not run twice.
        if (this.isSearchMode == isSearchMode) {
            // 模式没变化
            LogCat.d(TAG, "switchSearchMode skip...");
            return;
        }
        this.isSearchMode = isSearchMode;
        // The delayed transition must start before the ConstraintSet is applied, so the layout
        // change animates.
        TransitionManager.beginDelayedTransition(vRoot, layoutTransition);
        // Cleared after the flag is updated. On entering, `afterTextChanged` sees an empty query
        // and clears results; on leaving, the watcher ignores it.
        etSearch.setText("");
        if (isSearchMode) {
            layoutSearch.applyTo(vRoot);
            // 避免旧adapter影响
            rvList.setAdapter(shopListAdapter);
            shopListAdapter.clear();
        } else {
            CommonHelper.hideSoftKeyboard(this);
            // Highlight spans from the search are removed by resetting each name to a plain string
            // before the list is shown again.
            for (TreeItem shop : shopList) {
                shop.setName(shop.getName().toString());
            }
            // Focus moves to the list and leaves the search field, so tapping the field later
            // re-enters search mode through the focus listener.
            rvList.requestFocus();
            etSearch.clearFocus();
            tvSearchEmpty.setVisibility(View.GONE);
            layoutNormal.applyTo(vRoot);
            // Restores whichever of tree or list was active before the search.
            switchShopShow(isShowTree);
        }
    }

    private void chooseShop(TreeItem item) {
        // The tree also shows disabled nodes, so choosing one only shows the no-service tip.
        if (!item.isEnabled()) {
            shortTip(R.string.tip_shop_no_service);
        } else {
            loadDeviceList(item.getId(), item.getName().toString());
        }
    }

    private void gotoPatrolPage(int shopId, String shopName, ArrayList<LivePatrolDevice> deviceList) {
        // Both destinations are started for `REQUEST_PATROL`, so `onResult` can close this page
        // after them.
        if (serviceType == Constants.TYPE_LIVE) {
            LivePatrolActivity_.intent(this)
                    .shopId(shopId)
                    .shopName(shopName)
                    .deviceList(deviceList)
                    .startForResult(Constants.REQUEST_PATROL);
        } else if (serviceType == Constants.TYPE_TEMPLATE) {
            TemplateListActivity_.intent(this)
                    .shopId(shopId)
                    .shopName(shopName)
                    .deviceList(deviceList)
                    .startForResult(Constants.REQUEST_PATROL);
        }
    }

    private void loadShopList() {
        PatrolApi.getInstance().getPatrolShopList(
                SpUtils.getCompanyId(), new RetrofitCallback<PatrolShopListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PatrolShopListResp resp) {
                        if (resp == null || resp.getList() == null) {
                            onFail(code, msg, null);
                            return;
                        }
                        List<PatrolShopInfo> shopInfoList = resp.getList();
                        // The top-level list is wrapped in one root `PatrolShopInfo`, so
                        // `generateFilterNode` can walk it as a single tree. Layer -1 puts its
                        // children at layer 0.
                        PatrolShopInfo root = new PatrolShopInfo(shopInfoList);
                        // `shopList` is cleared before the rebuild, so a refresh does not
                        // duplicate shops.
                        shopList.clear();
                        shopRoot = generateFilterNode(root, null, -1);
                        shopTreeAdapter.setData(shopRoot, current);
                        shopListAdapter.setData(shopList);

                        vError.setVisibility(View.GONE);
                        // Reapplies the current display mode with the new data and refreshes the
                        // empty state.
                        switchShopShow(isShowTree);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFail(int code, String msg, PatrolShopListResp resp) {
                        // Any failure, including a null response, shows the error view with its
                        // refresh button.
                        vError.setVisibility(View.VISIBLE);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 根据shop信息判断是否显示
     *
     * @param shopInfo shop信息
     * @return 新shop信息
     */
    private PatrolTreeItem generateFilterNode(PatrolShopInfo shopInfo, TreeItem parent, int layer) {
        PatrolTreeItem item = new PatrolTreeItem();
        // A null entry becomes an empty item with no children.
        if (shopInfo == null) return item;

        // A node is enabled only when its service status is 1 and its active status is not 2.
        // Status 1 with active status 2 gives a disabled node, which shows in the tree but not in
        // the flat list.
        boolean isEnabled = shopInfo.getPatrolServiceStatus() == 1
                && shopInfo.getPatrolServiceActiveStatus() != 2;
        item.setInfo(shopInfo.getOrgId(), shopInfo.getOrgName());
        item.setLayer(parent, layer);
        item.setEnabled(isEnabled);
        item.setExpanded(true);
        item.setDays(DateTimeUtils.secondRemainingDays(shopInfo.getPatrolServiceActiveDuration()));
        // The node is added before its children, so the flat list follows the tree in pre-order.
        if (isEnabled) shopList.add(item);

        List<PatrolShopInfo> childList = shopInfo.getChildren();
        if (childList != null && !childList.isEmpty()) {
            List<TreeItem> children = new ArrayList<>(childList.size());
            for (PatrolShopInfo child : childList) {
                children.add(generateFilterNode(child, item, layer + 1));
            }
            item.setChildren(children);
        }

        return item;
    }

    /**
     * A null response or null list goes to `onFail`, which shows the load-failure tip. An empty
     * list shows the bind-service dialog; otherwise the devices are copied, sorted, and passed to
     * `gotoPatrolPage`.
     */
    private void loadDeviceList(int shopId, String shopName) {
        showDarkLoading();
        PatrolApi.getInstance().getPatrolDeviceList(SpUtils.getCompanyId(), shopId, 1,
                new RetrofitCallback<PatrolDeviceListResp>() {
                    @Override
                    public void onSuccess(int code, String msg, PatrolDeviceListResp resp) {
                        if (resp == null || resp.getList() == null) {
                            onFail(code, msg, resp);
                            return;
                        }
                        if (resp.getList().isEmpty()) {
                            showBindServiceDialog();
                        } else {
                            ArrayList<LivePatrolDevice> deviceList = new ArrayList<>(resp.getList());
                            // 按激活状态降序排列
                            Collections.sort(deviceList, (o1, o2) -> o2.getActiveStatus() - o1.getActiveStatus());
                            gotoPatrolPage(shopId, shopName, deviceList);
                        }
                        // The dialog is hidden after the next page has been started or the bind
                        // dialog has been shown.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFail(int code, String msg, PatrolDeviceListResp resp) {
                        shortTip(R.string.tip_load_device_failed);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * The empty text and tip show when the adapter for the current mode has no items. For example,
     * flat-list mode with no enabled shops shows them even if the tree has nodes.
     */
    private void updateEmpty() {
        boolean isShopNoService = isShowTree && shopTreeAdapter.getItemCount() <= 0;
        boolean isDeviceNoService = !isShowTree && shopListAdapter.getItemCount() <= 0;
        tvEmpty.setVisibility(isShopNoService || isDeviceNoService ? View.VISIBLE : View.GONE);
        tvEmptyTip.setVisibility(isShopNoService || isDeviceNoService ? View.VISIBLE : View.GONE);
    }

    private void showBindServiceDialog() {
        PatrolUtils.showBindServiceDialog(this);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode and stays on the page; only a second back finishes it.
        if (isSearchMode) {
            switchSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @OnActivityResult(Constants.REQUEST_PATROL)
    void onResult(int resultCode, @Nullable Intent data) {
        // An OK result whose `extra_page` is 1 closes this list as well; any other result leaves
        // it open.
        if (resultCode == RESULT_OK && data != null) {
            if (data.getIntExtra("extra_page", 0) == 1) {
                finish();
            }
        }
    }

    private static class ShopListAdapter extends SimpleArrayAdapter<PatrolTreeItem> {

        @Override
        public int getLayoutId() {
            return R.layout.item_patrol_shop_tree;
        }

        @Override
        public void setupView(@NonNull final BaseViewHolder<PatrolTreeItem> holder, PatrolTreeItem value, int position) {
            Context context = holder.getContext();
            TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
            TextView tvExpiredDate = (TextView) holder.getView(R.id.tvExpiredDate);
            tvTitle.setText(value.getName());
            // The expiry label shows only when 1 to 30 days remain. For example, 12 days shows the
            // label, while 0 or 45 hide it.
            if (value.getDays() <= 30L && value.getDays() > 0L) {
                tvExpiredDate.setVisibility(View.VISIBLE);
                tvExpiredDate.setText(context.getString(R.string.patrol_expired_date_format, value.getDays()));
            } else {
                tvExpiredDate.setVisibility(View.GONE);
            }
        }
    }
}
