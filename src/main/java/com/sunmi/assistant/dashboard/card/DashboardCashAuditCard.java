/*
 * Cashier audit card showing four counts summed across the card's shops: total and abnormal video
 * counts for a latest and an earlier period. On a real refresh, load requests the data, setupModel
 * totals it into the model, and setupView formats each figure, showing negative values as the
 * no-data placeholder. A tap opens the cash video overview when the status is real. Otherwise it
 * offers a dialog that opens the service page for the first shop. A shop returned to
 * onActivityResult starts camera setup for that shop.
 */
package com.sunmi.assistant.dashboard.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.remote.DashboardApi;
import com.sunmi.assistant.dashboard.data.response.DashboardCashResp;
import com.sunmi.assistant.dashboard.util.Constants;
import com.sunmi.business.util.Utils;
import com.xiaojinzi.component.impl.Router;

import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.router.IpcApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ToastUtils;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.shop.ShopUtils;

public class DashboardCashAuditCard extends BaseDashboardCard<DashboardCashAuditCard.Model> {

    @Override
    protected void load(int companyId, @NonNull List<Integer> shopIds, @NonNull CardCallback callback) {
        DashboardApi.get().getDashboardCash(companyId, shopIds, new RetrofitCallback<DashboardCashResp>() {
            @Override
            public void onSuccess(int code, String msg, DashboardCashResp data) {
                // Results are written into getModel() before callback.onSuccess, so whatever the
                // callback triggers sees the new totals.
                setupModel(getModel(), data);
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg, DashboardCashResp data) {
                callback.onFail();
            }
        });
    }

