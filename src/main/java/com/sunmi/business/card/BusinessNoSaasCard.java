/*
 * Shows a card listing the shops with no SaaS records, plus a button that starts importing SaaS
 * data for a shop. load fetches SaaS status per shop and keeps the shops whose status list is
 * empty in Model.shops, in ascending id order. setupView formats up to three of their names into
 * an orange, bold tip and caches it in Model.tip until the next clear. The button opens the shop
 * picker, or with exactly one shop goes straight to the import preview; a picked shop returns
 * through onActivityResult.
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
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sunmi.business.R;
import com.sunmi.business.saas.ImportOrderPreviewActivity_;
import com.sunmi.business.util.Constants;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.recycle.BaseViewHolder;
import sunmi.common.data.Callback;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.model.ShopItem;
import sunmi.common.model.SaasStatus;
import sunmi.common.view.BaseRefreshCard;
import sunmi.common.view.shop.ShopSelectNewActivity_;
import sunmi.common.view.shop.ShopUtils;

/**
 * The Object condition type is never read; the card depends only on the page and shop ids given to
 * load.
 */
public class BusinessNoSaasCard extends BaseRefreshCard<BusinessNoSaasCard.Model, Object> {

    @Override
    public int getLayoutId(int page) {
        return R.layout.business_item_no_saas;
    }

    @Override
    protected boolean load(final int page, @NonNull List<Integer> shops, Object cardCondition,
            @NonNull CardCallback callback) {
        // Shops without SaaS data are already known; nothing to load
        if (!getModel().shops.isEmpty()) {
            return false;
        }
        CommonModelImpl.get().getSaasStatus(page, shops, true, false,
                new Callback<SparseArray<List<SaasStatus>>>() {
                    @Override
                    public void onLoaded(SparseArray<List<SaasStatus>> listSparseArray) {
                        // Every shop from mShops begins unmarked, keyed by its id; with duplicate
                        // ids the later ShopItem wins.
                        SparseArray<ShopItem> shopItemArray = new SparseArray<>(mShops.size());
                        SparseBooleanArray checkArray = new SparseBooleanArray(mShops.size());
                        for (ShopItem shopItem : mShops) {
                            shopItemArray.put(shopItem.getShopId(), shopItem);
                            checkArray.put(shopItem.getShopId(), false);
                        }
                        // Each key of the result is a shop id, and any non-empty status list marks
                        // that shop as having SaaS. Ids outside mShops are marked true too, so
                        // they never reach the list and shopItemArray.get never returns null here.
                        int index = listSparseArray.size();
                        for (int i = 0; i < index; i++) {
                            if (!listSparseArray.valueAt(i).isEmpty()) {
                                checkArray.put(listSparseArray.keyAt(i), true);
                            }
                        }
                        Model data = getModel();
                        // Resetting before filling also discards the cached tip, which forces
                        // setupView to rebuild the text.
                        data.clear();
                        // Keys come out in ascending order, so with shops 7, 3, 4 where only 4 has
                        // statuses the list becomes 3, 7.
                        for (int i = 0; i < checkArray.size(); i++) {
                            int shopId = checkArray.keyAt(i);
                            if (!checkArray.valueAt(i)) {
                                data.shops.add(shopItemArray.get(shopId));
                            }
                        }
                        // An empty result still counts as success; with shops empty, the next load
                        // asks the server again.
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(
                            @Nullable SparseArray<List<SaasStatus>> listSparseArray) {
                        // An empty model lets the next load retry instead of being skipped.
                        getModel().clear();
                        callback.onFail();
                    }
                });
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void createView(@NonNull BaseViewHolder<Model> holder) {
        holder.addOnClickListener(R.id.btnBusinessBind, (view, data, position) -> {
            // One shop binds directly. Otherwise the picker opens and replies through
            // onActivityResult under REQUEST_SHOP_CHOOSE.
            if (mShops.size() != 1) {
                Intent intent = new Intent(holder.getContext(), ShopSelectNewActivity_.class);
                mHost.startActivityForResult(BusinessNoSaasCard.this, intent, Constants.REQUEST_SHOP_CHOOSE);
            } else {
                // Only the shop id is passed on; the preview needs nothing else from the ShopItem.
                gotoBindSaas(view.getContext(), mShops.get(0).getShopId());
            }
        });
    }

    private void gotoBindSaas(Context context, int shopId) {
        // Started from the business fragment (the page's parent), whose onBindSaasResult handles
        // REQUEST_BIND_SAAS; onActivityResult below only reacts to REQUEST_SHOP_CHOOSE.
        mHost.getFragment().getParentFragment().startActivityForResult(
                ImportOrderPreviewActivity_.intent(context).shopId(shopId).get(), Constants.REQUEST_BIND_SAAS);
    }

    @Override
    public void onActivityResult(Host host, int requestCode, int resultCode,
            @Nullable Intent data) {
        // Nothing happens for a cancelled picker, another request code, a missing Intent, or no
        // single selected shop.
        if (requestCode == Constants.REQUEST_SHOP_CHOOSE && resultCode == Activity.RESULT_OK && data != null) {
            ShopItem shopItem = ShopUtils.getSingleSelected(host.getContext(), data);
            if (shopItem != null) {
                gotoBindSaas(host.getContext(), shopItem.getShopId());
            }
        }
    }

    @Override
    protected void setupView(@NonNull BaseViewHolder<Model> holder, Model data, int position) {
        Context context = holder.getContext();
        TextView tvTitle = holder.getView(R.id.tvBusinessTip);
        // A cached tip is reused as is; it is rebuilt only after load has cleared the model.
        if (!TextUtils.isEmpty(data.tip)) {
            tvTitle.setText(data.tip);
        } else {
            // With no shops, the generic shop_menu_tip text fills the placeholder, and the result
            // is not stored in tip.
            if (data.shops.isEmpty()) {
                tvTitle.setText(
                        context.getString(R.string.business_tip_no_saas,
                                context.getString(R.string.shop_menu_tip)));
            } else {
                StringBuilder mall = new StringBuilder();
                int size = data.shops.size();
                // Names stop after three, with a comma after the first two only when another name
                // follows; e.g. 4 shops yield A, B, C with commas and then common_etc formatted
                // with 4.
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
                String tip = context.getString(R.string.business_tip_no_saas, mallStr);
                // The span range starts at the first match of the joined names inside the
                // formatted tip and runs for their length.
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
     * Keeps the shops without SaaS data and the spannable tip built from them.
     */
    public static class Model extends BaseModel {

        private List<ShopItem> shops;
        /**
         * Stays null until setupView builds the tip for a non-empty shop list.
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
