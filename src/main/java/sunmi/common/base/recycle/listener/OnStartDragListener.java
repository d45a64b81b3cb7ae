package sunmi.common.base.recycle.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks to start dragging an item (e.g. from its drag handle).
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
