/*
 * Renders a list row with a title, an optional subtitle and a horizontally scrolling strip of
 * images. Each row's inner RecyclerView gets its layout manager, spacing decoration and
 * ImageAdapter once, when the holder is created. Binding only updates the title and subtitle and
 * replaces the adapter's data. The click listener is copied into each adapter at creation time, so
 * holders created before setTripleClickListener is called keep the earlier listener.
 */
package com.sunmi.sunmiservice.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sunmi.bean.ItemModel;
import com.sunmi.sunmiservice.R;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.base.recycle.listener.OnItemClickListener;

public class TripleScrollType extends ItemType<TripleScrollModel, BaseViewHolder<TripleScrollModel>> {

    /**
     * Passed to each new ImageAdapter in onCreateViewHolder; it is null there if no listener has
     * been set yet.
     */
    private OnItemClickListener<ItemModel> clickListener;

    @Override
    public int getLayoutId(int i) {
        return R.layout.service_item_triple;
    }

    @NonNull
    @Override
    public BaseViewHolder<TripleScrollModel> onCreateViewHolder(@NonNull View view,
        @NonNull ItemType<TripleScrollModel, BaseViewHolder<TripleScrollModel>> itemType) {
        BaseViewHolder<TripleScrollModel> holder =
            new BaseViewHolder<TripleScrollModel>(view, itemType);
        Context context = holder.getContext();
        RecyclerView recyclerView = holder.getView(R.id.rvTriple);
        // The small gap goes between images and the large one at the strip's outer edges; the int
        // cast drops any fractional pixels.
        int smallMargin = (int) context.getResources().getDimension(R.dimen.dp_8);
        int largeMargin = (int) context.getResources().getDimension(R.dimen.dp_16);
        ImageAdapter adapter = new ImageAdapter(context);
        adapter.setOnItemClickListener(clickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,
            false));
        // Added here rather than on bind so that reused holders don't stack extra decorations.
        recyclerView.addItemDecoration(new Divider(smallMargin, largeMargin));
        recyclerView.setAdapter(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<TripleScrollModel> holder,
        TripleScrollModel tripleModel, int i) {
        RecyclerView recyclerView = holder.getView(R.id.rvTriple);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSubTitle = holder.getView(R.id.tvSubtitle);
        tvTitle.setText(tripleModel.getTitle());

        // Only the first subtitle item's name is shown. Visibility is set in both branches because
        // a reused holder may carry the previous row's state.
        if (tripleModel.getSubTitle().isEmpty()) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(tripleModel.getSubTitle().get(0).getItemName());
        }
        // Works only on the ImageAdapter installed at creation; any other adapter type is left
        // alone.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ImageAdapter) {
            ((ImageAdapter) adapter).setData(tripleModel.getModels());
        }
    }

    public void setTripleClickListener(OnItemClickListener<ItemModel> clickListener) {
        this.clickListener = clickListener;
    }


    private static class Divider extends RecyclerView.ItemDecoration {

        private int smallDivider;
        private int largeDivider;

        public Divider(int smallDivider, int largeDivider) {
            this.smallDivider = smallDivider;
            this.largeDivider = largeDivider;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // With three items, position 0 gets a 16dp left offset, position 1 gets 8dp left, and
            // position 2 gets 8dp left plus 16dp right. With a single item, the first branch
            // matches, so it gets only the left offset.
            int count = parent.getAdapter().getItemCount();
            int index = parent.getChildAdapterPosition(view);
            if (index == 0) {
                outRect.set(largeDivider, 0, 0, 0);
            } else if (index == count - 1) {
                outRect.set(smallDivider, 0, largeDivider, 0);
            } else {
                outRect.set(smallDivider, 0, 0, 0);
            }
        }
    }

    static class ImageAdapter extends SimpleArrayAdapter<ItemModel> {

        /**
         * A single RoundedCorners instance with an 8dp radius is reused for every image this
         * adapter loads.
         */
        private RoundedCorners transformation;

        public ImageAdapter(Context context) {
            transformation = new RoundedCorners((int) context.getResources()
                .getDimension(R.dimen.dp_8));
        }

        @Override
        public int getLayoutId() {
            return R.layout.service_item_triple_item;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<ItemModel> holder,
            ItemModel itemModel, int i) {
            ImageView ivImage = holder.getView(R.id.ivImage);
            TextView tvTitle = holder.getView(R.id.tvName);
            Context context = holder.getContext();
            tvTitle.setText(itemModel.getItemName());
            // Glide shows the rounded placeholder until the URL loads, then applies the corner
            // transformation to the bitmap.
            Glide.with(context)
                .load(itemModel.getImgUrl())
                .placeholder(R.drawable.bg_image_placeholder_r8)
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(ivImage);
        }
    }
}
