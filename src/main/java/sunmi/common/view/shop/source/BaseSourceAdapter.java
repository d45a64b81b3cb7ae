package sunmi.common.view.shop.source;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.view.shop.ShopTreeNode;

/**
 * Where the shop picker's data comes from: loads the source's data (type T) and turns it into the
 * picker's tree (root = the company) plus the flat list of all other nodes in tree order. The
 * picker's options apply here: nodes in shopIds start checked, layers up to expendLayer start
 * expanded, shops are left out unless shopShow, and only bound shops/organisations are selectable
 * when shopSelectable/orgSelectable.
 */
public abstract class BaseSourceAdapter<T> {

    protected final List<Integer> shopIds;
    protected final int expendLayer;
    protected final boolean shopShow;
    protected final boolean shopSelectable;
    protected final boolean orgSelectable;

    protected BaseSourceAdapter(@Nullable List<Integer> shopIds, int expendLayer, boolean shopShow,
                                boolean shopSelectable, boolean orgSelectable) {
        this.shopIds = shopIds == null ? new ArrayList<>() : shopIds;
        this.expendLayer = expendLayer;
        this.shopShow = shopShow;
        this.shopSelectable = shopSelectable;
        this.orgSelectable = orgSelectable;
    }

    /**
     * Fetches the source's data; onLoaded with null or onFail count as failure.
     */
    protected abstract void loadData(sunmi.common.data.Callback<T> callback);

    /**
     * Builds the tree from the data, adding every node but the root to all.
     */
    protected abstract ShopTreeNode convert(T data, List<ShopTreeNode> all);

    public void load(Callback callback) {
        loadData(new sunmi.common.data.Callback<T>() {
            @Override
            public void onLoaded(T result) {
                if (result == null) {
                    callback.onFail();
                    return;
                }
                List<ShopTreeNode> all = new ArrayList<>();
                ShopTreeNode root = convert(result, all);
                callback.onLoaded(root, all);
            }

            @Override
            public void onFail(@Nullable T result) {
                callback.onFail();
            }
        });
    }

    /**
     * Applies the check/expand state the picker was opened with to a built node.
     */
    protected void applyState(ShopTreeNode node) {
        node.setChecked(shopIds.contains(node.getId()));
        node.setExpanded(node.getLayerIndex() <= expendLayer);
    }

    public interface Callback {
        void onLoaded(ShopTreeNode root, List<ShopTreeNode> allItem);

        void onFail();
    }
}
