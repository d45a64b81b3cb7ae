/*
 * Holds one node of a company, organisation and shop tree: its identity (id, type flags, name,
 * tag), its place in the tree (parent, layer, children) and its UI state (expanded, check, enabled
 * and selectable flags). The check is stored as an int. isChecked is true only for CHECK_TRUE, so
 * CHECK_PART reads as unchecked, and setChecked only ever writes CHECK_TRUE or CHECK_FALSE.
 * Equality and hashing use only the id.
 */
package sunmi.common.view.shop;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShopTreeNode {

    public static final int CHECK_FALSE = 0;
    public static final int CHECK_TRUE = 1;
    /**
     * Only setCheck can store this value; setChecked never produces it.
     */
    public static final int CHECK_PART = 2;

    private int id;
    private boolean company;
    private boolean shop;
    private ShopTreeNode parent;
    /**
     * The adapter uses this value for indentation and to find which rows are descendants, so it
     * must grow by one per level below the parent.
     */
    private int layerIndex;
    private CharSequence name;
    private CharSequence tag;

    private boolean enabled = true;
    private boolean childrenEnabled = true;
    private boolean selectable = true;
    private boolean childrenSelectable = true;
    private boolean expanded;
    private int check;

    /**
     * Starts empty, but setChildren can replace it with null, and the adapter checks for that.
     */
    private List<ShopTreeNode> children = new ArrayList<>();

    /**
     * The group argument is stored as the company flag.
     */
    public void setInfo(int id, boolean group, boolean shop, CharSequence name, CharSequence tag) {
        this.id = id;
        this.company = group;
        this.shop = shop;
        this.name = name;
        this.tag = tag;
    }

    /**
     * Only records the link on this node; it does not add the node to the parent's children, so
     * the caller must keep both sides in step.
     */
    public void setLayer(@Nullable ShopTreeNode parent, int layerIndex) {
        this.parent = parent;
        this.layerIndex = layerIndex;
    }

    public int getId() {
        return id;
    }

    public boolean isCompany() {
        return company;
    }

    public boolean isShop() {
        return shop;
    }

    public ShopTreeNode getParent() {
        return parent;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public CharSequence getName() {
        return name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public CharSequence getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChildrenEnabled() {
        return childrenEnabled;
    }

    public void setChildrenEnabled(boolean childrenEnabled) {
        this.childrenEnabled = childrenEnabled;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isChildrenSelectable() {
        return childrenSelectable;
    }

    public void setChildrenSelectable(boolean childrenSelectable) {
        this.childrenSelectable = childrenSelectable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getCheck() {
        return check;
    }

    public boolean isChecked() {
        return check == CHECK_TRUE;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setChecked(boolean checked) {
        this.check = checked ? CHECK_TRUE : CHECK_FALSE;
    }

    public List<ShopTreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<ShopTreeNode> children) {
        this.children = children;
    }

    /**
     * Two nodes with the same id are equal whatever their other state, and the adapter's selected
     * set relies on this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShopTreeNode)) return false;
        ShopTreeNode node = (ShopTreeNode) o;
        return id == node.id;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, so it agrees with equals.
        return Objects.hash(id);
    }
}
