/*
 * Renders a titled module as a horizontally scrolling strip of rounded images. onCreateViewHolder
 * builds the inner RecyclerView once per row, with a horizontal LinearLayoutManager, the Divider
 * spacing and an ImageAdapter that carries the click listener. onBindViewHolder sets the title and
 * the optional subtitle, then hands the model's item list to that adapter. The click listener is
 * read only at holder creation, so setOnPageClickListener must be called before the list creates
 * rows.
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

public class DoubleScrollType extends ItemType<DoubleScrollModel, BaseViewHolder<DoubleScrollModel>> {

    /**
     * Copied into each new ImageAdapter in onCreateViewHolder; rows created before a later change
     * keep the old listener.
     */
    private OnItemClickListener<ItemModel> onItemClickListener;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.service_item_double;
    }

    @NonNull
    @Override
    public BaseViewHolder<DoubleScrollModel> onCreateViewHolder(@NonNull View view, @NonNull ItemType<DoubleScrollModel,
            BaseViewHolder<DoubleScrollModel>> adapter) {
        BaseViewHolder<DoubleScrollModel> viewHolder = new BaseViewHolder<>(view, adapter);
        Context context = viewHolder.getContext();
        RecyclerView rvIcon = viewHolder.getView(R.id.rvDouble);
        // The two gaps used by Divider, in pixels from dp resources and truncated to int: small
        // goes between items, large at the strip's outer edges.
        int small = (int) context.getResources().getDimension(R.dimen.dp_8);
        int large = (int) context.getResources().getDimension(R.dimen.dp_16);
        ImageAdapter iconAdapter = new ImageAdapter(context);
        iconAdapter.setOnItemClickListener(onItemClickListener);
        rvIcon.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Added once per holder; adding it on each bind would stack the offsets on recycled rows.
        rvIcon.addItemDecoration(new Divider(small, large));
        rvIcon.setAdapter(iconAdapter);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<DoubleScrollModel> holder, DoubleScrollModel bean, int position) {
        RecyclerView rvIcon = holder.getView(R.id.rvDouble);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSubtitle = holder.getView(R.id.tvSubtitle);
        tvTitle.setText(bean.getTitle());

        // getSubTitle() must not be null; an empty list hides the subtitle, otherwise only the
        // first entry's name is shown and any further entries are ignored.
        if (bean.getSubTitle().isEmpty()) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches so a recycled row that hid the subtitle for one
            // module shows it again for the next.
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(bean.getSubTitle().get(0).getItemName());
        }


        RecyclerView.Adapter adapter = rvIcon.getAdapter();
        // Only the ImageAdapter installed at creation receives the items; any other adapter leaves
        // the strip unchanged.
        if (adapter instanceof ImageAdapter) {
            ((ImageAdapter) adapter).setData(bean.getModels());
        }
    }

    public void setOnPageClickListener(OnItemClickListener<ItemModel> listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Spaces the strip's items: the first gets a large left gap, the last a small left and large
     * right gap, and the rest a small left gap. With 8 and 16 px and three items, count is 2, so
     * positions 0, 1 and 2 get insets of (16,0,0,0), (8,0,0,0) and (8,0,16,0).
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        private int small;
        private int large;

        public Divider(int small, int large) {
            this.small = small;
            this.large = large;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            // Index of the last item, not the item count.
            int count = adapter.getItemCount() - 1;

            int position = parent.getChildAdapterPosition(view);

            // Checked before the last-item case, so a single item (count 0) gets only the large
            // left gap and no right gap.
            if (position == 0) {
                outRect.set(large, 0, 0, 0);
            } else if (position == count) {
                outRect.set(small, 0, large, 0);
            } else {
                outRect.set(small, 0, 0, 0);
            }
        }
    }


    static class ImageAdapter extends SimpleArrayAdapter<ItemModel> {
        /**
         * Built once per adapter with an 8 dp radius and reused for every image it loads.
         */
        private RoundedCorners transformation;

        public ImageAdapter(Context context) {
            super();
            transformation = new RoundedCorners((int) context.getResources().getDimension(R.dimen.dp_8));
        }

        @Override
        public int getLayoutId() {
            return R.layout.service_item_double_item;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<ItemModel> holder, ItemModel data, int position) {
            ImageView imageView = holder.getView(R.id.ivImage);
            // Loads only imgUrl; unlike the icon and banner adapters, imgId is never consulted
            // here.
            Glide.with(holder.getContext()).load(data.getImgUrl()).placeholder(R.drawable.bg_image_placeholder_r8).apply(RequestOptions.bitmapTransform(transformation)).into(imageView);
        }
    }
}
