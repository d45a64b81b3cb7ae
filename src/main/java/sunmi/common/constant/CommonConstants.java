package sunmi.common.constant;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.model.SunmiDevice;

/**
 * Shared constants. The H5 page addresses hang off CommonConfig.SERVICE_H5_URL as it is when
 * this class is first used (after the config init at start).
 */
public class CommonConstants {

    /**
     * Actions of the company/shop chooser of the login module.
     */
    public static final int ACTION_LOGIN_CHOOSE_COMPANY = 0;
    public static final int ACTION_CHANGE_COMPANY = 1;

    public static final String FILE_PROVIDER_AUTHORITY = "com.sunmi.assistant.fileprovider";

    /**
     * Store devices seen on the phone's LAN, by serial number.
     */
    public static final Map<String, SunmiDevice> SUNMI_DEVICE_MAP = new HashMap<>();

    public static final String H5_ORDER_MANAGE = CommonConfig.SERVICE_H5_URL + "orderManage";
    public static final String H5_CLOUD_STORAGE = CommonConfig.SERVICE_H5_URL + "cloudStorage";
    public static final String H5_CASH_VIDEO = CommonConfig.SERVICE_H5_URL + "cashVideo";
    public static final String H5_CASH_VIDEO_RENEW = CommonConfig.SERVICE_H5_URL + "cashVideoRenew";
    public static final String H5_CASH_GUARD_SUBMIT = CommonConfig.SERVICE_H5_URL + "cashGuardSubmit";
    public static final String H5_BUSINESS_SUBMIT = CommonConfig.SERVICE_H5_URL + "businessSubmit";
    public static final String H5_PRINTER = CommonConfig.SERVICE_H5_URL + "printer";
    public static final String H5_DIGITAL_SCREEN = CommonConfig.SERVICE_H5_URL + "digitalScreen";
    public static final String H5_CMS_DEVICE = CommonConfig.SERVICE_H5_URL + "cmsDevice";
    public static final String H5_CMS_BIND_HELP = CommonConfig.SERVICE_H5_URL + "cmsBindHelp";
    public static final String H5_SERVICE_COURSE = CommonConfig.SERVICE_H5_URL + "serviceCourse";
    /**
     * The eSIM page; the caller appends the status.
     */
    public static final String H5_ROUTER_ESIM = CommonConfig.SERVICE_H5_URL + "routerEsim?status=";
}
