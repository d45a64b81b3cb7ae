/*
 * Dropdown adapter that edits a start/end date range held in current. The title text comes from
 * current. The content panel hosts a date picker that writes into the start or the end depending
 * on which setting flag is on, and tapping either label switches between them. OK finalises
 * current, refreshes the title and, when a listener exists, aligns the range and passes current to
 * the listener. There are no item rows.
 */
package com.sunmi.storepatrol.snapshot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.datelibrary.bean.DateType;
import com.datelibrary.view.DatePicker;
import com.sunmi.storepatrol.R;
import com.sunmi.storepatrol.data.model.SnapshotFilterTime;

import java.util.List;

import sunmi.common.utils.DateTimeUtils;
import sunmi.common.view.DropdownMenuNew;

public class SnapshotFilterTimeAdapter
        extends DropdownMenuNew.Adapter<SnapshotFilterTime> {

    private OnTimeSelectedListener listener;
    /**
     * The one instance that is edited and handed to the listener, so the listener gets the same
     * object the adapter keeps changing.
     */
    private SnapshotFilterTime current = new SnapshotFilterTime();
    /**
     * Shown paths set at most one flag at a time. With both flags off, the picker is hidden and
     * writes nothing.
     */
    private boolean isSettingStart;
    private boolean isSettingEnd;

    /**
     * Assigned in setupContent. initTime and updateTimeView dereference these fields, so
     * setupContent must have run first.
     */
    private TextView tvStart;
    private TextView tvEnd;
    private DatePicker vPicker;
    private FrameLayout layoutPicker;

    public SnapshotFilterTimeAdapter(Context context) {
        super(context, R.layout.dropdown_snapshot_time_title, android.R.layout.simple_dropdown_item_1line);
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public void setTime(SnapshotFilterTime time) {
        // Copies into the existing object rather than replacing it, so the reference the listener
        // holds stays valid.
        this.current.copy(time);
    }

    public void initTime() {
        // Opens the panel with the start side selected and the picker shown.
        isSettingStart = true;
        isSettingEnd = false;
        updateTime();
    }

    @Override
    protected void setupTitle(@NonNull DropdownMenuNew.ViewHolder<SnapshotFilterTime> holder, @NonNull List<SnapshotFilterTime> data) {
        TextView tvTitle = (TextView) holder.getView(R.id.dropdown_title);
        tvTitle.setText(current.getTitle(holder.getContext()));
        tvTitle.setSelected(!current.isEmpty());
    }

    @Override
    protected void setupContent(@NonNull DropdownMenuNew.ViewHolder<SnapshotFilterTime> holder, @NonNull List<SnapshotFilterTime> data) {
        tvStart = (TextView) holder.getView(R.id.tvStart);
        tvEnd = (TextView) holder.getView(R.id.tvEnd);
        layoutPicker = (FrameLayout) holder.getView(R.id.layoutPicker);

        vPicker = new DatePicker(holder.getContext(), DateType.TYPE_YMD);
        // The picker's range ends at today's date.
        vPicker.setDateEnd(DateTimeUtils.getToday());
        // Each change is written to whichever side is being edited, and that side's label is
        // refreshed.
        vPicker.setOnChangeListener(date -> {
            if (isSettingStart) {
                current.setStart(date.getTime());
                tvStart.setText(current.getStartStr());
            }
            if (isSettingEnd) {
                current.setEnd(date.getTime());
                tvEnd.setText(current.getEndStr());
            }
        });
        vPicker.init();
        // setupContent runs again on every updateTitle (e.g. each OK), so the old picker is
        // replaced rather than another one stacked on it.
        layoutPicker.removeAllViews();
        layoutPicker.addView(vPicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        tvStart.setOnClickListener(v -> {
            isSettingStart = true;
            isSettingEnd = false;
            updateTime();
        });
        tvEnd.setOnClickListener(v -> {
            isSettingStart = false;
            isSettingEnd = true;
            updateTime();
        });

        // Clearing hides the picker, empties the range and deselects both labels.
        holder.getView(R.id.ivClear).setOnClickListener(v -> {
            holder.getView(R.id.layoutPicker).setVisibility(View.INVISIBLE);
            current.clear();
            isSettingStart = false;
            isSettingEnd = false;
            updateTime();
        });
        holder.getView(R.id.tvOk).setOnClickListener(v -> {
            // update() runs before the title is rebuilt. align() runs only when a listener is set.
            current.update();
            updateTitle();
            if (listener != null) {
                current.align();
                listener.onTimeSelected(current);
            }
        });
    }

    @Override
    protected void setupItem(@NonNull DropdownMenuNew.ViewHolder<SnapshotFilterTime> holder, SnapshotFilterTime item, int position) {
        // 无
    }

    private void updateTime() {
        // A side being edited that is unset (<= 0) is filled from the other side if that side is
        // set, otherwise from today. For example, with the end set and the start empty, choosing
        // the start gives a one-day range.
        if (isSettingStart && current.getStart() <= 0) {
            if (current.getEnd() > 0) {
                current.setStart(current.getEnd());
            } else {
                current.setStart(DateTimeUtils.getToday().getTime());
            }
        }
        if (isSettingEnd && current.getEnd() <= 0) {
            if (current.getStart() > 0) {
                current.setEnd(current.getStart());
            } else {
                current.setEnd(DateTimeUtils.getToday().getTime());
            }
        }
        updateTimeView();
    }

    private void updateTimeView() {
        // The picker is visible only while one side is being edited.
        layoutPicker.setVisibility(isSettingStart || isSettingEnd ? View.VISIBLE : View.INVISIBLE);
        tvStart.setSelected(isSettingStart);
        tvStart.setText(current.getStartStr());
        tvEnd.setSelected(isSettingEnd);
        tvEnd.setText(current.getEndStr());
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(SnapshotFilterTime time);
    }
}
