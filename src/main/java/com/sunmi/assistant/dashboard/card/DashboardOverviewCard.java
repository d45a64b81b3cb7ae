/*
 * Shows the dashboard's business overview: customer count, new customers, entry rate, sales,
 * orders and conversion rate, each for the current period and the previous one. load fetches the
 * business figures for the chosen type and shops, setupModel turns them into the Model's fields
 * and derived rates, and setupView writes them into the card's text views. The Model getters print
 * a no-data marker for any negative value. A tap routes by the card's condition status: real data
 * opens the business screen for the current shops, demo or no-data status offers a dialog that
 * leads to a service web page, and any other status shows a no-permission toast.
 */
package com.sunmi.assistant.dashboard.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;
import com.sunmi.assistant.dashboard.data.remote.DashboardApi;
import com.sunmi.assistant.dashboard.data.response.DashboardBusinessResp;
import com.sunmi.assistant.dashboard.util.Constants;
import com.sunmi.business.BusinessMainActivity_;
import com.sunmi.business.util.Utils;
import com.xiaojinzi.component.impl.Router;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.router.IpcApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ToastUtils;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

/**
 * Overview of business card in dashboard
 *
 *
 */
public class DashboardOverviewCard extends BaseDashboardCard<DashboardOverviewCard.Model> {

    /**
     * Called by the base refresh card with the period type and shop ids; the result is written
     * into the existing getModel() instance rather than into a new model.
     */
    @Override
    protected void load(int type, @NonNull List<Integer> shops,
            @NonNull BaseRefreshCard<Model, DashboardCardStatus>.CardCallback callback) {
        // The response arrives asynchronously; on success the shared model is filled before
        // callback.onSuccess so the refresh sees the new values, while a failure only reports
        // onFail and leaves the model as it was.
        DashboardApi.get().getDashboardBusiness(type, shops, new RetrofitCallback<DashboardBusinessResp>() {
            @Override
            public void onSuccess(int code, String msg, DashboardBusinessResp data) {
                setupModel(getModel(), data);
                callback.onSuccess();
            }

            @Override
            public void onFail(int errorCode, String errorMsg, DashboardBusinessResp data) {
                callback.onFail();
            }
        });
    }

