package sunmi.common.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import sunmi.common.data.Callback;
import sunmi.common.data.CommonDataSource;
import sunmi.common.data.CommonModel;
import sunmi.common.data.CommonModelImpl;
import sunmi.common.data.remote.CommonRemoteDataSource;

/**
 * Singleton front for permission lookups through the model. Codes are dot-separated strings; the
 * ones marked as roots have two segments, feature codes five.
 */
public class PermissionManager {
    /*-------------------- 权限组 --------------------*/
    public static final String PERMISSION_PERSPECTIVE_COMPANY = "09";

    // 数字化管理
    /** 巡店计划 */
    public static final String PERMISSION_SERVICE_PATROL_PLAN = "02.02.02.00.01";
    /** 实时巡店 */
    public static final String PERMISSION_SERVICE_PATROL_LIVE = "02.02.05.00.01";
    /** 巡店抽拍 */
    public static final String PERMISSION_SERVICE_PATROL_SNAPSHOT = "02.02.06.00.01";
    /** 巡店模板 */
    public static final String PERMISSION_SERVICE_PATROL_TEMPLATE = "02.02.07.00.01";
    /** 我的待办 */
    public static final String PERMISSION_SERVICE_PATROL_TODO = "02.02.08.00.01";
    /** 智慧管店 */
    public static final String PERMISSION_SERVICE_MANAGEMENT_VIEW = "02.10.00.00.01";


    /** 巡店夹 */
    public static final String PERMISSION_SERVICE_PATROL = "02.02";

    /** 备用金 */
    public static final String PERMISSION_SERVICE_CASH_AUDIT = "02.03";
    /** 现金守护 */
    public static final String PERMISSION_SERVICE_CASH_GUARD = "02.04";
    /** 移动数据 */
    public static final String PERMISSION_SERVICE_MOBILE_DATA = "02.05";

    // 数据云
    public static final String PERMISSION_SERVICE_CLOUD = "02.06";
    public static final String PERMISSION_DASHBOARD_PROFILE = "01.02.03.01.01";        // 经营画像
    public static final String PERMISSION_DASHBOARD_REALTIME = "01.02.01.00.01";       // 实时经营
    public static final String PERMISSION_DASHBOARD_CUSTOMER = "01.02.02.01.01";       // 客流分析
    // 云监控（根权限）
    public static final String PERMISSION_SERVICE_CMS = "02.13";
    // IPC（根权限）
    public static final String PERMISSION_DEVICE_IPC = "03.01";
    public static final String PERMISSION_DEVICE_IPC_EDIT = "03.01.01.00.02";
    public static final String PERMISSION_DEVICE_IPC_MOTION = "03.01.03";
    // 路由（根权限）
    public static final String PERMISSION_DEVICE_ROUTER = "03.03";
    public static final String PERMISSION_DEVICE_ROUTER_EDIT = "03.03.01.00.02";

    // POS（根权限）
    public static final String PERMISSION_DEVICE_POS = "03.04";
    public static final String PERMISSION_DEVICE_POS_EDIT = "03.04.01.00.02";
    public static final String PERMISSION_DEVICE_POS_VIEW = "03.04.01.00.01";
    // 打印机（根权限）
    public static final String PERMISSION_DEVICE_PRINTER = "03.05";

    // 云监控（根权限）
    public static final String PERMISSION_DEVICE_CMS = "03.07";

    /** 添加设备 */
    public static final String PERMISSION_DEVICE_ADD = "03.06.00.00.01";

    /** 组织结构-查看 */
    public static final String PERMISSION_BASE_ORGANIZATION_VIEW = "08.02.00.00.01";
    /** 组织结构-编辑 */
    public static final String PERMISSION_BASE_ORGANIZATION_EDIT = "08.02.00.00.02";
    /** 消息中心 - 查看 */
    public static final String PERMISSION_BASE_MESSAGE_VIEW = "08.05.00.00.01";

