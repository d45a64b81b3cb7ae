/*
 * Row type for an error placeholder: it inflates a fixed layout and binds no data.
 */
package com.sunmi.sunmiservice.model;

import androidx.annotation.NonNull;

import com.sunmi.sunmiservice.R;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;

public class ErrorType extends ItemType<ErrorType.Model, BaseViewHolder<ErrorType.Model>> {
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.service_item_error;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Model> holder, Model model, int position) {

    }

    /**
     * Has no fields; it only marks list entries that should use this row type.
     */
    public static class Model {
    }

}
