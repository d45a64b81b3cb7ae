/*
 * Holds one service record as read from JSON by Gson, which fills the private fields from their
 * snake_case keys. The class has no setters, so values come only from deserialization and the
 * getters hand them back unchanged. A key missing from the JSON leaves its field at null or 0.
 */
package com.sunmi.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A cloud service subscribed for a device. Times are in seconds; status 1 in use, 2 expired.
 */
public class ServiceDetailBean {

    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("status")
    private int status;
    @SerializedName("subscribe_time")
    private long subscribeTime;
    @SerializedName("expire_time")
    private long expireTime;
    @SerializedName("valid_time")
    private long validTime;
    @SerializedName("service_no")
    private String serviceNo;
    @SerializedName("order_no")
    private String orderNo;

    public String getServiceName() {
        return serviceName;
    }

    public int getStatus() {
        return status;
    }

    public long getSubscribeTime() {
        return subscribeTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
