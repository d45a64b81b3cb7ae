/*
 * Holds one page of app control rules from the server, with page number, page size and total
 * count, and can travel between Android components as a Parcelable. The rule list is parceled
 * first through typed list calls, then the three ints, and the Parcel constructor reads them back
 * in the same order.
 */
package com.sunmi.apmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: AppControlRuleListResp
 */
public class AppControlRuleListResp implements Parcelable {

    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the list that
     * createTypedArrayList builds.
     */
    @SerializedName("rulelist")
    private List<AppControlRuleModel> ruleList = new ArrayList<>();
    @SerializedName("page")
    private int page;
    @SerializedName("pagesize")
    private int pageSize;
    @SerializedName("total")
    private int total;

    protected AppControlRuleListResp(Parcel in) {
        ruleList = in.createTypedArrayList(AppControlRuleModel.CREATOR);
        page = in.readInt();
        pageSize = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the list size, or a marker for null, before the items, so
        // createTypedArrayList on the reading side knows how many rules to rebuild with
        // AppControlRuleModel.CREATOR.
        dest.writeTypedList(ruleList);
        dest.writeInt(page);
        dest.writeInt(pageSize);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a response through the protected Parcel constructor.
     */
    public static final Creator<AppControlRuleListResp> CREATOR = new Creator<AppControlRuleListResp>() {
        @Override
        public AppControlRuleListResp createFromParcel(Parcel in) {
            return new AppControlRuleListResp(in);
        }

        @Override
        public AppControlRuleListResp[] newArray(int size) {
            return new AppControlRuleListResp[size];
        }
    };

    public List<AppControlRuleModel> getRuleList() {
        return ruleList;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }
}
