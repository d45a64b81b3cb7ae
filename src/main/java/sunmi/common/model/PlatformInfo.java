/*
 * Gson model of the SaaS platforms offered for order import, read from the saas_list key.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlatformInfo {

    @SerializedName("saas_list")
    private List<SaasListBean> saasList;

    public List<SaasListBean> getSaasList() {
        return saasList;
    }

    /**
     * A SaaS platform to import orders from; passed between screens as an extra.
     */
    public static class SaasListBean implements Serializable {
        /**
         * The same saas_source key that AuthStoreInfo and SaasStatus entries carry.
         */
        @SerializedName("saas_source")
        private int saasSource;
        @SerializedName("saas_name")
        private String saasName;

        public int getSaasSource() {
            return saasSource;
        }

        public String getSaasName() {
            return saasName;
        }
    }
}
