/*
 * Shows a tree of BaseTreeItem nodes as a flat list, where each row's depth comes from
 * getLayerIndex and a node's visible descendants sit directly after it. setData flattens the
 * root's children and follows only nodes flagged as expanded. Tapping a row's expand region then
 * inserts or removes that node's descendants in place and rotates its arrow. Tapping the select
 * region passes the row to the optional listener and, for enabled nodes, moves the single checked
 * mark from the node held in current to the tapped one. The type given at construction sets the
 * right-hand icon per holder and decides whether check state is drawn.
 */
package sunmi.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.base.recycle.listener.OnViewClickListener;
import sunmi.common.data.model.BaseTreeItem;
import sunmi.common.utils.log.LogCat;

public class ShopMenuTreeAdapter<T extends BaseTreeItem<T>> extends SimpleArrayAdapter<T> {

    private static final String TAG = ShopMenuTreeAdapter.class.getSimpleName();

    public final static int TYPE_NONE = 0;

    public final static int TYPE_ARROW = 1;

    public final static int TYPE_CHECK = 2;

    /**
     * One of TYPE_NONE, TYPE_ARROW or TYPE_CHECK; any other value is set up like TYPE_NONE in
     * createView, but unlike TYPE_NONE it does not block the select click.
     */
    private final int type;

    /**
     * Indent step in pixels; a row's arrow is placed (layerIndex + 1) steps from the start.
     */
    private final int startMarginSpan;

    /**
     * The node last marked checked, unchecked again when another enabled node is selected.
     */
    private T current;

    private OnViewClickListener<T> listener;

    public ShopMenuTreeAdapter(Context context, int type) {
        this.type = type;
        startMarginSpan = (int) context.getResources().getDimension(R.dimen.dp_20);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_tree;
    }

