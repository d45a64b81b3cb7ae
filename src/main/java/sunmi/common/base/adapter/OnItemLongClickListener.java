/*
 * Receives a long-pressed item's view, adapter position and data from BaseRecyclerAdapter.
 */
package sunmi.common.base.adapter;

import android.view.View;

public interface OnItemLongClickListener<T> {
    void onItemLongClick(View view, int position, T data);
}
