/*
 * Declares the two roles of the device selection screen. The View shows single-shop or multi-shop
 * data, errors and a confirm dialog, and returns the selected serials. The Presenter is
 * initialised with shop ids, a command tag and preselected serials; it loads data, judges
 * selection, and accepts the final selections and commands.
 */
package com.sunmi.pos;

import android.content.Context;

import com.sunmi.pos.data.model.RemoteDevice;
import com.sunmi.pos.data.model.RemoteShopInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sunmi.common.base.BaseView;

public interface PosSelectContract {

    interface View extends BaseView{

        Context getContext();

        /**
         * res must be a string resource that formats singleDevicesNum. The lists are passed back
         * to sendCommand when the user confirms.
         */
        void showConfirmDialog(int res, ArrayList<RemoteShopInfo> selectShopList, int singleDevicesNum, String commandTag, ArrayList<String> sNoList);

        void getMostDataSuccess(List<RemoteShopInfo> shopInfos, boolean buttonEnabled);

        void getSingleDataSuccess(List<RemoteDevice> remoteDevices, boolean buttonEnabled);

        void networkError();

        void selectDevice(ArrayList<String> sNoList);
    }


    interface Presenter{

        void init(ArrayList<Integer> shopIds, String commandTag, HashSet<String> snSet);

        void load();

        boolean isSingleShop();

        boolean isSelectable(RemoteDevice s);

        void selectMost(List<RemoteShopInfo> data);

        void selectSingle(List<RemoteDevice> data);

        void sendCommand(String commandTag, ArrayList<RemoteShopInfo> shopList, ArrayList<String> snList);
    }
}
