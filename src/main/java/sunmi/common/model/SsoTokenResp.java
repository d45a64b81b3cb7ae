/*
 * Gson model carrying the single sso_token string from a token response.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class SsoTokenResp {

    @SerializedName("sso_token")
    private String ssoToken;

    public String getSsoToken() {
        return ssoToken;
    }
}
