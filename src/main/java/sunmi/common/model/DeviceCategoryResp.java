/*
 * Wraps the category_list array of a Gson-parsed response and returns it unchanged through
 * getList. The result is null when the key is missing.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sunmi.common.data.model.DeviceCategory;

public class DeviceCategoryResp {
    @SerializedName("category_list")
    private List<DeviceCategory> categoryList;

    public List<DeviceCategory> getList() {
        return categoryList;
    }
}
