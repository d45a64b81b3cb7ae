/*
 * A simple dropdown built from a vertical LinearLayout. The adapter inflates a title row into the
 * menu, followed by a container holding one row per item. A tap on the title shows or hides the
 * container. Every change, whether attaching, new data or a selection, rebuilds all of these views
 * in refresh. Selecting an item records its index, syncs the checked flags of
 * DropdownMenuNew.Model items, rebuilds the views and hides the list. refresh does nothing until
 * setAdapter has linked the adapter to a menu.
 */
package sunmi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Older, simpler filter dropdown: the title row and, while open, the item rows below it. A tap on
 * an item makes it the selected one (shown in the title) and closes the list.
 */
public class DropdownMenu extends LinearLayout {

    /**
     * Created here but added as a child only in refresh, below the title.
     */
    private final LinearLayout itemContainer;
    private BaseAdapter<?> adapter;

    public DropdownMenu(Context context) {
        this(context, null);
    }

    public DropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(VERTICAL);
        itemContainer.setVisibility(GONE);
    }

    public void setAdapter(BaseAdapter<?> adapter) {
        this.adapter = adapter;
        // Linking both ways lets the adapter rebuild this view's children; refresh returns early
        // while menu is null.
        adapter.menu = this;
        adapter.refresh();
    }

    public void toggle() {
        // Flips the list between shown and GONE; the title row is not affected.
        itemContainer.setVisibility(itemContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public abstract static class BaseAdapter<T> {
        private final Context context;
        private final int titleLayout;
        private final int itemLayout;
        private final List<T> data = new ArrayList<>();
        private DropdownMenu menu;
        /**
         * Defaults to 0, so the first item shows in the title until the user taps another.
         */
        private int selected;

        public BaseAdapter(Context context, int titleLayout, int itemLayout) {
            this.context = context;
            this.titleLayout = titleLayout;
            this.itemLayout = itemLayout;
        }

        protected abstract BaseTitleViewHolder<T> createTitle(View titleView);

        protected abstract BaseItemViewHolder<T> createItem(View itemView);

        public void setData(List<T> list) {
            data.clear();
            data.addAll(list);
            refresh();
        }

        public int getSelected() {
            return selected;
        }

        /**
         * Only Model items carry a checked state; items of other types just change the selected
         * index.
         */
        void select(int position) {
            selected = position;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof DropdownMenuNew.Model) {
                    ((DropdownMenuNew.Model) data.get(i)).setChecked(i == position);
                }
            }
            refresh();
            // refresh leaves the container's visibility unchanged, so a pick closes the list here.
            menu.itemContainer.setVisibility(GONE);
        }

        private void refresh() {
            if (menu == null) {
                return;
            }
            // Clearing the menu also detaches itemContainer. Without this, adding it again below
            // would throw, because a view that still has a parent cannot be added.
            menu.removeAllViews();
            menu.itemContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            View title = inflater.inflate(titleLayout, menu, false);
            title.setOnClickListener(v -> menu.toggle());
            menu.addView(title);
            menu.addView(menu.itemContainer);
            // A selected index beyond the list, for example 3 after setData with two items, leaves
            // the title inflated but not filled in.
            if (!data.isEmpty() && selected < data.size()) {
                createTitle(title).setUpView(data.get(selected), selected);
            }
            for (int i = 0; i < data.size(); i++) {
                View itemView = inflater.inflate(itemLayout, menu.itemContainer, false);
                createItem(itemView).setUpView(data.get(i), i);
                final int position = i;
                // The index captured here stays valid because any change to the data rebuilds
                // every row.
                itemView.setOnClickListener(v -> select(position));
                menu.itemContainer.addView(itemView);
            }
        }
    }

    /**
     * Caches views found by id, so setUpView can call getView repeatedly without searching the
     * tree again.
     */
    public abstract static class BaseTitleViewHolder<T> {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public BaseTitleViewHolder(View convertView) {
            this.convertView = convertView;
        }

        public abstract void setUpView(T data, int position);

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            // An id that is not found is stored as null and looked up again on the next call.
            if (v == null) {
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }
    }

    /**
     * Gives item holders the adapter they belong to.
     */
    public abstract static class BaseItemViewHolder<T> extends BaseTitleViewHolder<T> {
        protected final BaseAdapter<T> adapter;

        public BaseItemViewHolder(View convertView, BaseAdapter<T> adapter) {
            super(convertView);
            this.adapter = adapter;
        }
    }
}
