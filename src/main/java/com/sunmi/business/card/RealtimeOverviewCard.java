/*
 * Shows a dashboard card of realtime store figures: customer entries, sales amount, order count
 * and order-to-entry rate, each paired with an earlier figure. load requests the data from
 * BusinessApi and, on success, copies it into the card's model through setupModel before telling
 * the callback it succeeded. setupView, setupViewLoading and setupViewError then draw filled
 * values, a skeleton image or "--" placeholders. All of them read base-class state:
 * mCondition.hasSaas decides whether the sales, volume and rate blocks exist, and mShops decides
 * the title wording.
 */
package com.sunmi.business.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sunmi.business.R;
import com.sunmi.business.data.model.Condition;
import com.sunmi.business.data.remote.BusinessApi;
import com.sunmi.business.data.response.RealtimeOverviewResp;
import com.sunmi.business.order.OrderListActivity_;
import com.sunmi.business.util.Utils;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.view.BaseRefreshCard;

public class RealtimeOverviewCard extends BaseRefreshCard<RealtimeOverviewCard.Model,Condition> {


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.business_item_overview;
    }

    @Override
    protected boolean load(int timeType, @NonNull List<Integer> shopIds,Condition condition,@NonNull CardCallback callback) {
        // The request is asynchronous, so this method returns true at once and the model is only
        // filled later, inside the anonymous callback.
        BusinessApi.get().getRealTimeOverview(timeType, shopIds, new RetrofitCallback<RealtimeOverviewResp>() {
            @Override
            public void onSuccess(int code, String msg, RealtimeOverviewResp realTimeOverview) {
                // When the callback reports skip, the response is dropped without writing to the
                // model or calling back.
                if(callback.isSkip()) return;
                // A null body counts as a failure, so setupModel is never handed a null response.
                if(realTimeOverview == null) {
                    callback.onFail();
                    return;
                }
                // The values are written into the card's existing model from getModel(), not into
                // a new instance.
                setupModel(getModel(),realTimeOverview);
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg, RealtimeOverviewResp realTimeOverview) {
                if(callback.isSkip()) return;
                callback.onFail();
            }
        });
        return true;
    }

    private void setupModel(Model model, RealtimeOverviewResp overview) {
        model.customer=overview.getLatestEntryCount();
        model.lastCustomer=overview.getEarlyEntryCount();
        model.sales=overview.getLatestOrderAmount();
        model.lastSales=overview.getEarlyOrderAmount();
        model.volume=overview.getLatestOrderCount();
        model.lastVolume=overview.getEarlyOrderCount();
        // The float cast avoids integer division, and the result is capped at 1. For example, 30
        // orders over 120 entries gives 0.25, and 150 orders over 100 entries gives 1.5, capped to
        // 1.0. Zero entries gives 0 instead of a division by zero.
        model.rate=model.customer>0?Math.min((float) model.volume /model.customer,1):0;
        model.lastRate=model.lastCustomer>0?Math.min((float) model.lastVolume /model.lastCustomer,1):0;
    }


    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        holder.getContext();
        // The rounded white background is set once when the view is created, not on each bind.
        holder.itemView.setBackgroundResource(R.drawable.bg_top_white_radius);
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        Context context = holder.getContext();

        // The loading state may have hidden these blocks and shown the skeleton, so visibility is
        // restored before any text is written.
        setupVisible(holder, model);

        TextView tvMain=(TextView)holder.getView(R.id.tvBusinessMainValue);
        TextView tvLastMain=(TextView)holder.getView(R.id.tvBusinessMainSubValue);
        TextView tvSales=(TextView)holder.getView(R.id.tvBusinessSalesValue);
        TextView tvLastSales=(TextView)holder.getView(R.id.tvBusinessSalesSubValue);
        TextView tvVolume=(TextView)holder.getView(R.id.tvBusinessVolumeValue);
        TextView tvLastVolume=(TextView)holder.getView(R.id.tvBusinessVolumeSubValue);
        TextView tvRate=(TextView)holder.getView(R.id.tvBusinessRateValue);
        TextView tvLastRate=(TextView)holder.getView(R.id.tvBusinessRateSubValue);

        // Without SaaS, the sales, volume and rate blocks are GONE (see setupVisible), so their
        // text is left untouched.
        if(mCondition.hasSaas) {
            tvSales.setText(model.getSales(context));
            tvLastSales.setText(model.getLastSales(context));
            tvVolume.setText(model.getVolume(context));
            tvLastVolume.setText(model.getLastVolume(context));
            tvRate.setText(model.getRate(context));
            tvLastRate.setText(model.getLastRate(context));
        }
        tvMain.setText(model.getCustomer(context));
        tvLastMain.setText(model.getLastCustomer(context));
    }

    @Override
    protected void setupViewLoading(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        boolean withSaas = mCondition.hasSaas;

        // INVISIBLE keeps each block's space in the layout. Without SaaS, the three extra blocks
        // are GONE, so the single-block skeleton matches the smaller layout.
        holder.getView(R.id.vBusinessMain).setVisibility(View.INVISIBLE);
        holder.getView(R.id.vBusinessSales).setVisibility(withSaas ? View.INVISIBLE : View.GONE);
        holder.getView(R.id.vBusinessVolume).setVisibility(withSaas ? View.INVISIBLE : View.GONE);
        holder.getView(R.id.vBusinessRate).setVisibility(withSaas ? View.INVISIBLE : View.GONE);

        ImageView ivLoading=(ImageView) holder.getView(R.id.ivBusinessLoading);
        ivLoading.setImageResource(withSaas ? R.drawable.business_skeleton_multi : R.drawable.business_skeleton_single);
        ivLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupViewError(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        // All eight values are set to "--", including the SaaS ones, even when their blocks are
        // GONE.
        setupVisible(holder, model);

        TextView tvMain=(TextView)holder.getView(R.id.tvBusinessMainValue);
        TextView tvLastMain=(TextView)holder.getView(R.id.tvBusinessMainSubValue);
        TextView tvSales=(TextView)holder.getView(R.id.tvBusinessSalesValue);
        TextView tvLastSales=(TextView)holder.getView(R.id.tvBusinessSalesSubValue);
        TextView tvVolume=(TextView)holder.getView(R.id.tvBusinessVolumeValue);
        TextView tvLastVolume=(TextView)holder.getView(R.id.tvBusinessVolumeSubValue);
        TextView tvRate=(TextView)holder.getView(R.id.tvBusinessRateValue);
        TextView tvLastRate=(TextView)holder.getView(R.id.tvBusinessRateSubValue);

        tvMain.setText("--");
        tvLastMain.setText("--");
        tvSales.setText("--");
        tvLastSales.setText("--");
        tvVolume.setText("--");
        tvLastVolume.setText("--");
        tvRate.setText("--");
        tvLastRate.setText("--");
    }

    /**
     * Shared by setupView and setupViewError. It undoes the loading state and sets the block
     * titles, so both filled and error states show the same layout.
     */
    private void setupVisible(@NonNull BaseViewHolder<Model> holder, Model model) {
        boolean withSaas = mCondition.hasSaas;

        holder.getView(R.id.vBusinessMain).setVisibility(View.VISIBLE);
        holder.getView(R.id.vBusinessSales).setVisibility(withSaas ? View.VISIBLE : View.GONE);
        holder.getView(R.id.vBusinessVolume).setVisibility(withSaas ? View.VISIBLE : View.GONE);
        holder.getView(R.id.vBusinessRate).setVisibility(withSaas ? View.VISIBLE : View.GONE);

        holder.getView(R.id.ivBusinessLoading).setVisibility(View.GONE);

        // Titles switch to "total" wording when more than one shop is selected
        boolean multiShop = mShops.size()>1;
        TextView tvMainTitle=(TextView)holder.getView(R.id.tvBusinessMainTitle);
        TextView tvSalesTitle=(TextView)holder.getView(R.id.tvBusinessSalesTitle);
        TextView tvVolumeTitle=(TextView)holder.getView(R.id.tvBusinessVolumeTitle);
        // With two or more shops in mShops, each title uses its "_total" string; with one shop (or
        // none), it uses the plain string.
        tvMainTitle.setText(multiShop?R.string.business_var_customer_flow_total:R.string.business_var_customer_flow);
        tvSalesTitle.setText(multiShop?R.string.business_var_sales_total : R.string.business_var_sales);
        tvVolumeTitle.setText(multiShop?R.string.business_var_volume_total:R.string.business_var_volume);
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }


    /**
     * Holds raw numbers only; each getter formats its value for display on demand. Fields prefixed
     * "last" hold the early figures from the response, and the rest hold the latest figures.
     */
    public static class Model extends BaseRefreshCard.BaseModel{
        int customer;
        int lastCustomer;
        double sales;
        double lastSales;
        int volume;
        int lastVolume;
        /**
         * Fractions kept between 0 and 1 by setupModel and passed to formatPercent as is.
         */
        float rate;
        float lastRate;

        public Model() {
        }

        @Override
        public void clear() {
            customer=0;
            lastCustomer=0;
            sales=0;
            lastSales=0;
            volume=0;
            lastVolume=0;
            rate=0;
            lastRate=0;
        }


        /**
         * The current-period getters pass an extra R.dimen.sp_12 argument that the earlier-period
         * getters leave out. This is the only difference within each pair.
         */
        private CharSequence getCustomer(Context context) {
            return Utils.formatNumber(context,customer, context.getString(R.string.business_unit_pv),false, R.dimen.sp_12);
        }

        private CharSequence getLastCustomer(Context context) {
            return Utils.formatNumber(context,lastCustomer, context.getString(R.string.business_unit_pv),false);
        }

        /**
         * Sales are the only amount formatted with true as the fourth argument and the yuan unit;
         * counts use false.
         */
        private CharSequence getSales(Context context) {
            return Utils.formatNumber(context,sales, context.getString(R.string.unit_yuan),true, R.dimen.sp_12);
        }

        private CharSequence getLastSales(Context context) {
            return Utils.formatNumber(context,lastSales, context.getString(R.string.unit_yuan),true);
        }

        private CharSequence getVolume(Context context) {
            return Utils.formatNumber(context,volume, context.getString(R.string.unit_order),false, R.dimen.sp_12);
        }

        private CharSequence getLastVolume(Context context) {
            return Utils.formatNumber(context,lastVolume, context.getString(R.string.unit_order),false);
        }

        /**
         * The rate getters call formatPercent instead of formatNumber and take no unit string.
         */
        private CharSequence getRate(Context context) {
            return Utils.formatPercent(context,rate,true, R.dimen.sp_12);
        }

        private CharSequence getLastRate(Context context) {
            return Utils.formatPercent(context,lastRate,true);
        }

    }

    /**
     * Builds the range from today's local midnight to tomorrow's local midnight in epoch
     * milliseconds, start inclusive by construction. atStartOfDay(zone) uses the zone's real day
     * start, so the span can differ from 86,400,000 ms on days with a clock change. mShops.get(0)
     * needs at least one shop, or it throws.
     */
    private void goToOrderList(Context context){
        LocalDate date = LocalDate.now();
        ZoneId zone = ZoneId.systemDefault();
        long start = date.atStartOfDay(zone).toInstant().toEpochMilli();
        long end = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        OrderListActivity_.intent(context)
                .shop(mShops.get(0))
                .mTimeStart(start)
                .mTimeEnd(end)
                .mInitOrderType(0)
                .start();
    }
}
