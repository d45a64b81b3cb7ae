package sunmi.common.data.model;

import com.google.gson.annotations.SerializedName;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * A device category from the cloud (tag e.g. "POS", "IPC") with its display name; cached in
 * the local database.
 */
public class DeviceCategory extends LitePalSupport {

    @Column(unique = true)
    @SerializedName("category_tag")
    private String categoryTag;
    @SerializedName("category_name")
    private String categoryName;

    public String getCategoryTag() {
        return categoryTag;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
