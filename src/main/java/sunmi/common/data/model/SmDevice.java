/*
 * Represents one device as parsed from JSON by Gson, saved as a LitePal row keyed by a unique
 * serial number, and passed between components as a Parcelable. Several fields are kept out of the
 * table, and the parcel carries only a subset, leaving out modelCategory, isChecked and
 * deviceCategory. updateInfo fills in the shop context and derives type and displayModel after
 * parsing. Equality and hashing go by sn alone.
 */
package sunmi.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import sunmi.common.constant.enums.DeviceStatus;
import sunmi.common.constant.enums.DeviceType;

/**
 * Sunmi 智能设备
 */
public class SmDevice extends LitePalSupport implements Parcelable {
    public static final Creator<SmDevice> CREATOR = new Creator<SmDevice>() {
        @Override
        public SmDevice createFromParcel(Parcel in) {
            return new SmDevice(in);
        }

        @Override
        public SmDevice[] newArray(int size) {
            return new SmDevice[size];
        }
    };
    /**
     * Holds the ordinal of a DeviceStatus constant, starting at UNKNOWN, and is left out of the
     * table. Parceled values depend on the enum's declaration order, so reordering its constants
     * changes what they mean.
     */
    @SerializedName("active_status")
    @Column(ignore = true)
    private int status = DeviceStatus.UNKNOWN.ordinal();
    /**
     * These four fields have no SerializedName, so Gson maps them only from keys spelled like the
     * field names; updateInfo sets them after parsing.
     */
    private int companyId;
    private int shopId;
    private String shopName;
    private String type;

    @SerializedName("device_id")
    private int deviceId;
    /**
     * Unique in the table, so a second row with the same sn violates the constraint. It is also
     * the only basis of equals and hashCode.
     */
    @SerializedName("sn")
    @Column(unique = true)
    private String sn; // 序列号
    @SerializedName("device_name")
    private String name;
    @SerializedName("mac")
    private String mac;
    @SerializedName("model")
    private String model;
    // 设备展示型号
    @SerializedName("display_model")
    private String displayModel;
    // 服务端返回设备类型
    @SerializedName("category")
    private String categoryTag;
    // 设备固件版本
    @SerializedName("bin_version")
    private String firmware;
    // 设备图片地址
    @SerializedName("img_url")
    private String imgUrl;
    // 设备UID
    @SerializedName("uid")
    private String ipcUid;

    // 打印机渠道ID
    @SerializedName("channel_id")
    private int printerChannelId;

    // 分类标签
    @SerializedName("model_category")
    @Column(ignore = true)
    private String modelCategory;

    // 选中状态，不入库
    @Column(ignore = true)
    private boolean isChecked;

    /**
     * Still read from JSON, but it is not stored, not parceled and not read anywhere else in this
     * class.
     */
    @Column(ignore = true)
    @Deprecated
    @SerializedName("device_category")
    private String deviceCategory;

    public SmDevice() {
    }

    /**
     * status keeps its UNKNOWN default, and type stays null until updateInfo runs.
     */
    public SmDevice(int shopId, String shopName, String name, String sn) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.name = name;
        this.sn = sn;
    }

    /**
     * Reads in the same order writeToParcel writes; status sits between firmware and imgUrl on
     * both sides. Fields that are not parceled come back at their defaults, so modelCategory and
     * deviceCategory are null and isChecked is false.
     */
    protected SmDevice(Parcel in) {
        companyId = in.readInt();
        shopId = in.readInt();
        shopName = in.readString();
        type = in.readString();
        deviceId = in.readInt();
        sn = in.readString();
        name = in.readString();
        mac = in.readString();
        model = in.readString();
        displayModel = in.readString();
        categoryTag = in.readString();
        firmware = in.readString();
        status = in.readInt();
        imgUrl = in.readString();
        ipcUid = in.readString();
        printerChannelId = in.readInt();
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

    public String getType() {
        return type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    /**
     * 设备名称为空时取sn
     *
     * @return 设备名称
     */
    public String getDisplayName() {
        // Falls back to sn for both null and empty names: a name of "" with sn "ABC" gives "ABC".
        return TextUtils.isEmpty(name) ? sn : name;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public String getCategory() {
        return categoryTag;
    }

    public String getFirmware() {
        return firmware;
    }

    public int getStatus() {
        return status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getModelCategory() {
        return modelCategory;
    }

    public String getIpcUid() {
        return ipcUid;
    }

    public int getPrinterChannelId() {
        return printerChannelId;
    }

    public void updateInfo(int companyId, int shopId, String shopName) {
        this.companyId = companyId;
        this.shopId = shopId;
        this.shopName = shopName;
        // The result depends on modelCategory, which is neither stored nor parceled. Run this on
        // the freshly parsed object, because on one read back from the table or from a parcel it
        // is computed from null.
        this.type = DeviceType.getTypeByModelCategory(modelCategory);
        // Copies model only when displayModel is null or empty: displayModel null with model "T2"
        // gives "T2", and a non-empty value is kept.
        if (TextUtils.isEmpty(displayModel)) {
            this.displayModel = this.model;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setPrinterChannelId(int printerChannelId) {
        this.printerChannelId = printerChannelId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    //-------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SmDevice smDevice = (SmDevice) o;
        // Two devices whose sn are both null also count as equal. Because getClass is compared, a
        // subclass instance never equals a plain SmDevice.
        return Objects.equals(sn, smDevice.sn);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sn);
    }

    @NonNull
    @Override
    public String toString() {
        return "SmDevice{" +
                Integer.toHexString(super.hashCode()) +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", model='" + model + '\'' +
                ", sn='" + sn + '\'' +
                ", status=" + status +
                '}';
    }

    //-------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format read back by the Parcel constructor, so change both
        // together.
        dest.writeInt(companyId);
        dest.writeInt(shopId);
        dest.writeString(shopName);
        dest.writeString(type);
        dest.writeInt(deviceId);
        dest.writeString(sn);
        dest.writeString(name);
        dest.writeString(mac);
        dest.writeString(model);
        dest.writeString(displayModel);
        dest.writeString(categoryTag);
        dest.writeString(firmware);
        dest.writeInt(status);
        dest.writeString(imgUrl);
        dest.writeString(ipcUid);
        dest.writeInt(printerChannelId);
    }
}