    private CommonDataSource remote = CommonRemoteDataSource.get();
    private CommonModel model = CommonModelImpl.get();

    /**
     * Private so that Holder.INSTANCE is the only instance.
     */
    private PermissionManager() {}

    /**
     * 获取单例 PermissionManager
     * @return PermissionManager 实例
     */
    public static PermissionManager get() {
        return PermissionManager.Holder.INSTANCE;
    }

    /**
     * A missing key and a null value both read as denied. permissions must not be null.
     */
    public static boolean hasPermission(ArrayMap<String, Boolean> permissions,
            String permissionCode) {
        Boolean aBoolean = permissions.get(permissionCode);
        return aBoolean != null && aBoolean;
    }


    /**
     * Get permission with default callback, using enableDisk = true and refresh = false.
     * @param userRole User role
     * @param permission Permission code
     * @param callback Receives whether the permission is granted
     */
    public void getPermission(int userRole, String permission, SingleDefaultCallback callback) {
        getPermission(userRole, permission, true, false, callback);
    }

    /**
     * Get permission with default callback.
     * @param userRole User role
     * @param permission Permission code
     * @param callback Receives whether the permission is granted
     */
    public void getPermission(int userRole, String permission, boolean enableDisk,
            boolean refresh, SingleDefaultCallback callback) {
        // singletonList is immutable, so adding to the list passed to the model throws.
        List<String> list = Collections.singletonList(permission);
        model.getPermissions(userRole, list, enableDisk, refresh,
                new SingleDefaultCallbackAdapter(permission, callback));
    }

    /**
     * Get permission with callback, using enableDisk = true and refresh = false.
     * @param userRole User role
     * @param permission Permission code
     * @param callback Receives the loaded or failed result
     */
    public void getPermission(int userRole, String permission, SingleCallback callback) {
        getPermission(userRole, permission, true, false, callback);
    }

    /**
     * Get permission with callback.
     * @param userRole User role
     * @param permission Permission code
     * @param callback Receives the loaded or failed result
     */
    public void getPermission(int userRole, String permission, boolean enableDisk,
            boolean refresh, SingleCallback callback) {
        List<String> list = Collections.singletonList(permission);
        model.getPermissions(userRole, list, enableDisk, refresh,
                new SingleCallbackAdapter(permission, callback));
    }

    /**
     * Get permissions with default callback, using enableDisk = true and refresh = false.
     * @param userRole User role
     * @param permissions Permission codes
     * @param callback Receives the permission map; missing codes are set to false
     */
    public void getPermissions(int userRole, List<String> permissions,
            DefaultCallback callback) {
        getPermissions(userRole, permissions, true, false, callback);
    }

    /**
     * Get permissions with default callback.
     * @param userRole User role
     * @param permissions Permission codes
     * @param callback Receives the permission map; missing codes are set to false
     */
    public void getPermissions(int userRole, List<String> permissions, boolean enableDisk,
            boolean refresh, DefaultCallback callback) {
        // Wrapped so the callback always gets a non-null map that holds every requested code.
        model.getPermissions(userRole, permissions, enableDisk, refresh,
                new DefaultCallbackAdapter(permissions, callback));
    }

    /**
     * Get permissions with callback, using enableDisk = true and refresh = false.
     * @param userRole User role
     * @param permissions Permission codes
     * @param callback Receives the loaded or failed permission map
     */
    public void getPermissions(int userRole, List<String> permissions,
            Callback<ArrayMap<String, Boolean>> callback) {
        getPermissions(userRole, permissions, true, false, callback);
    }

    /**
     * Get permissions with callback.
     * @param userRole User role
     * @param permissions Permission codes
     * @param callback Receives the loaded or failed permission map
     */
    public void getPermissions(int userRole, List<String> permissions, boolean enableDisk,
            boolean refresh, Callback<ArrayMap<String, Boolean>> callback) {
        // No adapter here: the callback gets the model's map as it is, so absent codes stay absent
        // and failure data may be null.
        model.getPermissions(userRole, permissions, enableDisk, refresh, callback);
    }

