/*
 * A dropdown filter control. The view shows a title inflated from the adapter, and a PopupWindow
 * anchored under it shows a window-wide root holding a dim background and a white menu with a
 * RecyclerView of items. The adapter's checked flags feed both the title and the optional menu
 * content through updateTitle. show and dismiss first flip the showing flag and cancel any running
 * animator. They then either set visibility directly when there is no Anim, or run the Anim's pre,
 * animator and post callbacks. run calls the end step only when the animator finishes without
 * being cancelled.
 */
package sunmi.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter dropdown. The view shows the adapter's title layout; a tap on it drops a menu (over a dim
 * background) under it across the screen. The menu is the view's own XML children when it has
 * any (they must hold a RecyclerView for the items, or one is added on top), else just the item
 * list. Attributes: dmMultiSelect (items toggle instead of picking one), dmAutoDismiss (a
 * single pick closes the menu, default true).
 */
public class DropdownMenuNew extends FrameLayout {

    /**
     * Both flags are read by Adapter.onItemClick to choose between toggling and picking one item,
     * and whether to close afterwards.
     */
    private final boolean multiSelect;
    private final boolean autoDismiss;
    /**
     * Content of the popup, built once and reused on every show.
     */
    private final FrameLayout popupRoot;
    private final View background;
    private final LinearLayout menu;
    private RecyclerView list;
    private PopupWindow popup;

    private Adapter<?> adapter;
    private Anim anim;
    private ViewHolder<?> titleHolder;
    private ViewHolder<?> contentHolder;
    private AnimatorSet running;
    private boolean showing;

    public DropdownMenuNew(Context context) {
        this(context, null);
    }

