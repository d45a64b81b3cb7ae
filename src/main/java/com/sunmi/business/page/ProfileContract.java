/*
 * Ties the profile page view to a presenter that also accepts time-range switches.
 */
package com.sunmi.business.page;

public interface ProfileContract {
    interface View extends BasePageContract.PageView {
    }

    interface Presenter extends BasePageContract.PagePresenter, ITimeSwitch {
    }
}
