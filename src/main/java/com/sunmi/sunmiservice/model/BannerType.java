/*
 * Renders a banner module as an image carousel inside a list row. onCreateViewHolder sets up each
 * Banner once, with its ImageAdapter, lifecycle observer, rounded corners, circle indicator and
 * click listener. onBindViewHolder then only swaps the adapter's items for the bound BannerModel's
 * list, so recycled rows keep their configuration. The lifecycle owner and the listener are read
 * only at holder creation, so both must be in place before the list creates its rows.
 */
package com.sunmi.sunmiservice.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.bean.ItemModel;
import com.sunmi.sunmiservice.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class BannerType extends ItemType<BannerModel, BaseViewHolder<BannerModel>> {


    /**
     * Read only in onCreateViewHolder, so calling setListener after rows exist leaves their
     * banners with the previous listener.
     */
    private OnBannerListener<ItemModel> listener;
    /**
     * Handed to each banner through addBannerLifecycleObserver, so the banners follow this owner's
     * lifecycle.
     */
    private LifecycleOwner             owner;

    public BannerType(LifecycleOwner owner) {
        this.owner = owner;
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.servie_item_bannner;
    }

    @NonNull
    @Override
    public BaseViewHolder<BannerModel> onCreateViewHolder(@NonNull View view, @NonNull ItemType<BannerModel, BaseViewHolder<BannerModel>> adapter) {
        // Everything below runs once per holder; binding reuses this banner and its adapter rather
        // than rebuilding them.
        BaseViewHolder<BannerModel> viewHolder = new BaseViewHolder<>(view, adapter);
        Context context = viewHolder.getContext();
        Banner banner = viewHolder.getView(R.id.banner);
        banner.setAdapter(new ImageAdapter(context))
                .addBannerLifecycleObserver(owner)
                .setBannerRound(context.getResources().getDimension(R.dimen.dp_12))
                .setIndicator(new CircleIndicator(context))
                .setIndicatorGravity(1);
        banner.setOnBannerListener(listener);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<BannerModel> holder, BannerModel bean, int position) {
        Banner banner = holder.getView(R.id.banner);
        BannerAdapter adapter = banner.getAdapter();

        // Only the ImageAdapter installed at creation is updated; if the banner holds any other
        // adapter, the bind leaves it showing its old items.
        if (adapter instanceof BannerType.ImageAdapter) {
            ((BannerType.ImageAdapter) adapter).upDate(bean.getModels());
        }
    }


    public void setListener(OnBannerListener<ItemModel> listener) {
        this.listener = listener;
    }


    /**
     * Feeds ItemModel images to the Banner; its list is filled only through upDate, so a new
     * adapter shows nothing until the first bind.
     */
    static class ImageAdapter extends BannerAdapter<ItemModel, ImageAdapter.ImageHolder> {

        private Context context;


        public ImageAdapter(Context context) {
            super(null);
            this.context = context;
        }

        /**
         * Refills the shared list in place rather than replacing it, then redraws every page; an
         * empty list leaves the carousel with no pages.
         */
        public void upDate(List<ItemModel> list) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // The page view is a bare ImageView that fills the banner, which is why ImageHolder
            // can cast its view directly.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindView(ImageHolder holder, ItemModel data, int position, int size) {
            // A local drawable id takes priority over the URL; Android resource ids are never 0,
            // so 0 marks an item that has only a URL, e.g. imgId 0 loads imgUrl instead.
            if (data.getImgId() != 0) {
                Glide.with(context).load(data.getImgId()).placeholder(R.drawable.bg_image_placeholder_r6).into(holder.imageView);
            } else {
                Glide.with(context).load(data.getImgUrl()).placeholder(R.drawable.bg_image_placeholder_r6).into(holder.imageView);
            }
        }


        static class ImageHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ImageHolder(@NonNull View view) {
                super(view);
                // The cast holds only because onCreateHolder passes in the ImageView itself.
                this.imageView = (ImageView) view;

            }
        }
    }

}
