package sunmi.common.base.recycle.listener;

import sunmi.common.base.recycle.BaseViewHolder;

/**
 * A tap on a whole list item.
 */
public interface OnItemClickListener<T> {
    void onClick(BaseViewHolder<T> holder, T model, int position);
}
