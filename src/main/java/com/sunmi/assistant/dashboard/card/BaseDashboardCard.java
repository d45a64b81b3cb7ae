/*
 * Base for dashboard cards that picks a data source from the card's current condition status. A
 * real status starts an asynchronous request through the subclass's three-argument load. A demo
 * status fills every model with sample values, and any other status fills them with no-data
 * placeholders. Subclasses supply the request and the per-model setupDemoData and setupNoData
 * values, and the base class decides which of them runs on each refresh.
 */
package com.sunmi.assistant.dashboard.card;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;
import com.sunmi.assistant.dashboard.util.Constants;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.utils.log.LogCat;
import sunmi.common.view.BaseRefreshCard;

public abstract class BaseDashboardCard<Model extends BaseDashboardCard.BaseModel> extends BaseRefreshCard<Model, DashboardCardStatus> {

    /**
     * The three status lists are only stored here; setCardList replaces all three references at
     * once, without copying the lists.
     */
    protected ArrayList<DashboardCardStatus> mActiveList;
    protected ArrayList<DashboardCardStatus> mDemoList;
    protected ArrayList<DashboardCardStatus> mUnsupportedList;

    public void setCardList(ArrayList<DashboardCardStatus> activeList, ArrayList<DashboardCardStatus> demoList, ArrayList<DashboardCardStatus> unsupportedList) {
        mActiveList = activeList;
        mDemoList = demoList;
        mUnsupportedList = unsupportedList;
    }

    @Override
    public void refresh(boolean demo) {
        // Demo refreshes touch views, so a demo refresh started off the main thread is re-posted
        // to the handler and rerun there with demo still true; the early return stops the body
        // from also running on the calling thread.
        if (demo && Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> refresh(true));
            return;
        }
        if (mCondition.getStatus() == Constants.STATUS_REAL) {
            LogCat.d(TAG, "[Card] Start to load data.");
            CardCallback cb = new CardCallback(mCondition);
            load(mCompanyId, getShopIds(), cb);
            // The request is started before any loading state is shown; the loading placeholder
            // and view update happen only when the card is flagged for refresh or this is a demo
            // refresh, otherwise the views are left as they are at this point.
            if (needRefresh || demo) {
                LogCat.d(TAG, "[Card] Loading...");
                setModelLoading();
                updateViews();
            }
        } else if (mCondition.getStatus() == Constants.STATUS_DEMO) {
            setModelDemo();
            updateViews();
        } else {
            setModelNoData();
            updateViews();
        }
    }

    /**
     * Final and always false, so subclasses cannot use this condition-taking load; they override
     * the three-argument version below, which refresh calls with a CardCallback built from the
     * current condition.
     */
    @Override
    final protected boolean load(int companyId, @NonNull List<Integer> shopIds, DashboardCardStatus condition, @NonNull CardCallback callback) {
        return false;
    }

    /**
     * Does nothing by default and leaves the callback uncalled, so a card that needs data must
     * override it.
     */
    protected void load(int companyId, @NonNull List<Integer> shopIds, @NonNull final CardCallback callback) {
    }

    /**
     * Errors are drawn with the normal setupView after resetting the model to its no-data values,
     * so a failed load shows the same placeholders as the no-data status.
     */
    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        model.setupNoData();
        setupView(holder, model, position);
    }

    /**
     * Each model is marked valid with state 10 before its sample values are set; setModelNoData
     * below does the same but sets placeholders instead.
     */
    private void setModelDemo() {
        for (Model model : getModels()) {
            model.isValid = true;
            model.state = 10;
            model.setupDemoData();
        }
    }

    private void setModelNoData() {
        for (Model model : getModels()) {
            model.isValid = true;
            model.state = 10;
            model.setupNoData();
        }
    }

    public static abstract class BaseModel extends BaseRefreshCard.BaseModel {

        public void setupDemoData(){}

        public void setupNoData(){}

        /**
         * Clearing a model resets it to its no-data values, so a cleared card renders the same
         * placeholders as the no-data status.
         */
        @Override
        public void clear() {
            setupNoData();
        }

    }

}
