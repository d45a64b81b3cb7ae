/*
 * Shows a ShopTreeNode tree as a flat list, where each node's visible descendants follow it
 * directly and each row is indented by its layer. Expanding a node inserts its expanded offspring
 * after its row; collapsing removes the contiguous rows that sit at a deeper layer. When style is
 * 1, a check spreads down to every descendant and up to ancestors whose children are all checked;
 * other styles keep one selection at a time. The selected set only ever gains selectable, checked
 * nodes, and setData(root) seeds it from the check states the tree already has.
 */
package sunmi.common.view.shop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.base.recycle.listener.OnViewClickListener;

public class ShopTreeAdapterNew extends SimpleArrayAdapter<ShopTreeNode> {

    private static final String TAG = "ShopTreeAdapterNew";

    /**
     * 1 means multi-choice, 2 means jump (arrow icon), and any other value means single choice; it
     * decides both the right-hand icon and the click behaviour.
     */
    private final int style;

    /**
     * Indent per layer: the arrow's start margin is (layerIndex + 1) × this value, so a layer-2
     * node gets three spans.
     */
    private final int startMarginSpan;

    /**
     * Because ShopTreeNode equality uses only the id, two node objects with the same id count as
     * one entry here.
     */
    private final Set<ShopTreeNode> selected = new HashSet<>(2);

    private OnViewClickListener<ShopTreeNode> listener;

    public ShopTreeAdapterNew(Context context, int style) {
        this.style = style;

        Resources res = context.getResources();
        startMarginSpan = (int) res.getDimension(R.dimen.dp_20);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_select_tree;
    }

    @Override
    public BaseViewHolder<ShopTreeNode> createView(@NonNull View itemView, @NonNull ItemType<ShopTreeNode, BaseViewHolder<ShopTreeNode>> type) {
        BaseViewHolder<ShopTreeNode> holder = new BaseViewHolder<>(itemView, type);

        // Set once per holder, since style is fixed for the adapter's lifetime.
        ImageView vRight = holder.getView(R.id.ivRight);
        switch (style) {
            case 1: // 多选
                vRight.setImageResource(R.drawable.checkbox_dev_selector);
                break;
            case 2: // JUMP
                vRight.setImageResource(R.drawable.ic_arrow_right_dark);
                break;
            default: // 单选
                vRight.setImageResource(R.drawable.ic_right_check);
                break;
        }

        ShopTreeAdapterNew adapter = this;

        // expand click listener
        holder.addOnClickListener(R.id.regionExpand, (viewHolder, item, position) -> {
            // Reads the holder's current adapter position, because rows shift as other nodes
            // expand and collapse.
            int pos = viewHolder.getAdapterPosition();
            // Leaf nodes neither expand nor collapse.
            if (item.getChildren() == null || item.getChildren().isEmpty()) return;

            if (item.isExpanded()) {
                item.setExpanded(false); // collapse
                // Removes the rows directly below that have a deeper layer. Example: a layer-1
                // node at row 3 with layer-2 rows 4 and 5, and a layer-1 row 6, removes 2 rows
                // from row 4. The descendants keep their own expanded flags, so expanding again
                // restores their open subtrees.
                adapter.remove(pos + 1, getOffspringCount(item, pos));
                ImageView ivArrow = viewHolder.getView(R.id.ivArrow);
                ObjectAnimator ivAnim = ObjectAnimator.ofFloat(ivArrow,
                        "rotation", ivArrow.getRotation(), 0);
                ivAnim.setDuration(200);
                ivAnim.setInterpolator(new DecelerateInterpolator());
                ivAnim.start();
            } else {
                // The flag must be set before the call below, because getOffspringExpandedChildren
                // returns an empty list for a node that is not expanded.
                item.setExpanded(true); // expand
                adapter.add(pos + 1, getOffspringExpandedChildren(item));
                ImageView ivArrow = viewHolder.getView(R.id.ivArrow);
                ObjectAnimator ivAnim = ObjectAnimator.ofFloat(ivArrow,
                        "rotation", ivArrow.getRotation(), 90f);
                ivAnim.setDuration(200);
                ivAnim.setInterpolator(new DecelerateInterpolator());
                ivAnim.start();
            }
        });

        // item click listener
        holder.addOnClickListener(R.id.regionSelect, (viewHolder, item, position) -> {
            // Nodes that are neither selectable themselves nor have selectable children ignore the
            // click. Otherwise the new state is pushed to all descendants and then up the
            // ancestors, and the whole list is redrawn because ancestor rows can change too.
            if (adapter.style == 1) { // multi choice
                if (!item.isSelectable() && !item.isChildrenSelectable()) return;
                boolean check = !item.isChecked();
                selectUpdateChildren(item, check);
                selectUpdateParent(item, check);
                adapter.notifyDataSetChanged();
            } else if (item.isSelectable()) { // single choice
                for (ShopTreeNode _item : selected) {
                    _item.setChecked(false);
                }
                item.setChecked(true);
                selected.clear();
                selected.add(item);
                adapter.notifyDataSetChanged();
            }

            // Fires for every click that passes the multi-choice guard, including single-choice
            // clicks on non-selectable nodes that changed nothing.
            if (listener != null) listener.onClick(viewHolder, item, position);
        });

        return holder;
    }

