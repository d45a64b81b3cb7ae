/*
 * Gson model of the stores a SaaS user can import, mapping the snake_case JSON keys onto the
 * fields through SerializedName.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthStoreInfo {

    /**
     * Gson leaves this null when the response has no saas_user_info_list key.
     */
    @SerializedName("saas_user_info_list")
    private ArrayList<SaasUserInfoListBean> saasUserInfoList;

    public ArrayList<SaasUserInfoListBean> getSaasUserInfoList() {
        return saasUserInfoList;
    }

    /**
     * A SaaS user's store offered for import; passed between screens as an extra.
     */
    public static class SaasUserInfoListBean implements Serializable {
        @SerializedName("shop_no")
        private String shopNo;
        @SerializedName("shop_name")
        private String shopName;
        /**
         * The same saas_source key that PlatformInfo and SaasStatus entries carry.
         */
        @SerializedName("saas_source")
        private int saasSource;
        @SerializedName("saas_name")
        private String saasName;

        public String getShopNo() {
            return shopNo;
        }

        public String getShopName() {
            return shopName;
        }

        public int getSaasSource() {
            return saasSource;
        }

        public String getSaasName() {
            return saasName;
        }
    }
}
