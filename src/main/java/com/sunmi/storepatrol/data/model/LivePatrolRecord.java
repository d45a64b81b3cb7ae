/*
 * Stores one live-patrol record for a shop at a given time and saves it through LitePal, since the
 * class extends LitePalSupport. The full constructor builds a file path inside the
 * LivePatrolLocalCache directory and copies the source file there on a background thread, so url
 * names the local copy rather than src. equals and hashCode use companyId, shopId, time and url,
 * but not shopName.
 */
package com.sunmi.storepatrol.data.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sunmi.storepatrol.data.local.LivePatrolLocalCache;

import java.util.Objects;

import org.androidannotations.api.BackgroundExecutor;
import org.litepal.crud.LitePalSupport;

import sunmi.common.mediapicker.util.FileUtils;

public class LivePatrolRecord extends LitePalSupport {
    private int companyId;
    private int shopId;
    private String shopName;
    private String url;
    private long time;

    /**
     * Leaves every field at its default (0 or null) and copies no file; the setters or copyFrom
     * fill the values later.
     */
    public LivePatrolRecord() {
    }

    public LivePatrolRecord(Context context, int companyId, int shopId, String shopName,
            String src, long time) {
        this.companyId = companyId;
        this.shopId = shopId;
        this.shopName = shopName;
        this.time = time;
        // If src is null or empty, url stays null and nothing is copied.
        if (!TextUtils.isEmpty(src)) {
            // The extension keeps its dot. For example, src "/a/img.jpg" with shopId 12 and time
            // 1000 gives "<cache>/12_1000.jpg". A src with no dot gives a name with no extension.
            int pos = src.lastIndexOf('.');
            url = LivePatrolLocalCache.getCachePath(context) + "/" + shopId + "_" + time
                    + (pos < 0 ? "" : src.substring(pos));
            // The copy runs asynchronously, so the constructor returns with url already set,
            // possibly before the file exists at that path.
            BackgroundExecutor.execute(() -> FileUtils.copy(src, url));
        }
    }

    /**
     * Copies only the five field values; it does not copy any file.
     */
    public void copyFrom(LivePatrolRecord record) {
        this.companyId = record.companyId;
        this.shopId = record.shopId;
        this.shopName = record.shopName;
        this.url = record.url;
        this.time = record.time;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * shopName is left out, so two records that differ only in shop name are equal and hash the
     * same.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LivePatrolRecord record = (LivePatrolRecord) o;
        return companyId == record.companyId && shopId == record.shopId && time == record.time
                && Objects.equals(url, record.url);
    }

    @Override public int hashCode() {
        return Objects.hash(companyId, shopId, url, time);
    }

    @NonNull @Override public String toString() {
        return "LivePatrolRecord{" +
                "companyId=" + companyId +
                ", shopId=" + shopId +
                ", shopName='" + shopName + '\'' +
                ", url='" + url + '\'' +
                ", time=" + time +
                '}';
    }
}
