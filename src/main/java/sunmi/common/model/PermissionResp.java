/*
 * Gson model that maps each permission name in the permissions object to an Integer value; the map
 * is null when that key is absent.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PermissionResp {

    @SerializedName("permissions")
    private Map<String, Integer> permissions;

    public Map<String, Integer> getPermissions() {
        return permissions;
    }
}
