/*
 * Describes one organization node parsed from JSON, with its identity, type, location, contact
 * details, business details and patrol service state. The children list makes the type recursive,
 * so a response can carry a whole organization tree in which each node is again a PatrolShopInfo.
 * Apart from the constructor that sets children, the fields are filled only by Gson and are read
 * through getters.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PatrolShopInfo {

    @SerializedName("org_id")
    private int orgId;
    @SerializedName("org_name")
    private String orgName;
    @SerializedName("sunmi_shop_no")
    private String sunmiShopNo;
    /**
     * The parent organization id. Together with children, it lets a node be linked to the node
     * above it.
     */
    @SerializedName("org_pid")
    private int orgPid;
    @SerializedName("org_status")
    private int orgStatus;
    @SerializedName("business_status")
    private int businessStatus;
    @SerializedName("type_one")
    private int typeOne;
    @SerializedName("type_two")
    private int typeTwo;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("org_tag")
    private int orgTag;
    @SerializedName("province")
    private int province;
    @SerializedName("city")
    private int city;
    @SerializedName("area")
    private int area;
    @SerializedName("region")
    private String region;
    /**
     * Latitude and longitude are kept as the strings the JSON provides. Callers must parse them
     * before doing any numeric work.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("address")
    private String address;
    /**
     * The only floating-point field in this class. A missing value reads as 0.0.
     */
    @SerializedName("business_area")
    private double businessArea;
    @SerializedName("business_hours")
    private String businessHours;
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

    @SerializedName("patrol_service_status")
    private int patrolServiceStatus;
    @SerializedName("patrol_service_active_duration")
    private long patrolServiceActiveDuration;
    @SerializedName("patrol_service_active_status")
    private int patrolServiceActiveStatus;
    @SerializedName("patrol_plan_status")
    private int patrolPlanStatus;
    @SerializedName("inspection_user_auth")
    private int inspectionUserAuth;
    /**
     * The depth level as sent in the JSON. The class itself does not compute it from the tree.
     */
    @SerializedName("level")
    private int level;
    /**
     * The child nodes, each with the same structure as this one. The list is null when the JSON
     * omits children, so recursive walks must check for null.
     */
    @SerializedName("children")
    private List<PatrolShopInfo> children;

    /**
     * The no-argument constructor used when Gson creates instances.
     */
    public PatrolShopInfo() {
    }

    /**
     * Builds a node whose only content is the given child list; every other field keeps its
     * default of 0, 0.0 or null. The list is stored as given, not copied.
     */
    public PatrolShopInfo(List<PatrolShopInfo> list) {
        children = list;
    }

    public int getOrgPid() {
        return orgPid;
    }

    public int getOrgTag() {
        return orgTag;
    }

    public int getLevel() {
        return level;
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

    public int getOrgStatus() {
        return orgStatus;
    }

    public int getBusinessStatus() {
        return businessStatus;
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

    public double getBusinessArea() {
        return businessArea;
    }

    public String getRegion() {
        return region;
    }

    public String getBusinessHours() {
        return businessHours;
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

    public int getPatrolServiceStatus() {
        return patrolServiceStatus;
    }

    public long getPatrolServiceActiveDuration() {
        return patrolServiceActiveDuration;
    }

    public int getPatrolServiceActiveStatus() {
        return patrolServiceActiveStatus;
    }

    public int getPatrolPlanStatus() {
        return patrolPlanStatus;
    }

    public int getInspectionUserAuth() {
        return inspectionUserAuth;
    }

    public List<PatrolShopInfo> getChildren() {
        return children;
    }
}
