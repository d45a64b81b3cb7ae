package sunmi.common.base.recycle.listener;

/**
 * An item dragged from one position to another; true when the move was accepted.
 */
public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);
}
