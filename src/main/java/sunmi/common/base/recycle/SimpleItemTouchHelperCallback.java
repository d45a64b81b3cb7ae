/*
 * Sets up an ItemTouchHelper for vertical drag-and-drop only. Long-press dragging and swiping are
 * off, so a drag starts only when code calls the helper's startDrag. Each time the dragged item
 * passes over another, the positions go to the listener, whose answer decides whether the move
 * happens. With firstUnable set, position 0 cannot be dragged and nothing can be dropped onto it.
 */
package sunmi.common.base.recycle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import sunmi.common.base.recycle.listener.OnItemMoveListener;

/**
 * Drag to reorder in a list whose adapter handles the moves; optionally the first item stays
 * where it is.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final OnItemMoveListener listener;
    private boolean firstUnable;

    public SimpleItemTouchHelperCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    public void setFirstUnable(boolean firstUnable) {
        this.firstUnable = firstUnable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        // Zero flags leave the first item with no allowed direction, so it cannot be picked up.
        if (firstUnable && holder.getAdapterPosition() == 0) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                          @NonNull RecyclerView.ViewHolder to) {
        // Checked separately because, even when the first item cannot move, another item could
        // still be dragged over it.
        if (firstUnable && to.getAdapterPosition() == 0) {
            return false;
        }
        return listener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
    }
}