    /**
     * Runs once per holder, so the mode-dependent icon setup and both click handlers are bound
     * here rather than on every bind.
     */
    @Override
    public BaseViewHolder<T> createView(@NonNull View view, @NonNull ItemType<T, BaseViewHolder<T>> type) {
        BaseViewHolder<T> holder = new BaseViewHolder<>(view, type);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        ImageView ivRight = holder.getView(R.id.ivRight);
        if (this.type == TYPE_ARROW) {
            ivRight.setImageDrawable(ContextCompat.getDrawable(holder.getContext(), R.drawable.ic_arrow_right_dark));
            ivRight.setSelected(false);
            tvTitle.setSelected(false);
        } else if (this.type == TYPE_CHECK) {
            ivRight.setImageDrawable(ContextCompat.getDrawable(holder.getContext(), R.drawable.ic_right_check));
        } else {
            ivRight.setVisibility(View.GONE);
            ivRight.setSelected(false);
            tvTitle.setSelected(false);
        }
        // Leaf rows do nothing. Expanding inserts the visible descendants right after this row,
        // and collapsing removes the following rows that are deeper than it. Descendants keep
        // their own expanded flag, so re-expanding restores nested branches as they were.
        holder.addOnClickListener(R.id.regionExpand, (holder1, data, position) -> {
            int currPosition = holder1.getAdapterPosition();
            if (data.getChildren() == null || data.getChildren().isEmpty()) {
                return;
            }
            if (data.isExpanded()) {
                // 收缩动画
                data.setExpanded(false);
                // Removes the run of deeper rows below this position; e.g. a layer-0 row at 2
                // followed by rows at layers 1, 2, 0 removes rows 3 and 4.
                remove(currPosition + 1, getOffspringCount(data, currPosition));
                ImageView ivArrow = holder1.getView(R.id.ivArrow);
                // Starting from the arrow's current angle avoids a jump if an earlier turn has not
                // finished.
                ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", ivArrow.getRotation(), 0f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            } else {
                // 展开动画
                data.setExpanded(true);
                // The flag must be set first, because getOffspringExpandedChildren returns an
                // empty list for a node that is not expanded.
                add(currPosition + 1, getOffspringExpandedChildren(data));
                ImageView ivArrow = holder1.getView(R.id.ivArrow);
                ObjectAnimator animator = ObjectAnimator.ofFloat(ivArrow, "rotation", ivArrow.getRotation(), 90f);
                animator.setDuration(200);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
            }
        });
        // Ignored in TYPE_NONE mode. The listener hears every tap, disabled nodes included, and
        // hears it before the checked state changes.
        holder.addOnClickListener(R.id.regionSelect, (holder1, data, position) -> {
            if (this.type == TYPE_NONE) {
                return;
            }
            if (listener != null) {
                listener.onClick(holder1, data, position);
            }
            if (data.isEnabled()) {
                if (current != null) {
                    current.setChecked(false);
                }
                data.setChecked(true);
                current = data;
                // Rebinds all rows so that both the old and the new check marks are redrawn.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<T> holder, T data, int position) {
        ConstraintLayout root = holder.getView(R.id.root);
        ImageView ivArrow = holder.getView(R.id.ivArrow);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        ImageView ivRight = holder.getView(R.id.ivRight);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout.
        if (data.getChildren() == null || data.getChildren().isEmpty()) {
            ivArrow.setVisibility(View.INVISIBLE);
        } else {
            ivArrow.setVisibility(View.VISIBLE);
        }
        // The margin depends on depth and holders are reused, so the constraints are rebuilt on
        // each bind; layer 0 gets one step and layer 2 gets three.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        constraintSet.setMargin(ivArrow.getId(), ConstraintSet.START, (data.getLayerIndex() + 1) * startMarginSpan);
        constraintSet.applyTo(root);
        // Sets the angle directly so a recycled view does not keep another row's rotation.
        ivArrow.setRotation(data.isExpanded() ? 90 : 0);
        tvTitle.setText(data.getName());
        tvTitle.setEnabled(data.isEnabled());
        ivRight.setEnabled(data.isEnabled());
        // Only check mode shows the checked state; the other modes keep the selected flags set in
        // createView.
        if (this.type == TYPE_CHECK) {
            ivRight.setSelected(data.isChecked());
            tvTitle.setSelected(data.isChecked());
        }
    }

    /**
     * Blocked so that the list is always built by flattening a tree through the overload below.
     */
    @Override
    public void setData(@NonNull Collection<? extends T> list) {
        throw new UnsupportedOperationException("Please use setData(T root, int targetShopId) instead.");
    }

    /**
     * The root itself is not shown; its children form the top level. current is recorded before
     * the null check and its checked flag is left as it is. With a null children list the shown
     * rows stay unchanged.
     */
    public void setData(@NonNull T rootShop, @Nullable T targetShopId) {
        current = targetShopId;
        List<T> children = rootShop.getChildren();
        if (children == null) {
            LogCat.e(TAG, "Root node must has children list");
            return;
        }
        List<T> newData = new ArrayList<>(children);
        // index is the slot just after the current child; e.g. children A (expanded, showing a1
        // and a2) and B turn [A, B] into [A, a1, a2, B], while index moves 1 → 4 → 5.
        int index = 1;
        for (T child : children) {
            if (child.isExpanded()) {
                List<T> expandedChildren = getOffspringExpandedChildren(child);
                newData.addAll(index, expandedChildren);
                index += expandedChildren.size() + 1;
            } else {
                index ++;
            }
        }
        super.setData(newData);
    }

    /**
     * Relies on the flat list holding each node's descendants directly after it at greater layer
     * indexes; counting stops at the first row at the same or a shallower layer, or at the end.
     */
    private int getOffspringCount(T item, int position) {
        List<T> data = getData();
        int count = 0;
        int length = data.size();
        // The last row, or a position past the end, has nothing below it.
        if (position >= length - 1) {
            return 0;
        }
        int next = position + 1;
        while (next < length) {
            if (data.get(next).getLayerIndex() <= item.getLayerIndex()) {
                break;
            }
            count++;
            next ++;
        }
        return count;
    }

    /**
     * Builds a new list of the node's children and inserts each expanded child's own expanded
     * descendants after it, by the same index scheme as setData; a collapsed child adds only
     * itself.
     */
    private List<T> getOffspringExpandedChildren(T item) {
        if (item == null || !item.isExpanded()) {
            return Collections.emptyList();
        }
        List<T> children = item.getChildren();
        if (children == null || children.isEmpty()) {
            return Collections.emptyList();
        }
        List<T> newData = new ArrayList<>(children);
        int index = 1;
        for (T child : children) {
            if (child.isExpanded()) {
                List<T> expandedChildren = getOffspringExpandedChildren(child);
                newData.addAll(index, expandedChildren);
                index += expandedChildren.size() + 1;
            } else {
                index ++;
            }
        }
        return newData;
    }

    public void setOnSelectListener(OnViewClickListener<T> listener) {
        this.listener = listener;
    }
}
