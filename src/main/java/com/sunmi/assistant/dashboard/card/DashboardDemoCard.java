/*
 * Title card of the demo section. Its delete icon shows only when the active card list has
 * entries, and confirming the close dialog stores a hide flag and asks the presenter to remove the
 * demo cards.
 */
package com.sunmi.assistant.dashboard.card;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.DashboardPresenter;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.dialog.CommonDialog;

public class DashboardDemoCard extends BaseDashboardCard<DashboardDemoCard.Model> {

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        ImageView deleteIcon = holder.getView(R.id.ivDelete);
        // With no active cards, the delete icon is removed from the layout, so the demo section
        // cannot be closed.
        deleteIcon.setVisibility(mActiveList.size() > 0 ? View.VISIBLE : View.GONE);
        deleteIcon.setOnClickListener(v -> new CommonDialog.Builder(holder.getContext())
                .setTitle(R.string.dashboard_dialog_title_close_demo)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.str_confirm, (dialog, which) -> {
                    // no more show this card
                    SpUtils.setDashboardDemoHide(true);
                    ((DashboardPresenter) mPresenter).hideDemoCards();
                })
                .create()
                .show());
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.dashboard_card_demo_title;
    }

    /**
     * Holds no data; it only fills the card's generic model type.
     */
    public static class Model extends BaseModel {
    }
}
