/*
 * Shows the company's organisation tree of shops, gated by a view permission and an edit
 * permission. init shows the company name and a loading dialog, then requests both permission
 * codes. Only inside the permission callback are the title bar, adapter and listeners set up and
 * the tree loaded, so adapter is null until that callback runs. loadShopTree fetches the root
 * ShopNode, and generateFilterNode turns it into TreeItems while filling shopMap by org id, which
 * the select listener uses to open the chosen shop's detail. Successful create and detail results
 * reload the tree without a loading dialog, while company detail results and the name-change
 * notification refresh the title.
 */
package com.sunmi.assistant.mine.shop;

import android.content.Intent;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.mine.company.CompanyDetailActivity_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.constant.CommonNotifications;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopNode;
import sunmi.common.data.model.TreeItem;
import sunmi.common.utils.CommonHelper;
import sunmi.common.utils.PermissionManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.SettingItemLayout;
import sunmi.common.view.ShopMenuTreeAdapter;
import sunmi.common.view.TitleBarView;

/**
 * 组织树状结构界面
 */
@EActivity(R.layout.activity_shop_tree)
public class ShopTreeActivity extends BaseActivity {

    public final static int REQUEST_SHOP_CREATE = 100;
    public final static int REQUEST_COMPANY_DETAIL = 101;
    public final static int REQUEST_SHOP_DETAIL = 102;

    @ViewById(R.id.titleBar)
    TitleBarView titleBar;
    @ViewById(resName = "silCompany")
    SettingItemLayout silCompany;
    @ViewById(resName = "rvShopTree")
    RecyclerView rvShopTree;
    @ViewById(resName = "layoutError")
    View layoutError;

    /**
     * Org id to ShopNode, cleared and refilled on each successful load and read when a tree item
     * is selected.
     */
    private SparseArray<ShopNode> shopMap = new SparseArray<>();
    private ShopMenuTreeAdapter<TreeItem> adapter;
    private ArrayMap<String, Boolean> permissions;
    /**
     * Both stay false until the permission callback sets them.
     */
    private boolean hasViewPermission, hasEditPermission;

    @AfterViews
    void init() {
        silCompany.setTitle(SpUtils.getCompanyName());
        // The dialog is hidden by either callback of loadShopTree.
        showLoadingDialog();
        loadPermissions();
    }

    private void loadPermissions() {
        List<String> codes = new ArrayList<>(2);
        codes.add("08.02.00.00.01");
        codes.add("08.02.00.00.02");
        // All screen setup and the first tree load happen inside this callback, so they wait for
        // the permission answer.
        PermissionManager.get().getPermissions(SpUtils.getCompanyId(), codes, permissions -> {
            this.permissions = permissions;
            // The view permission gates the company row, the adapter mode and shop selection; the
            // edit permission gates shop creation.
            hasViewPermission = PermissionManager.hasPermission(this.permissions, "08.02.00.00.01");
            hasEditPermission = PermissionManager.hasPermission(this.permissions, "08.02.00.00.02");
            initTitleBar();
            initShopList();
            initListener();
            loadShopTree(true);
        });
    }

    private void initTitleBar() {
        // The create button is hidden without edit permission, and clickCreateShop checks the flag
        // again before launching.
        titleBar.getRightText().setVisibility(hasEditPermission ? View.VISIBLE : View.GONE);
        titleBar.getRightText().setOnClickListener(v -> clickCreateShop());
        if (!hasViewPermission) {
            silCompany.setType(0);
        }
    }

    private void initShopList() {
        adapter = new ShopMenuTreeAdapter<>(context, hasViewPermission ? 1 : 0);
        rvShopTree.setLayoutManager(new LinearLayoutManager(context));
        rvShopTree.setAdapter(adapter);
    }

    private void initListener() {
        silCompany.setOnClickListener(v -> {
            if (!hasViewPermission) {
                showPermissionDeniedTip();
                return;
            }
            // The company detail result only refreshes the title in onCompanyDetailResult.
            CompanyDetailActivity_.intent(this).startForResult(REQUEST_COMPANY_DETAIL);
        });
        adapter.setOnSelectListener((holder, item, position) -> {
            // Items whose shop has userBindStatus other than 1 are disabled and do nothing when
            // selected.
            if (!item.isEnabled()) {
                return;
            }
            ShopDetailActivity_.intent(context)
                    .info(shopMap.get(item.getId()))
                    .startForResult(REQUEST_SHOP_DETAIL);
        });
    }

