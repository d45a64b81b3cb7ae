/*
 * Holds the display state of one dashboard card: its tag, a title string resource chosen from the
 * tag, and the service, permission and active values taken from a server item. The item
 * constructor reduces service and permission to one status value. The class is Parcelable and
 * writes and reads its six fields in a fixed order.
 */
package com.sunmi.assistant.dashboard.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sunmi.assistant.R;
import com.sunmi.assistant.dashboard.data.response.DashboardListResp;
import com.sunmi.assistant.dashboard.util.Constants;

public class DashboardCardStatus implements Parcelable {

    /**
     * Resolved from the tag; 0 for any tag not listed, meaning no title resource.
     */
    private final int nameRes;
    private final String tag;

    // Main params
    private int service;
    private int permission;
    private int active;

    private int status;

    /**
     * Leaves service, permission, active and status at 0.
     */
    public DashboardCardStatus(String tag) {
        this.tag = tag;
        nameRes = getNameRes(tag);
    }

    public DashboardCardStatus(DashboardListResp.Item item) {
        tag = item.getTag();
        nameRes = getNameRes(tag);
        service = item.getService();
        permission = item.getPermission();
        active = item.getActive();
        // Checks run in priority order: an unknown or disabled service gives demo whatever the
        // permission; otherwise an unknown or disabled permission gives no-data-no-permission;
        // then SERVICE_OTHER_ENABLED gives no-data; anything else is real. For example,
        // SERVICE_OTHER_ENABLED with PERMISSION_DISABLED yields STATUS_NO_DATA_NO_PERMISSION, not
        // STATUS_NO_DATA.
        if (service == Constants.SERVICE_UNKNOWN || service == Constants.SERVICE_DISABLED) {
            status = Constants.STATUS_DEMO;
        } else if (permission == Constants.PERMISSION_UNKNOWN || permission == Constants.PERMISSION_DISABLED) {
            status = Constants.STATUS_NO_DATA_NO_PERMISSION;
        } else if (service == Constants.SERVICE_OTHER_ENABLED) {
            status = Constants.STATUS_NO_DATA;
        } else {
            status = Constants.STATUS_REAL;
        }
    }

    /**
     * The tag must not be null, since a switch on a null String throws NullPointerException.
     */
    private int getNameRes(String tag) {
        switch (tag) {
            case "TAKEOUT":
                return R.string.dashboard_card_title_takeout;
            case "BUSINESS_ANALYSIS":
                return R.string.dashboard_card_title_business;
            case "AUDIT":
                return R.string.str_cashier;
            case "AUDIT_SECURITY":
                return R.string.str_cash_loss_prevent;
            case "REMOTE_MANAGE":
                return R.string.pos_handle_sunmi_dev_manager;
            default:
                return 0;
        }
    }

    public String getTag() {
        return tag;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getService() {
        return service;
    }

    public int getPermission() {
        return permission;
    }

    public int getActive() {
        return active;
    }

    public int getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        return "DashboardCardStatus{" +
                "tag='" + tag + '\'' +
                ", nameRes=" + nameRes +
                ", service=" + service +
                ", permission=" + permission +
                ", active=" + active +
                ", status=" + status +
                '}';
    }


    /*
    ---------
    Parcelable
    ---------
     */

    protected DashboardCardStatus(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them; changing one side
        // alone shifts every later field.
        tag = in.readString();
        nameRes = in.readInt();
        service = in.readInt();
        permission = in.readInt();
        active = in.readInt();
        status = in.readInt();
    }

    public static final Creator<DashboardCardStatus> CREATOR = new Creator<DashboardCardStatus>() {
        @Override
        public DashboardCardStatus createFromParcel(Parcel in) {
            return new DashboardCardStatus(in);
        }

        @Override
        public DashboardCardStatus[] newArray(int size) {
            return new DashboardCardStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeInt(nameRes);
        dest.writeInt(service);
        dest.writeInt(permission);
        dest.writeInt(active);
        dest.writeInt(status);
    }
}
