/*
 * A parcelable record of one cash video and its order. Gson fills it from JSON using the
 * SerializedName keys, and a Parcel carries it between pages. The constructor reads fields in the
 * order writeToParcel writes them, so a new field must go at the same position in both.
 */
package com.sunmi.ipc.cash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One cash video: the camera's clip of a sale, with its order.
 */
public class CashVideo implements Parcelable {

    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("order_no")
    private String orderNo;
    /**
     * No SerializedName here or on source, so Gson uses the field names "amount" and "source".
     */
    private double amount;
    /**
     * Seconds. The play page multiplies it by 1000 before formatting.
     */
    @SerializedName("purchase_time")
    private long purchaseTime;
    /**
     * The play page treats 2 as abnormal.
     */
    @SerializedName("video_type")
    private int videoType;
    @SerializedName("total_commodity")
    private int totalCommodity;
    @SerializedName("trade_type")
    private String tradeType;
    /**
     * The order's data source: 1 the shop's SaaS, 2 a printer (its receipt in printerReceipt).
     */
    private int source;
    @SerializedName("printer_receipt")
    private String printerReceipt;

    /**
     * Reads back in the same order writeToParcel uses. A mismatch would shift every later field.
     */
    protected CashVideo(Parcel in) {
        videoUrl = in.readString();
        orderNo = in.readString();
        amount = in.readDouble();
        purchaseTime = in.readLong();
        videoType = in.readInt();
        totalCommodity = in.readInt();
        tradeType = in.readString();
        source = in.readInt();
        printerReceipt = in.readString();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getTotalCommodity() {
        return totalCommodity;
    }

    public String getTradeType() {
        return tradeType;
    }

    public int getSource() {
        return source;
    }

    public String getPrinterReceipt() {
        return printerReceipt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(orderNo);
        dest.writeDouble(amount);
        dest.writeLong(purchaseTime);
        dest.writeInt(videoType);
        dest.writeInt(totalCommodity);
        dest.writeString(tradeType);
        dest.writeInt(source);
        dest.writeString(printerReceipt);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Creator<CashVideo> CREATOR = new Creator<CashVideo>() {
        @Override
        public CashVideo createFromParcel(Parcel in) {
            return new CashVideo(in);
        }

        @Override
        public CashVideo[] newArray(int size) {
            return new CashVideo[size];
        }
    };
}
