/*
 * Maps one organization node of a shop hierarchy from JSON with Gson, using the snake_case keys in
 * the annotations, and nests child nodes of the same type in children to form a tree. The list
 * constructor builds a root with id 0, named from SpUtils.getCompanyName(), and updateCompany
 * refreshes that id and name later. Instances cross Android component boundaries as a Parcelable:
 * writeToParcel and the Parcel constructor walk the same fields in the same order and recurse into
 * children.
 */
package sunmi.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sunmi.common.utils.SpUtils;

@SuppressWarnings("unused")
public class ShopNode implements Parcelable {

    /**
     * Rebuilds nodes from a parcel through the protected Parcel constructor. It is also the
     * creator handed to createTypedArrayList, so each child is rebuilt the same way.
     */
    public static final Creator<ShopNode> CREATOR = new Creator<ShopNode>() {
        @Override
        public ShopNode createFromParcel(Parcel in) {
            return new ShopNode(in);
        }

        @Override
        public ShopNode[] newArray(int size) {
            return new ShopNode[size];
        }
    };
    /**
     * Has no setter, so it is filled only by Gson or by the Parcel constructor, or set to 0 by the
     * list constructor and updateCompany.
     */
    @SerializedName("org_id")
    private int orgId;
    @SerializedName("org_name")
    private String orgName;
    @SerializedName("sunmi_shop_no")
    private String sunmiShopNo;
    @SerializedName("org_pid")
    private int orgPid;
    @SerializedName("org_pname")
    private String orgPname;
    @SerializedName("level")
    private int level;
    @SerializedName("org_tag")
    private int orgTag;
    @SerializedName("org_status")
    private int orgStatus;
    @SerializedName("user_bind_status")
    private int userBindStatus;
    @SerializedName("type_one")
    private int typeOne;
    @SerializedName("type_two")
    private int typeTwo;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("province")
    private int province;
    @SerializedName("city")
    private int city;
    @SerializedName("area")
    private int area;
    /**
     * Coordinates are kept as the strings received, so any numeric use must parse them and cope
     * with null values.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("address")
    private String address;
    @SerializedName("region")
    private String region;
    @SerializedName("business_status")
    private int businessStatus;
    @SerializedName("business_hours")
    private String businessHours;
    @SerializedName("business_area")
    private double businessArea;
    @SerializedName("contact_person")
    private String contactPerson;
    @SerializedName("contact_tel")
    private String contactTel;
    @SerializedName("contact_email")
    private String contactEmail;
    @SerializedName("created_time")
    private long createdTime;
    @SerializedName("modified_time")
    private long modifiedTime;
    @SerializedName("saas_exist")
    private int saasExist;
    /**
     * Nested nodes of the same type. Gson leaves this null when the key is absent, and it is
     * parceled recursively, so a deep tree is copied whole into the parcel.
     */
    @SerializedName("children")
    private List<ShopNode> children;

    /**
     * Gson instantiates nodes through this constructor when parsing, so every field missing from
     * the JSON keeps its Java default: 0 for numbers and null for strings and children.
     */
    public ShopNode(){}

    /**
     * Builds a root over an existing list of nodes. Id 0 marks the company level, and the name is
     * read once at construction, so a later change to the company name needs updateCompany. The
     * list is stored as given, not copied, and every other field stays at its default.
     */
    public ShopNode(List<ShopNode> children){
        orgId = 0;
        orgName = SpUtils.getCompanyName();
        this.children = children;
    }

    /**
     * 更新公司/名称
     */
    public void updateCompany(){
        // Resets only the id and name; children and every other field are left as they were.
        orgId = 0;
        orgName = SpUtils.getCompanyName();
    }

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getSunmiShopNo() {
        return sunmiShopNo;
    }

    public int getOrgPid() {
        return orgPid;
    }

    public String getOrgPname() {
        return orgPname;
    }

    public int getLevel() {
        return level;
    }

    public int getOrgTag() {
        return orgTag;
    }

    public int getOrgStatus() {
        return orgStatus;
    }

