package com.sunmi.contract;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.sunmi.bean.ItemModel;

import java.util.List;

import sunmi.common.base.BaseView;

public interface SupportContract {

    interface View extends BaseView {

        /**
         * The page's rows: one model per module, then the footer (or the error row of the default
         * page).
         */
        void loadResult(List<Object> list);

        /**
         * Redraws the rows, e.g. after a "new" badge was cleared.
         */
        void refreshPage();

        Fragment getFragment();

        Context getContext();
    }

    interface Presenter {

        void load();

        void onItemClick(ItemModel itemModel);
    }
}
