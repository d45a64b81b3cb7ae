/*
 * Lets the user choose which dashboard cards are shown and in what order, then sends that order to
 * the server. Active cards (those whose active value equals Constants.ACTIVE_SHOW) fill the
 * draggable upper list through DeleteAdapter. The other cards fill the lower list through
 * AddAdapter. Tapping a row's button moves the item between the two lists, and long-pressing an
 * upper row starts a drag through the ItemTouchHelper. BUSINESS_ANALYSIS is kept at the top of the
 * upper list by inserting it at index 0 and telling the touch callback to hold the first row. Each
 * edit sets isChanged, so leaving the screen asks whether to save first.
 */
package com.sunmi.assistant.dashboard.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;
import com.sunmi.assistant.dashboard.data.model.ModuleItem;
import com.sunmi.assistant.dashboard.data.remote.DashboardApi;
import com.sunmi.assistant.dashboard.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.ItemType;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.base.recycle.SimpleItemTouchHelperCallback;
import sunmi.common.base.recycle.listener.OnItemMoveListener;
import sunmi.common.base.recycle.listener.OnStartDragListener;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.TitleBarView;
import sunmi.common.view.dialog.CommonDialog;

/**
 * 看板编辑
 */
@EActivity(R.layout.activity_dashboard_edit)
public class DashboardEditActivity extends BaseActivity implements OnStartDragListener {

    @ViewById
    TitleBarView vTitleBar;
    @ViewById
    RecyclerView rvCommon;
    @ViewById
    RecyclerView rvOther;
    @ViewById
    TextView tvOther;

    private DeleteAdapter deleteAdapter;
    private AddAdapter addAdapter;
    private ItemTouchHelper touchHelper;
    /**
     * Kept as a field so setFirstUnable can be switched as BUSINESS_ANALYSIS enters or leaves the
     * upper list.
     */
    private SimpleItemTouchHelperCallback callback;

    /**
     * Cards passed in by the caller; each goes into one of the two lists according to its active
     * value. The empty default lets initData run when no extra is supplied.
     */
    @Extra
    ArrayList<DashboardCardStatus> cards = new ArrayList<>(0);
    /**
     * Cards this screen does not list; their tags are still appended after the visible order on
     * save, so the saved list keeps them.
     */
    @Extra
    ArrayList<DashboardCardStatus> unsupported = new ArrayList<>(0);

    /**
     * Set by any add, remove or drag; onBackPressed uses it to decide whether to show the
     * unsaved-changes dialog.
     */
    private boolean isChanged = false;

    /**
     * initList must run before initData, because initData fills the adapters and configures the
     * callback that initList creates.
     */
    @AfterViews
    void initView() {
        initTitleBar();
        initList();
        initData();
    }

    private void initTitleBar() {
        // The back arrow goes through onBackPressed so that unsaved edits are checked there too.
        vTitleBar.getLeftLayout().setOnClickListener(v -> onBackPressed());
        vTitleBar.getRightText().setOnClickListener(v -> save());
    }

    private void initList() {
        rvCommon.setLayoutManager(new LinearLayoutManager(context));
        deleteAdapter = new DeleteAdapter(this);
        deleteAdapter.addOnViewClickListener(R.id.ibDelete, (holder, data, position)
                -> showDeleteDialog(data, position));
        rvCommon.setAdapter(deleteAdapter);
        // The callback forwards drag moves to deleteAdapter.onItemMove; only the upper list is
        // draggable.
        callback = new SimpleItemTouchHelperCallback(deleteAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rvCommon);

        rvOther.setLayoutManager(new LinearLayoutManager(context));
        addAdapter = new AddAdapter();
        // In the lower list the ibDelete button acts as "add": the tapped item is removed here and
        // appended to the upper list.
        addAdapter.addOnViewClickListener(R.id.ibDelete, (holder, data, position) -> {
            isChanged = true;
            addAdapter.remove(position);
            addAdapter.notifyDataSetChanged();
            // BUSINESS_ANALYSIS goes back to index 0, and the first row is locked again so nothing
            // can be dragged above it.
            if (TextUtils.equals(data.getTag(), "BUSINESS_ANALYSIS")) {
                deleteAdapter.add(0, data);
                callback.setFirstUnable(true);
            } else {
                deleteAdapter.add(data);
            }
            deleteAdapter.notifyDataSetChanged();
            // Hides the lower-list header once the last item has been added back.
            if (addAdapter.getItemCount() <= 0) {
                tvOther.setVisibility(View.INVISIBLE);
            }
        });
        rvOther.setAdapter(addAdapter);
    }

