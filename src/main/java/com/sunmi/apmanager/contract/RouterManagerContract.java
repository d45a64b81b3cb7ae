/*
 * Pairs a presenter that loads router data with a view that shows it. The presenter fetches SSIDs,
 * general router status and cellular details, and the view receives the online state, traffic
 * speeds, counts of attached devices, delay and signal labels, and requests to show a dialog or
 * refresh an item.
 */
package com.sunmi.apmanager.contract;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.sunmi.apmanager.model.RouterSsidModel;
import com.sunmi.apmanager.model.type.CellularType;

import java.util.List;

import sunmi.common.base.BaseView;

/**
 * @Description: RouterManagerContract
 */

public interface RouterManagerContract {
    interface Presenter {
        void getSsid();

        void getRouterMessage(boolean isFirst, boolean isCanTip);

        void getCellularInfo(CellularType.Model model);
    }

    interface View extends BaseView {
        void setOnlineStatus(boolean status);

        void setSpeed(int wan_tx, int wan_rx);

        void setChildNum(String num);

        void getSsidMessageSuccess(List<RouterSsidModel> ssidList);

        /**
         * The view takes string and color resource ids rather than text, so the presenter chooses
         * both the wording and the color of the delay label; setSignalStatus works the same way.
         */
        void setNetworkDelayText(@StringRes int stringId, @ColorRes int colorId);

        void setNetworkStatusVisibility(boolean networkVisibility, boolean isAnimation);

        void setDevNum(int onlineNum, int offlineNum, int blockNum);

        void showUpgradeDialog();

        void updateAppCtrlItem();

        void setSignalStatus(@StringRes int stringId, @ColorRes int colorId);

        void getCellularInfoSuccess();
    }
}
