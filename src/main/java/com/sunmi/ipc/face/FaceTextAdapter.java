/*
 * A RecyclerView adapter that draws each item as a plain TextView and leaves the text and tap
 * handling to subclasses; it keeps the caller's list by reference, so callers change that list and
 * notify the adapter.
 */
package com.sunmi.ipc.face;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One line of text per item, for the face screens' lists; a tap (and a long press) hands the
 * item back.
 */
abstract class FaceTextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items;

    FaceTextAdapter(List<T> items) {
        this.items = items;
    }

    abstract void bind(TextView view, T item);

    abstract void onClick(T item);

    /**
     * Returning false leaves the long press unconsumed; subclasses return true to take it.
     */
    boolean onLongClick(T item) {
        return false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // setPadding takes pixels, so the 24 pixel padding looks smaller on denser screens.
        view.setPadding(24, 24, 24, 24);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind((TextView) holder.itemView, items.get(position));
        // The position is read when tapped, not when bound, so a row still hands back the right
        // item after the list shifts.
        holder.itemView.setOnClickListener(v -> onClick(items.get(holder.getAdapterPosition())));
        holder.itemView.setOnLongClickListener(v -> onLongClick(items.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