    private void initData() {
        // Both lists are sized to cards.size(), because either list might hold every card.
        List<ModuleItem> delete = new ArrayList<>(cards.size());
        List<ModuleItem> add = new ArrayList<>(cards.size());
        for (DashboardCardStatus card : cards) {
            if (card.getActive() == Constants.ACTIVE_SHOW) {
                delete.add(new ModuleItem(card.getTag(), getString(card.getNameRes())));
            } else {
                add.add(new ModuleItem(card.getTag(), getString(card.getNameRes())));
            }
        }

        deleteAdapter.setData(delete);
        addAdapter.setData(add);
        // The first row is held only while BUSINESS_ANALYSIS is the first active card.
        callback.setFirstUnable(!delete.isEmpty()
                && TextUtils.equals(delete.get(0).getTag(), "BUSINESS_ANALYSIS"));
        // With nothing left to add, the lower-list header is hidden from the start.
        if (add.isEmpty()) {
            tvOther.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Called from DeleteAdapter's long-press listener; passes the row to the ItemTouchHelper to
     * begin dragging.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    private void save() {
        showDarkLoading();
        // The order sent is the upper list from top to bottom, followed by the unsupported tags,
        // while items in the lower list are left out. For example, upper [A, B] and unsupported
        // [X] send [A, B, X].
        List<ModuleItem> dataList = deleteAdapter.getData();
        List<String> order = new ArrayList<>(dataList.size());
        for (ModuleItem item : dataList) {
            order.add(item.getTag());
        }
        for (DashboardCardStatus status : unsupported) {
            order.add(status.getTag());
        }
        DashboardApi.get().updateDashboardList(SpUtils.getCompanyId(), order, new RetrofitCallback<Object>() {
            // RESULT_OK lets the caller know the card list was saved.
            @Override
            public void onSuccess(int code, String msg, Object dataList) {
                hideLoadingDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg, Object dataList) {
                hideLoadingDialog();
                shortTip(R.string.toast_network_error);
            }
        });
    }

    /**
     * The move only happens after the user confirms; it uses the position captured when the row
     * was tapped.
     */
    private void showDeleteDialog(ModuleItem data, int position) {
        new CommonDialog.Builder(context)
                .setTitle(R.string.dashboard_tip_remove_module)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_delete, R.color.caution_primary, (dialog, which) -> {
                    isChanged = true;
                    deleteAdapter.remove(position);
                    deleteAdapter.notifyDataSetChanged();
                    if (TextUtils.equals(data.getTag(), "BUSINESS_ANALYSIS")) {
                        // Releases the first-row lock, since BUSINESS_ANALYSIS is no longer pinned
                        // at the top.
                        callback.setFirstUnable(false);
                    }
                    addAdapter.add(data);
                    addAdapter.notifyDataSetChanged();
                    // Shows the header, because the lower list now holds at least one item.
                    tvOther.setVisibility(View.VISIBLE);
                }).create().show();
    }

    /**
     * Cancel drops the edits by finishing the activity. Confirm saves, and the screen finishes
     * only when the save succeeds.
     */
    private void showExitDialog() {
        new CommonDialog.Builder(this)
                .setTitle(R.string.dashboard_dialog_title_not_save)
                .setMessage(R.string.dashboard_dialog_msg_not_save)
                .setCancelButton(R.string.sm_cancel, ((dialog, which) -> finish()))
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> save()).create().show();
    }

