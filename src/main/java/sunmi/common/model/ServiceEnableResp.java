/*
 * Gson model carrying a single audit_security_status code, which reads as 0 when the response
 * omits it.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class ServiceEnableResp {
    @SerializedName("audit_security_status")
    private int auditSecurityStatus;

    public int getAuditSecurityStatus() {
        return auditSecurityStatus;
    }
}
