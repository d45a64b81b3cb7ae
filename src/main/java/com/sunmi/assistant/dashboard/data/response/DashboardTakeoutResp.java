/*
 * Gson model of takeout statistics. It holds latest and early order counts and amounts under the
 * same keys as DashboardBusinessResp, plus a ticket list in which each TicketItem pairs a
 * TakeoutDeviceInfo with a TakeoutOrderInfo.
 */
package com.sunmi.assistant.dashboard.data.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.assistant.dashboard.data.model.TakeoutDeviceInfo;
import com.sunmi.assistant.dashboard.data.model.TakeoutOrderInfo;

import java.util.List;

public class DashboardTakeoutResp {

    @SerializedName("early_total_order_count")
    private int earlyTotalOrderCount;
    @SerializedName("latest_total_order_amount")
    private double latestTotalOrderAmount;
    @SerializedName("early_total_order_amount")
    private double earlyTotalOrderAmount;
    @SerializedName("latest_total_order_count")
    private int latestTotalOrderCount;
    /**
     * Null when "ticket_list" is absent; an empty JSON array gives an empty list.
     */
    @SerializedName("ticket_list")
    private List<TicketItem> ticketList;

    public double getLatestTotalOrderAmount() {
        return latestTotalOrderAmount;
    }

    public int getLatestTotalOrderCount() {
        return latestTotalOrderCount;
    }

    public double getEarlyTotalOrderAmount() {
        return earlyTotalOrderAmount;
    }

    public int getEarlyTotalOrderCount() {
        return earlyTotalOrderCount;
    }

    public List<TicketItem> getTicketList() {
        return ticketList;
    }

    /**
     * Gson parses both parts from the nested "device_info" and "order_info" objects, and either is
     * null if its object is missing.
     */
    public static class TicketItem {

        @SerializedName("device_info")
        private TakeoutDeviceInfo deviceInfo;
        @SerializedName("order_info")
        private TakeoutOrderInfo orderInfo;

        public TakeoutOrderInfo getOrderInfo() {
            return orderInfo;
        }

        public TakeoutDeviceInfo getDeviceInfo() {
            return deviceInfo;
        }
    }
}
