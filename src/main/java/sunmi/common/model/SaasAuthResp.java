/*
 * Gson wrapper whose list holds the SaasStatus entries from authorized_list, or null when that key
 * is missing.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaasAuthResp {
    @SerializedName("authorized_list")
    private List<SaasStatus> list;

    public List<SaasStatus> getList() {
        return list;
    }
}
