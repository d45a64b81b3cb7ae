/*
 * Converts between device type codes and model category codes, and looks up localized display
 * names for device types and product categories. getTypeByModelCategory and getModelCategoryByType
 * reverse each other only for the network and ESL categories, the only codes they rename; the
 * other known codes pass through unchanged. Null input becomes the empty string before the switch,
 * so it falls to the default branch instead of throwing.
 */
package sunmi.common.constant.enums;

import android.content.Context;

import androidx.annotation.StringDef;

import com.commonlibrary.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Device category rule
 */
public class DeviceType {

    // Device type
    public static final String POS = "POS";
    public static final String PRINTER = "PRINTER";
    public static final String ROUTER = "ROUTER";
    public static final String IPC = "IPC";
    public static final String ESL = "ESL";
    public static final String CMS = "CMS";
    public static final String UNKNOWN = "UNKNOWN";

    // Device category
    private static final String DEVICE_CATEGORY_NETWORK = "NETWORK";
    private static final String DEVICE_CATEGORY_ESL = "ESL_AP";

    /**
     * Limits annotated String values to the seven type codes, checked only by lint; SOURCE
     * retention keeps nothing at runtime.
     */
    @StringDef(value = {POS, PRINTER, ROUTER, IPC, ESL, CMS, UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    /**
     * Maps a model category to a type code: "NETWORK" gives ROUTER, "ESL_AP" gives ESL, a code
     * that is already a valid type is returned as is, and anything else gives UNKNOWN. Examples:
     * "NETWORK" returns "ROUTER", "ROUTER" returns "ROUTER", "TV" returns "UNKNOWN".
     */
    public static String getTypeByModelCategory(String category) {
        if (category == null) {
            // This replacement is needed because switching on a null String throws
            // NullPointerException.
            category = "";
        }
        switch (category) {
            case DEVICE_CATEGORY_NETWORK:
                return ROUTER;
            case DEVICE_CATEGORY_ESL:
                return ESL;
            case POS:
            case ESL:
            case ROUTER:
            case PRINTER:
            case IPC:
            case CMS:
                return category;
            default:
                return UNKNOWN;
        }
    }

    /**
     * Reverse mapping: ROUTER gives "NETWORK" and ESL gives "ESL_AP", while the other known types
     * pass through. UNKNOWN, null or unrecognized input returns an empty string, not UNKNOWN.
     */
    public static String getModelCategoryByType(String type) {
        if (type == null) {
            type = "";
        }
        switch (type) {
            case ROUTER:
                return DEVICE_CATEGORY_NETWORK;
            case ESL:
                return DEVICE_CATEGORY_ESL;
            case POS:
            case PRINTER:
            case IPC:
            case CMS:
                return type;
            default:
                return "";
        }
    }

    /**
     * Returns a localized label for known types and the raw code for any other type, so null comes
     * back as "". A known type with a null context throws, because getString is called on it.
     */
    public static String getTypeName(Context context, String type) {
        if (type == null) {
            type = "";
        }
        switch (type) {
            case POS:
                return context.getString(R.string.device_type_pos);
            case PRINTER:
                return context.getString(R.string.device_type_printer);
            case ROUTER:
                return context.getString(R.string.device_type_network);
            case IPC:
                return context.getString(R.string.device_type_ipc);
            case ESL:
                return context.getString(R.string.device_type_esl);
            case CMS:
                return context.getString(R.string.device_type_cms);
            default:
                return type;
        }
    }

    /**
     * Unlike the other lookups, this one returns null, not a fallback string, for a null context,
     * a null code or an unrecognized code, so callers must handle null.
     */
    public static String getDeviceCategoryName(Context context, String que) {
        if (context == null || que == null) {
            return null;
        }
        switch (que) {
            case "MOBILE_PRODUCTS":
                return context.getString(R.string.device_category_mobile);
            case "SMART_PAYMENT_PRODUCTS":
                return context.getString(R.string.device_category_smart_payment);
            case "SELF_SERVICE_EQUIPMENT":
                return context.getString(R.string.device_category_self_service);
            case "DESKTOP_PRODUCTS":
                return context.getString(R.string.device_category_desktop);
            case "NETWORK_DEVICES":
                return context.getString(R.string.device_category_network);
            case "INTELLIGENT_CAMERA":
                return context.getString(R.string.device_category_camera);
            case "ACCESSORIES":
                return context.getString(R.string.device_category_accessories);
            default:
                return null;
        }
    }
}
