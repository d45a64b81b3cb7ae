package sunmi.common.base.recycle.listener;

import sunmi.common.base.recycle.BaseViewHolder;

/**
 * A tap on one view inside a list item.
 */
public interface OnViewClickListener<T> {
    void onClick(BaseViewHolder<T> holder, T model, int position);
}