    private void clickCreateShop() {
        if (!hasEditPermission) {
            showPermissionDeniedTip();
            return;
        }
        // Both create screens receive the same company id, name and SaaS flag and return under the
        // same request code.
        if (CommonHelper.isGooglePlay()) {
            CreateShopActivity_.intent(this)
                    .companyId(SpUtils.getCompanyId())
                    .companyName(SpUtils.getCompanyName())
                    .saasExist(SpUtils.getSaasExist())
                    .startForResult(REQUEST_SHOP_CREATE);
        } else {
            CreateShopNewActivity_.intent(this)
                    .companyId(SpUtils.getCompanyId())
                    .companyName(SpUtils.getCompanyName())
                    .saasExist(SpUtils.getSaasExist())
                    .startForResult(REQUEST_SHOP_CREATE);
        }
    }

    @Click(resName = "btn_refresh")
    void clickRefresh() {
        showDarkLoading();
        // Passes true so getShopTree shows its own loading state as well.
        loadShopTree(true);
    }

    @OnActivityResult(REQUEST_SHOP_CREATE)
    void onShopCreateResult(int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            // A successful create reloads the tree; any other result leaves it unchanged.
            loadShopTree(false);
        }
    }

    @OnActivityResult(REQUEST_COMPANY_DETAIL)
    void onCompanyDetailResult(int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            silCompany.setTitle(SpUtils.getCompanyName());
        }
    }

    @OnActivityResult(REQUEST_SHOP_DETAIL)
    void onShopDetailResult(int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            loadShopTree(false);
        }
    }

    private void loadShopTree(boolean showLoading) {
        CommonModelImpl.get().getShopTree(SpUtils.getCompanyId(), showLoading, false,
                new Callback<ShopNode>() {
                    @Override
                    public void onLoaded(ShopNode data) {
                        // Cleared first so shops gone from the new tree cannot be looked up.
                        shopMap.clear();
                        // The root gets a null parent and layer -1, so its children are layer 0
                        // and their children layer 1.
                        TreeItem root = generateFilterNode(data, null, -1);
                        setShopTree(root);
                        layoutError.setVisibility(View.GONE);
                        hideLoadingDialog();
                    }

                    @Override
                    public void onFail(@Nullable ShopNode error) {
                        // On failure the adapter and shopMap keep the last loaded tree while the
                        // error layout is shown.
                        layoutError.setVisibility(View.VISIBLE);
                        hideLoadingDialog();
                    }
                });
    }

    private TreeItem generateFilterNode(ShopNode tree, TreeItem parent, int node) {
        TreeItem item = new TreeItem();
        // A null node yields an empty TreeItem and adds nothing to shopMap; a null root therefore
        // gives the adapter an empty item.
        if (tree == null) {
            return item;
        }
        // A repeated org id replaces the earlier entry, so selection opens the last node with that
        // id.
        shopMap.put(tree.getOrgId(), tree);
        boolean enabled = tree.getUserBindStatus() == 1;
        item.setEnabled(enabled);
        item.setInfo(tree.getOrgId(), tree.getOrgName());
        item.setLayer(parent, node);
        // Every node starts collapsed.
        item.setExpanded(false);
        List<ShopNode> children = tree.getChildren();
        // Leaves, with null or empty children, get no child list set.
        if (children != null && !children.isEmpty()) {
            List<TreeItem> components = new ArrayList<>(children.size());
            for (ShopNode m : children) {
                // Each child is one layer deeper than its parent and is also registered in shopMap
                // by the recursive call.
                components.add(generateFilterNode(m, item, node + 1));
            }
            item.setChildren(components);
        }
        return item;
    }

    private void setShopTree(@NonNull TreeItem root) {
        adapter.setData(root, null);
    }

    @Override
    public int[] getStickNotificationId() {
        // Subscribes to company name changes, handled in didReceivedNotification by resetting the
        // title from SpUtils.
        return new int[]{CommonNotifications.companyNameChanged};
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == CommonNotifications.companyNameChanged) {
            silCompany.setTitle(SpUtils.getCompanyName());
        }
    }

}
