/*
 * Renders an icon module as a four-column grid of icons with labels and an optional "new" badge.
 * onCreateViewHolder builds the inner RecyclerView once per row with a GridLayoutManager and an
 * IconAdapter carrying the click listener, and onBindViewHolder only hands the model's item list
 * to that adapter. The listener is read only at holder creation, so setOnIconListener must be
 * called before the list creates rows.
 */
package com.sunmi.sunmiservice.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.sunmi.bean.ItemModel;
import com.sunmi.sunmiservice.R;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.base.recycle.listener.OnItemClickListener;
import sunmi.common.utils.ImageUtils;

public class IconType extends ItemType<IconModel, BaseViewHolder<IconModel>> {

    /**
     * Copied into each new IconAdapter; rows created before a later change keep the old listener.
     */
    private OnItemClickListener<ItemModel> listener;


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.service_item_icon;
    }

    @NonNull
    @Override
    public BaseViewHolder<IconModel> onCreateViewHolder(@NonNull View view, @NonNull ItemType<IconModel, BaseViewHolder<IconModel>> adapter) {
        BaseViewHolder<IconModel> viewHolder = new BaseViewHolder<>(view, adapter);
        Context context = viewHolder.getContext();
        IconAdapter iconAdapter = new IconAdapter();
        iconAdapter.setOnItemClickListener(listener);
        RecyclerView rvIcon = viewHolder.getView(R.id.rvIcon);
        // Four columns, so items wrap into rows of four, e.g. six items fill one full row and two
        // cells of a second.
        rvIcon.setLayoutManager(new GridLayoutManager(context, 4));
        rvIcon.setAdapter(iconAdapter);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<IconModel> holder, IconModel bean, int position) {
        RecyclerView rvIcon = holder.getView(R.id.rvIcon);
        RecyclerView.Adapter adapter = rvIcon.getAdapter();
        // Only the IconAdapter installed at creation receives the items; any other adapter leaves
        // the grid unchanged.
        if (adapter instanceof IconType.IconAdapter) {
            ((IconType.IconAdapter) adapter).setData(bean.getModels());
        }
    }

    public void setOnIconListener(OnItemClickListener<ItemModel> listener) {
        this.listener = listener;
    }

    static class IconAdapter extends SimpleArrayAdapter<ItemModel> {


        @Override
        public int getLayoutId() {
            return R.layout.service_item_icon_item;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<ItemModel> holder, ItemModel data, int position) {
            Context context = holder.getContext();
            BGABadgeImageView ivIcon = holder.getView(R.id.ivIcon);
            TextView tvContent = holder.getView(R.id.tvContent);

            // A nonzero drawable id takes priority over imgUrl, since Android resource ids are
            // never 0.
            if (data.getImgId() != 0) {
                Glide.with(context).load(data.getImgId()).placeholder(R.drawable.bg_common_placeholder_logo_circle).into(ivIcon);
            } else {
                Glide.with(context).load(data.getImgUrl()).placeholder(R.drawable.bg_common_placeholder_logo_circle).into(ivIcon);
            }
            // Only newStatus 1 shows the badge; the else branch hides it so a recycled cell does
            // not keep the badge from a previous item.
            if (data.getNewStatus() == 1) {
                ivIcon.showDrawableBadge(ImageUtils.getBitmapFromDrawable(context.getDrawable(R.mipmap.ic_badge_new)));
            } else {
                ivIcon.hiddenBadge();
            }
            tvContent.setText(data.getItemName());
        }
    }

}
