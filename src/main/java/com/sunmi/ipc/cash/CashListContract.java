/*
 * Declares the calls between the cash video list screen and its presenter. load takes the full set
 * of filters, and loadMore fetches later pages with them.
 */
package com.sunmi.ipc.cash;

import com.sunmi.ipc.cash.model.CashVideo;

import java.util.List;

import sunmi.common.base.BaseView;

public interface CashListContract {

    interface View extends BaseView {

        void getCashVideoSuccess(List<CashVideo> list, int total);

        void netWorkError();

        void endRefresh();
    }

    interface Presenter {

        void load(int deviceId, int videoType, long startTime, long endTime, int currPage, int pageSize);

        void loadMore(int currPage, int pageSize);
    }
}
