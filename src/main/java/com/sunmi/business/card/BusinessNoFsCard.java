/*
 * Shows a card listing the shops that have no FS1 device, with a button that starts binding one.
 * load asks for the IPC devices of the page's shops and flags each shop owning an FS1 model. It
 * keeps the unflagged shops in Model.shops. setupView turns up to three of those shop names into a
 * highlighted tip and caches it in Model.tip. The button either opens the shop picker or goes
 * straight to the bind flow, and a picked shop comes back through onActivityResult.
 */
package com.sunmi.business.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sunmi.business.R;
import com.sunmi.business.util.Constants;
import com.sunmi.ipc.view.activity.IpcStartConfigActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.DeviceExtra;
import sunmi.common.data.model.DeviceShop;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;
import sunmi.common.utils.DeviceTypeUtils;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

/**
 * The card condition type is Object; load receives it as cardCondition but never reads it.
 */
public class BusinessNoFsCard extends BaseRefreshCard<BusinessNoFsCard.Model, Object> {

    @Override
    public int getLayoutId(int page) {
        return R.layout.business_item_no_fs;
    }

    @Override
    protected boolean load(final int page, @NonNull List<Integer> shops, Object cardCondition,
            @NonNull CardCallback callback) {
        // Shops without an FS device are already known; nothing to load
        if (!getModel().shops.isEmpty()) {
            return false;
        }
        // Only the IPC device type is requested, and the FS1 check below looks only at devices in
        // this list.
        List<String> typeList = Collections.singletonList("IPC");
        CommonModelImpl.get().getDeviceList(page, shops, typeList, false,
                new Callback<Pair<List<DeviceShop>, DeviceExtra>>() {
                    @Override
                    public void onLoaded(
                            Pair<List<DeviceShop>, DeviceExtra> listDeviceExtraPair) {
                        // Both arrays are keyed by shop id, and every shop in mShops starts as "no
                        // FS1"; a duplicate id keeps the last ShopItem put.
                        SparseArray<ShopItem> shopItemArray = new SparseArray<>(mShops.size());
                        SparseBooleanArray checkArray = new SparseBooleanArray(mShops.size());
                        for (ShopItem shopItem : mShops) {
                            shopItemArray.put(shopItem.getShopId(), shopItem);
                            checkArray.put(shopItem.getShopId(), false);
                        }
                        // A shop is flagged as soon as one of its devices is an FS1, and break
                        // skips its remaining devices. A shop id missing from mShops also gets a
                        // true entry, so it is never listed and the shopItemArray lookup below
                        // cannot return null for it.
                        for (DeviceShop device : listDeviceExtraPair.first) {
                            for (SmDevice smDevice : device.getDeviceList()) {
                                if (DeviceTypeUtils.getInstance()
                                        .isFS1(smDevice.getModel())) {
                                    checkArray.put(device.getShopId(), true);
                                    break;
                                }
                            }
                        }
                        Model data = getModel();
                        // Clearing first drops both the old list and the cached tip, so setupView
                        // rebuilds the text from the new shops.
                        data.clear();
                        // SparseBooleanArray keeps keys ascending, so shops are listed in id
                        // order; e.g. ids 12, 5, 9 where 9 has an FS1 give the list 5, 12.
                        for (int i = 0; i < checkArray.size(); i++) {
                            int shopId = checkArray.keyAt(i);
                            if (!checkArray.valueAt(i)) {
                                data.shops.add(shopItemArray.get(shopId));
                            }
                        }
                        // Success is reported even when every shop has an FS1; shops is then
                        // empty, so the next load requests again.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(
                            @Nullable Pair<List<DeviceShop>, DeviceExtra> listDeviceExtraPair) {
                        // Leaving shops empty makes a later load retry the request instead of
                        // returning false.
                        getModel().clear();
                        callback.onFail();
                    }
                });
        // true means a request is under way and callback will be answered from onLoaded or onFail.
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        // With exactly one shop, binding starts directly. With zero or several shops, the picker
        // opens and its result returns through onActivityResult under REQUEST_SHOP_CHOOSE.
        holder.addOnClickListener(R.id.btnBusinessAdd, (view, data, position) -> {
            if (mShops.size() != 1) {
                Intent intent = new Intent(holder.getContext(), ShopSelectNewActivity_.class);
                mHost.startActivityForResult(BusinessNoFsCard.this, intent, Constants.REQUEST_SHOP_CHOOSE);
            } else {
                gotoBindFs(view.getContext(), mShops.get(0));
            }
        });
    }

