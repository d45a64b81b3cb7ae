package com.sunmi.business.order;

import android.widget.TextView;

import com.sunmi.business.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.utils.DateTimeUtils;

/**
 * Orders of one shop over a time span. Only the overview cards' unused goToOrderList opens it, and
 * no order-list call exists in the app, so it names the shop and the span it was opened for.
 */
@EActivity(resName = "activity_order_list")
public class OrderListActivity extends BaseActivity {

    @ViewById(resName = "tv_order_title")
    TextView tvOrderTitle;
    @ViewById(resName = "tv_order_period")
    TextView tvOrderPeriod;

    @Extra
    ShopItem shop;
    @Extra
    long mTimeStart;
    @Extra
    long mTimeEnd;
    @Extra
    int mInitOrderType;

    @AfterViews
    void init() {
        tvOrderTitle.setText(getString(R.string.business_title_order_list, shop.getShopName()));
        tvOrderPeriod.setText(DateTimeUtils.format("yyyy-MM-dd HH:mm", mTimeStart) + " - "
                + DateTimeUtils.format("yyyy-MM-dd HH:mm", mTimeEnd));
    }
}
