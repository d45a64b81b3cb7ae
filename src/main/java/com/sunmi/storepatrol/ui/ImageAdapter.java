/*
 * Shows a list of image URLs or paths as thumbnails loaded through Glide. Tapping a thumbnail
 * opens a preview screen over the whole list, starting at that image.
 */
package com.sunmi.storepatrol.ui;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sunmi.storepatrol.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import sunmi.common.view.activity.ImagePreviewActivity_;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Prefix for the file name that the preview screen uses when it saves an image.
     */
    private String shopName;

    public ImageAdapter(@Nullable List<String> data, String shopName) {
        super(R.layout.item_image, data);
        this.shopName = shopName;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.cvPic);
        // The background shows behind the image while Glide loads it, and the logo serves as
        // Glide's own placeholder.
        imageView.setBackgroundResource(R.drawable.bg_image_placeholder_r4);
        Glide.with(imageView).load(item).placeholder(R.drawable.ic_logo).centerCrop().into(imageView);
        // The preview gets a copy of the current data. The save name has the click time in
        // milliseconds appended, so saves from one shop differ by time. The position is read when
        // the click happens, not when the cell is bound, so it stays right after the list changes.
        helper.itemView.setOnClickListener(v -> ImagePreviewActivity_.intent(getContext()).imageSaveName(shopName + System.currentTimeMillis()).previewList(new ArrayList<>(getData())).currPosition(helper.getAdapterPosition()).start());
    }
}