    /**
     * Starts the IPC configuration flow for the chosen shop, passing 4 for both ipcType and
     * source.
     */
    private void gotoBindFs(Context context, ShopItem shop) {
        IpcStartConfigActivity_.intent(context)
                .shop(shop)
                .ipcType(4)
                .source(4)
                .start();
    }

    @Override
    public void onActivityResult(Host host, int requestCode, int resultCode,
            @Nullable Intent data) {
        // Only a confirmed pick that returns an Intent continues; a cancelled picker, another
        // request code, or no single selected shop ends here silently.
        if (requestCode == Constants.REQUEST_SHOP_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            ShopItem shopItem = ShopUtils.getSingleSelected(host.getContext(), data);
            if (shopItem != null) {
                gotoBindFs(host.getContext(), shopItem);
            }
        }
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model data, int position) {
        Context context = holder.getContext();
        TextView tvTitle = holder.getView(R.id.tvBusinessTip);
        // Once built, the tip is reused on every later bind until clear() in load resets it.
        if (!TextUtils.isEmpty(data.tip)) {
            tvTitle.setText(data.tip);
        } else {
            // With no listed shops, the tip names the shop_menu_tip text in place of shops; this
            // text is not cached, so it is formatted again on each bind.
            if (data.shops.isEmpty()) {
                tvTitle.setText(
                        context.getString(R.string.business_tip_no_fs,
                                context.getString(R.string.shop_menu_tip)));
            } else {
                StringBuilder mall = new StringBuilder();
                int size = data.shops.size();
                // At most three names are shown, and a comma follows only the first and second
                // when another name comes after. For example, 2 shops give A, comma, B; 5 shops
                // give A, B and C with commas, then common_etc formatted with 5.
                for (int i = 0; i < size && i < 3; i++) {
                    ShopItem shopItem = data.shops.get(i);
                    mall.append(context.getString(R.string.common_quotes, shopItem.getShopName()));
                    if (i < size - 1 && i < 2) {
                        mall.append(context.getString(R.string.str_comma));
                    }
                }
                if (data.shops.size() > 3) {
                    mall.append(context.getString(R.string.common_etc, data.shops.size()));
                }
                String mallStr = mall.toString();
                String tip = context.getString(R.string.business_tip_no_fs, mallStr);
                // The first occurrence of the inserted names in the formatted tip gives the start
                // of both spans, so only the names turn orange and bold.
                int mallIndex = tip.indexOf(mallStr);
                SpannableString spannableString = new SpannableString(tip);
                spannableString.setSpan(
                        new ForegroundColorSpan(
                                ContextCompat.getColor(context, R.color.common_orange)), mallIndex,
                        mallIndex + mallStr.length(), 0);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), mallIndex,
                        mallIndex + mallStr.length(),
                        0);
                data.tip = spannableString;
                tvTitle.setText(data.tip);
            }
        }
    }

    @NonNull
    @Override
    protected Model createModel() {
        return new Model();
    }

    /**
     * Holds the shops found without an FS1 and the tip text built from them.
     */
    public static class Model extends BaseModel {

        private List<ShopItem> shops;
        /**
         * Null or empty means setupView must build the tip again.
         */
        private CharSequence tip;

        Model() {
            shops = new ArrayList<>(3);
        }

        @Override
        public void clear() {
            shops.clear();
            tip = null;
        }
    }
}
