/*
 * Lets the user pick shops from a tree that is loaded by a source adapter built from the intent
 * extras. The screen also offers an optional flat list and a name search. Loading fills shopRoot
 * and shopList, and the tree adapter, the list adapter and the search all read and check those
 * same node objects. returnResult then collects the checked, selectable nodes into a "shops"
 * extra. In style 1 selections accumulate until the bottom button returns them, while in other
 * styles any selection returns at once. Search mode swaps in a second constraint layout with an
 * animated transition and reuses the list adapter for its matches.
 */
package sunmi.common.view.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.router.IActivityHandler;
import sunmi.common.model.CompanyListResp;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.Utils;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.ClearableEditText;
import sunmi.common.view.CommonBottomButton;
import sunmi.common.view.shop.source.AdapterFactory;
import sunmi.common.view.shop.source.BaseSourceAdapter;

@EActivity(resName = "activity_shop_select_new")
public class ShopSelectNewActivity extends BaseActivity {
    /**
     * 页面配置
     */
    @Extra
    int style = 0;
    /**
     * When set, the result and any activity results go through this handler instead of setResult
     * and finish.
     */
    @Extra
    IActivityHandler activityHandler;

    /**
     * 数据来源配置
     */
    @Extra
    int source = 0;
    /**
     * 切换公司、树状列表，默认不可用
     */
    @Extra
    boolean companySwitchEnable = false;
    @Extra
    boolean treeSwitchEnable = false;
    @Extra
    boolean shopShow = true;
    /**
     * 树状列表节点是否可选配置
     */
    @Extra
    boolean companySelectable = false;
    @Extra
    boolean orgSelectable = true;
    @Extra
    boolean shopSelectable = true;
    /**
     * shopIds and expendLayer are passed unchanged to AdapterFactory, together with the visibility
     * and selectable flags.
     */
    @Extra
    ArrayList<Integer> shopIds = new ArrayList<>(0);
    @Extra
    int expendLayer = 0;

    @ViewById
    ConstraintLayout vRoot;
    @ViewById
    View vTitleBar, vSearchBar, vError, tvSearchEmpty;
    @ViewById
    RecyclerView rvList;
    @ViewById
    ClearableEditText etSearch;
    @ViewById
    TextView tvTreeSwitch, tvCompanySwitch;
    @ViewById
    CommonBottomButton btnBottom;

    /**
     * Set only after a successful company list call, so a refresh skips that call. A failure
     * leaves it false, and the next load tries again.
     */
    private boolean companyLoaded = false;
    private ShopTreeAdapterNew shopTreeAdapter;
    private ShopTreeNode shopRoot;
    /**
     * Holds the nodes the source returns as allItem. Search, the flat list, the bottom button
     * check and the result all scan this list.
     */
    private List<ShopTreeNode> shopList = new ArrayList<>();

    private ShopListAdapter shopListAdapter;
    /**
     * Records whether the flat list rather than the tree is the non-search view, so it can be
     * restored when search mode ends.
     */
    private boolean showList = false;
    /**
     * Gates the text watcher, so typing does nothing outside search mode.
     */
    private boolean searchMode = false;

    /**
     * layoutNormal is captured from the inflated root and layoutSearch from a separate layout
     * resource. Switching modes applies one or the other to vRoot.
     */
    private final ConstraintSet layoutNormal = new ConstraintSet();
    private final ConstraintSet layoutSearch = new ConstraintSet();
    private final TransitionSet layoutTransition = new AutoTransition();

    /**
     * 数据来源适配器
     */
    private BaseSourceAdapter<?> sourceAdapter;

    @AfterViews
    void init() {
        // initData must run before load, which uses the source adapter it creates. initShopList
        // must come before initListener, which attaches to the adapters it builds.
        initData();
        initTitleBar();
        initSwitch();
        initSearchBar();
        initShopList();
        initListener();
        // This runs before any data arrives, so in style 1 the button starts disabled while
        // shopList is still empty.
        updateBottomBtn();
        showLoadingDialog();
        load();
    }

