/*
 * Shows a dashboard card with takeout sales, order count and average price for a latest and an
 * earlier period, plus a list of recent tickets that each have a reprint button. load fetches a
 * DashboardTakeoutResp, setupModel copies it into the Model, and setupView writes the Model into
 * views that createView set up once. Each click checks mCondition's status. With real data it
 * opens device selection or sends a reprint; with demo or no-data status it looks for printers and
 * offers an add-printer or bind dialog. Activities started through mHost report back to
 * onActivityResult, which continues the flow by request code.
 */
package com.sunmi.assistant.dashboard.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.model.DashboardCardStatus;
import com.sunmi.assistant.dashboard.data.model.TakeoutDeviceInfo;
import com.sunmi.assistant.dashboard.data.model.TakeoutOrderInfo;
import com.sunmi.assistant.dashboard.data.model.TakeoutTicketItem;
import com.sunmi.assistant.dashboard.data.remote.DashboardApi;
import com.sunmi.assistant.dashboard.data.response.DashboardTakeoutResp;
import com.sunmi.assistant.dashboard.page.DeviceSelectActivity_;
import com.sunmi.assistant.dashboard.util.Constants;
import com.sunmi.cloudprinter.rpc.PrinterApi;
import com.sunmi.cloudprinter.ui.activity.PrinterConfigStartActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.BaseApplication;
import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.base.recycle.SimpleArrayAdapter;
import sunmi.common.constant.CommonConstants;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.hybrid.web.InternalWebViewActivity_;
import sunmi.common.hybrid.web.ParamsUtils;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ToastUtils;
import sunmi.common.utils.Utils;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.dialog.CommonDialog;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

public class DashboardTakeoutCard extends BaseDashboardCard<DashboardTakeoutCard.Model> {
    /**
     * Card-local request codes. REQUEST_MANAGER comes from tapping the card with real data and
     * REQUEST_BIND_TAKEAWAY from the bind dialog; onActivityResult handles both the same way,
     * opening the printer manager for the chosen device.
     */
    private static final int REQUEST_MANAGER = 2;
    private static final int REQUEST_BIND_TAKEAWAY = 3;

    /**
     * Created in createView and reused by every setupView call, so setupView relies on createView
     * having run first.
     */
    private TakeoutAdapter adapter;

    /**
     * Holds current-period and earlier-period figures; a value of -1 in any numeric field means no
     * data, and the getters below show Constants.STR_NO_DATA for any negative value.
     */
    public static class Model extends BaseDashboardCard.BaseModel {
        double sales;
        double lastSales;
        int volume;
        int lastVolume;
        double unitPrice;
        double lastUnitPrice;
        List<TakeoutTicketItem> orderList = new ArrayList<>();

        @Override
        public void setupNoData() {
            // Clearing the list matters because setupModel calls this before appending tickets, so
            // rows from an earlier load do not pile up.
            orderList.clear();

            sales = -1;
            lastSales = -1;
            volume = -1;
            lastVolume = -1;
            unitPrice = -1;
            lastUnitPrice = -1;
        }

        @Override
        public void setupDemoData() {
            orderList.clear();

            sales = 1232.34;
            lastSales = 2345.34;
            volume = 545;
            lastVolume = 253;
            unitPrice = 53.34;
            lastUnitPrice = 45.75;

            // Builds an android.resource URI from the package name and drawable id, so the adapter
            // can pass it to Glide like any other image URL.
            String image = "android.resource://" +
                    BaseApplication.getContext().getPackageName() +
                    "/" + R.drawable.icon_demo_takeout;
            orderList.add(new TakeoutTicketItem(image, 12, 19));
            orderList.add(new TakeoutTicketItem(image, 11, 19));
            orderList.add(new TakeoutTicketItem(image, 10, 19));
        }

        /**
         * Money values pass true as the boolean argument and counts pass false. The current-period
         * getters also pass R.dimen.sp_12, which the earlier-period getters omit.
         */
        private CharSequence getSales(Context context) {
            return sales < 0 ? Constants.STR_NO_DATA
                    : com.sunmi.business.util.Utils.formatNumber(context, sales, context.getString(R.string.unit_yuan), true, R.dimen.sp_12);
        }

        private CharSequence getEarlySales(Context context) {
            return lastSales < 0 ? Constants.STR_NO_DATA
                    : com.sunmi.business.util.Utils.formatNumber(context, lastSales, context.getString(R.string.unit_yuan), true);
        }

        /**
         * The int volume widens to a number here; a count of 0 is formatted normally, and only
         * negatives show the no-data string.
         */
        private CharSequence getOrder(Context context) {
            return volume < 0 ? Constants.STR_NO_DATA
                    : com.sunmi.business.util.Utils.formatNumber(context, volume, context.getString(R.string.unit_order), false, R.dimen.sp_12);
        }

