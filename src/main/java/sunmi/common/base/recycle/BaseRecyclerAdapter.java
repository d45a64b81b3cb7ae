/*
 * Maps each item to an ItemType through its class. register stores a class and a type side by
 * side, and an item's view type is the index of the first registered class it is an instance of.
 * That index picks the type that inflates the layout, creates the holder and binds the model.
 * Subclasses supply only the data list.
 */
package sunmi.common.base.recycle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with one ItemType per model class: the view type of an item is the index of
 * the ItemType registered for its class (or a super class).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemType<?, ?>> types = new ArrayList<>();

    public abstract List<T> getData();

    public void register(Class<?> clazz, ItemType<?, ?> type) {
        // Registering a class again replaces its type in place, keeping its index and so its view
        // type.
        int index = classes.indexOf(clazz);
        if (index >= 0) {
            types.set(index, type);
        } else {
            classes.add(clazz);
            types.add(type);
        }
        type.setAdapter(this);
    }

    private int typeIndexOf(Object model) {
        // The first match in registration order wins, so a class registered before its subclass
        // hides it; registering Object first would take every item.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isInstance(model)) {
                return i;
            }
        }
        throw new IllegalStateException("No ItemType registered for " + model.getClass());
    }

    /**
     * The ItemType of the item at this position.
     */
    public ItemType<?, ?> getItemType(int position) {
        return types.get(typeIndexOf(getData().get(position)));
    }

    @Override
    public int getItemViewType(int position) {
        return typeIndexOf(getData().get(position));
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @NonNull
    @Override
    public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemType type = types.get(viewType);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(type.getLayoutId(viewType), parent, false);
        return type.onCreateViewHolder(view, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        ItemType type = types.get(getItemViewType(position));
        type.onBindViewHolder(holder, getData().get(position), position);
    }
}
