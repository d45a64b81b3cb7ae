/*
 * Wraps one list item view together with the ItemType that created it. The constructor wires the
 * item tap and every view-tap listener the type holds at that moment. Each tap reads the holder's
 * adapter position and takes the model from the type's adapter data, so the callback gets the item
 * now shown there. Child views are cached by id, and a string-keyed tag map lets binding code keep
 * extra state on each holder.
 */
package sunmi.common.base.recycle;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.base.recycle.listener.OnViewClickListener;

/**
 * Holder of one list item: finds and caches its views, keeps tags, and passes taps on the item
 * and on its views to the listeners of its ItemType with the item's current model.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final Map<String, Object> tags = new HashMap<>();
    private final ItemType<T, ?> type;

    public BaseViewHolder(@NonNull View itemView, @NonNull ItemType<T, ?> type) {
        super(itemView);
        this.type = type;
        itemView.setOnClickListener(v -> {
            int position = getAdapterPosition();
            // Taps while the position is NO_POSITION, such as during a removal, are dropped.
            if (position != RecyclerView.NO_POSITION && type.getOnItemClickListener() != null) {
                type.getOnItemClickListener().onClick(this, getModel(position), position);
            }
        });
        // Only listeners added to the type before this holder is created are attached here; later
        // ones reach holders created afterwards, or can be added directly with addOnClickListener.
        for (int i = 0; i < type.getViewClickListeners().size(); i++) {
            addOnClickListener(type.getViewClickListeners().keyAt(i), type.getViewClickListeners().valueAt(i));
        }
    }

    @SuppressWarnings("unchecked")
    private T getModel(int position) {
        // Needs the type to be registered with an adapter, since register is what sets it.
        return (T) ((BaseRecyclerAdapter<?>) type.getAdapter()).getData().get(position);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void addOnClickListener(int id, OnViewClickListener<T> listener) {
        View view = getView(id);
        if (view == null) {
            return;
        }
        view.setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onClick(this, getModel(position), position);
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public <A extends BaseRecyclerAdapter> A getAdapter() {
        return type.getAdapter();
    }

    public void putTag(String key, Object value) {
        tags.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <V> V getTag(String key) {
        return (V) tags.get(key);
    }
}
