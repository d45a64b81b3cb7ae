/*
 * Carries company details that Gson parses from the JSON keys named in @SerializedName, and lets
 * them pass between Android components as a Parcelable. writeToParcel flattens the ten fields in a
 * fixed order. CREATOR rebuilds an object through the protected Parcel constructor, which reads
 * the fields back in that same order. Only the name and contact fields have setters, so ids and
 * timestamps change only through parsing or unparcelling.
 */
package sunmi.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CompanyInfoResp implements Parcelable {

    @SerializedName("company_id")
    private int companyId;
    @SerializedName("sunmi_company_no")
    private String sunmiCompanyNo;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("contact_person")
    private String contactPerson;
    @SerializedName("contact_email")
    private String contactEmail;
    @SerializedName("contact_tel")
    private String contactTel;
    /**
     * The uid and both time fields are longs, so the parcel code must use readLong and writeLong
     * for them. Using readInt for one of them would shift every later field.
     */
    @SerializedName("creator_uid")
    private long creatorUid;
    @SerializedName("created_time")
    private long createdTime;
    @SerializedName("modified_time")
    private long modifiedTime;
    @SerializedName("saas_exist")
    private int saasExist;

    public int getCompanyId() {
        return companyId;
    }

    public String getSunmiCompanyNo() {
        return sunmiCompanyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactTel() {
        return contactTel;
    }

    public long getCreatorUid() {
        return creatorUid;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public int getSaasExist() {
        return saasExist;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    /**
     * Parcelable
     */
    protected CompanyInfoResp(Parcel in) {
        // These reads must follow writeToParcel exactly, because a Parcel holds no field names.
        // Reordering one side alone misassigns values: for example, swapping two readString calls
        // would put the company name into contactPerson.
        companyId = in.readInt();
        sunmiCompanyNo = in.readString();
        companyName = in.readString();
        contactPerson = in.readString();
        contactEmail = in.readString();
        contactTel = in.readString();
        creatorUid = in.readLong();
        createdTime = in.readLong();
        modifiedTime = in.readLong();
        saasExist = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the strings may be null, and Parcel carries a null string through so that
        // readString gives back null.
        dest.writeInt(companyId);
        dest.writeString(sunmiCompanyNo);
        dest.writeString(companyName);
        dest.writeString(contactPerson);
        dest.writeString(contactEmail);
        dest.writeString(contactTel);
        dest.writeLong(creatorUid);
        dest.writeLong(createdTime);
        dest.writeLong(modifiedTime);
        dest.writeInt(saasExist);
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels an object,
     * so the name must stay.
     */
    public static final Creator<CompanyInfoResp> CREATOR = new Creator<CompanyInfoResp>() {
        @Override
        public CompanyInfoResp createFromParcel(Parcel in) {
            return new CompanyInfoResp(in);
        }

        @Override
        public CompanyInfoResp[] newArray(int size) {
            // Every slot of the new array starts as null.
            return new CompanyInfoResp[size];
        }
    };
}
