/*
 * Pairs a view with four refresh callbacks with a presenter that edits a ShopNode according to an
 * int type.
 */
package com.sunmi.assistant.mine.contract;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopNode;

public interface ShopContactAreaContract {
    interface View extends BaseView {
        void shopNameChanged();
        void contactView();
        void contactTelView();
        void areaView();
    }

    interface Presenter {
        void editShopMessage(int type, ShopNode node);
    }
}
