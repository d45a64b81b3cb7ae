/*
 * Binds the first-level group list, where the selected row is bold and marked selected. The rows
 * directly above and below it get rounded-corner backgrounds. Changing the selection redraws the
 * whole list.
 */
package com.sunmi.storepatrol.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.TemplateGroup1;

import java.util.List;

import sunmi.common.base.adapter.BaseRecyclerAdapter;
import sunmi.common.base.adapter.BaseRecyclerViewHolder;

public class TemplateGroup1Adapter extends BaseRecyclerAdapter<TemplateGroup1> {

    public TemplateGroup1Adapter(Context context, List<TemplateGroup1> data) {
        super(context, R.layout.item_template_group1, data);
    }

    /**
     * Left empty because all binding happens in onBindViewHolder.
     */
    @Override
    public void convert(BaseRecyclerViewHolder helper, TemplateGroup1 item) {

    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView tvName = holder.getView(R.id.tvName);

        tvName.setText(mList.get(position).getName());
        // Selection is taken from the base adapter's click position, not from any per-item flag.
        tvName.setSelected(getClickPos() == position);
        if (getClickPos() == position) {
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tvName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Only the rows next to the selection get special corners. With clickPos 3, row 2 gets the
        // bottom-right shape, row 4 the top-right shape, and every other row the default.
        if (position == getClickPos() - 1) {
            tvName.setBackgroundResource(R.drawable.bg_bottom_right_grey_radius);
        } else if (position == getClickPos() + 1) {
            tvName.setBackgroundResource(R.drawable.bg_top_right_grey_radius);
        } else {
            tvName.setBackgroundResource(R.drawable.bg_template_group1);
        }
    }

    @Override
    public void setClickPos(int clickPos) {
        // Setting the same position is a no-op. A change needs a full notifyDataSetChanged because
        // the old and new neighbours' backgrounds change too, not just the two selected rows.
        if (clickPos != getClickPos()) {
            super.setClickPos(clickPos);
            notifyDataSetChanged();
        }
    }
}
