/*
 * Dashboard card for cash-loss prevention. load fetches per-shop cash video statistics for a date
 * range, setupModel sums them across shops into Model, and setupView shows each latest and
 * previous pair. A tap branches on the card status in mCondition: a real status fetches the
 * white-listed shops and routes to the cash video overview for one of them. A demo or no-data
 * status offers a dialog that opens the service submission web page, and any other status shows a
 * no-permission toast. onActivityResult turns a shop-choose result into device setup for the
 * picked shop.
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
import com.sunmi.assistant.dashboard.data.response.DashboardCashResp;
import com.sunmi.assistant.dashboard.util.Constants;
import com.sunmi.business.util.Utils;
import com.xiaojinzi.component.impl.Router;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.model.ShopItem;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.model.WhiteShopInfo;
import sunmi.common.model.WhiteShopListResp;
import sunmi.common.router.IpcApi;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ToastUtils;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.shop.ShopUtils;

public class DashboardCashGuardCard extends BaseDashboardCard<DashboardCashGuardCard.Model> {

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        ((TextView) holder.getView(R.id.tvTitle)).setText(R.string.str_cash_loss_prevent);
        // The status is read when the click happens, not when the view is created, so a status
        // that changes after createView still picks the right branch.
        holder.itemView.setOnClickListener(v -> {
            Context context = holder.getContext();
            if (mCondition.getStatus() == Constants.STATUS_REAL) {
                gotoServicePage(context);
            } else {
                checkService(context);
            }
        });
    }

    /**
     * Shows loading before the request, and both callback paths hide it again, so the indicator
     * cannot be left on after a reply.
     */
    private void gotoServicePage(Context context) {
        mPresenter.showLoading();
        SunmiStoreApi.getInstance().getWhiteShoList(mCompanyId, 1, new RetrofitCallback<WhiteShopListResp>() {

            @Override
            public void onSuccess(int code, String msg, WhiteShopListResp o) {
                // A null response or an empty shop list goes through onFail, so the loading is
                // hidden and the failed tip shown exactly as for a network failure.
                if (o == null || o.getShopList().isEmpty()) {
                    onFail(code, msg, o);
                    return;
                }
                // Prefer the first white-listed shop that is among the selected shops
                Set<Integer> selectedShops = new HashSet<>(mShops.size());
                // The selected shop ids are put in a set so each white-listed shop costs one
                // lookup in the loop below.
                for (ShopItem item : mShops) {
                    selectedShops.add(item.getShopId());
                }
                List<WhiteShopInfo> whiteShops = o.getShopList();
                // The first white-listed shop is the fallback when none of the selected shops is
                // on the list. For example, with selected shops {5, 7} and white list [3, 7], shop
                // 7 is chosen; with selected {5}, shop 3 is chosen.
                WhiteShopInfo info = whiteShops.get(0);
                for (WhiteShopInfo whiteShop : whiteShops) {
                    if (selectedShops.contains(whiteShop.getShopId())) {
                        info = whiteShop;
                        break;
                    }
                }
                mPresenter.hideLoading();
                // The router target is addressed by host and path strings, and the chosen shop
                // travels as a Parcelable under the key "info".
                Router.with(context).host("ipc")
                        .path("cashVideoOverview")
                        .putParcelable("info", info)
                        .forward();
                mPresenter.hideLoading();
            }

            @Override
            public void onFail(int code, String msg, WhiteShopListResp o) {
                mPresenter.hideLoading();
                mPresenter.showFailedTip();
            }
        });
    }

    /**
     * Only the demo and no-data statuses may offer the service; any other status that is not real
     * ends in the no-permission toast.
     */
    private void checkService(Context context) {
        if (mCondition.getStatus() == Constants.STATUS_DEMO
                || mCondition.getStatus() == Constants.STATUS_NO_DATA) {
            gotoCheckService(context);
        } else {
            ToastUtils.toastForShort(context, R.string.toast_tip_no_permission);
        }
    }

    private void gotoCheckService(Context context) {
        // The demo status gets one dialog message and the no-data status gets the other; the title
        // and buttons stay the same.
        int message = mCondition.getStatus() == Constants.STATUS_DEMO
                ? R.string.dashboard_dialog_msg_submit_cash_guard
                : R.string.dashboard_dialog_msg_submit_cash_guard_current;
        new CommonDialog.Builder(context)
                .setTitle(R.string.dashboard_dialog_title_submit_cash_guard_service)
                .setMessage(message)
                .setCancelButton(R.string.sm_cancel)
                .setConfirmButton(R.string.service_go_open, (dialog, which) -> gotoSubmitService(context))
                .create()
                .show();
    }

    private void gotoSubmitService(Context context) {
        // The web page receives user info built from the first entry of mShops.
        InternalWebViewActivity_.intent(context)
                .url(CommonConstants.H5_CASH_GUARD_SUBMIT)
                .params(ParamsUtils.getUserInfo(mShops.get(0).getShopId(), mShops.get(0).getShopName()))
                .start();
    }

    /**
     * Reached only from onActivityResult, with the shop the user picked in the shop chooser.
     */
    private void gotoAddDevice(Context context, int shopId) {
        Router.withApi(IpcApi.class)
                .goToIpcStartConfig(context, shopId, 3, 1);
    }

    @Override
    public void onActivityResult(BaseRefreshCard.Host host, int requestCode, int resultCode, @Nullable Intent data) {
        // Results for other request codes, and cancelled results, are ignored.
        if (requestCode != Constants.REQUEST_SHOP_CHOOSE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // When no single shop can be read from the result, nothing is started.
        ShopItem shops = ShopUtils.getSingleSelected(host.getContext(), data);
        if (shops != null) {
            gotoAddDevice(host.getContext(), shops.getShopId());
        }
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model model, int position) {
        Context ctx = holder.getContext();
        TextView orderVideoTitle = holder.getView(R.id.tvOrderVideoTitle);
        TextView orderVideoData = holder.getView(R.id.tvOrderVideoData);
        TextView orderVideoSubData = holder.getView(R.id.tvOrderVideoSubData);
        TextView abnormalOrderTitle = holder.getView(R.id.tvAbnormalOrderTitle);
        TextView abnormalOrderData = holder.getView(R.id.tvAbnormalOrderData);
        TextView abnormalOrderSubData = holder.getView(R.id.tvAbnormalOrderSubData);
        TextView abnormalBehaviorTitle = holder.getView(R.id.tvAbnormalBehaviorTitle);
        TextView abnormalBehaviorData = holder.getView(R.id.tvAbnormalBehaviorData);
        TextView abnormalBehaviorSubData = holder.getView(R.id.tvAbnormalBehaviorSubData);

        // Each row shows a latest value and a previous value, and each is already formatted by its
        // Model getter, including the no-data text.
        orderVideoData.setText(model.getLatestTotalCount(ctx));
        orderVideoSubData.setText(model.getPreviousTotalCount(ctx));
        abnormalOrderData.setText(model.getLatestOrderCount(ctx));
        abnormalOrderSubData.setText(model.getPreviousOrderCount(ctx));
        abnormalBehaviorData.setText(model.getLatestActionCount(ctx));
        abnormalBehaviorSubData.setText(model.getPreviousActionCount(ctx));
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    @Override
    protected void load(int type, @NonNull List<Integer> dateRange,
            @NonNull BaseRefreshCard<Model, DashboardCardStatus>.CardCallback callback) {
        // The request covers the given type and date range; on success the card's own model is
        // filled before callback.onSuccess, so the refresh that follows sees the new sums.
        DashboardApi.get().getDashboardCash(type, dateRange, new RetrofitCallback<DashboardCashResp>() {
            @Override
            public void onSuccess(int code, String msg, DashboardCashResp o) {
                setupModel(getModel(), o);
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg, DashboardCashResp o) {
                callback.onFail();
            }
        });
    }

    private void setupModel(Model model, DashboardCashResp o) {
        // The model is reused across loads, so every sum is reset first. Otherwise totals would
        // pile up on each refresh, and a -1 left by setupNoData would be added into the sums. For
        // example, two shops with latest totals 3 and 4 give 7 on every load, not 7 and then 14.
        model.latestTotalCount = 0;
        model.previousTotalCount = 0;
        model.latestOrderCount = 0;
        model.previousOrderCount = 0;
        model.latestActionCount = 0;
        model.previousActionCount = 0;
        // The response's latest and earlier counts per shop are added into the matching latest and
        // previous fields.
        for (DashboardCashResp.Shop shop : o.getShopList()) {
            model.latestTotalCount += shop.getLatestTotalCount();
            model.previousTotalCount += shop.getEarlierTotalCount();
            model.latestOrderCount += shop.getLatestAbnormalVideoCount();
            model.previousOrderCount += shop.getEarlierAbnormalVideoCount();
            model.latestActionCount += shop.getLatestAbnormalBehaviorVideoCount();
            model.previousActionCount += shop.getEarlierAbnormalBehaviorVideoCount();
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.dashboard_card_cash;
    }

    public static class Model extends BaseModel {

        /**
         * Each count is either a sum over shops or -1, which the getters treat as no data.
         */
        private int latestTotalCount;
        private int previousTotalCount;
        private int latestOrderCount;
        private int previousOrderCount;
        private int latestActionCount;
        private int previousActionCount;

        /**
         * A negative value is the no-data marker set by setupNoData, so the getter returns the
         * shared no-data text instead of a number.
         */
        private CharSequence getLatestTotalCount(Context ctx) {
            if (latestTotalCount < 0) {
                return Constants.STR_NO_DATA;
            }
            // The latest values pass one more dimension resource to formatNumber than the previous
            // values do; the order count uses the order unit, while the total and action counts
            // use the piece unit.
            return Utils.formatNumber(ctx, latestTotalCount, ctx.getString(R.string.unit_piece), false, R.dimen.sp_12);
        }

        private CharSequence getPreviousTotalCount(Context ctx) {
            if (previousTotalCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(ctx, previousTotalCount, ctx.getString(R.string.unit_piece), false);
        }

        private CharSequence getLatestOrderCount(Context ctx) {
            if (latestOrderCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(ctx, latestOrderCount, ctx.getString(R.string.unit_order), false, R.dimen.sp_12);
        }

        private CharSequence getPreviousOrderCount(Context ctx) {
            if (previousOrderCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(ctx, previousOrderCount, ctx.getString(R.string.unit_order), false);
        }

        private CharSequence getLatestActionCount(Context ctx) {
            if (latestActionCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(ctx, latestActionCount, ctx.getString(R.string.unit_piece), false, R.dimen.sp_12);
        }

        private CharSequence getPreviousActionCount(Context ctx) {
            if (previousActionCount < 0) {
                return Constants.STR_NO_DATA;
            }
            return Utils.formatNumber(ctx, previousActionCount, ctx.getString(R.string.unit_piece), false);
        }

        @Override
        public void setupDemoData() {
            // Fixed numbers shown while the card is in demo mode.
            latestTotalCount = 105;
            previousTotalCount = 100;
            latestOrderCount = 3;
            previousOrderCount = 0;
            latestActionCount = 2;
            previousActionCount = 0;
        }

        @Override
        public void setupNoData() {
            // -1 in every field makes every getter return the no-data text.
            latestTotalCount = -1;
            previousTotalCount = -1;
            latestOrderCount = -1;
            previousOrderCount = -1;
            latestActionCount = -1;
            previousActionCount = -1;
        }
    }
}
