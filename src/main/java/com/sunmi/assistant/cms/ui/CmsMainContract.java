/*
 * Defines the two sides of the cms main screen. The View receives shop mode, permissions, shop
 * list, devices with their counts, and error or loading state. The Presenter receives loads,
 * device taps, shop switching, add-device, the three filter ids and activity results.
 */
package com.sunmi.assistant.cms.ui;

import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sunmi.assistant.cms.model.CmsDevice;
import com.sunmi.assistant.cms.model.CmsDeviceCount;
import com.sunmi.assistant.cms.model.CmsDeviceShopModel;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopItem;

interface CmsMainContract {

    /**
     * Implemented by CmsMainActivity; setDeviceList in single-shop mode reads the first shop, so
     * setShopList must come before it.
     */
    interface View extends BaseView {

        void setShopSingle(boolean isSingleShop);

        void setPermissions(ArrayMap<String, Boolean> permissions);

        void setShopList(@NonNull ArrayList<ShopItem> shops);

        void setDeviceList(List<CmsDeviceShopModel> devices, CmsDeviceCount deviceCount);

        void showError();

        void hideLoading();

    }

    /**
     * Filter ids arrive as set in CmsMainActivity: -1 for all, otherwise 1 or 2 for the chosen
     * option.
     */
    interface Presenter {

        /**
         * 加载界面
         */
        void load();

        /**
         * 点击设备卡片
         */
        void clickDevice(Context context, CmsDevice device);

        /**
         * 跳转切换门店
         */
        void gotoShopSelect(Context context);

        /**
         * 添加设备按钮
         */
        void addDevice(Context context);

        /**
         * 过滤条件更改：激活状态
         */
        void setFilterActiveStatus(int id);

        /**
         * 过滤条件更改：展示状态
         */
        void setFilterShowStatus(int id);

        /**
         * 过滤条件更改：方向
         */
        void setFilterDirection(int id);

        /**
         * 接收 onActivityResult
         */
        void onActivityResult(Context context, int requestCode, int resultCode, @Nullable Intent data);

    }

}
