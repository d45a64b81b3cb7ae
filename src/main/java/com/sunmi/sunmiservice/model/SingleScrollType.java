/*
 * Renders a titled module as a gallery-style Banner carousel of rounded images. onCreateViewHolder
 * configures each Banner once with an ImageAdapter, the lifecycle observer, the gallery effect and
 * the click listener. onBindViewHolder sets the title and optional subtitle, then swaps the
 * adapter's items for the model's list. The owner and the listener are read only at holder
 * creation, so both must be set before the list creates rows.
 */
package com.sunmi.sunmiservice.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sunmi.bean.ItemModel;
import com.sunmi.sunmiservice.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class SingleScrollType extends ItemType<SingleScrollModel, BaseViewHolder<SingleScrollModel>> {


    /**
     * Read only in onCreateViewHolder; setting it after rows exist does not reach their banners.
     */
    private OnBannerListener<ItemModel> listener;
    /**
     * Passed to addBannerLifecycleObserver so each banner follows this owner's lifecycle.
     */
    private LifecycleOwner              owner;

    public SingleScrollType(LifecycleOwner owner) {
        this.owner = owner;
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.service_item_single;
    }

    @NonNull
    @Override
    public BaseViewHolder<SingleScrollModel> onCreateViewHolder(@NonNull View view, @NonNull ItemType<SingleScrollModel,
            BaseViewHolder<SingleScrollModel>> adapter) {
        BaseViewHolder<SingleScrollModel> viewHolder = new BaseViewHolder<>(view, adapter);
        Context context = viewHolder.getContext();
        Banner banner = viewHolder.getView(R.id.banner);
        banner.setAdapter(new ImageAdapter(context))
                .addBannerLifecycleObserver(owner)
                .setBannerGalleryEffect(11, 8, 1.0f);
        banner.setOnBannerListener(listener);


        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<SingleScrollModel> holder, SingleScrollModel bean, int position) {
        Banner banner = holder.getView(R.id.banner);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSubtitle = holder.getView(R.id.tvSubtitle);

        tvTitle.setText(bean.getTitle());

        // getSubTitle() must not be null; an empty list hides the subtitle, otherwise only the
        // first entry's name is shown.
        if (bean.getSubTitle().isEmpty()) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches so a recycled row that hid the subtitle shows it
            // again when the next module has one.
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(bean.getSubTitle().get(0).getItemName());
        }


        BannerAdapter adapter = banner.getAdapter();

        // Only the ImageAdapter installed at creation is updated; any other adapter leaves the old
        // pages in place.
        if (adapter instanceof SingleScrollType.ImageAdapter) {
            ((SingleScrollType.ImageAdapter) adapter).upDate(bean.getModels());
        }
    }


    public void setOnBannerListener(OnBannerListener<ItemModel> listener) {
        this.listener = listener;
    }


    static class ImageAdapter extends BannerAdapter<ItemModel, ImageAdapter.ImageHolder> {

        private Context context;
        private RoundedCorners transformation;


        public ImageAdapter(Context context) {
            // Starts with no data; pages appear only after upDate runs in onBindViewHolder.
            super(null);
            this.context = context;
            // Built once per adapter with a 12 dp radius and reused for every page image.
            transformation = new RoundedCorners((int) context.getResources().getDimension(R.dimen.dp_12));
        }

        /**
         * Refills the existing list in place and redraws every page; an empty list leaves the
         * banner with no pages.
         */
        public void upDate(List<ItemModel> list) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, so the layout's own size parameters apply
            // while the banner attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_item_single_item, parent, false);

            return new ImageHolder(view);
        }

        @Override
        public void onBindView(ImageHolder holder, ItemModel data, int position, int size) {
            // Loads only imgUrl; any drawable id on the item is ignored here.
            Glide.with(context).load(data.getImgUrl())
                    .placeholder(R.drawable.bg_image_placeholder_r12)
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(holder.imageView);
        }


        static class ImageHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;

            public ImageHolder(@NonNull View view) {
                super(view);
                // Looks up the image inside the inflated page layout, so that layout must contain
                // a view with id image.
                this.imageView = (ImageView) view.findViewById(R.id.image);

            }
        }
    }

}
