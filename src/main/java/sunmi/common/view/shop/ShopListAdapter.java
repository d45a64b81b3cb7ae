/*
 * Binds shop tree nodes to rows of a flat list. Each row shows the node's name, its tag as a
 * subtitle when there is one, and a right-hand icon. The icon's image is chosen from the style
 * passed in, and its visibility and selected state follow the node's selectable and checked flags.
 */
package sunmi.common.view.shop;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.commonlibrary.R;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class ShopListAdapter extends SimpleArrayAdapter<ShopTreeNode> {

    /**
     * Picks the right-hand icon image for every row this adapter creates.
     */
    private final int style;

    public ShopListAdapter(int style) {
        this.style = style;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shop_select_list;
    }

    @Override
    public BaseViewHolder<ShopTreeNode> createView(@NonNull View view, @NonNull ItemType<ShopTreeNode, BaseViewHolder<ShopTreeNode>> type) {
        BaseViewHolder<ShopTreeNode> holder = new BaseViewHolder<>(view, type);
        ImageView ivRight = holder.getView(R.id.ivRight);
        // Style 1 uses a checkbox selector, 2 an arrow and any other value a check mark. The image
        // is set only when the holder is created, so binding a row never changes it.
        switch (style) {
            case 1:
                ivRight.setImageResource(R.drawable.checkbox_dev_selector);
                break;
            case 2:
                ivRight.setImageResource(R.drawable.ic_arrow_right_dark);
                break;
            default:
                ivRight.setImageResource(R.drawable.ic_right_check);
        }
        return holder;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<ShopTreeNode> holder, ShopTreeNode node, int i) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSub = holder.getView(R.id.tvSubtitle);
        ImageView ivRight = holder.getView(R.id.ivRight);

        tvTitle.setText(node.getName());
        // A null or empty tag sets the subtitle to GONE. A recycled row therefore has to be set
        // back to VISIBLE whenever a tag is present.
        if (TextUtils.isEmpty(node.getTag())) {
            tvSub.setVisibility(View.GONE);
        } else {
            tvSub.setVisibility(View.VISIBLE);
            tvSub.setText(node.getTag());
        }
        tvTitle.setEnabled(node.isSelectable());
        tvSub.setEnabled(node.isSelectable());
        // An unselectable node keeps the icon's space but hides it with INVISIBLE. A selectable
        // node shows the icon with its selected state mirroring isChecked.
        if (node.isSelectable()) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setSelected(node.isChecked());
        } else {
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

}
