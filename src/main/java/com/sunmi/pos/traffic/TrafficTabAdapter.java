/*
 * Shows one tab per Calendar as MM-dd text. clickPos holds the index drawn in orange, and
 * setClickPos or setData redraw every row. A tap stores its position in clickPos and passes that
 * position and its date to the listener; the new highlight is drawn on the next bind or notify.
 */
package com.sunmi.pos.traffic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.pos.R;

import java.util.Calendar;
import java.util.List;

import sunmi.common.utils.DateTimeUtils;

/**
 * Date tabs of the traffic screen ("MM-dd"); the clicked tab is highlighted.
 */
public class TrafficTabAdapter extends RecyclerView.Adapter<TrafficTabAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Calendar calendar);
    }

    private final Context context;
    /**
     * Must not be null: getItemCount calls size() on it directly.
     */
    private List<Calendar> data;
    /**
     * Starts at 0, so the first tab is highlighted until setClickPos changes it.
     */
    private int clickPos;
    private OnItemClickListener listener;

    public TrafficTabAdapter(Context context, List<Calendar> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Calendar> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so RecyclerView applies the layout params
        // itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_traffic_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Calendar calendar = data.get(position);
        holder.tvDate.setText(DateTimeUtils.format("MM-dd", calendar.getTimeInMillis()));
        holder.tvDate.setTextColor(ContextCompat.getColor(context,
                position == clickPos ? R.color.common_orange : R.color.text_main));
        // The click handler is set again on every bind and reads the adapter position when
        // clicked, not the bound position, so it stays right after items move.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            clickPos = pos;
            if (listener != null) {
                listener.onItemClick(pos, data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvDate;

        Holder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