    public DropdownMenuNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DropdownMenuNew);
        multiSelect = a.getBoolean(R.styleable.DropdownMenuNew_dmMultiSelect, false);
        autoDismiss = a.getBoolean(R.styleable.DropdownMenuNew_dmAutoDismiss, true);
        a.recycle();
        popupRoot = new FrameLayout(context);
        background = new View(context);
        background.setBackgroundColor(ContextCompat.getColor(context, R.color.black_60));
        // A tap on the dim area closes the menu with animation.
        background.setOnClickListener(v -> dismiss(true));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the background fills the popup and the
        // menu takes only its content height.
        popupRoot.addView(background, new LayoutParams(-1, -1));
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(ContextCompat.getColor(context, R.color.c_white));
        // Because the menu is clickable and sits above the background, taps on its empty parts are
        // consumed and do not reach the background's close handler.
        menu.setClickable(true);
        popupRoot.addView(menu, new LayoutParams(-1, -2));
        // Wraps the whole menu, so setupContent can reach any of the XML children by id.
        contentHolder = new ViewHolder<>(menu);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children written in XML become the menu content.
        while (getChildCount() > 0) {
            // The first child is taken each time because removing it shifts the others down.
            View child = getChildAt(0);
            removeViewAt(0);
            menu.addView(child);
        }
        // The first RecyclerView found becomes the item list; when none is found it stays null
        // until getList creates one.
        list = findList(menu);
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order.
     */
    private RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Creates the list only when the XML supplied none, and puts it first in the menu.
     */
    private RecyclerView getList() {
        if (list == null) {
            list = new RecyclerView(getContext());
            list.setLayoutManager(new LinearLayoutManager(getContext()));
            menu.addView(list, 0, new LinearLayout.LayoutParams(-1, -2));
        }
        return list;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getList().setLayoutManager(layoutManager);
    }

    public void setDecoration(RecyclerView.ItemDecoration decoration) {
        // Decorations are added, not replaced, so each call stacks another one.
        getList().addItemDecoration(decoration);
    }

    public void setAnim(Anim anim) {
        this.anim = anim;
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.menu = this;
        // Removes any previous title; the XML children were already moved into the menu in
        // onFinishInflate.
        removeAllViews();
        View title = LayoutInflater.from(getContext()).inflate(adapter.titleLayout, this, false);
        addView(title);
        title.setOnClickListener(v -> toggle(true));
        titleHolder = new ViewHolder<>(title);
        RecyclerView rv = getList();
        // Keeps a layout manager set earlier through setLayoutManager.
        if (rv.getLayoutManager() == null) {
            rv.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        rv.setAdapter(adapter);
        // Fills the title with the items already checked in the adapter's data.
        adapter.updateTitle();
    }

    public boolean isShowing() {
        return showing;
    }

    public void toggle(boolean animate) {
        if (showing) {
            dismiss(animate);
        } else {
            show(animate);
        }
    }

    public void show(boolean animate) {
        // Nothing happens before setAdapter, and a second show while open is ignored.
        if (showing || adapter == null) {
            return;
        }
        showing = true;
        // Cancelling a dismiss in progress keeps its end step, which calls popup.dismiss, from
        // closing the popup that is being shown now.
        cancelRunning();
        if (popup == null) {
            popup = new PopupWindow(popupRoot, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A transparent drawable, so only popupRoot's own views paint the popup.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setClippingEnabled(true);
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        // The x offset cancels the title's position in the window, so the popup starts at the
        // window's left edge. A title at x = 120 gets xoff -120.
        popup.showAsDropDown(this, -location[0], 0);
        if (anim == null) {
            menu.setVisibility(VISIBLE);
            background.setVisibility(VISIBLE);
            return;
        }
        anim.onPreShow(titleHolder, menu, background);
        // With animate false, a null set makes run call onPostShow at once.
        run(animate ? anim.showAnimator(titleHolder, menu, background) : null,
                () -> anim.onPostShow(titleHolder, menu, background));
    }

    public void dismiss(boolean animate) {
        if (!showing) {
            return;
        }
        showing = false;
        cancelRunning();
        if (anim == null) {
            // Without an Anim, the popup closes at once and the menu views keep their state.
            popup.dismiss();
            return;
        }
        anim.onPreDismiss(titleHolder, menu, background);
        // The popup closes only after onPostDismiss, so the slide-out stays visible until the
        // animator ends.
        run(animate ? anim.dismissAnimator(titleHolder, menu, background) : null, () -> {
            anim.onPostDismiss(titleHolder, menu, background);
            popup.dismiss();
        });
    }

    private void run(AnimatorSet set, Runnable end) {
        if (set == null) {
            end.run();
            return;
        }
        running = set;
        set.addListener(new AnimatorListenerAdapter() {
            // Each set gets its own listener, so this flag belongs only to this set.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A newer set may already have replaced this one; only a set that is still current
                // clears the field.
                if (running == set) {
                    running = null;
                }
                // Animator.cancel reports onAnimationCancel before onAnimationEnd, so a cancelled
                // set skips its end step.
                if (!cancelled) {
                    end.run();
                }
            }
        });
        set.start();
    }

    private void cancelRunning() {
        if (running != null) {
            // The field is cleared before cancel because cancel calls the end listener
            // synchronously.
            AnimatorSet set = running;
            running = null;
            set.cancel();
        }
    }

    /**
     * Base of the filter items: the checked state.
     */
    public static class Model {
        protected boolean isChecked;

        public Model() {
        }

        public Model(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    /**
     * Used for recycler items and also wraps the title view and the menu.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }

    public interface OnItemClickListener<T extends Model> {
        void onItemClick(Adapter<T> adapter, T item, int position);
    }

    /**
     * Items of one menu. In single mode a tap checks only that item; in multi mode it toggles it.
     * The title (and content) views are refreshed with the checked items after each change.
     */
    public abstract static class Adapter<T extends Model> extends RecyclerView.Adapter<ViewHolder<T>> {

        protected final Context context;
        private final int titleLayout;
        private final int itemLayout;
        /**
         * setData stores the caller's list itself, so later edits to that list change the items
         * without any notify call.
         */
        private List<T> data = new ArrayList<>();
        private OnItemClickListener<T> listener;
        /**
         * Set by DropdownMenuNew.setAdapter; while it is null, clicks behave as single mode
         * without auto dismiss, and updateTitle does nothing.
         */
        private DropdownMenuNew menu;

        public Adapter(Context context, int titleLayout, int itemLayout) {
            this.context = context;
            this.titleLayout = titleLayout;
            this.itemLayout = itemLayout;
        }

        /**
         * Receives only the checked items, in data order, and an empty list when none are checked.
         */
        protected abstract void setupTitle(@NonNull ViewHolder<T> holder, @NonNull List<T> selected);

        protected abstract void setupItem(@NonNull ViewHolder<T> holder, T item, int position);

        protected void setupContent(@NonNull ViewHolder<T> holder, @NonNull List<T> selected) {
        }

        public void setOnItemClickListener(OnItemClickListener<T> listener) {
            this.listener = listener;
        }

        public void setData(List<T> data) {
            // A null list is replaced by an empty one, so the other methods never see null.
            this.data = data == null ? new ArrayList<>() : data;
            notifyDataSetChanged();
            updateTitle();
        }

        public List<T> getData() {
            return data;
        }

        public List<T> getSelected() {
            List<T> selected = new ArrayList<>();
            for (T item : data) {
                if (item.isChecked()) {
                    selected.add(item);
                }
            }
            return selected;
        }

        /**
         * Checks exactly the item at position.
         */
        public void setSelected(int position) {
            // A position outside the list, such as -1, unchecks every item.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setChecked(i == position);
            }
            notifyDataSetChanged();
            updateTitle();
        }

        /**
         * Checks exactly the given items (matched by equals).
         */
        public void select(List<T> items) {
            for (T item : data) {
                // A null argument unchecks every item; matching uses the list's contains, which
                // goes by equals.
                item.setChecked(items != null && items.contains(item));
            }
            notifyDataSetChanged();
            updateTitle();
        }

        public void selectAll() {
            select(data);
        }

        public void selectClear() {
            select(null);
        }

        @SuppressWarnings("unchecked")
        public void updateTitle() {
            if (menu == null) {
                return;
            }
            List<T> selected = getSelected();
            setupTitle((ViewHolder<T>) menu.titleHolder, selected);
            setupContent((ViewHolder<T>) menu.contentHolder, selected);
        }

        @NonNull
        @Override
        public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder<>(LayoutInflater.from(parent.getContext())
                    .inflate(itemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
            T item = data.get(position);
            setupItem(holder, item, position);
            // The position is read at click time, so moves since binding do not give a stale
            // index. A removed item gives a negative value, which onItemClick ignores.
            holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition()));
        }

        private void onItemClick(int position) {
            if (position < 0 || position >= data.size()) {
                return;
            }
            T item = data.get(position);
            boolean multi = menu != null && menu.multiSelect;
            if (multi) {
                // In multi mode only the tapped item flips; the others keep their state.
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
                updateTitle();
            } else {
                setSelected(position);
            }
            // The listener runs after the checked state has changed, so item already shows its new
            // state.
            if (listener != null) {
                listener.onItemClick(this, item, position);
            }
            // A pick in single mode closes the menu when dmAutoDismiss is true; multi mode never
            // closes on a tap.
            if (!multi && menu != null && menu.autoDismiss) {
                menu.dismiss(true);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Show/dismiss animation of a menu; menuView is the dropped menu, backgroundView the dim area.
     */
    public interface Anim {
        /**
         * Called after the popup is shown and showing is set, and before showAnimator.
         */
        void onPreShow(ViewHolder viewHolder, View menuView, View backgroundView);

        /**
         * Called only for an animated show; returning null makes onPostShow run at once.
         */
        AnimatorSet showAnimator(ViewHolder viewHolder, View menuView, View backgroundView);

        void onPostShow(ViewHolder viewHolder, View menuView, View backgroundView);

        void onPreDismiss(ViewHolder viewHolder, View menuView, View backgroundView);

        AnimatorSet dismissAnimator(ViewHolder viewHolder, View menuView, View backgroundView);

        /**
         * Runs after the dismiss animator ends, or at once when there is none, and before the
         * popup closes.
         */
        void onPostDismiss(ViewHolder viewHolder, View menuView, View backgroundView);
    }
}
