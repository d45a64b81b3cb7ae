/*
 * Draws a three-tab selector for the reporting period and forwards taps to the presenter.
 * createView wires each tab to ITimeSwitch.switchTime with period 1, 2 or 3, but only when the
 * presenter implements that interface. setupView highlights the tab whose number equals
 * mCondition.period. The Model holds no data, so the current period lives only in the condition.
 */
package com.sunmi.business.card;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.page.ITimeSwitch;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.view.BaseRefreshCard;

public class BusinessTimeCard extends BaseRefreshCard<BusinessTimeCard.Model, ConditionAndTime> {

    @Override
    public int getLayoutId(int page) {
        return R.layout.business_item_time_tab;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        // With any other presenter, no listeners are registered and the tabs do nothing when
        // tapped.
        if (!(mPresenter instanceof ITimeSwitch)) {
            return;
        }
        final ITimeSwitch presenter = (ITimeSwitch) mPresenter;
        // Periods: 1 = yesterday, 2 = past 7 days, 3 = past 30 days
        holder.addOnClickListener(R.id.tvBusinessYesterday, (view, data, position) -> {
            // Taps arriving inside the isFastClick(500) window are dropped, so rapid taps cannot
            // trigger repeated switches.
            if (isFastClick(500)) {
                return;
            }
            presenter.switchTime(1);
        });

        holder.addOnClickListener(R.id.tvBusinessPass7Days, (view, data, position) -> {
            if (isFastClick(500)) {
                return;
            }
            presenter.switchTime(2);
        });

        holder.addOnClickListener(R.id.tvBusinessPass30Days, (view, data, position) -> {
            if (isFastClick(500)) {
                return;
            }
            presenter.switchTime(3);
        });

    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model data, int position) {
        TextView yesterday = holder.getView(R.id.tvBusinessYesterday);
        TextView pass7Days = holder.getView(R.id.tvBusinessPass7Days);
        TextView pass30Days = holder.getView(R.id.tvBusinessPass30Days);
        // Each tab is selected and bold only when its number equals mCondition.period; a period
        // outside 1 to 3 leaves all three unselected and normal weight.
        yesterday.setSelected(mCondition.period == 1);
        yesterday.setTypeface(null, mCondition.period == 1
                ? Typeface.BOLD
                : Typeface.NORMAL);
        pass7Days.setSelected(mCondition.period == 2);
        pass7Days.setTypeface(null, mCondition.period == 2
                ? Typeface.BOLD
                : Typeface.NORMAL);
        pass30Days.setSelected(mCondition.period == 3);
        pass30Days.setTypeface(null, mCondition.period == 3
                ? Typeface.BOLD
                : Typeface.NORMAL);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Empty model: the selected period is read from mCondition on every bind.
     */
    public static class Model extends BaseModel {

        Model() {
        }
    }
}
