/*
 * Every public method goes through check, which collects the requested permissions not yet granted
 * and, if any remain, asks the system for just those under a request code tied to that method. The
 * caller's Activity receives the answer in onRequestPermissionsResult with that code, so the four
 * codes must stay distinct.
 */
package sunmi.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限: 已全部授予时返回 true, 否则发起申请并返回 false（结果在 onRequestPermissionsResult 中处理）
 */
public class PermissionUtils {

    /**
     * 存储权限申请码
     */
    private static final int REQUEST_PERMISSION_STORAGE = 257;
    /**
     * 相机（及存储）权限申请码
     */
    private static final int REQUEST_PERMISSION_CAMERA = 258;
    /**
     * 定位权限申请码（蓝牙扫描需要）
     */
    private static final int REQUEST_PERMISSION_LOCATION = 259;
    /**
     * 启动时的权限申请码
     */
    private static final int REQUEST_PERMISSION_ACTIVITY = 260;

    private static boolean check(Activity activity, int requestCode, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            // Each permission is checked on its own, so ones already granted are not asked for
            // again.
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // The request runs asynchronously; false here only means the system dialog was started,
        // not that the user refused.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean checkStoragePermission(Activity activity) {
        return check(activity, REQUEST_PERMISSION_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkSDCardCameraPermission(Activity activity) {
        // Camera and storage share one request code, and only whichever of the two is missing is
        // asked for.
        return check(activity, REQUEST_PERMISSION_CAMERA,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean getLocationPermission(Activity activity) {
        // Fine and coarse location go in one request; true needs both to be granted already.
        return check(activity, REQUEST_PERMISSION_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 启动时申请应用需要的存储权限
     */
    public static void checkPermissionActivity(Activity activity) {
        // The boolean result is dropped; any request still runs, and its answer arrives under the
        // startup code.
        check(activity, REQUEST_PERMISSION_ACTIVITY, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