    @Override
    public void onBackPressed() {
        if (isChanged){
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Rows of the lower list. It reuses the upper-list layout, swaps the button image to an add
     * icon and hides the drag handle; it touches no activity state.
     */
    private static class AddAdapter extends SimpleArrayAdapter<ModuleItem> {

        @Override
        public int getLayoutId() {
            return R.layout.dashboard_edit_item_delete;
        }

        @Override
        public BaseViewHolder<ModuleItem> createView(
                @NonNull View view,
                @NonNull ItemType<ModuleItem, BaseViewHolder<ModuleItem>> itemType
        ) {
            BaseViewHolder<ModuleItem> holder = new BaseViewHolder<>(view, itemType);
            ImageButton ibDelete = (ImageButton) holder.getView(R.id.ibDelete);
            ImageView ivDrag = (ImageView) holder.getView(R.id.ivDrag);
            ibDelete.setBackgroundResource(R.drawable.operate_edit_add);
            ivDrag.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<ModuleItem> holder, ModuleItem data, int position) {
            ConstraintLayout root = (ConstraintLayout) holder.getView(R.id.root);
            TextView tvModule = (TextView) holder.getView(R.id.tvModule);
            View divider = holder.getView(R.id.divider);

            // Corners follow the row's place in the list. A single row is rounded all round.
            // Otherwise the first row gets top corners, the last row gets bottom corners and no
            // divider, and middle rows are plain white. For example, with 3 rows: 0 top, 1 plain,
            // 2 bottom.
            if (getItemCount() == 1) {
                root.setBackgroundResource(R.drawable.bg_solid_white_corner12);
                divider.setVisibility(View.GONE);
            } else if (position == 0) {
                root.setBackgroundResource(R.drawable.bg_top_white_corner12);
                divider.setVisibility(View.VISIBLE);
            } else if (position == getItemCount() - 1) {
                root.setBackgroundResource(R.drawable.bg_bottom_white_corner12);
                divider.setVisibility(View.GONE);
            } else {
                root.setBackgroundResource(R.color.c_white);
                divider.setVisibility(View.VISIBLE);
            }
            tvModule.setText(data.getName());
        }
    }

    /**
     * Rows of the upper list. It is an inner class so onItemMove can set the activity's isChanged.
     */
    private class DeleteAdapter extends SimpleArrayAdapter<ModuleItem> implements OnItemMoveListener {

        private final OnStartDragListener dragListener;

        public DeleteAdapter(OnStartDragListener dragListener) {
            this.dragListener = dragListener;
        }

        @Override
        public BaseViewHolder<ModuleItem> createView(
                @NonNull View view,
                @NonNull ItemType<ModuleItem, BaseViewHolder<ModuleItem>> itemType
        ) {
            BaseViewHolder<ModuleItem> holder = new BaseViewHolder<>(view, itemType);
            // A long press on any row starts a drag. Returning false leaves the long click
            // unconsumed.
            holder.itemView.setOnLongClickListener(v -> {
                dragListener.onStartDrag(holder);
                return false;
            });
            return holder;
        }

        @Override
        public int getLayoutId() {
            return R.layout.dashboard_edit_item_delete;
        }

        @Override
        public void setupView(@NonNull BaseViewHolder<ModuleItem> holder, ModuleItem data, int position) {
            ConstraintLayout root = (ConstraintLayout) holder.getView(R.id.root);
            TextView tvModule = (TextView) holder.getView(R.id.tvModule);
            ImageButton ibDelete = (ImageButton) holder.getView(R.id.ibDelete);
            ImageView ivDrag = (ImageView) holder.getView(R.id.ivDrag);
            View divider = holder.getView(R.id.divider);

            tvModule.setText(data.getName());
            if (getItemCount() == 1) {
                root.setBackgroundResource(R.drawable.bg_solid_white_corner12);
                divider.setVisibility(View.GONE);
            } else if (position == 0) {
                root.setBackgroundResource(R.drawable.bg_top_white_corner12);
                divider.setVisibility(View.VISIBLE);
            } else if (position == getItemCount() - 1) {
                root.setBackgroundResource(R.drawable.bg_bottom_white_corner12);
                divider.setVisibility(View.GONE);
            } else {
                root.setBackgroundResource(R.color.c_white);
                divider.setVisibility(View.VISIBLE);
            }
            // The remove button is disabled when only one card is left, so this button cannot
            // empty the upper list.
            ibDelete.setEnabled(getItemCount() > 1);
            // BUSINESS_ANALYSIS shows no drag handle because it stays at the top.
            if (TextUtils.equals(data.getTag(), "BUSINESS_ANALYSIS")) {
                ivDrag.setVisibility(View.GONE);
            } else {
                ivDrag.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Moves the item by rotating the sublist that spans both positions: by 1 when moving up,
         * by -1 when moving down. For example, [A,B,C,D] moved from 3 to 1 rotates [B,C,D] into
         * [D,B,C], giving [A,D,B,C]. Every move is accepted.
         */
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            int min, max;
            if (fromPosition > toPosition) {
                min = toPosition;
                max = fromPosition;
            } else {
                min = fromPosition;
                max = toPosition;
            }
            Collections.rotate(getData().subList(min, max + 1), fromPosition > toPosition ? 1 : -1);
            notifyItemMoved(fromPosition, toPosition);

            isChanged = true;
            return true;
        }
    }
}
