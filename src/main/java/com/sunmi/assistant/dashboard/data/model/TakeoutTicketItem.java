/*
 * Pairs a takeout order with its device info, or builds a demo entry from bare values, and formats
 * the order's fields for display.
 */
package com.sunmi.assistant.dashboard.data.model;

import androidx.annotation.NonNull;

import java.util.Locale;

public class TakeoutTicketItem {

    private TakeoutOrderInfo order;
    private TakeoutDeviceInfo device;

    private boolean isDemo = false;

    public TakeoutTicketItem(@NonNull TakeoutOrderInfo order,
            @NonNull TakeoutDeviceInfo deviceInfo) {
        this.order = order;
        this.device = deviceInfo;
    }

    /**
     * Demo items get no device, so getDeviceInfo returns null for them.
     */
    public TakeoutTicketItem(String imgUrl, int orderSeq, double sales) {
        isDemo = true;
        this.order = new TakeoutOrderInfo(imgUrl, orderSeq, sales);
    }

    public String getImageUrl() {
        return order.getImgUrl();
    }

    /**
     * Formats the sequence as, e.g., "#12", using the default locale's digits.
     */
    public String getOrderNo() {
        return String.format(Locale.getDefault(), "#%d", order.getOrderSeq());
    }

    public double getSales() {
        return order.getOrderAmount();
    }

    public TakeoutOrderInfo getOrderInfo() {
        return order;
    }

    public TakeoutDeviceInfo getDeviceInfo() {
        return device;
    }
}
