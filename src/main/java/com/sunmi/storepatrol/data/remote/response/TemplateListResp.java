/*
 * Holds a parsed page of templates together with the total_count reported by the server.
 */
package com.sunmi.storepatrol.data.remote.response;

import com.google.gson.annotations.SerializedName;
import com.sunmi.storepatrol.data.model.Template;

import java.util.List;

public class TemplateListResp {

    @SerializedName("total_count")
    private int total;
    @SerializedName("template_list")
    private List<Template> list;

    public int getTotal() {
        return total;
    }

    public List<Template> getList() {
        return list;
    }
}
