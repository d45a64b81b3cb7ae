/*
 * Card with one edit button that opens the dashboard edit screen, passing the active and
 * unsupported card lists.
 */
package com.sunmi.assistant.dashboard.card;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.page.DashboardEditActivity_;
import com.sunmi.assistant.dashboard.util.Constants;

import sunmi.common.base.recycle.BaseViewHolder;

public class DashboardEditCard extends BaseDashboardCard<DashboardEditCard.Model> {

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        // The screen is started from the host fragment with REQUEST_EDIT, so the edit result is
        // delivered to that fragment.
        holder.getView(R.id.btnEdit)
                .setOnClickListener(v -> DashboardEditActivity_.intent(mHost.getFragment())
                        .cards(mActiveList)
                        .unsupported(mUnsupportedList)
                        .startForResult(Constants.REQUEST_EDIT));
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.dashboard_card_edit;
    }

    /**
     * Holds no data; it only fills the card's generic model type.
     */
    public static class Model extends BaseModel {
    }
}
