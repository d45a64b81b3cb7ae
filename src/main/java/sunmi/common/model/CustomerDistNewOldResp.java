/*
 * Wraps the count_list array of a Gson-parsed response. getList returns it as parsed, or null if
 * the key was absent.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomerDistNewOldResp {

    @SerializedName("count_list")
    private List<CustomerDistAgeItem> countList;

    public List<CustomerDistAgeItem> getList() {
        return countList;
    }
}
