/*
 * Turns BaseArrayAdapter into a single-kind list by registering one inner ItemType for Object,
 * which matches every item, so all items share one view type. That inner type forwards layout,
 * holder creation and binding to getLayoutId, createView and setupView. The item and view tap
 * listeners set here are stored on it.
 */
package sunmi.common.base.recycle;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Collection;

import sunmi.common.base.recycle.listener.OnItemClickListener;
import sunmi.common.base.recycle.listener.OnViewClickListener;

/**
 * A list with a single kind of item: subclasses give the layout and fill each item in
 * setupView.
 */
public abstract class SimpleArrayAdapter<T> extends BaseArrayAdapter<T> {

    private final ItemType<T, BaseViewHolder<T>> type = new ItemType<T, BaseViewHolder<T>>() {
        @Override
        public int getLayoutId(int viewType) {
            return SimpleArrayAdapter.this.getLayoutId();
        }

        @NonNull
        @Override
        public BaseViewHolder<T> onCreateViewHolder(@NonNull View view, @NonNull ItemType<T, BaseViewHolder<T>> type) {
            return createView(view, type);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, T model, int position) {
            setupView(holder, model, position);
        }
    };

    public SimpleArrayAdapter() {
        // Registered in the constructor, so the subclass's getLayoutId is called only later, when
        // the list first inflates an item.
        register(Object.class, type);
    }

    public SimpleArrayAdapter(Collection<? extends T> list) {
        super(list);
        register(Object.class, type);
    }

    public abstract int getLayoutId();

    @NonNull
    public BaseViewHolder<T> createView(@NonNull View view, @NonNull ItemType<T, BaseViewHolder<T>> type) {
        return new BaseViewHolder<>(view, type);
    }

    public abstract void setupView(@NonNull BaseViewHolder<T> holder, T model, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        type.setOnItemClickListener(listener);
    }

    public void addOnViewClickListener(int id, OnViewClickListener<T> listener) {
        // As with the type itself, a view listener added here applies only to holders created
        // after the call.
        type.addOnViewClickListener(id, listener);
    }
}
