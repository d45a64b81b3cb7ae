/*
 * Card that loads the SaaS status entries for the company's shops, keeps the highest import status
 * and its platform name in its model, and renders a tip from them. load starts the request. When
 * the answer arrives, the model is cleared and refilled, the listener is told the state, and only
 * then is the card callback told of success, after which setupView draws the model. An answer
 * flagged stale by the callback's isSkip is dropped without touching the model.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.business.R;
import com.sunmi.business.data.model.Condition;

import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.model.SaasStatus;
import sunmi.common.view.BaseRefreshCard;

/**
 * 组件名称: 订单导入进度. Shows how far the import of the shop's SaaS orders is; once they are
 * imported (import status 2) the listener hears state 10 so the page can drop the card.
 */
public class RealtimeOrderImportCard extends BaseRefreshCard<RealtimeOrderImportCard.Model, Condition> {

    /**
     * Value passed to the listener in place of 2, so an import status of 2 reaches it as 10 while
     * other statuses pass through unchanged, e.g. 1 stays 1.
     */
    private static final int STATE_IMPORTED = 10;

    private OnImportStateChangeListener listener;

    public void setListener(OnImportStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_order_import;
    }

    @Override
    protected boolean load(int companyId, @NonNull List<Integer> shopIds, Condition condition,
                           @NonNull CardCallback callback) {
        CommonModelImpl.get().getSaasStatus(companyId, shopIds, true, false,
                new Callback<SparseArray<List<SaasStatus>>>() {
                    @Override
                    public void onLoaded(SparseArray<List<SaasStatus>> result) {
                        if (callback.isSkip()) {
                            return;
                        }
                        Model model = getModel();
                        // The model is reused between loads, so it is reset to status 0 and no
                        // name before the maximum is searched again.
                        model.clear();
                        // The single shop's entries: the most advanced import status wins.
                        for (int i = 0; i < result.size(); i++) {
                            for (SaasStatus status : result.valueAt(i)) {
                                // Because of >=, ties go to the later entry, so statuses 1, 2, 2
                                // end at 2 with the third entry's name. An entry at status 0 still
                                // sets the name when nothing beats it.
                                if (status.getImportStatus() >= model.importStatus) {
                                    model.importStatus = status.getImportStatus();
                                    model.saasName = status.getSaasName();
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onImportStateChange(model.importStatus == 2
                                    ? STATE_IMPORTED : model.importStatus);
                        }
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(@Nullable SparseArray<List<SaasStatus>> result) {
                        if (callback.isSkip()) {
                            return;
                        }
                        callback.onFail();
                    }
                });
        return true;
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        Context context = holder.getContext();
        TextView tip = holder.getView(R.id.tvBusinessTip);
        // A missing name is formatted as an empty string rather than the text null.
        String name = model.saasName == null ? "" : model.saasName;
        tip.setText(context.getString(model.importStatus == 2
                ? R.string.business_tip_order_imported : R.string.business_tip_order_importing, name));
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    public static class Model extends BaseModel {
        private int importStatus;
        private String saasName;

        @Override
        public void clear() {
            importStatus = 0;
            saasName = null;
        }
    }

    public interface OnImportStateChangeListener {
        void onImportStateChange(int state);
    }
}