    /**
     * Counters are zeroed first because the no-data state leaves them at -1; without the reset,
     * two shops with latest totals 40 and 65 would sum to 104 instead of 105. An empty shop list
     * leaves all four at 0, which displays as a zero count, not the placeholder.
     */
    private void setupModel(Model model, DashboardCashResp resp) {
        model.latestTotalCount = 0;
        model.previousTotalCount = 0;
        model.latestOrderCount = 0;
        model.previousOrderCount = 0;
        for (DashboardCashResp.Shop shop : resp.getShopList()) {
            model.latestTotalCount += shop.getLatestTotalCount();
            model.previousTotalCount += shop.getEarlierTotalCount();
            // The order figures are taken from the shops' abnormal video counts, not from a
            // separate order field.
            model.latestOrderCount += shop.getLatestAbnormalVideoCount();
            model.previousOrderCount += shop.getEarlierAbnormalVideoCount();
        }
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        ((TextView) holder.getView(R.id.tvTitle)).setText(R.string.str_cashier);
        // The abnormal behaviour block is hidden with INVISIBLE, so it still takes up its space in
        // the layout.
        holder.getView(R.id.layoutAbnormalBehavior).setVisibility(View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            Context ctx = holder.getContext();
            // The status is read at tap time, so a card whose status changed after createView
            // routes by its current status.
            if (mCondition.getStatus() == Constants.STATUS_REAL) {
                Router.with(ctx).host("ipc").path("cashVideoOverview").forward();
            } else {
                checkService(ctx);
            }
        });
    }

    /**
     * Only the demo and no-data statuses lead to the service dialog; any other status that is not
     * real gets a no-permission toast instead.
     */
    private void checkService(@NonNull Context context) {
        if (mCondition.getStatus() == Constants.STATUS_DEMO
                || mCondition.getStatus() == Constants.STATUS_NO_DATA) {
            gotoCheckService(context);
        } else {
            ToastUtils.toastForShort(context, R.string.toast_tip_no_permission);
        }
    }

    private void gotoCheckService(Context context) {
        int tip = R.string.dashboard_dialog_msg_submit_cash_audit;
        // Demo gets the general prompt; no-data, the only other status that reaches this point,
        // gets the _current variant of the message.
        if (mCondition.getStatus() != Constants.STATUS_DEMO) {
            tip = R.string.dashboard_dialog_msg_submit_cash_audit_current;
        }
        new CommonDialog.Builder(context)
                .setTitle(R.string.dashboard_dialog_title_submit_cash_audit_service)
                .setMessage(tip)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.service_go_open, (dialog, which) -> gotoSubmitService(context))
                .create().show();
    }

    private void gotoSubmitService(Context context) {
        // Always uses the first shop in mShops, so at least one shop must be present when the
        // dialog is confirmed.
        ShopItem shop = mShops.get(0);
        InternalWebViewActivity_.intent(context)
                .url(CommonConstants.H5_CASH_VIDEO)
                .params(ParamsUtils.getCashVideoParams(shop.getShopId(), shop.getShopName(),
                        null, 0, -1))
                .start();
    }

    private void gotoAddDevice(@NonNull Context context, int shopId) {
        // Starts camera configuration through the IpcApi router with the chosen shop id and the
        // fixed arguments 3 and 1.
        Router.withApi(IpcApi.class).goToIpcStartConfig(context, shopId, 3, 1);
    }

    @Override
    public void onActivityResult(Host host, int requestCode, int resultCode, @Nullable Intent data) {
        // Acts only on a successful shop-chooser result that yields a selected shop; a cancelled
        // result or one with no selection does nothing.
        if (requestCode == Constants.REQUEST_SHOP_CHOOSE && resultCode == Activity.RESULT_OK) {
            ShopItem selected = ShopUtils.getSingleSelected(host.getContext(), data);
            if (selected != null) {
                gotoAddDevice(host.getContext(), selected.getShopId());
            }
        }
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int adapterPosition) {
        Context ctx = holder.getContext();
        TextView tvOrderTitle = (TextView) holder.getView(R.id.tvOrderVideoTitle);
        TextView tvOrderCount = (TextView) holder.getView(R.id.tvOrderVideoData);
        TextView tvOrderTotal = (TextView) holder.getView(R.id.tvOrderVideoSubData);
        TextView tvAbnormalTitle = (TextView) holder.getView(R.id.tvAbnormalOrderTitle);
        TextView tvAbnormalCount = (TextView) holder.getView(R.id.tvAbnormalOrderData);
        TextView tvAbnormalTotal = (TextView) holder.getView(R.id.tvAbnormalOrderSubData);
        // Each text comes from a Model formatter that maps negative counts to
        // Constants.STR_NO_DATA.
        tvOrderCount.setText(model.getLatestTotalCount(ctx));
        tvOrderTotal.setText(model.getPreviousTotalCount(ctx));
        tvAbnormalCount.setText(model.getLatestOrderCount(ctx));
        tvAbnormalTotal.setText(model.getPreviousOrderCount(ctx));
    }

    @Override
    @NonNull
    protected Model createModel() {
        return new Model();
    }

    @Override
    public int getLayoutId(int adapterPosition) {
        return R.layout.dashboard_card_cash;
    }

    public static class Model extends BaseDashboardCard.BaseModel {

        private int latestTotalCount;
        private int previousTotalCount;

        private int latestOrderCount;
        private int previousOrderCount;

        /**
         * Negative means no data, matching the -1 set by setupNoData; zero is formatted as a real
         * count. The latest figures pass R.dimen.sp_12 to formatNumber, while the previous ones
         * use the overload without it.
         */
        private CharSequence getLatestTotalCount(@NonNull Context context) {
            if (latestTotalCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(context, latestTotalCount,
                    context.getString(R.string.unit_piece), false, R.dimen.sp_12);
        }

        private CharSequence getPreviousTotalCount(@NonNull Context context) {
            if (previousTotalCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(context, previousTotalCount,
                    context.getString(R.string.unit_piece), false);
        }

        private CharSequence getLatestOrderCount(@NonNull Context context) {
            if (latestOrderCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(context, latestOrderCount,
                    context.getString(R.string.unit_order), false, R.dimen.sp_12);
        }

        private CharSequence getPreviousOrderCount(@NonNull Context context) {
            if (previousOrderCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(context, previousOrderCount,
                    context.getString(R.string.unit_order), false);
        }

        @Override
        public void setupDemoData() {
            // Sample figures are 105 against 100 for the totals and 3 against 0 for the abnormal
            // counts.
            latestTotalCount = 105;
            previousTotalCount = 100;
            latestOrderCount = 3;
            previousOrderCount = 0;
        }

        @Override
        public void setupNoData() {
            // Setting -1 in every field makes each getter return the placeholder instead of a
            // number.
            latestTotalCount = -1;
            previousTotalCount = -1;
            latestOrderCount = -1;
            previousOrderCount = -1;
        }

    }

}
