/*
 * Read-only rows that show each item's name and its result. Status 1 shows the "fine" string in
 * small, normal-weight, disabled-colour text. Every other status shows the negated full score in
 * larger bold caution-coloured text.
 */
package com.sunmi.storepatrol.template.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.TemplateGroup2;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;

public class TemplateGroup3ResultAdapter extends SimpleArrayAdapter<TemplateGroup2.Item> {

    @Override
    public int getLayoutId() {
        return R.layout.item_template_group3_result;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<TemplateGroup2.Item> holder, TemplateGroup2.Item item, int position) {
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvContent = holder.getView(R.id.tvContent);
        Context context = holder.getContext();

        tvName.setText(item.getName());

        if (item.getStatus() == 1) {
            tvContent.setText(R.string.snapshot_filter_status_fine);
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.text_disable));
            // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_12));
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            tvContent.setText(String.valueOf(-item.getFullScore()));
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.caution_primary));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_14));
            tvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }
}