    public interface SingleDefaultCallback {
        void onResult(boolean hasPermission);
    }

    public interface SingleCallback {
        void onLoaded(boolean hasPermission);

        void onFail(boolean hasPermission);
    }

    /**
     * Success and failure both reduce to one boolean, so a failed load reads the same as a denial.
     * On failure, any partial data is still consulted.
     */
    private static class SingleDefaultCallbackAdapter implements
            Callback<ArrayMap<String, Boolean>> {
        private String permission;
        private SingleDefaultCallback callback;

        public SingleDefaultCallbackAdapter(String permission,
                SingleDefaultCallback callback) {
            this.permission = permission;
            this.callback = callback;
        }

        @Override
        public void onLoaded(ArrayMap<String, Boolean> data) {
            onResult(data);
        }

        @Override
        public void onFail(@Nullable ArrayMap<String, Boolean> data) {
            onResult(data);
        }

        private void onResult(@Nullable ArrayMap<String, Boolean> data) {
            // A null callback drops the result; the model request still runs.
            if (callback == null) {
                return;
            }
            // An empty code is never looked up and yields false.
            if (TextUtils.isEmpty(permission) || data == null) {
                callback.onResult(false);
            } else {
                Boolean has = data.get(permission);
                callback.onResult(has != null && has);
            }
        }
    }

    /**
     * Keeps success and failure apart: onLoaded fires only when the loaded map holds an explicit
     * value for the code.
     */
    private static class SingleCallbackAdapter implements Callback<ArrayMap<String, Boolean>> {
        private String permission;
        private SingleCallback callback;

        public SingleCallbackAdapter(String permission, SingleCallback callback) {
            this.permission = permission;
            this.callback = callback;
        }

        @Override
        public void onLoaded(ArrayMap<String, Boolean> data) {
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(permission) || data == null) {
                callback.onFail(false);
            } else {
                Boolean has = data.get(permission);
                // A code absent from a successful load is reported through onFail(false), not as a
                // denial.
                if (has == null) {
                    callback.onFail(false);
                } else {
                    callback.onLoaded(has);
                }
            }
        }

        @Override
        public void onFail(@Nullable ArrayMap<String, Boolean> data) {
            if (callback == null) {
                return;
            }
            if (TextUtils.isEmpty(permission) || data == null) {
                callback.onFail(false);
            } else {
                Boolean has = data.get(permission);
                // onFail can carry true when the partial failure data grants the code.
                callback.onFail(has != null && has);
            }
        }
    }

    /**
     * Reports every requested code; any code missing from the result is set to false.
     */
    private static class DefaultCallbackAdapter implements Callback<ArrayMap<String, Boolean>> {
        private List<String> permissions;
        private DefaultCallback callback;

        public DefaultCallbackAdapter(List<String> permissions, DefaultCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }

        @Override
        public void onLoaded(ArrayMap<String, Boolean> data) {
            onResult(data);
        }

        @Override
        public void onFail(@Nullable ArrayMap<String, Boolean> data) {
            onResult(data);
        }

        private void onResult(@Nullable ArrayMap<String, Boolean> data) {
            if (callback == null) {
                return;
            }
            // Null data becomes an empty map, so the requested codes are still reported, all as
            // false.
            if (data == null) {
                data = new ArrayMap<>();
            }
            // A null list leaves the map as received.
            if (permissions != null) {
                for (String permission : permissions) {
                    // Entries are put into the map received from the model itself, not a copy.
                    if (!data.containsKey(permission)) {
                        data.put(permission, false);
                    }
                }
            }
            callback.onResult(data);
        }
    }

    public interface DefaultCallback {
        void onResult(ArrayMap<String, Boolean> permissions);
    }

    /**
     * Holder idiom: INSTANCE is created when get() first touches Holder, and class initialisation
     * makes that thread-safe.
     */
    private static final class Holder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }
}
