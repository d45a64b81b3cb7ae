/*
 * Receives a tapped item's adapter position and data from BaseRecyclerAdapter.
 */
package sunmi.common.base.adapter;

public interface OnItemClickListener<T> {
    void onItemClick(int position, T data);
}