        private CharSequence getEarlyOrder(Context context) {
            return lastVolume < 0 ? Constants.STR_NO_DATA
                    : com.sunmi.business.util.Utils.formatNumber(context, lastVolume, context.getString(R.string.unit_order), false);
        }

        private CharSequence getPrice(Context context) {
            return unitPrice < 0 ? Constants.STR_NO_DATA
                    : com.sunmi.business.util.Utils.formatNumber(context, unitPrice, context.getString(R.string.unit_yuan), true, R.dimen.sp_12);
        }

        private CharSequence getEarlyPrice(Context context) {
            return lastUnitPrice < 0 ? Constants.STR_NO_DATA
                    : com.sunmi.business.util.Utils.formatNumber(context, lastUnitPrice, context.getString(R.string.unit_yuan), true);
        }
    }

    @Override
    @NonNull
    protected DashboardTakeoutCard.Model createModel() {
        return new DashboardTakeoutCard.Model();
    }

    @Override
    protected void load(int status, @NonNull List<Integer> shopIds,
            @NonNull BaseRefreshCard<Model, DashboardCardStatus>.CardCallback callback) {
        DashboardApi.get().getDashboardTakeaway(status, shopIds, new RetrofitCallback<DashboardTakeoutResp>() {
            @Override
            public void onSuccess(int code, String msg, DashboardTakeoutResp resp) {
                setupModel(getModel(), resp);
                callback.onSuccess();
            }

            @Override
            public void onFail(int code, String msg, DashboardTakeoutResp resp) {
                callback.onFail();
            }
        });
    }

    /**
     * Resets the model to no-data first, so any field the response does not set stays -1 and the
     * ticket list starts empty.
     */
    private void setupModel(DashboardTakeoutCard.Model model, DashboardTakeoutResp resp) {
        model.setupNoData();
        model.sales = resp.getLatestTotalOrderAmount();
        model.lastSales = resp.getEarlyTotalOrderAmount();
        model.volume = resp.getLatestTotalOrderCount();
        model.lastVolume = resp.getEarlyTotalOrderCount();
        // Average price is sales divided by order count. For example, sales 1000.0 with volume 40
        // gives 25.0. Volume 0 gives 0 instead of dividing by zero, and negative sales give -1 so
        // the no-data state carries through. A negative volume with non-negative sales also falls
        // to 0.
        model.unitPrice = model.sales < 0 ? -1 : (model.volume > 0 ? (model.sales / (double) model.volume) : 0);
        model.lastUnitPrice = model.lastSales < 0 ? -1 : (model.lastVolume > 0 ? (model.lastSales / (double) model.lastVolume) : 0);
        List<DashboardTakeoutResp.TicketItem> ticketList = resp.getTicketList();
        // A null or empty ticket list leaves orderList empty, and setupView then hides the order
        // section.
        if (ticketList != null && !ticketList.isEmpty()) {
            for (DashboardTakeoutResp.TicketItem item : ticketList) {
                model.orderList.add(new TakeoutTicketItem(item.getOrderInfo(), item.getDeviceInfo()));
            }
        }
    }

    @Override
    protected void createView(@NonNull BaseViewHolder<DashboardTakeoutCard.Model> holder) {
        Context context = holder.getContext();
        holder.getView(R.id.vRoot).setOnClickListener(view -> gotoDetail(context));

        adapter = new TakeoutAdapter();
        adapter.addOnViewClickListener(R.id.btnPrint, (host, item, position) -> {
            // Reprinting is only attempted with real data; in any other status the button leads
            // into the same setup path as tapping the card.
            if (mCondition.getStatus() == Constants.STATUS_REAL) {
                TakeoutOrderInfo orderInfo = item.getOrderInfo();
                TakeoutDeviceInfo deviceInfo = item.getDeviceInfo();

                // An empty model string makes both equalsIgnoreCase checks false when the row has
                // no device info.
                String model = deviceInfo == null ? "" : deviceInfo.getHardwareModel();
                boolean is1Screen = "NT211".equalsIgnoreCase(model) || "NT212".equalsIgnoreCase(model);
                // The adapter already hides the button for these models below firmware 1.3.3. This
                // check repeats that rule on the click path and also rejects rows with no device info.
                if (deviceInfo == null || (is1Screen && !Utils.isNewVersion(deviceInfo.getFirmwareVersion(), "1.3.3"))) {
                    // Shows a short toast and returns before any loading indicator or network
                    // call.
                    ToastUtils.toastForShort(context, "不支持补打");
                    return;
                }

                // The loading indicator is shown before the request, and both callbacks hide it.
                mPresenter.showLoading();
                PrinterApi.get().reprint(deviceInfo.getShopId(), deviceInfo.getSn(), orderInfo.getTicketId(),
                        new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(int code, String msg, Object result) {
                                mPresenter.hideLoading();
                                ToastUtils.toastForShort(context, R.string.dashboard_tip_reprint_sent);
                            }

                            @Override
                            public void onFail(int code, String msg, Object result) {
                                mPresenter.hideLoading();
                                // A failure with code 0 hides loading but shows no failed tip.
                                if (code != 0) {
                                    mPresenter.showFailedTip();
                                }
                            }
                        });
            } else {
                checkService(context);
            }
        });

