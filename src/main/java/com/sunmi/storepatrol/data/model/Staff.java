/*
 * Holds one store employee record as Gson reads it from JSON: employee, user and company ids,
 * staff number, name, gender, phone, email, ssoUsername, creator fields, and creation and
 * modification times. The fields have getters only, and the class moves between Android components
 * as a Parcelable through CREATOR.
 */
package com.sunmi.storepatrol.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * staff 门店员工
 */
public class Staff implements Parcelable {
    @SerializedName("employee_id")
    private long employeeId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("company_id")
    private long companyId;

    @SerializedName("number")
    private String number;
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private int gender;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("sso_username")
    private String ssoUsername;
    @SerializedName("create_by")
    private String createBy;
    @SerializedName("create_by_username")
    private String createByUsername;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("modified_time")
    private long modifiedTime;

    public long getEmployeeId() {
        return employeeId;
    }

    public long getUserId() {
        return userId;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getSsoUsername() {
        return ssoUsername;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateByUsername() {
        return createByUsername;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * As the only declared constructor it replaces Java's default one, so code outside the package
     * and outside subclasses obtains instances through CREATOR or Gson. Reads follow
     * writeToParcel's order: three longs, then number and name, gender, four strings and two
     * longs.
     */
    protected Staff(Parcel in) {
        employeeId = in.readLong();
        userId = in.readLong();
        companyId = in.readLong();
        number = in.readString();
        name = in.readString();
        gender = in.readInt();
        phone = in.readString();
        email = in.readString();
        ssoUsername = in.readString();
        createBy = in.readString();
        createByUsername = in.readString();
        createTime = in.readLong();
        modifiedTime = in.readLong();
    }

    /**
     * Any field added to the class must be written here and read in the Parcel constructor at the
     * same position; otherwise every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(employeeId);
        dest.writeLong(userId);
        dest.writeLong(companyId);
        dest.writeString(number);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(ssoUsername);
        dest.writeString(createBy);
        dest.writeString(createByUsername);
        dest.writeLong(createTime);
        dest.writeLong(modifiedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray supplies typed arrays
     * for Parcel's array reads.
     */
    public static final Creator<Staff> CREATOR = new Creator<Staff>() {
        @Override
        public Staff createFromParcel(Parcel in) {
            return new Staff(in);
        }

        @Override
        public Staff[] newArray(int size) {
            return new Staff[size];
        }
    };
}
