/*
 * Shows a customer overview card. It requests customer-flow and order figures for a past period,
 * stores the latest and earlier values in a Model, and renders them as main values with comparison
 * sub-values. load asks BusinessApi for the overview over the interval that Utils.getPassInterval
 * derives from the condition's period, fills the card's model through setupModel, then reports to
 * the CardCallback. The base card then calls setupViewLoading, setupView or setupViewError; the
 * last two share setupVisible for section visibility and titles. mCondition.hasSaas decides
 * whether the sales, volume and rate sections appear, while the number of shops in mShops decides
 * whether titles read as totals.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.business.R;
import com.sunmi.business.data.model.ConditionAndTime;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.RealtimeOverviewResp;
import com.sunmi.business.order.OrderListActivity_;
import com.sunmi.business.util.Utils;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.model.Interval;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.view.BaseRefreshCard;

/**
 * Model holds the figures; ConditionAndTime supplies the period and the hasSaas flag, read here
 * through mCondition.
 */
public class CustomerOverviewCard extends BaseRefreshCard<CustomerOverviewCard.Model, ConditionAndTime> {

    @Override
    public int getLayoutId(int position) {
        return R.layout.business_item_overview;
    }

    @Override
    protected boolean load(int pourType, @NonNull List<Integer> shopIds, ConditionAndTime ct,
            @NonNull CardCallback callback) {
        // The period is turned into a start/end pair, and both ends go straight into the request.
        Interval interval = Utils.getPassInterval(ct.period);
        BusinessApi.get().getCustomerOverview(pourType, shopIds,
                interval.start, interval.end, new RetrofitCallback<RealtimeOverviewResp>() {
                    @Override
                    public void onSuccess(int code, String msg, RealtimeOverviewResp data) {
                        // When the callback reports skip, the response is dropped without writing
                        // the model or calling back, so a result for an abandoned request never
                        // reaches the view.
                        if (callback.isSkip()) {
                            return;
                        }
                        // A successful call with no body counts as a failure, because setupModel
                        // would dereference it.
                        if (data == null) {
                            callback.onFail();
                            return;
                        }
                        // The model is filled before onSuccess, so the view rendered on success
                        // reads the new figures.
                        setupModel(getModel(), data);
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(int code, String msg, RealtimeOverviewResp data) {
                        if (callback.isSkip()) {
                            return;
                        }
                        callback.onFail();
                    }
                });
        // The method always returns true once the request is issued; the outcome arrives later
        // through the callback.
        return true;
    }

    /**
     * Copies latest-period values into the main fields and early-period values into the last*
     * fields, then derives conversion rates as orders divided by entries, capped at 1. For
     * example, 50 orders over 200 entries gives 0.25, 250 over 200 is capped to 1.0, and 0 entries
     * gives 0 instead of dividing by zero.
     */
    private void setupModel(Model model, RealtimeOverviewResp resp) {
        model.customer = resp.getLatestEntryCount();
        model.lastCustomer = resp.getEarlyEntryCount();
        model.sales = resp.getLatestOrderAmount();
        model.lastSales = resp.getEarlyOrderAmount();
        model.volume = resp.getLatestOrderCount();
        model.lastVolume = resp.getEarlyOrderCount();
        model.rate = model.customer > 0 ? Math.min((model.volume / (float) model.customer), 1f)
                : 0f;
        model.lastRate = model.lastCustomer > 0 ?
                Math.min((model.lastVolume / (float) model.lastCustomer), 1f) : 0f;
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();

        // Only the white background is set at creation; all values are written in setupView.
        holder.itemView.setBackgroundResource(R.color.c_white);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        Context context = holder.getContext();

        // Visibility and titles are reset first, because the loading state may have hidden the
        // sections and shown the skeleton.
        setupVisible(holder, model);

        TextView tvMainValue = holder.getView(R.id.tvBusinessMainValue);
        TextView tvMainSubValue = holder.getView(R.id.tvBusinessMainSubValue);
        TextView tvSalesValue = holder.getView(R.id.tvBusinessSalesValue);
        TextView tvSalesSubValue = holder.getView(R.id.tvBusinessSalesSubValue);
        TextView tvVolumeValue = holder.getView(R.id.tvBusinessVolumeValue);
        TextView tvVolumeSubValue = holder.getView(R.id.tvBusinessVolumeSubValue);
        TextView tvRateValue = holder.getView(R.id.tvBusinessRateValue);
        TextView tvRateSubValue = holder.getView(R.id.tvBusinessRateSubValue);

        // Sales, volume and rate texts are only filled when those sections are shown; otherwise
        // they keep whatever text they held.
        if (mCondition.hasSaas) {
            tvSalesValue.setText(model.getSales(context));
            tvSalesSubValue.setText(model.getLastSales(context));
            tvVolumeValue.setText(model.getVolume(context));
            tvVolumeSubValue.setText(model.getLastVolume(context));
            tvRateValue.setText(model.getRate(context));
            tvRateSubValue.setText(model.getLastRate(context));
        }

        // Customer flow is written in every case, since its section is always visible.
        tvMainValue.setText(model.getCustomer(context));
        tvMainSubValue.setText(model.getLastCustomer(context));
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // Here the local named multiShop holds the hasSaas flag, not the shop count.
        boolean multiShop = mCondition.hasSaas;

        // Sections that will appear become INVISIBLE rather than GONE, so their space is kept
        // under the skeleton image; sections that will not appear are GONE, so the layout already
        // has its final shape.
        holder.getView(R.id.vBusinessMain).setVisibility(View.INVISIBLE);
        holder.getView(R.id.vBusinessSales).setVisibility(multiShop ? View.INVISIBLE : View.GONE);
        holder.getView(R.id.vBusinessVolume)
                .setVisibility(multiShop ? View.INVISIBLE : View.GONE);
        holder.getView(R.id.vBusinessRate).setVisibility(!multiShop ? View.GONE : View.INVISIBLE);

        // The skeleton drawable matches the layout: the multi variant when the sales sections will
        // appear, the single variant otherwise.
        ImageView ivLoading = holder.getView(R.id.ivBusinessLoading);
        ivLoading.setImageResource(
                multiShop ? R.drawable.business_skeleton_multi : R.drawable.business_skeleton_single);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int pos) {
        // The error state keeps the normal layout and replaces every value, hidden sections
        // included, with a dash placeholder.
        setupVisible(holder, model);

        TextView tvMainValue = holder.getView(R.id.tvBusinessMainValue);
        TextView tvMainSubValue = holder.getView(R.id.tvBusinessMainSubValue);
        TextView tvSalesValue = holder.getView(R.id.tvBusinessSalesValue);
        TextView tvSalesSubValue = holder.getView(R.id.tvBusinessSalesSubValue);
        TextView tvVolumeValue = holder.getView(R.id.tvBusinessVolumeValue);
        TextView tvVolumeSubValue = holder.getView(R.id.tvBusinessVolumeSubValue);
        TextView tvRateValue = holder.getView(R.id.tvBusinessRateValue);
        TextView tvRateSubValue = holder.getView(R.id.tvBusinessRateSubValue);

        tvMainValue.setText("--");
        tvMainSubValue.setText("--");
        tvSalesValue.setText("--");
        tvSalesSubValue.setText("--");
        tvVolumeValue.setText("--");
        tvVolumeSubValue.setText("--");
        tvRateValue.setText("--");
        tvRateSubValue.setText("--");
    }

    /**
     * Shows the sections allowed by hasSaas, hides the loading image, and sets titles and
     * comparison subtitles; both setupView and setupViewError depend on it.
     */
    private void setupVisible(@NonNull BaseViewHolder<Model> holder, Model model) {
        boolean multiShop = mCondition.hasSaas;

        holder.getView(R.id.vBusinessMain).setVisibility(View.VISIBLE);
        holder.getView(R.id.vBusinessSales).setVisibility(multiShop ? View.VISIBLE : View.GONE);
        holder.getView(R.id.vBusinessVolume).setVisibility(multiShop ? View.VISIBLE : View.GONE);
        holder.getView(R.id.vBusinessRate).setVisibility(multiShop ? View.VISIBLE : View.GONE);
        holder.getView(R.id.ivBusinessLoading).setVisibility(View.GONE);

        // The same local is reused for a different test: more than one shop switches the titles to
        // their total variants.
        multiShop = mShops.size() > 1;
        TextView tvMainTitle = holder.getView(R.id.tvBusinessMainTitle);
        TextView tvSalesTitle = holder.getView(R.id.tvBusinessSalesTitle);
        TextView tvVolumeTitle = holder.getView(R.id.tvBusinessVolumeTitle);
        tvMainTitle.setText(multiShop ? R.string.business_var_customer_flow_total
                : R.string.business_var_customer_flow);
        tvSalesTitle.setText(multiShop ? R.string.business_var_sales_total : R.string.business_var_sales);
        tvVolumeTitle.setText(multiShop ? R.string.business_var_volume_total
                : R.string.business_var_volume);

        TextView tvMainSubTitle = holder.getView(R.id.tvBusinessMainSubTitle);
        TextView tvSalesSubTitle = holder.getView(R.id.tvBusinessSalesSubTitle);
        TextView tvVolumeSubTitle = holder.getView(R.id.tvBusinessVolumeSubTitle);
        TextView tvRateSubTitle = holder.getView(R.id.tvBusinessRateSubTitle);
        // Period 3 selects the 30-day comparison subtitle, period 2 the 7-day one, and any other
        // value the 1-day one; all four subtitles always share the same text.
        if (mCondition.period == 3) {
            tvMainSubTitle.setText(R.string.business_time_last_30days);
            tvSalesSubTitle.setText(R.string.business_time_last_30days);
            tvVolumeSubTitle.setText(R.string.business_time_last_30days);
            tvRateSubTitle.setText(R.string.business_time_last_30days);
        } else if (mCondition.period == 2) {
            tvMainSubTitle.setText(R.string.business_time_last_7days);
            tvSalesSubTitle.setText(R.string.business_time_last_7days);
            tvVolumeSubTitle.setText(R.string.business_time_last_7days);
            tvRateSubTitle.setText(R.string.business_time_last_7days);
        } else {
            tvMainSubTitle.setText(R.string.business_time_last_1day);
            tvSalesSubTitle.setText(R.string.business_time_last_1day);
            tvVolumeSubTitle.setText(R.string.business_time_last_1day);
            tvRateSubTitle.setText(R.string.business_time_last_1day);
        }
    }

    @Override
    @NonNull
    protected Model createModel() {
        return new Model();
    }

    /**
     * Builds today's range in the system time zone, from midnight to the next midnight, in epoch
     * milliseconds, and opens the order list for the first shop with order type 0. mShops must not
     * be empty. On a day with a clock change the range spans 23 or 25 hours, because both ends
     * come from atStartOfDay.
     */
    private void goToOrderList(Context context) {
        LocalDate today = LocalDate.now();
        ZoneId zoneId = ZoneId.systemDefault();
        long start = today.atStartOfDay(zoneId).toInstant().toEpochMilli();
        long end = today.plusDays(1).atStartOfDay(zoneId).toInstant().toEpochMilli();
        OrderListActivity_.intent(context).shop(mShops.get(0))
                .mTimeStart(start)
                .mTimeEnd(end)
                .mInitOrderType(0)
                .start();
    }

    /**
     * Fields without the last prefix hold the latest period and last* fields the earlier one;
     * clear resets all of them to zero.
     */
    public static class Model extends BaseModel {
        int customer;
        int lastCustomer;
        double sales;
        double lastSales;
        int volume;
        int lastVolume;
        float rate;
        float lastRate;

        @Override
        public void clear() {
            customer = 0;
            lastCustomer = 0;
            sales = 0;
            lastSales = 0;
            volume = 0;
            lastVolume = 0;
            rate = 0f;
            lastRate = 0f;
        }

        /**
         * Main values pass R.dimen.sp_12 to the formatter, while the comparison getters call the
         * overload without it.
         */
        private CharSequence getCustomer(Context context) {
            return Utils.formatNumber(context, customer, context.getString(R.string.business_unit_pv), false, R.dimen.sp_12);
        }

        private CharSequence getLastCustomer(Context context) {
            return Utils.formatNumber(context, lastCustomer, context.getString(R.string.business_unit_pv), false);
        }

        /**
         * Sales use the currency unit with the flag set to true, whereas the customer and volume
         * counts pass false.
         */
        private CharSequence getSales(Context context) {
            return Utils.formatNumber(context, sales, context.getString(R.string.unit_yuan), true, R.dimen.sp_12);
        }

        private CharSequence getLastSales(Context context) {
            return Utils.formatNumber(context, lastSales, context.getString(R.string.unit_yuan), true);
        }

        private CharSequence getVolume(Context context) {
            return Utils.formatNumber(context, volume, context.getString(R.string.unit_order), false, R.dimen.sp_12);
        }

        private CharSequence getLastVolume(Context context) {
            return Utils.formatNumber(context, lastVolume, context.getString(R.string.unit_order), false);
        }

        /**
         * Rates are the 0..1 fractions computed in setupModel, passed to formatPercent.
         */
        private CharSequence getRate(Context context) {
            return Utils.formatPercent(context, rate, true, R.dimen.sp_12);
        }

        private CharSequence getLastRate(Context context) {
            return Utils.formatPercent(context, lastRate, true);
        }
    }
}
