/*
 * RecyclerView adapter that shows each DeviceAddModel as a cell with its name and picture. A model
 * with type 0 has its name drawn in the caption colour; every other type uses the main text
 * colour. Taps anywhere on a cell's root layout are passed to the optional item listener, along
 * with the model at that cell's position.
 */
package com.sunmi.assistant.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;

import java.util.List;

import sunmi.common.base.BaseApplication;
import sunmi.common.data.model.DeviceAddModel;

public class AddDeviceAdapter extends RecyclerView.Adapter<AddDeviceAdapter.ViewHolder> {

    /**
     * The list is stored as given, so the caller's list and the adapter see the same items.
     */
    private List<DeviceAddModel> data;

    public AddDeviceAdapter(@NonNull List<DeviceAddModel> data) {
        this.data = data;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_choose_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceAddModel device = data.get(position);
        // Example: a model with type 0 gets R.color.text_caption, and a model with type 3 gets
        // R.color.text_main.
        holder.tvName.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), device.getType() == 0 ?
                R.color.text_caption
                : R.color.text_main));
        holder.tvName.setText(device.getNameResId());
        holder.imageView.setImageResource(device.getImgResId());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceAddModel device);
    }

    /**
     * An inner class so that click handling can read the adapter's data and current listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rootView;
        TextView tvName;
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_root);
            // The click listener is on the root layout, which makes the whole cell the tap target.
            rootView.setOnClickListener(this);
            tvName = rootView.findViewById(R.id.tv_name);
            imageView = rootView.findViewById(R.id.iv_pic);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                // The position is read when the tap happens, so it matches the cell's current
                // place in the list.
                onItemClickListener.onItemClick(data.get(getAdapterPosition()));
            }
        }

    }
}
