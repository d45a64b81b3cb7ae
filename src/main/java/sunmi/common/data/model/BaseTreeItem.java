/*
 * Generic node for a selectable tree, where T is the concrete node class so that parent and
 * children come back typed as that class. A node carries an id and display name, its parent and
 * depth index, a child list, and four flags for enabled, children enabled, expanded and checked.
 * Links are plain fields: setLayer and setChildren each change only the node they are called on,
 * so callers keep parent and child links consistent themselves. Two nodes are equal when they have
 * the same class and id.
 */
package sunmi.common.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BaseTreeItem<T extends BaseTreeItem> {

    public void setInfo(int id, CharSequence name) {
        this.id = id;
        this.name = name;
    }

    public void setName(CharSequence name) {
        this.name = name;
    }

    public void setLayer(@Nullable T parent, int layerIndex) {
        this.parent = parent;
        this.layerIndex = layerIndex;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show in the
     * node.
     */
    public void setChildren(@NonNull List<T> children) {
        this.children = children;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setChildrenEnabled(boolean childrenEnabled) {
        isChildrenEnabled = childrenEnabled;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public T getParent() {
        return parent;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isChildrenEnabled() {
        return isChildrenEnabled;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public List<T> getChildren() {
        return children;
    }

    private int id;
    private CharSequence name;

    private T parent;
    private int layerIndex;

    /**
     * Nodes start enabled and with children enabled, but collapsed and unchecked.
     */
    private boolean isEnabled = true;
    private boolean isChildrenEnabled = true;
    private boolean isExpanded;
    private boolean isChecked;

    /**
     * Starts as an empty list, so getChildren does not return null for a fresh node.
     */
    private List<T> children = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass node never equals a base node, even when both
        // have the same id.
        if (o == null || getClass() != o.getClass()) return false;
        BaseTreeItem<?> that = (BaseTreeItem<?>) o;
        // Name, flags and links are ignored here, and hashCode uses the same id, so equal nodes
        // hash alike.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
