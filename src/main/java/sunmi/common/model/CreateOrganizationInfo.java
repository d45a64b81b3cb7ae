/*
 * Gson model of a create-organisation response, reading org_id and org_name into an id and a name.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * The organisation (shop) just created.
 */
public class CreateOrganizationInfo {

    @SerializedName("org_id")
    private int orgId;
    @SerializedName("org_name")
    private String orgName;

    public int getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }
}
