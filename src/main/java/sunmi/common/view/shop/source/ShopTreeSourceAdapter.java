/*
 * Builds the shop picker's tree from the current company's organisation data. loadData asks
 * CommonModelImpl for the company's tree, and the base class's load hands the result to convert.
 * convert makes the company root at layer 0, then convertChildren walks the children depth-first.
 * Each node gets its parent, its layer, its enabled and selectable flags and the picker's starting
 * check/expand state, and is appended to the flat list. When a node's subtree is finished, the
 * node records whether anything beneath it can be picked.
 */
package sunmi.common.view.shop.source;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopNode;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.shop.ShopTreeNode;

/**
 * Source 0: the organisation tree of the current company (org_tag 1 marks a shop, others are
 * organisation levels; only nodes the user is bound to can be picked).
 */
class ShopTreeSourceAdapter extends BaseSourceAdapter<ShopNode> {

    private static final int ORG_TAG_SHOP = 1;

    ShopTreeSourceAdapter(List<Integer> shopIds, int expendLayer, boolean shopShow,
                          boolean shopSelectable, boolean orgSelectable) {
        super(shopIds, expendLayer, shopShow, shopSelectable, orgSelectable);
    }

    @Override
    protected void loadData(sunmi.common.data.Callback<ShopNode> callback) {
        CommonModelImpl.get().getShopTree(SpUtils.getCompanyId(), true, true, callback);
    }

    @Override
    protected ShopTreeNode convert(ShopNode data, List<ShopTreeNode> all) {
        ShopTreeNode root = new ShopTreeNode();
        root.setInfo(data.getOrgId(), true, false, data.getOrgName(), null);
        // applyState compares the layer index with expendLayer, so setLayer has to run before it,
        // both here and for the child nodes.
        root.setLayer(null, 0);
        applyState(root);
        root.setChildren(convertChildren(data, root, all));
        return root;
    }

    private List<ShopTreeNode> convertChildren(ShopNode data, ShopTreeNode parent, List<ShopTreeNode> all) {
        List<ShopTreeNode> children = new ArrayList<>();
        boolean childrenSelectable = false;
        if (data.getChildren() != null) {
            for (ShopNode child : data.getChildren()) {
                boolean shop = child.getOrgTag() == ORG_TAG_SHOP;
                // A skipped shop takes its whole subtree with it, because the recursion below
                // never runs for it.
                if (shop && !shopShow) {
                    continue;
                }
                ShopTreeNode node = new ShopTreeNode();
                // Only the company root reports isCompany, so its direct children get a null
                // parent name and deeper nodes get their parent's name.
                node.setInfo(child.getOrgId(), false, shop, child.getOrgName(),
                        parent.isCompany() ? null : parent.getName());
                node.setLayer(parent, parent.getLayerIndex() + 1);
                // Unbound nodes are still shown but disabled, and they are never selectable
                // whatever the picker's options.
                boolean bound = child.getUserBindStatus() == 1;
                node.setEnabled(bound);
                node.setSelectable(bound && (shop ? shopSelectable : orgSelectable));
                applyState(node);
                // The node is added before its children are converted, so the list is in
                // pre-order: a node, then its whole subtree, then its next sibling.
                all.add(node);
                node.setChildren(convertChildren(child, node, all));
                // This has to come after the recursive call, which sets the node's own
                // childrenSelectable. For example, an unselectable organisation with a selectable
                // shop two levels down makes both that organisation and its parent report true.
                childrenSelectable |= node.isSelectable() || node.isChildrenSelectable();
                children.add(node);
            }
        }
        // A node with no kept children gets false, including one whose only children were shops
        // hidden by shopShow.
        parent.setChildrenSelectable(childrenSelectable);
        return children;
    }
}