    /**
     * On check, the parent becomes checked only when all of its children are checked, and that
     * rule repeats upward. On uncheck, every ancestor up to the root is unchecked and removed from
     * selected. Example: checking the last unchecked child of B, whose parent A has another
     * unchecked child, checks B but not A.
     */
    private void selectUpdateParent(ShopTreeNode item, boolean check) {
        ShopTreeNode parent = item.getParent();
        if (parent == null) return; // root node
        if (check) { // check
            boolean isAll = true;
            for (ShopTreeNode _item : parent.getChildren()) {
                if (!_item.isChecked()) {
                    isAll = false;
                    break;
                }
            }
            if (isAll) { // all children is checked
                parent.setChecked(true);
                if (parent.isSelectable()) selected.add(parent);
                selectUpdateParent(parent, true);
            }

        } else { // uncheck
            parent.setChecked(false);
            selectUpdateParent(parent, false);
            selected.remove(parent);
        }
    }

    /**
     * Depth-first over the subtree: a node enters selected only if it is selectable and now
     * checked, and otherwise it is removed. A null children list ends the recursion.
     */
    private void selectUpdateChildren(ShopTreeNode item, boolean check) {
        item.setChecked(check);
        if (item.isSelectable() && check) selected.add(item);
        else selected.remove(item);
        if (item.getChildren() == null) return;
        for (ShopTreeNode _item : item.getChildren()) {
            selectUpdateChildren(_item, check);
        }
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<ShopTreeNode> holder, ShopTreeNode item, int position) {
        ConstraintLayout root = holder.getView(R.id.root);
        ImageView ivArrow = holder.getView(R.id.ivArrow);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        ImageView ivRight = holder.getView(R.id.ivRight);

        // set arrow state
        if (item.getChildren() == null || item.getChildren().isEmpty()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
        }
        // set arrow start span
        ConstraintSet cs = new ConstraintSet();
        cs.clone(root);
        // Rebuilds the constraints on every bind, because recycled rows may have held a node from
        // a different layer.
        cs.setMargin(ivArrow.getId(), ConstraintSet.START, (item.getLayerIndex() + 1) * startMarginSpan);
        cs.applyTo(root);
        // set arrow direction
        ivArrow.setRotation(item.isExpanded() ? 90f : 0f);
        // set text
        tvTitle.setText(item.getName());
        // set right icon state
        tvTitle.setEnabled(item.isCompany() || item.isSelectable());
        // Company rows stay enabled even when they are not selectable.
        ivRight.setEnabled(item.isCompany() || item.isSelectable());
        // INVISIBLE rather than GONE, so rows without a selector keep the same width for the
        // title.
        if (item.isCompany() || item.isSelectable() || (style == 1 && item.isChildrenSelectable())) { // selector
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setSelected(item.isChecked()); // select state
        } else {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Blocked because the flat list must be built from a root, so that each node's descendants
     * follow it in order.
     */
    @Override
    public void setData(@NonNull Collection<? extends ShopTreeNode> data) {
        throw new UnsupportedOperationException("Please use setData(ShopTreeNode root) instead.");
    }

    /**
     * Builds the list as the root followed by its expanded offspring, then seeds selected before
     * publishing the list. Entries already in selected are kept.
     */
    public void setData(@NonNull ShopTreeNode data) {
        List<ShopTreeNode> list = new ArrayList<>();
        list.add(data);
        if (data.isExpanded()) list.addAll(1, getOffspringExpandedChildren(data));

        updateSelected(data);

        super.setData(list);
    }

    /**
     * Post-order: children are processed first, and a node with children becomes checked when all
     * of them are, while keeping any check it already had. A leaf keeps its own state. Example:
     * children [checked, unchecked] leave an unchecked parent unchecked.
     */
    private void updateSelected(ShopTreeNode item) {
        List<ShopTreeNode> children = item.getChildren();
        boolean isHaveData = children != null && !children.isEmpty();
        boolean isAll = isHaveData;
        if (isHaveData) {
            for (ShopTreeNode _item : children) {
                updateSelected(_item);
                isAll &= _item.isChecked();
            }
        }

        item.setChecked(isAll || item.isChecked());
        if (item.isSelectable() && item.isChecked()) selected.add(item);
    }

    /**
     * Returns the live set, so callers see later changes and can modify it.
     */
    public Set<ShopTreeNode> getSelected() {
        return selected;
    }

    private int getOffspringCount(ShopTreeNode item, int pos) {
        List<ShopTreeNode> list = getData();
        int size = list.size();
        // When the node is on the last row, nothing can follow it.
        if (pos >= size - 1) return 0; // last one
        int count = 0;
        for (int i = pos + 1; i < size && list.get(i).getLayerIndex() > item.getLayerIndex(); i++) {
            count++;
        }
        return count;
    }

    /**
     * Returns the visible descendants in depth-first order. Example: children A, B, C with A
     * expanded to A1, A2 gives [A, B, C]. A1 and A2 are inserted at index 1, giving [A, A1, A2, B,
     * C], and index becomes 4, the slot after B.
     */
    private List<ShopTreeNode> getOffspringExpandedChildren(ShopTreeNode item) {
        if (item == null || !item.isExpanded()
                || item.getChildren() == null || item.getChildren().isEmpty()) {
            return Collections.emptyList();
        }

        List<ShopTreeNode> children = item.getChildren();
        List<ShopTreeNode> list = new ArrayList<>(children);

        int index = 1;
        for (ShopTreeNode child : children) {
            if (child.isExpanded()) {
                List<ShopTreeNode> offspring = getOffspringExpandedChildren(child);
                list.addAll(index, offspring);
                index += offspring.size() + 1;
            } else {
                index += 1;
            }
        }

        return list;
    }

    public void setOnSelectListener(OnViewClickListener<ShopTreeNode> listener) {
        this.listener = listener;
    }
}