    private void setupModel(Model model, DashboardBusinessResp data) {
        model.setupNoData();
        // The customer total sums the head, new, old and member counts; for example 10 + 5 + 3 + 2
        // gives 20. The previous-period total is built the same way from the last* getters.
        model.customer = data.getHead() + data.getNew() + data.getOld() + data.getMember();
        model.lastCustomer = data.getLastHead() + data.getLastNew() + data.getLastOld()
                + data.getLastMember();
        model.newCount = data.getNew();
        model.lastNewCount = data.getLastNew();
        model.sales = data.getSales();
        model.lastSales = data.getLastSales();
        model.volume = data.getVolume();
        model.lastVolume = data.getLastVolume();

        // Passers-by plus customers who came in form the base for the entry rate; with 20
        // customers and 80 passing, passAll is 100.
        int passAll = model.customer + data.getPass();
        int lastPassAll = model.lastCustomer + data.getLastPass();

        // Entry rate is customer / passAll, so the example gives 0.2; a base of zero or less
        // yields 0 instead of dividing.
        model.enterRate = passAll > 0 ? (float) model.customer / (float) passAll : 0;
        // A negative customer total, which happens whenever the summed counts are negative, forces
        // -1 so the getter prints the no-data marker instead of a percentage.
        model.enterRate = model.customer < 0? -1 : model.enterRate;
        model.lastEnterRate = lastPassAll > 0 ? (float) model.lastCustomer / (float) lastPassAll : 0;
        model.lastEnterRate = model.lastCustomer < 0 ? -1 : model.lastEnterRate;

        // Conversion rate is orders per customer, capped at 1: 30 orders over 20 customers gives
        // 1.5, stored as 1; no customers gives 0.
        model.saleRate = model.customer > 0 ? Math.min((float)model.volume / (float)model.customer,
                1) : 0;
        // A negative order count overrides the rate with -1, the no-data value that the getters
        // test for.
        model.saleRate = model.volume < 0? -1 : model.saleRate;
        model.lastSaleRate = model.lastCustomer > 0
                ? Math.min((float) model.lastVolume / (float) model.lastCustomer, 1) : 0;
        model.lastSaleRate = model.lastVolume < 0 ? -1 : model.lastSaleRate;
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        // The status is read when the tap happens, so the route follows the latest condition, not
        // the one present when the view was created.
        holder.itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            if (mCondition.getStatus() == Constants.STATUS_REAL) {
                // The business screen receives a copy of mShops, not the card's own list.
                BusinessMainActivity_.intent(context)
                        .shops(new ArrayList<>(mShops))
                        .start();
            } else {
                checkService(context);
            }
        });
    }

    private void checkService(Context context) {
        // Only demo and no-data statuses lead to the service dialog; any other status that is not
        // real gets the no-permission toast.
        if (mCondition.getStatus() == Constants.STATUS_DEMO || mCondition.getStatus() == Constants.STATUS_NO_DATA) {
            gotoCheckService(context);
        } else {
            ToastUtils.toastForShort(context, R.string.toast_tip_no_permission);
        }
    }

    private void gotoCheckService(Context context) {
        // Demo status and no-data status get different dialog messages; the confirm button goes on
        // to the service submission page.
        int msgRes = mCondition.getStatus() == Constants.STATUS_DEMO ? R.string.dashboard_tip_no_business_service
                : R.string.dashboard_tip_no_business_service_current;
        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.dashboard_dialog_title_submit_business_service)
                .setMessage(msgRes)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.service_go_open, (d, which) -> {
                    gotoSubmitService(context);
                }).create();
        dialog.show();
    }

    private void gotoSubmitService(Context context) {
        //获取业务解决方案h5
        ShopItem shop = mShops.get(0);
        // Uses the first selected shop's id and name as the page's user parameters, so mShops must
        // hold at least one shop here or get(0) throws.
        InternalWebViewActivity_.intent(context)
                .url(CommonConstants.H5_BUSINESS_SUBMIT)
                .params(ParamsUtils.getUserInfo(shop.getShopId(), shop.getShopName()))
                .start();
    }

    private void gotoAddFsWithShopChoose(Context context) {
        if (mShops.size() != 1) {
            Intent intent = new Intent(context, ShopSelectNewActivity_.class);
            mHost.startActivityForResult(this, intent, Constants.REQUEST_SHOP_CHOOSE);
        } else {
            gotoAddFs(context, mShops.get(0).getShopId());
        }
    }

    private void gotoAddFs(Context context, int shopId) {
        // Opens the IPC start-config flow through the router's IpcApi for the given shop id.
        Router.withApi(IpcApi.class)
                .goToIpcStartConfig(context, shopId, 4, 1);
    }

    @Override
    public void onActivityResult(Host host, int request, int result, @Nullable Intent data) {
        // Only an OK result of the shop-choose request is handled; a cancelled pick or any other
        // request code is ignored, and a null selection does nothing.
        if (request == Constants.REQUEST_SHOP_CHOOSE && result == Activity.RESULT_OK) {
            ShopItem item = ShopUtils.getSingleSelected(host.getContext(), data);
            if (item != null) {
                gotoAddFs(host.getContext(), item.getShopId());
            }
        }
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model item, int position) {
        Context context = holder.getContext();
        // Labels are set first, then each metric pair: the current value goes in the Data view and
        // the previous period's in the SubData view.
        setupLabel(holder, item, position);
        TextView tvCustomerData = holder.getView(R.id.tvCustomerData);
        TextView tvCustomerSubData = holder.getView(R.id.tvCustomerSubData);
        TextView tvNewCountData = holder.getView(R.id.tvNewCountData);
        TextView tvNewCountSubData = holder.getView(R.id.tvNewCountSubData);

        TextView tvEnterRateData = holder.getView(R.id.tvEnterRateData);
        TextView tvEnterRateSubData = holder.getView(R.id.tvEnterRateSubData);
        TextView tvSalesAmountData = holder.getView(R.id.tvSalesAmountData);
        TextView tvSalesAmountSubData = holder.getView(R.id.tvSalesAmountSubData);
        TextView tvOrderData = holder.getView(R.id.tvOrderData);
        TextView tvOrderSubData = holder.getView(R.id.tvOrderSubData);
        TextView tvConversionRateData = holder.getView(R.id.tvConversionRateData);
        TextView tvConversionRateSubData = holder.getView(R.id.tvConversionRateSubData);

        // The current-period getters pass R.dimen.sp_12 to the formatter and the previous-period
        // ones omit it, so the two rows are formatted differently.
        tvCustomerData.setText(item.getCustomer(context));
        tvCustomerSubData.setText(item.getLastCustomer(context));
        tvNewCountData.setText(item.getNewCount(context));
        tvNewCountSubData.setText(item.getLastNewCount(context));

        tvEnterRateData.setText(item.getEnterRate(context));
        tvEnterRateSubData.setText(item.getLastEnterRate(context));
        tvSalesAmountData.setText(item.getSales(context));
        tvSalesAmountSubData.setText(item.getLastSales(context));
        tvOrderData.setText(item.getVolume(context));
        tvOrderSubData.setText(item.getLastVolume(context));
        tvConversionRateData.setText(item.getSaleRate(context));
        tvConversionRateSubData.setText(item.getLastSaleRate(context));
    }

    private void setupLabel(@NonNull BaseViewHolder<Model> holder, Model item, int position) {
        // More than one shop switches the customer and sales titles to their total wording; a
        // single shop or none keeps the single-shop titles.
        boolean isMultiShop = mShops.size() > 1;

        TextView tvCustomerTitle = holder.getView(R.id.tvCustomerTitle);
        TextView tvSalesAmountTitle = holder.getView(R.id.tvSalesAmountTitle);

        tvCustomerTitle.setText(isMultiShop ? R.string.business_var_customer_total
                : R.string.business_var_customer_flow);
        tvSalesAmountTitle.setText(isMultiShop ? R.string.business_var_total_sales_amount
                : R.string.business_var_sales_amount);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.dashboard_card_business_overview;
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds both periods' figures. Every field uses a negative value, -1 from setupNoData or from
     * setupModel, to mean no data, and each getter turns that into Constants.STR_NO_DATA.
     */
    public static class Model extends BaseDashboardCard.BaseModel {
        int customer;
        int lastCustomer;
        int newCount;
        int lastNewCount;
        float enterRate;
        float lastEnterRate;
        double sales;
        double lastSales;
        int volume;
        int lastVolume;
        float saleRate;
        float lastSaleRate;

        private CharSequence getCustomer(Context context) {
            // Counts are formatted with the people unit and false as the fourth argument, whereas
            // the sales getters below pass true.
            return customer < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, customer,
                            context.getString(R.string.unit_people), false, R.dimen.sp_12);
        }

        private CharSequence getLastCustomer(Context context) {
            return lastCustomer < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, lastCustomer,
                            context.getString(R.string.unit_people), false);
        }

        private CharSequence getNewCount(Context context) {
            return newCount < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, newCount,
                            context.getString(R.string.unit_people), false, R.dimen.sp_12);
        }

        private CharSequence getLastNewCount(Context context) {
            return lastNewCount < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, lastNewCount,
                            context.getString(R.string.unit_people), false);
        }

        private CharSequence getEnterRate(Context context) {
            // Rates are stored as fractions such as 0.2 and handed to formatPercent for display.
            return enterRate < 0 ? Constants.STR_NO_DATA
                    : Utils.formatPercent(context, enterRate, true, R.dimen.sp_12);
        }

        private CharSequence getLastEnterRate(Context context) {
            return lastEnterRate < 0 ? Constants.STR_NO_DATA
                    : Utils.formatPercent(context, lastEnterRate, true);
        }

        private CharSequence getSales(Context context) {
            return sales < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, sales,
                            context.getString(R.string.unit_yuan), true, R.dimen.sp_12);
        }

        private CharSequence getLastSales(Context context) {
            return lastSales < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, lastSales,
                            context.getString(R.string.unit_yuan), true);
        }

        private CharSequence getVolume(Context context) {
            return volume < 0 ? Constants.STR_NO_DATA
                    : Utils.formatNumber(context, volume,
                            context.getString(R.string.unit_order), false, R.dimen.sp_12);
        }

        private CharSequence getLastVolume(Context context) {
            return
                    lastVolume < 0 ? Constants.STR_NO_DATA : Utils.formatNumber(context, lastVolume,
                            context.getString(R.string.unit_order), false);
        }

        private CharSequence getSaleRate(Context context) {
            return saleRate < 0 ? Constants.STR_NO_DATA
                    : Utils.formatPercent(context, saleRate, true, R.dimen.sp_12);
        }

        private CharSequence getLastSaleRate(Context context) {
            return lastSaleRate < 0 ? Constants.STR_NO_DATA
                    : Utils.formatPercent(context, lastSaleRate, true);
        }

        @Override
        public void setupDemoData() {
            // Fixed sample figures; the rates are set directly rather than derived from the counts
            // as setupModel does.
            customer = 1232;
            lastCustomer = 5678;
            newCount = 545;
            lastNewCount = 2451;
            enterRate = 0.5334f;
            lastEnterRate = 0.4575f;
            sales = 3467.23;
            lastSales = 5463.34;
            volume = 166;
            lastVolume = 254;
            saleRate = 0.2334f;
            lastSaleRate = 0.1534f;
        }

        @Override
        public void setupNoData() {
            // Every field goes to -1 so that each getter shows the no-data marker.
            customer = -1;
            lastCustomer = -1;
            newCount = -1;
            lastNewCount = -1;
            enterRate = -1f;
            lastEnterRate = -1f;
            sales = -1;
            lastSales = -1;
            volume = -1;
            lastVolume = -1;
            saleRate = -1f;
            lastSaleRate = -1f;
        }
    }
}
