/*
 * Card that lets the user add a device to a shop. When the card holds exactly one shop, tapping
 * its button opens the device dialog directly. Otherwise the tap starts the shop picker, and
 * onActivityResult continues once a shop comes back. Either way, openAddDeviceDialog fetches the
 * shop's routers, totals them and passes the count with the shop to ChooseDeviceDialog, with the
 * presenter's loading indicator shown for the duration of the request.
 */
package com.sunmi.assistant.dashboard.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.util.Constants;
import com.sunmi.assistant.ui.ChooseDeviceDialog;

import java.util.Collections;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.CommonHelper;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

public class DashboardAddDeviceCard extends BaseDashboardCard<DashboardAddDeviceCard.Model> {

    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        Context context = holder.getContext();
        int screenHeight = CommonHelper.getScreenHeight(context);
        int height = (int) context.getResources().getDimension(R.dimen.dp_334);
        // Height is half the screen height or the dp_334 dimension in pixels, whichever is larger;
        // a 1920 px screen and a 1002 px dimension give max(960, 1002) = 1002 px.
        holder.itemView.getLayoutParams().height = Math.max(screenHeight / 2, height);
        holder.getView(R.id.btnAddDevice).setOnClickListener(v -> {
            // Any shop count other than one, including zero, goes through the picker, so
            // mShops.get(0) is reached only when a single shop exists.
            if (mShops.size() != 1) {
                Intent intent = new Intent(holder.getContext(), ShopSelectNewActivity_.class);
                mHost.startActivityForResult(this, intent, Constants.REQUEST_SHOP_CHOOSE);
            } else {
                openAddDeviceDialog(context, mShops.get(0));
            }
        });
    }

    @Override
    public void onActivityResult(Host host, int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == Constants.REQUEST_SHOP_CHOOSE && resultCode == Activity.RESULT_OK) {
            ShopItem selected = ShopUtils.getSingleSelected(host.getContext(), data);
            if (selected != null) {
                openAddDeviceDialog(host.getContext(), selected);
            }
        }
    }

    /**
     * The context and shop are captured by the asynchronous callback and used only when the
     * response arrives.
     */
    private void openAddDeviceDialog(@NonNull Context context, ShopItem shop) {
        mPresenter.showLoading();
        CommonModelImpl.get().getDeviceList(mCompanyId, Collections.singletonList(shop.getShopId()),
                Collections.singletonList("ROUTER"), false,
                new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
                    @Override
                    public void onLoaded(Pair<List<DeviceShop>, DeviceExtra> summary) {
                        // The router count sums the device lists across every returned shop entry;
                        // entries holding 1 and 2 devices give 3.
                        int count = 0;
                        for (DeviceShop deviceShop : summary.first) {
                            count += deviceShop.getDeviceList().size();
                        }
                        ChooseDeviceDialog dialog = new ChooseDeviceDialog(context, mHost.getFragment());
                        dialog.setShop(shop);
                        dialog.setRouterCountOfShop(count);
                        dialog.show();
                        // hideLoading runs on both the success and the failure path, so the
                        // indicator does not stay up after the request ends.
                        mPresenter.hideLoading();
                    }

                    @Override
                    public void onFail(@Nullable Pair<List<DeviceShop>, DeviceExtra> errorData) {
                        mPresenter.showFailedTip();
                        mPresenter.hideLoading();
                    }
                });
    }

    @Override
    @NonNull
    protected Model createModel() {
        return new Model();
    }

    @Override
    public int getLayoutId(int adapterPosition) {
        return R.layout.dashboard_card_add_device;
    }

    public static class Model extends BaseDashboardCard.BaseModel {
    }

}
