/*
 * LitePal row recording whether one permission code is granted for one company. getPermissions in
 * CommonLocalDataSource selects these rows by companyId and permission and maps each permission to
 * isAuthorized.
 */
package sunmi.common.data.local;

import org.litepal.crud.LitePalSupport;

public class PermissionDao2 extends LitePalSupport {

    private int companyId;
    private String permission;
    private boolean isAuthorized;

    public PermissionDao2(int companyId, String permission, boolean isAuthorized) {
        this.companyId = companyId;
        this.permission = permission;
        this.isAuthorized = isAuthorized;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public void setAuthorized(boolean authorized) {
        isAuthorized = authorized;
    }
}
