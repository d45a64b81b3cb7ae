/*
 * Keeps the items in an internal list that the adapter owns; the constructor and setData copy
 * elements in rather than keeping the caller's collection. Each change method edits that list and
 * sends the matching RecyclerView notification, so inserts and removals can animate. setData and
 * clear refresh everything.
 */
package sunmi.common.base.recycle;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A BaseRecyclerAdapter over a list held in memory.
 */
public class BaseArrayAdapter<T> extends BaseRecyclerAdapter<T> {

    protected final List<T> data = new ArrayList<>();

    public BaseArrayAdapter() {
    }

    public BaseArrayAdapter(Collection<? extends T> list) {
        if (list != null) {
            data.addAll(list);
        }
    }

    @Override
    public List<T> getData() {
        return data;
    }

    public void setData(@NonNull Collection<? extends T> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void add(T item) {
        data.add(item);
        // The new item is always last; with three items before the add, it is inserted at index 3.
        notifyItemInserted(data.size() - 1);
    }

    public void add(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void add(Collection<? extends T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void add(int position, Collection<? extends T> list) {
        data.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void remove(int position, int count) {
        // Clearing the sublist removes the range from position up to position + count in one step;
        // for position 2 and count 3 that is indices 2, 3 and 4.
        data.subList(position, position + count).clear();
        notifyItemRangeRemoved(position, count);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