    private void initData() {
        sourceAdapter = AdapterFactory.get(source, shopIds, expendLayer,
                shopShow, shopSelectable, orgSelectable);
    }

    private void initTitleBar() {
        // Both constraint sets add the status bar height as a top margin, on the title bar in
        // normal mode and on the search bar in search mode.
        int statusBarHeight = Utils.getStatusBarHeight(this);
        // layout for normal
        layoutNormal.clone(vRoot);
        layoutNormal.setMargin(R.id.vTitleBar, ConstraintSet.TOP, statusBarHeight);
        layoutNormal.applyTo(vRoot);
        // layout for search
        layoutSearch.clone(this, R.layout.activity_shop_select_new_search);
        layoutSearch.setMargin(R.id.vSearchBar, ConstraintSet.TOP, statusBarHeight);
        layoutTransition.setOrdering(TransitionSet.ORDERING_TOGETHER);
    }

    private void initSwitch() {
        tvTreeSwitch.setVisibility(treeSwitchEnable ? View.VISIBLE : View.GONE);
    }

    private void initSearchBar() {
        // Focusing the search box is what enters search mode. Losing focus does not leave it; only
        // cancel or back does.
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            LogCat.d(TAG, "Focus change: " + hasFocus + "; is search mode: " + searchMode);
            if (!searchMode && hasFocus) {
                switchSearchMode(true);
            }
        });

        // The search key only hides the keyboard, because results already update on every text
        // change.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonHelper.hideSoftKeyboard(this);
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaving search mode clears the text after searchMode is already false, so that
                // clear ends here.
                if (!searchMode) {
                    return;
                }

                // Blank or whitespace-only input clears the results without showing the empty
                // hint.
                if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
                    shopListAdapter.clear();
                    tvSearchEmpty.setVisibility(View.GONE);
                    return;
                }
                String keyWords = s.toString().trim();

                List<ShopTreeNode> searchList = new ArrayList<>();
                //关键词高亮处理
                for (ShopTreeNode temp : shopList) {
                    // Resetting the name to a plain string drops the highlight span left by the
                    // previous keystroke before matching again.
                    temp.setName(temp.getName().toString());
                    // Matching is a case-sensitive substring test, and only the first occurrence
                    // is coloured. For example, "ab" in "cabab" gets a span from 1 to 3.
                    int index = temp.getName().toString().indexOf(keyWords);
                    if (index >= 0) {
                        SpannableStringBuilder sb =
                                new SpannableStringBuilder(temp.getName());
                        sb.setSpan(
                                new ForegroundColorSpan(ContextCompat.getColor(ShopSelectNewActivity.this, R.color.common_orange)),
                                index, index + keyWords.length(), 0);
                        // The highlighted name is written into the shared node, so it stays on the
                        // node until search mode resets the names.
                        temp.setName(sb);
                        searchList.add(temp);
                    }
                }
                shopListAdapter.setData(searchList);
                // The empty hint shows only when a non-blank query matches nothing.
                tvSearchEmpty.setVisibility(searchList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initShopList() {
        // Both adapters get the same style, and the tree is the adapter shown first.
        shopTreeAdapter = new ShopTreeAdapterNew(context, style);
        shopListAdapter = new ShopListAdapter(style);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        rvList.setAdapter(shopTreeAdapter);
        rvList.requestFocus();
    }

    private void initListener() {
        // In style 1 a selection only refreshes the bottom button. Any other style returns the
        // result immediately.
        shopTreeAdapter.setOnSelectListener((holder, node, position) -> {
            if (style == 1) {
                updateBottomBtn();
            } else {
                returnResult();
            }
        });

        shopListAdapter.setOnItemClickListener((holder, node, position) -> {
            // The toggle cascades down to every descendant and then up through the ancestors.
            boolean checked = !node.isChecked();
            selectRecurse(node, checked);
            selectUpdateParent(node, checked);
            // A full refresh is needed because the cascade can change rows other than the one
            // clicked.
            shopListAdapter.notifyDataSetChanged();
            if (style == 1) {
                updateBottomBtn();
            } else {
                returnResult();
            }
        });
    }

    private void load() {
        // The company list is fetched only when the tree switch is off, company switching is
        // allowed and the list has not loaded yet. The shop tree is reloaded on every call.
        if (!treeSwitchEnable && companySwitchEnable && !companyLoaded) {
            loadCompanyList();
        }
        loadShopTree();
    }

    private void loadCompanyList() {
        SunmiStoreApi.getInstance().getCompanyList(new RetrofitCallback<CompanyListResp>() {
            @Override
            public void onSuccess(int code, String msg, CompanyListResp resp) {
                // With a single company the switch becomes INVISIBLE rather than GONE, so it keeps
                // its space.
                boolean multiCompany = resp.getCompany_list().size() > 1;
                tvCompanySwitch.setVisibility(multiCompany ? View.VISIBLE : View.INVISIBLE);
                companyLoaded = true;
            }

            @Override
            public void onFail(int code, String msg, CompanyListResp resp) {
            }
        });
    }

    private void loadShopTree() {
        sourceAdapter.load(new BaseSourceAdapter.Callback() {
            @Override
            public void onLoaded(ShopTreeNode root, List<ShopTreeNode> allItem) {
                shopRoot = root;
                shopList = allItem;
                // companySelectable overrides whatever enabled and selectable state the source
                // gave the root.
                shopRoot.setEnabled(companySelectable);
                shopRoot.setSelectable(companySelectable);
                // The tree adapter receives only the root. The flat list is filled from shopList
                // when it is shown.
                shopTreeAdapter.setData(shopRoot);
                showContent();
                hideLoadingDialog();
            }

            @Override
            public void onFail() {
                // Failure hides the list, search bar and bottom button, and clickRefresh can call
                // load again.
                showError();
                hideLoadingDialog();
            }
        });
    }

    @Click(resName = "tvCancel")
    void clickCancelSearch() {
        switchSearchMode(false);
    }

    @Click(resName = "tvTreeSwitch")
    void clickTreeSwitch() {
        // The click is also guarded by the flag, because a disabled switch is only set to GONE.
        if (!treeSwitchEnable) {
            return;
        }
        switchShopShow(!showList);
    }

    @Click(resName = "tvCompanySwitch")
    void clickCompanySwitch() {
        if (!companySwitchEnable) {
            return;
        }
        // Opens the login module's shop chooser with the change-company action.
        Router.with(context)
                .host("login")
                .path("loginChooseShop")
                .putInt("action", CommonConstants.ACTION_CHANGE_COMPANY)
                .putBoolean("isLoginSuccessSwitchCompany", true)
                .forward();
    }

    @Click(resName = "btnBottom")
    void clickOk() {
        returnResult();
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        // Both load callbacks call hideLoadingDialog when they finish.
        showDarkLoading();
        load();
    }

    @Click(resName = "ivBack")
    void clickBack() {
        onBackPressed();
    }

    private void switchShopShow(boolean changeShow) {
        showList = changeShow;
        // While the list is shown, the label and icon use the tree resources, and the list
        // resources while the tree is shown.
        tvTreeSwitch.setText(changeShow ? R.string.tip_shop_tree : R.string.tip_shop_list);
        tvTreeSwitch.setCompoundDrawablesRelativeWithIntrinsicBounds(changeShow ?
                R.drawable.ic_shop_tree : R.drawable.ic_shop_list, 0, 0, 0);
        if (changeShow) {
            rvList.setAdapter(shopListAdapter);
            // Setting shopList again each time picks up checks made in the tree.
            shopListAdapter.setData(shopList);
        } else {
            rvList.setAdapter(shopTreeAdapter);
        }
    }

    private void switchSearchMode(boolean changeMode) {
        LogCat.d(TAG, "switchSearchMode:" + changeMode);
        // Repeated focus events, or a cancel while already out of search mode, are ignored.
        if (searchMode == changeMode) {
            LogCat.d(TAG, "switchSearchMode skip...");
            return;
        }
        searchMode = changeMode;
        // The transition is started before the constraint set is applied, so that the layout
        // change animates.
        TransitionManager.beginDelayedTransition(vRoot, layoutTransition);
        // searchMode is updated first, so when entering, this clear runs the watcher's blank-input
        // branch, and when leaving, the watcher ignores it.
        etSearch.setText("");

        if (changeMode) {
            layoutSearch.applyTo(vRoot);
            rvList.setAdapter(shopListAdapter);
            // Search starts with an empty result list.
            shopListAdapter.clear();
        } else {
            CommonHelper.hideSoftKeyboard(this);
            layoutNormal.applyTo(vRoot);

            //去掉门店名称改色处理
            for (ShopTreeNode temp : shopList) {
                // Names left highlighted by the search are reset to plain text.
                temp.setName(temp.getName().toString());
            }
            // Restores the adapter the user had before search replaced it with the list adapter.
            switchShopShow(showList);
            // Focus moves to the list before the search box loses focus.
            rvList.requestFocus();
            etSearch.clearFocus();
            tvSearchEmpty.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        vError.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
        vSearchBar.setVisibility(View.VISIBLE);
        btnBottom.setVisibility(View.VISIBLE);
        updateBottomBtn();
    }

    private void showError() {
        vError.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.INVISIBLE);
        vSearchBar.setVisibility(View.GONE);
        btnBottom.setVisibility(View.GONE);
    }

    private void updateBottomBtn() {
        // Style 1 keeps the button and enables it only while something in shopList is checked.
        // Other styles hide it, because any selection returns at once.
        if (style == 1) {
            btnBottom.setEnabled(isSelectNonEmpty());
        } else {
            btnBottom.setVisibility(View.GONE);
        }
    }

    private boolean isSelectNonEmpty() {
        // The root is not scanned, so a checked root alone leaves the button disabled, and an
        // empty list gives false.
        for (ShopTreeNode node : shopList) {
            if (node.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up from node. Checking marks the parent once all of its children are checked and then
     * continues upward, while unchecking clears every ancestor. For example, with children A and
     * B, checking A leaves the parent unchecked, and checking B then checks it.
     */
    private void selectUpdateParent(ShopTreeNode node, boolean selected) {
        ShopTreeNode parent = node.getParent();
        if (parent == null) {
            return;
        }
        if (selected) {
            boolean allSelect = true;
            for (ShopTreeNode sibling : parent.getChildren()) {
                if (!sibling.isChecked()) {
                    allSelect = false;
                    break;
                }
            }
            if (allSelect) {
                parent.setChecked(true);
                selectUpdateParent(parent, true);
            }
        } else {
            parent.setChecked(false);
            selectUpdateParent(parent, false);
        }
    }

    private void selectRecurse(ShopTreeNode node, boolean selected) {
        // Sets node and its whole subtree to the same state, depth first.
        node.setChecked(selected);
        for (ShopTreeNode child : node.getChildren()) {
            selectRecurse(child, selected);
        }
    }

    private void returnResult() {
        // The extra slot leaves room for the root, which is checked separately from shopList.
        ArrayList<ShopItem> shopItems = new ArrayList<>(shopList.size() + 1);
        // Only nodes that are both selectable and checked are returned, and names are converted to
        // plain strings, which drops any highlight.
        if (shopRoot.isSelectable() && shopRoot.isChecked()) {
            shopItems.add(new ShopItem(shopRoot.getId(), shopRoot.getName().toString()));
        }
        for (ShopTreeNode node : shopList) {
            if (node.isSelectable() && node.isChecked()) {
                shopItems.add(new ShopItem(node.getId(), node.getName().toString()));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("shops", shopItems);
        // With a handler, the handler delivers the result, and this method does not finish the
        // activity.
        if (activityHandler != null) {
            activityHandler.onReturnResult(this, Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode and closes the screen only from normal mode.
        if (searchMode) {
            switchSearchMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens this one opened are also forwarded to the handler when it is set.
        if (activityHandler != null) {
            activityHandler.onActivityResult(this, requestCode, resultCode, data);
        }
    }

}
