package sunmi.common.base.recycle;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import sunmi.common.base.recycle.listener.OnItemClickListener;
import sunmi.common.base.recycle.listener.OnViewClickListener;

/**
 * One kind of list item of a BaseArrayAdapter: its layout, holder, binding, grid span and tap
 * listeners. Register it for the model class it shows.
 */
public abstract class ItemType<T, H extends BaseViewHolder<T>> {

    private BaseRecyclerAdapter<?> adapter;
    private OnItemClickListener<T> itemClickListener;
    private final SparseArray<OnViewClickListener<T>> viewClickListeners = new SparseArray<>();

    public abstract int getLayoutId(int viewType);

    /**
     * Columns the item takes in a grid.
     */
    public int getSpanSize() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public H onCreateViewHolder(@NonNull View view, @NonNull ItemType<T, H> type) {
        return (H) new BaseViewHolder<>(view, type);
    }

    public abstract void onBindViewHolder(@NonNull H holder, T model, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    OnItemClickListener<T> getOnItemClickListener() {
        return itemClickListener;
    }

    /**
     * Taps on the view with this id in every holder created afterwards.
     */
    public void addOnViewClickListener(int id, OnViewClickListener<T> listener) {
        viewClickListeners.put(id, listener);
    }

    SparseArray<OnViewClickListener<T>> getViewClickListeners() {
        return viewClickListeners;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <A extends BaseRecyclerAdapter> A getAdapter() {
        return (A) adapter;
    }

    void setAdapter(BaseRecyclerAdapter<?> adapter) {
        this.adapter = adapter;
    }
}
