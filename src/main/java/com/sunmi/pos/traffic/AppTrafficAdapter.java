/*
 * Binds the per-app traffic list, where each model is either a section header with a title, a
 * total and an optional no-data note, or an app row with an icon, a name, a traffic text and a
 * progress bar. The bar width is scaled from the model's progress against a maximum width and kept
 * at a minimum visible width.
 */
package com.sunmi.pos.traffic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sunmi.pos.R;
import com.sunmi.pos.data.model.AppTrafficModel;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;

class AppTrafficAdapter extends SimpleArrayAdapter<AppTrafficModel> {


    /**
     * Widths in pixels: total is the bar width for progress 1, and smallest is the width given to
     * small non-zero shares.
     */
    private int total;
    private int smallest;

    public AppTrafficAdapter(int max, int min) {
        total = max;
        smallest = min;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_app_traffic;
    }

    @Override
    public void setupView(@NonNull BaseViewHolder<AppTrafficModel> holder,
                          AppTrafficModel model, int position) {
        ViewGroup layoutTitle = (ViewGroup) holder.getView(R.id.layoutTitle);
        TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
        TextView tvTotal = (TextView) holder.getView(R.id.tvTotalTraffic);
        TextView tvNoData = (TextView) holder.getView(R.id.tvNoData);
        ViewGroup layoutApp = (ViewGroup) holder.getView(R.id.layoutApp);
        ImageView ivApp = (ImageView) holder.getView(R.id.ivApp);
        TextView tvApp = (TextView) holder.getView(R.id.tvAppName);
        View vProgress = holder.getView(R.id.vProgress);
        TextView tvTraffic = (TextView) holder.getView(R.id.tvTraffic);

        // Header rows and app rows share one layout, so each branch hides the other half.
        if (model.isFirst()) {
            layoutTitle.setVisibility(View.VISIBLE);
            layoutApp.setVisibility(View.GONE);

            tvTitle.setText(model.getTitle());
            tvTotal.setText(model.getTotalTraffic());
            if (TextUtils.isEmpty(model.getNoData())) {
                tvNoData.setVisibility(View.GONE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                tvNoData.setText(model.getNoData());
            }
        } else {
            layoutTitle.setVisibility(View.GONE);
            // Rows are recycled, so a holder that last showed a header may still have its no-data
            // text visible; it is hidden explicitly here.
            tvNoData.setVisibility(View.GONE);
            layoutApp.setVisibility(View.VISIBLE);

            Glide.with(ivApp)
                    .load(model.getImgUrl())
                    .placeholder(R.drawable.ic_app_icon_default)
                    .into(ivApp);
            tvApp.setText(model.getDisplayName(holder.getContext()));
            tvTraffic.setText(model.getTraffic());
            // The width is truncated to int. For example, with total 600 and progress 0.5 the
            // width is 300. With progress 0.01 the width is 6, so below a smallest of 24 it
            // becomes 24. With progress 0 the bar gets width 1.
            int width = (int) (total * model.getProgress());
            if (width >= smallest) {
                vProgress.getLayoutParams().width = width;
            } else {
                if (width > 0 || model.getProgress() > 0) {
                    vProgress.getLayoutParams().width = smallest;
                } else {
                    vProgress.getLayoutParams().width = 1;// 无流量则置1
                }
            }
            vProgress.requestLayout();
        }
    }
}
