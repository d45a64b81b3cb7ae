/*
 * Shop entry with an id, a name and two status codes, built either by Gson from a shop list
 * response or by code from an id and name. It is passed between Android components as a Parcel.
 * Every field has a setter, so entries can be updated in place after loading.
 */
package sunmi.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WhiteShopInfo implements Parcelable {
    @SerializedName("shop_id")
    private int shopId;
    @SerializedName("shop_name")
    private String shopName;
    @SerializedName("human_detection_status")
    private int humanDetectionStatus;
    @SerializedName("audit_security_status")
    private int auditSecurityStatus;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getHumanDetectionStatus() {
        return humanDetectionStatus;
    }

    public void setHumanDetectionStatus(int humanDetectionStatus) {
        this.humanDetectionStatus = humanDetectionStatus;
    }

    public int getAuditSecurityStatus() {
        return auditSecurityStatus;
    }

    public void setAuditSecurityStatus(int auditSecurityStatus) {
        this.auditSecurityStatus = auditSecurityStatus;
    }

    /**
     * Both status codes stay at 0 until their setters are called.
     */
    public WhiteShopInfo(int shopId, String shopName) {
        this.shopId = shopId;
        this.shopName = shopName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id, name, human detection status and audit security status in that order. The
     * Parcel constructor must read them back in exactly this order, or values shift into the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shopId);
        dest.writeString(shopName);
        dest.writeInt(humanDetectionStatus);
        dest.writeInt(auditSecurityStatus);
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<WhiteShopInfo> CREATOR = new Creator<WhiteShopInfo>() {
        @Override
        public WhiteShopInfo createFromParcel(Parcel source) {
            return new WhiteShopInfo(source);
        }

        @Override
        public WhiteShopInfo[] newArray(int size) {
            return new WhiteShopInfo[size];
        }
    };

    /**
     * This mirrors writeToParcel, so any new field must be added to both at the same position.
     */
    protected WhiteShopInfo(Parcel in) {
        this.shopId = in.readInt();
        this.shopName = in.readString();
        this.humanDetectionStatus = in.readInt();
        this.auditSecurityStatus = in.readInt();
    }

}
