/*
 * Connects a host fragment to its tabbed list pages. The parent side holds the shop list and
 * filter condition and starts loading. Each page presenter copies them in init and registers
 * itself through onPageCreate. It then drives a page view that shows cards and reports list
 * scrolling back to the parent view.
 */
package com.sunmi.business.page;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sunmi.business.data.model.Condition;

import java.util.List;

import sunmi.common.base.BaseView;
import sunmi.common.data.model.ShopItem;
import sunmi.common.view.BaseRefreshCard;

public interface BasePageContract {
    interface PageView extends BaseView {
        Context getContext();

        void setCards(List<BaseRefreshCard<?, ?>> cards);

        void scrollToTop(boolean force);
    }

    interface PagePresenter {
        int getType();

        void init(ParentPresenter parent);

        void setShops(@NonNull List<ShopItem> shops);

        void setCondition(Condition condition);

        void refresh(boolean reload);

        void scrollToTop(boolean force);

        void release();
    }

    interface ParentView extends BaseView {
        ParentPresenter getPresenter();

        /**
         * Receives the window y position of the page's first captured list item, as reported by
         * the scroll listener in BasePageFragment.
         */
        void updateScrollPosition(int top);

        void resetTop();

        int getHeaderHeight();
    }

    interface ParentPresenter {
        @NonNull
        List<ShopItem> getShops();

        Condition getCondition();

        void load();

        /**
         * BasePagePresenter.init calls this after copying shops and condition and before building
         * its cards.
         */
        void onPageCreate(PagePresenter mSubPresenter);
    }
}
