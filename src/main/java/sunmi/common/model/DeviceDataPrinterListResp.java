/*
 * Models a printer list response in which Gson fills device_list with nested Printer objects, each
 * mapped key by key through @SerializedName. Callers get the list through getList and each
 * printer's values through read-only getters, and nothing is validated.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceDataPrinterListResp {

    /**
     * Null when device_list is missing, while an empty JSON array gives an empty list.
     */
    @SerializedName("device_list")
    private List<Printer> list;

    public List<Printer> getList() {
        return list;
    }

    /**
     * Declared static so that Gson can create it without an enclosing instance.
     */
    public static class Printer {

        /**
         * The numeric keys are declared double, so a JSON value of 12 comes back as 12.0. Callers
         * that compare with integers must convert first.
         */
        @SerializedName("id")
        private double id;
        @SerializedName("sn")
        private String sn;
        @SerializedName("model")
        private String model;
        @SerializedName("model_id")
        private double modelId;
        @SerializedName("hardware_model")
        private String hardwareModel;
        @SerializedName("hardware_model_id")
        private double hardwareModelId;
        @SerializedName("active_status")
        private double activeStatus;
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("mac")
        private String mac;
        @SerializedName("shop_id")
        private double shopId;

        public double getId() {
            return id;
        }

        public String getSn() {
            return sn;
        }

        public String getModel() {
            return model;
        }

        public double getModelId() {
            return modelId;
        }

        public String getHardwareModel() {
            return hardwareModel;
        }

        public double getHardwareModelId() {
            return hardwareModelId;
        }

        public double getActiveStatus() {
            return activeStatus;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getMac() {
            return mac;
        }

        public double getShopId() {
            return shopId;
        }
    }
}