        RecyclerView rvOrder = holder.getView(R.id.rvOrder);
        rvOrder.setLayoutManager(new LinearLayoutManager(context));
        // Adds dp_16 of space above every row except the first.
        rvOrder.addItemDecoration(new Divider(context.getResources().getDimensionPixelSize(R.dimen.dp_16)));
        rvOrder.setAdapter(adapter);
    }

    /**
     * Card tap: with real data the user picks a printer and then reaches its manager page;
     * otherwise checkService decides.
     */
    private void gotoDetail(Context context) {
        if (mCondition.getStatus() == Constants.STATUS_REAL) {
            gotoChooseDevice(context, REQUEST_MANAGER);
        } else {
            checkService(context);
        }
    }

    /**
     * Only demo and no-data statuses lead to the printer check. Any other status that is not real
     * gets a no-permission toast.
     */
    private void checkService(Context context) {
        int status = mCondition.getStatus();
        if (status == Constants.STATUS_DEMO || status == Constants.STATUS_NO_DATA) {
            gotoCheckDevice(context);
        } else {
            ToastUtils.toastForShort(context, R.string.toast_tip_no_permission);
        }
    }

    /**
     * Loads printer devices for the company and the card's shops. hasAny becomes true as soon as
     * one shop has at least one device. For example, with two shops where the first has none and
     * the second has one printer, the bind dialog is shown rather than the add-printer dialog.
     */
    private void gotoCheckDevice(Context context) {
        mPresenter.showLoading();
        CommonModelImpl.get().getDeviceList(mCompanyId, getShopIds(), Collections.singletonList("PRINTER"), false,
                new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
                    @Override
                    public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> result) {
                        boolean hasAny = false;
                        for (DeviceShop item : result.first) {
                            if (!item.getDeviceList().isEmpty()) {
                                hasAny = true;
                                break;
                            }
                        }

                        if (!hasAny) {
                            new CommonDialog.Builder(context)
                                    .setTitle(R.string.dashboard_dialog_title_add_printer)
                                    .setMessage(R.string.dashboard_dialog_msg_add_printer)
                                    .setCancelButton(R.string.sm_cancel)
                                    .setConfirmButton(R.string.business_dialog_add_ipc_go, (d, i) -> gotoAddPrinterWithChooseShop(context))
                                    .create().show();
                        } else {
                            new CommonDialog.Builder(context)
                                    .setTitle(R.string.dashboard_dialog_title_bind_takeout)
                                    .setMessage(R.string.dashboard_dialog_msg_bind_takeout)
                                    .setCancelButton(R.string.sm_cancel)
                                    .setConfirmButton(R.string.dialog_btn_goto_bind, (d, i) -> gotoChooseDevice(context, REQUEST_BIND_TAKEAWAY))
                                    .create().show();
                        }
                        // Called after either dialog is built, so loading ends on both branches of
                        // a successful load.
                        mPresenter.hideLoading();
                    }

                    @Override
                    public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> result) {
                        // A failed device query shows the failed tip and opens no dialog.
                        mPresenter.showFailedTip();
                        mPresenter.hideLoading();
                    }
                });
    }

    /**
     * Sends the card's shop list as a new ArrayList along with the printer device type. Starting
     * through mHost with this card lets the result come back to onActivityResult with requestCode.
     */
    final void gotoChooseDevice(Context context, int requestCode) {
        Intent intent = new Intent(context, DeviceSelectActivity_.class);
        intent.putExtra("deviceType", "PRINTER");
        intent.putExtra("shops", new ArrayList<>(mShops));
        mHost.startActivityForResult(this, intent, requestCode);
    }

    /**
     * Opens the printer web page, built from device's parameters, from the host fragment with
     * Constants.REQUEST_DEVICE, so its result does not arrive under this card's own request codes.
     */
    private void gotoPrinterManager(Context context, int requestCode, SmDevice device) {
        InternalWebViewActivity_.intent(mHost.getFragment())
                .url(CommonConstants.H5_PRINTER)
                .params(ParamsUtils.getPrinterParams(device))
                .startForResult(Constants.REQUEST_DEVICE);
    }

    final void gotoAddPrinterWithChooseShop(Context context) {
        // The shop picker appears whenever the shop count is not exactly one, including zero. With
        // one shop the printer setup starts directly for that shop.
        if (mShops.size() != 1) {
            Intent intent = new Intent(context, ShopSelectNewActivity_.class);
            mHost.startActivityForResult(this, intent, Constants.REQUEST_SHOP_CHOOSE);
        } else {
            gotoAddPrinter(context, this.mShops.get(0).getShopId());
        }
    }

    private void gotoAddPrinter(Context context, int shopId) {
        PrinterConfigStartActivity_.intent(context).shopId(shopId).source(1).start();
    }

    @Override
    public void onActivityResult(BaseRefreshCard.Host host, int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == Constants.REQUEST_SHOP_CHOOSE && resultCode == Activity.RESULT_OK) {
            ShopItem item = ShopUtils.getSingleSelected(host.getContext(), data);
            // getSingleSelected can return null, for example when nothing usable was selected;
            // then nothing else happens.
            if (item != null) {
                gotoAddPrinter(host.getContext(), item.getShopId());
            }
        } else if ((requestCode == REQUEST_BIND_TAKEAWAY || requestCode == REQUEST_MANAGER) && resultCode == Activity.RESULT_OK && data != null) {
            SmDevice device = data.getParcelableExtra("extra_device");
            if (device != null) {
                gotoPrinterManager(host.getContext(), requestCode, device);
            }
        }
    }

    @Override
    protected void setupView(
            @NonNull BaseViewHolder<DashboardTakeoutCard.Model> holder, Model model, int status) {
        Context context = holder.getContext();
        TextView tvSalesData = holder.getView(R.id.tvSalesData);
        TextView tvSalesSubData = holder.getView(R.id.tvSalesSubData);
        TextView tvOrderData = holder.getView(R.id.tvOrderData);
        TextView tvOrderSubData = holder.getView(R.id.tvOrderSubData);
        TextView tvPriceData = holder.getView(R.id.tvPriceData);
        TextView tvPriceSubData = holder.getView(R.id.tvPriceSubData);

        tvSalesData.setText(model.getSales(context));
        tvSalesSubData.setText(model.getEarlySales(context));
        tvOrderData.setText(model.getOrder(context));
        tvOrderSubData.setText(model.getEarlyOrder(context));
        tvPriceData.setText(model.getPrice(context));
        tvPriceSubData.setText(model.getEarlyPrice(context));

        adapter.setData(model.orderList);
        // The order header and the list are hidden or shown together, based only on whether the
        // model has tickets.
        if (model.orderList.isEmpty()) {
            holder.getView(R.id.tvOrderDetail).setVisibility(View.GONE);
            holder.getView(R.id.rvOrder).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tvOrderDetail).setVisibility(View.VISIBLE);
            holder.getView(R.id.rvOrder).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId(int status) {
        return R.layout.dashboard_card_takeout;
    }

    /**
     * Binds each ticket row and decides per row whether the reprint button is shown; the click
     * handling for that button is registered in createView.
     */
    private static class TakeoutAdapter extends SimpleArrayAdapter<TakeoutTicketItem> {

        @Override
        public int getLayoutId() {
            return R.layout.dashboard_card_takeout_item;
        }

        @Override
        public void setupView(
                @NonNull BaseViewHolder<TakeoutTicketItem> holder, TakeoutTicketItem item, int position) {
            Context context = holder.getContext();

            ImageView ivSource = holder.getView(R.id.ivSource);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvSales = holder.getView(R.id.tvSales);
            View btnPrint = holder.getView(R.id.btnPrint);

            // The image source can be a remote URL or, for demo rows, the android.resource URI
            // built in setupDemoData.
            Glide.with(ivSource).load(item.getImageUrl()).into(ivSource);
            tvName.setText(item.getOrderNo());
            tvSales.setText(com.sunmi.business.util.Utils.formatNumber(context, item.getSales(), context.getString(R.string.unit_yuan), true));

            TakeoutDeviceInfo deviceInfo = item.getDeviceInfo();
            // Rows without device info keep the button visible, because the empty model string is
            // not one of the two models; the click handler then rejects them with a toast.
            String model = deviceInfo == null ? "" : deviceInfo.getHardwareModel();
            boolean is1Screen = "NT211".equalsIgnoreCase(model) || "NT212".equalsIgnoreCase(model);
            if (is1Screen && !Utils.isNewVersion(deviceInfo.getFirmwareVersion(), "1.3.3")) {    // NT211/NT212 固件 1.3.3 及以上才支持补打
                btnPrint.setVisibility(View.GONE);
            } else {
                btnPrint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives spacing only between rows: every item except adapter position 0 gets top pixels of
     * offset above it, so there is no gap above the first row.
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        private final int top;

        public Divider(int top) {
            this.top = top;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.set(0, top, 0, 0);
            }
        }
    }
}
