/*
 * Defines integer ids for the device models a user can add, and builds the list of addable models
 * with their label and icon resources once, when the class loads. What the list holds depends on
 * CommonHelper.isGooglePlay() at that first load, so later changes to its result are not picked
 * up.
 */
package sunmi.common.constant.enums;

import com.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.data.model.DeviceAddModel;
import sunmi.common.utils.CommonHelper;

/**
 * model type
 */
public class ModelType {

    /**
     * These ids are plain int constants stored inside each DeviceAddModel, so any code that
     * compares or persists them depends on these exact numbers.
     */
    public static final int MODEL_MORE = 0;
    public static final int MODEL_W1 = 1;
    public static final int MODEL_W1S = 2;
    public static final int MODEL_SS = 3;
    public static final int MODEL_FS = 4;
    public static final int MODEL_FM030 = 5;
    public static final int MODEL_PRINTER = 6;
    public static final int MODEL_POS = 7;
    public static final int MODEL_CMS_BOX = 8;
    public static final int MODEL_CMS = 9;

    //General sunmi devices
    public static final List<DeviceAddModel> devicesSupported = new ArrayList<>();

    static {
        // The list keeps the order in which entries are added, which does not follow the numeric
        // ids; for example, MODEL_FS (4) comes before MODEL_SS (3).
        devicesSupported.add(new DeviceAddModel(MODEL_W1, R.string.sunmi_device_w1, R.mipmap.ic_add_sunmi_ap));
        devicesSupported.add(new DeviceAddModel(MODEL_W1S, R.string.sunmi_device_w1s, R.mipmap.ic_add_sunmi_w1s));
        devicesSupported.add(new DeviceAddModel(MODEL_PRINTER, R.string.sunmi_device_printer, R.mipmap.ic_add_sunmi_printer));
        devicesSupported.add(new DeviceAddModel(MODEL_FS, R.string.sunmi_device_fs, R.mipmap.ic_add_sunmi_fs));
        devicesSupported.add(new DeviceAddModel(MODEL_SS, R.string.sunmi_device_ss, R.mipmap.ic_add_sunmi_ss));

        // FM030, POS, CMS and the CMS box are appended only when CommonHelper.isGooglePlay()
        // returns false. MODEL_MORE is never added here.
        if (!CommonHelper.isGooglePlay()) {
            // This branch adds four entries, so devicesSupported ends up with either five or nine
            // models.
            devicesSupported.add(new DeviceAddModel(MODEL_FM030, R.string.sunmi_device_fm030, R.mipmap.ic_add_sunmi_fm030));
            devicesSupported.add(new DeviceAddModel(MODEL_POS, R.string.sunmi_device_pos, R.mipmap.ic_add_sunmi_pos));
            devicesSupported.add(new DeviceAddModel(MODEL_CMS, R.string.sunmi_device_cms, R.mipmap.ic_add_sunmi_cms));
            devicesSupported.add(new DeviceAddModel(MODEL_CMS_BOX, R.string.sunmi_device_cms_box, R.mipmap.ic_add_sunmi_cms_box));
        }
    }
}
