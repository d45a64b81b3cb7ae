/*
 * Immutable pair of a permission code and whether it is granted. Unlike PermissionDao2, it carries
 * no company id and is not a stored row.
 */
package sunmi.common.data.model;

public class Permission {

    private String permission;
    private boolean isAuthorized;

    public Permission(String permission, boolean isAuthorized) {
        this.permission = permission;
        this.isAuthorized = isAuthorized;
    }

    public String getPermission() {
        return permission;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }
}
