/*
 * Pairs a view callback interface with a presenter that fetches the company info and updates the
 * company name.
 */
package com.sunmi.assistant.mine.contract;

import sunmi.common.base.BaseView;

public interface ChangeCompanyNameContract {
    interface View extends BaseView {
        void updateNameView(String companyName);
        void updateSuccess();
        void getNameFailed();
    }

    interface Presenter {
        void getCompanyInfo();
        void updateCompanyName(String name);
    }
}
