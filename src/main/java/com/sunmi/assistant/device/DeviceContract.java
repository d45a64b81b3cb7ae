/*
 * Defines the view/presenter contract for the device list screen. The presenter loads devices for
 * the chosen shops, applies a device-type filter and pushes the results to the view through
 * setDeviceList and refreshList. It also handles device clicks, renaming, unbinding and the
 * router-password check. The view exposes its Context and Fragment so that the presenter can start
 * screens and build dialogs.
 */
package com.sunmi.assistant.device;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sunmi.assistant.device.model.DeviceTypeFilterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopItem;
import sunmi.common.data.model.SmDevice;

public interface DeviceContract {
    interface View extends BaseView {
        /**
         * 切换公司获取后的展示刷新方式(调用此方法后需调用{@link #refreshList()}刷新)
         *
         * @param spList selected items
         */
        void switchShop(@NonNull ArrayList<ShopItem> spList);

        /**
         * 门店添加设备
         *
         * @param shop selected shop
         */
        void addDevice(ShopItem shop);

        /**
         * 展示设备列表
         *
         * @param permissionLevel 权限等级
         * @param list            device list
         */
        void setDeviceList(int permissionLevel, List<Object> list);

        /**
         * 设置权限
         */
        void setPermission(boolean showRouterService);

        /**
         * 编辑模式切换
         *
         * @param isEdit 是否是编辑模式
         */
        void switchEditMode(boolean isEdit);

        /**
         * The wifiTag string selects which router the password prompt refers to.
         * checkRouterPasswordAgain returns to the presenter with the entered password.
         */
        void showRouterPasswordDialog(String wifiTag);

        void dismissRouterPasswordDialog();

        void setDeviceTypeFilter(List<DeviceTypeFilterItem> deviceTypeList);

        Context getContext();

        Fragment getFragment();

        void hideLoading();

        void showLoadFailedTip();

        /**
         * Receives the ids of shops whose device lists failed to load, so the tip can name more
         * than one shop.
         */
        void showLoadDeviceFailedTip(Collection<String> invalidShopId);

        /**
         * 刷新列表
         */
        void refreshList();
    }

    interface Presenter {
        void init();

        void load();

        void refresh();

        /**
         * unbind and rename take no device argument. They act on the device the presenter already
         * holds, which setSelectedDevice and getSelectedDevice expose.
         */
        boolean unbindAvailable();

        void unbind();

        void rename(String deviceName);

        /**
         * 列表项点击
         */
        void onDeviceClick(SmDevice device);

        void checkRouterVersion(SmDevice selectedDevice);

        SmDevice getSelectedDevice();

        void setSelectedDevice(SmDevice device);

        void checkRouterPasswordAgain(Context context, String password);

        boolean isDeviceEmpty();

        /**
         * startAutoRefresh and stopAutoRefresh form a pair, so every start needs a matching stop.
         */
        void startAutoRefresh();

        void stopAutoRefresh();

        void gotoShopSwitch(Fragment fragment);

        void switchShop(ArrayList<ShopItem> shopList);

        /**
         * Takes an integer shop status code rather than a shop list, unlike switchShop.
         */
        void switchCompanyStatus(int shopStatus);

        void switchShopDeviceTypeFilter(DeviceTypeFilterItem type);
    }
}
