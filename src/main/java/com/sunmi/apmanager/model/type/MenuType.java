/*
 * Recycler item type that shows a three-column grid of menu entries inside a nested RecyclerView.
 * The grid and its adapter are built once per holder, and each bind only replaces the adapter's
 * item list. The click listener is read when a holder is created. setMenuClickListener must
 * therefore run before holders exist, because later calls do not reach adapters already built.
 */
package com.sunmi.apmanager.model.type;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.apmanager.R;

import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.model.ManagerMenuItem;
import sunmi.common.view.adapter.ManagerMenuAdapter;

public class MenuType extends ItemType<MenuType.Model, BaseViewHolder<MenuType.Model>> {
    /**
     * Passed to each adapter at holder creation. A null value is passed through as it is.
     */
    private ManagerMenuAdapter.OnMenuClickListener menuClickListener;

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_router_manager_menu;
    }

    @NonNull
    @Override
    public BaseViewHolder<Model> onCreateViewHolder(@NonNull View view,
                                                    @NonNull ItemType<Model,
                                                            BaseViewHolder<Model>> adapter) {
        BaseViewHolder<Model> holder = new BaseViewHolder<>(view, adapter);

        Context context = holder.getContext();
        RecyclerView rvMenuList = holder.getView(R.id.rvMenuList);
        // The span count of 3 matches the column count given to ManagerMenuAdapter below, so
        // change both together.
        rvMenuList.setLayoutManager(new GridLayoutManager(
                context, 3, GridLayoutManager.VERTICAL, false));
        rvMenuList.setHasFixedSize(true);
        ManagerMenuAdapter menuAdapter = new ManagerMenuAdapter(context, 3);
        menuAdapter.setMenuClickListener(menuClickListener);
        rvMenuList.setAdapter(menuAdapter);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Model> holder,
                                 Model model, int position) {

        RecyclerView rvMenuList = holder.getView(R.id.rvMenuList);
        RecyclerView.Adapter adapter = rvMenuList.getAdapter();
        // If the nested adapter has been replaced by another type, the bind leaves the grid
        // unchanged.
        if (adapter instanceof ManagerMenuAdapter) {
            ((ManagerMenuAdapter) adapter).setData(model.getItems());
        }
    }

    public void setMenuClickListener(ManagerMenuAdapter.OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Wraps the list that onBindViewHolder hands directly to the menu adapter.
     */
    public static class Model {
        private List<ManagerMenuItem> items;

        public Model(List<ManagerMenuItem> items) {
            this.items = items;
        }

        public List<ManagerMenuItem> getItems() {
            return items;
        }

    }
}
