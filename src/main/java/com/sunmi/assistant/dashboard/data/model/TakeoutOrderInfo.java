/*
 * Gson-mapped takeout order read from snake_case JSON keys and exposed only through getters.
 */
package com.sunmi.assistant.dashboard.data.model;

import com.google.gson.annotations.SerializedName;

public class TakeoutOrderInfo {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("ticket_id")
    private int ticketId;
    @SerializedName("channel")
    private int channel;
    @SerializedName("order_type")
    private int orderType;
    @SerializedName("order_amount")
    private double orderAmount;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("order_seq")
    private int orderSeq;

    /**
     * Sets only the image URL, sequence number and amount; order id, ticket id, channel and order
     * type stay null or 0, so code handling an instance built here must not rely on them.
     */
    public TakeoutOrderInfo(String imgUrl, int orderSeq, double sales) {
        this.imgUrl = imgUrl;
        this.orderSeq = orderSeq;
        this.orderAmount = sales;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getTicketId() {
        return ticketId;
    }

    public int getChannel() {
        return channel;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getOrderSeq() {
        return orderSeq;
    }
}
