/*
 * Saves a shop's province, city and street choice to the cloud. updateRegion puts the three values
 * into a field map, shows the loading dialog, and sends the map with the current company id and
 * the shop id through SunmiStoreApi.updateShopInfo. On either outcome the dialog is hidden, and
 * the view gets complete or updateRegionFailed.
 */
package com.sunmi.assistant.mine.presenter;

import com.sunmi.assistant.mine.contract.ShopRegionContract;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.base.BasePresenter;
import sunmi.common.rpc.cloud.SunmiStoreApi;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.SpUtils;

/**
 * 保存门店所在地区
 */
public class ShopRegionPresenter extends BasePresenter<ShopRegionContract.View>
        implements ShopRegionContract.Presenter {

    public ShopRegionPresenter(ShopRegionContract.View view) {
        super(view);
    }

    @Override
    public void updateRegion(int shopId, int provinceId, int cityId, String streetCode) {
        // Keys are the cloud field names: province and city take the int ids, and region_code
        // takes the street code string.
        Map<String, Object> fields = new HashMap<>();
        fields.put("province", provinceId);
        fields.put("city", cityId);
        fields.put("region_code", streetCode);
        mView.showLoadingDialog();
        SunmiStoreApi.getInstance().updateShopInfo(SpUtils.getCompanyId(), shopId, fields,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.complete();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (isViewAttached()) {
                            mView.hideLoadingDialog();
                            mView.updateRegionFailed();
                        }
                    }
                });
    }
}
