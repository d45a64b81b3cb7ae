/*
 * Constants shared by the Flutter and H5 bridges: interface names, event names for each side, URL
 * schemes, native page paths, status codes with matching message templates, JSON keys, JavaScript
 * snippets, request codes and router types. Flutter event names use camelCase and the H5 ones
 * snake_case for the same actions. Each CODE_ constant has a MSG_ constant with the same suffix.
 */
package sunmi.common.hybrid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HybirdConstants {
    public final static String FLUTTER_INTERFACE_NAME = "com.sunmi.assistant/flutter";

    public final static String H5_INTERFACE_NAME = "SunmiJSBridge";

    /**
     * The five Flutter events each have an H5 twin below; H5 also has on_page_back, set_status_bar
     * and copy_to_clipboard, which have no Flutter counterpart.
     */
    public static final String FLUTTER_EVENT_OPEN_PAGE = "openPage";

    public static final String FLUTTER_EVENT_FINISH_PAGE = "finishPage";

    public static final String FLUTTER_EVENT_ON_PAGE_RESULT = "onPageResult";

    public static final String FLUTTER_EVENT_GET_PARAM = "getParam";

    public static final String FLUTTER_EVENT_GET_INFO = "getInfo";

    public static final String FLUTTER_ENGINE = "flutter_engine";

    /**
     * 与h5交互事件
     */
    public static final String H5_EVENT_OPEN_PAGE = "open_page";

    public static final String H5_EVENT_FINISH_PAGE = "finish_page";

    public static final String H5_EVENT_ON_PAGE_BACK = "on_page_back";

    public static final String H5_EVENT_ON_PAGE_RESULT = "on_page_result";

    public static final String H5_EVENT_GET_PARAM = "get_param";

    public static final String H5_EVENT_SET_STATUS_BAR = "set_status_bar";

    public static final String H5_EVENT_COPY_TO_CLIPBOARD = "copy_to_clipboard";

    public static final String H5_EVENT_GET_INFO = "get_info";

    public static final String SUNMI_HOST = "vendor.example";
    public static final String SCHEME_SUNMI = "sunmi";
    public static final String SCHEME_PAGE = "page";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    public static final String STATUS_BAR_COLOR_BLACK = "black";

    public static final String STATUS_BAR_COLOR_WHITE = "white";
    //path
    public static final String PATH_NATIVE_ROUTER_SETTING = "/native/mainRouterSetting";
    public static final String PATH_NATIVE_ROUTER_NET_HEALTHY = "/native/netHealthySetSassList";
    public static final String PATH_NATIVE_PRINTER_NET = "/native/printerNetSetting";
    public static final String PATH_NATIVE_BIND_SS = "/native/bindSs";
    public static final String PATH_NATIVE_POS_SCHEDULED_POWER_DETAIL = "/native/pos/scheduled_power/detail";
    public static final String PATH_SEPARATION = "/";

    /**
     * Needs a decimal point with at least one digit after it, so with a whole-string match "-1.5"
     * and ".5" match but "3" and "3." do not.
     */
    public static final String REGEX_FLOAT = "[-+]?[0-9]*\\.[0-9]+";

    //err
    public static final String MSG_OK = "ok";

    /**
     * Templates containing [%s] take one argument through String.format, e.g. MSG_PARAM_MISSING
     * with "url" gives "Missing param: [url]. "; MSG_OK and the last two messages have no
     * placeholder.
     */
    public static final String MSG_PARAM_MISSING = "Missing param: [%s]. ";
    public static final String MSG_PARAM_UNSUPPORTED = "Event not supported: [%s]. ";
    public static final String MSG_INFO_GET_FAIL = "Get [%s] failed. ";
    public static final String MSG_PARAM_ERROR = "Params error: [%s]. ";
    public static final String MSG_STATUS_BAR_COLOR_UNSUPPORTED = "Color not supported: [%s]. ";
    public static final String MSG_PAGE_NOT_FOUND = "Page not found. ";
    public static final String MSG_PAGE_OPEN_FAIL = "Open page fail. ";

    public static final int CODE_OK = 1;
    public static final int CODE_PARAM_MISSING = 10001;
    public static final int CODE_PARAM_UNSUPPORTED = 10002;
    public static final int CODE_PARAM_ERROR = 10003;
    public static final int CODE_INFO_GET_FAIL = 20201;
    public static final int CODE_PAGE_NOT_FOUND = 10301;
    public static final int CODE_PAGE_OPEN_FAIL = 20301;
    public static final int CODE_STATUS_BAR_COLOR_UNSUPPORTED = 10701;

    public static final String KEY_STATUS = "status";
    public static final String KEY_RESULT = "result";
    public static final String KEY_URL = "url";
    public static final String KEY_PATH = "path";
    public static final String KEY_PARAM = "param";

    //js
    public static final String JS_INVOKE = "javascript:invoke('%s')";
    public static final String JS_RESPONSE = "javascript:onCallResponse('%s')";
    /**
     * Evaluates to true only when window.invoke is defined, since !! turns it into a boolean.
     */
    public static final String JS_READY = "javascript:(function() {return !!window.invoke })()";

    public static final String JS_MALL_ORDER = "mallOrder";
    public static final String JS_BIND_SS = "bindSs";
    public static final String JS_BIND_SAAS = "bindSaas";

    @Deprecated
    public static final String JS_BACK = "javascript:emitPageBack()";

    /**
     * Each request code equals 1000 plus the ROUTER_ value of the same kind, e.g. ROUTER_FLUTTER 3
     * and REQUEST_FLUTTER 1003.
     */
    public static final int REQUEST_NATIVE = 1000;
    public static final int REQUEST_INTERNAL_H5 = 1001;
    public static final int REQUEST_EXTERNAL_H5 = 1002;
    public static final int REQUEST_FLUTTER = 1003;
    public static final int REQUEST_WECHAT = 1004;

    public static final int ROUTER_NATIVE = 0;
    public static final int ROUTER_INTERNAL_H5 = 1;
    public static final int ROUTER_EXTERNAL_H5 = 2;
    public static final int ROUTER_FLUTTER = 3;
    public static final int ROUTER_WECHAT = 4;

    //info
    public static final String INFO_CHANNEL_UNI = "android_uni";
    public static final String INFO_CHANNEL_CN = "android_cn";

    /**
     * With SOURCE retention the compiler discards this memberless annotation, so it leaves nothing
     * in class files and cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
    }
}