    public int getUserBindStatus() {
        return userBindStatus;
    }

    public int getTypeOne() {
        return typeOne;
    }

    public int getTypeTwo() {
        return typeTwo;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public int getBusinessStatus() {
        return businessStatus;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public double getBusinessArea() {
        return businessArea;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactTel() {
        return contactTel;
    }

    public String getContactEmail() {
        return contactEmail;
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

    public List<ShopNode> getChildren() {
        // Returns the stored list itself, so adding or removing entries through it changes this
        // node's tree.
        return children;
    }

    //---------------------------set

    public void setOrgName(String orgName) {
        // There is no setter for orgId or children; those change only through the constructors,
        // updateCompany or parsing.
        this.orgName = orgName;
    }

    public void setSunmiShopNo(String sunmiShopNo) {
        this.sunmiShopNo = sunmiShopNo;
    }

    public void setOrgPid(int orgPid) {
        this.orgPid = orgPid;
    }

    public void setOrgPname(String orgPname) {
        this.orgPname = orgPname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOrgTag(int orgTag) {
        this.orgTag = orgTag;
    }

    public void setOrgStatus(int orgStatus) {
        this.orgStatus = orgStatus;
    }

    public void setUserBindStatus(int userBindStatus) {
        this.userBindStatus = userBindStatus;
    }

    public void setTypeOne(int typeOne) {
        this.typeOne = typeOne;
    }

    public void setTypeTwo(int typeTwo) {
        this.typeTwo = typeTwo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setBusinessStatus(int businessStatus) {
        this.businessStatus = businessStatus;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public void setBusinessArea(double businessArea) {
        this.businessArea = businessArea;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setSaasExist(int saasExist) {
        this.saasExist = saasExist;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later read
     * onto the wrong value.
     */
    protected ShopNode(Parcel in) {
        orgId = in.readInt();
        orgName = in.readString();
        sunmiShopNo = in.readString();
        orgPid = in.readInt();
        orgPname = in.readString();
        level = in.readInt();
        orgTag = in.readInt();
        orgStatus = in.readInt();
        userBindStatus = in.readInt();
        typeOne = in.readInt();
        typeTwo = in.readInt();
        typeName = in.readString();
        province = in.readInt();
        city = in.readInt();
        area = in.readInt();
        lat = in.readString();
        lng = in.readString();
        address = in.readString();
        region = in.readString();
        businessStatus = in.readInt();
        businessHours = in.readString();
        businessArea = in.readDouble();
        contactPerson = in.readString();
        contactTel = in.readString();
        contactEmail = in.readString();
        createdTime = in.readLong();
        modifiedTime = in.readLong();
        saasExist = in.readInt();
        // Rebuilds the child list with CREATOR, which calls this constructor again for each child.
        // A null list written by writeTypedList comes back as null, not as an empty list.
        children = in.createTypedArrayList(CREATOR);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format that the Parcel constructor reads back, so keep the
        // two lists aligned line for line.
        dest.writeInt(orgId);
        dest.writeString(orgName);
        dest.writeString(sunmiShopNo);
        dest.writeInt(orgPid);
        dest.writeString(orgPname);
        dest.writeInt(level);
        dest.writeInt(orgTag);
        dest.writeInt(orgStatus);
        dest.writeInt(userBindStatus);
        dest.writeInt(typeOne);
        dest.writeInt(typeTwo);
        dest.writeString(typeName);
        dest.writeInt(province);
        dest.writeInt(city);
        dest.writeInt(area);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(address);
        dest.writeString(region);
        dest.writeInt(businessStatus);
        dest.writeString(businessHours);
        dest.writeDouble(businessArea);
        dest.writeString(contactPerson);
        dest.writeString(contactTel);
        dest.writeString(contactEmail);
        dest.writeLong(createdTime);
        dest.writeLong(modifiedTime);
        dest.writeInt(saasExist);
        // Each child writes itself through its own writeToParcel, so the whole subtree is
        // flattened into this parcel; a null list is written as a length marker of -1.
        dest.writeTypedList(children);
    }
}
