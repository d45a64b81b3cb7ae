/*
 * Matches device model strings to families and picks the drawable shown for each. Camera checks
 * compare upper-cased prefixes, while the router check needs an exact, case-sensitive match
 * against four models. getSunmiDeviceImage tries the router first, then the cameras, then falls
 * back to a default image. The singleton holds no state.
 */
package sunmi.common.utils;

import android.text.TextUtils;

import com.commonlibrary.R;

/**
 * 设备型号判断及对应图片
 */
public class DeviceTypeUtils {

    private static final DeviceTypeUtils INSTANCE = new DeviceTypeUtils();

    private DeviceTypeUtils() {
    }

    public static DeviceTypeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * SS 系列摄像头（型号以 SS 开头）
     */
    public boolean isSS1(String model) {
        // The prefix is matched after upper-casing, so "ss1" and "SS1-X" both count; null gives
        // false.
        return model != null && model.toUpperCase().startsWith("SS");
    }

    /**
     * FS 系列摄像头（型号以 FS 开头）
     */
    public boolean isFS1(String model) {
        return model != null && model.toUpperCase().startsWith("FS");
    }

    public boolean isFM030(String model) {
        return model != null && model.toUpperCase().startsWith("FM030");
    }

    private boolean isRouter(String model) {
        // TextUtils.equals accepts null, so a null model is simply not a router.
        return TextUtils.equals("W1", model) || TextUtils.equals("W1S", model)
                || TextUtils.equals("W1P", model) || TextUtils.equals("TW010", model);
    }

    /**
     * 自有设备图片: 路由器、摄像头, 其余型号显示通用图
     */
    public int getSunmiDeviceImage(String model) {
        if (isRouter(model)) {
            return R.drawable.ic_sunmi_device_router;
        } else if (isSS1(model) || isFS1(model) || isFM030(model)) {
            return R.drawable.ic_sunmi_device_ipc;
        }
        return R.drawable.ic_sunmi_device_default;
    }

    /**
     * 终端品牌图片。品牌对照表（MAC 前缀）不在本工程中, 所有终端显示通用图。
     */
    public int getBrandImage(String mac) {
        return R.drawable.ic_device_brand_default;
    }
}
