/*
 * Realtime page contract; unlike the customer and profile presenters, its presenter does not take
 * time switches.
 */
package com.sunmi.business.page;

public interface RealtimeContract {
    interface View extends BasePageContract.PageView {
    }

    interface Presenter extends BasePageContract.PagePresenter {
    }
}
