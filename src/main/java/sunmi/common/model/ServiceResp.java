/*
 * Gson model of a shop's device list. Each entry gives the device's id, serial number, name,
 * model, image address and a service status code.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The devices of a shop with their cloud service status.
 */
public class ServiceResp {

    /**
     * The JSON key is list itself, and Gson leaves the field null when the key is absent.
     */
    private List<Info> list;

    public List<Info> getList() {
        return list;
    }

    public static class Info {
        /**
         * deviceId is the numeric id and deviceSn the serial string; they come from separate keys.
         */
        @SerializedName("device_id")
        private int deviceId;
        @SerializedName("device_sn")
        private String deviceSn;
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("device_model")
        private String deviceModel;
        @SerializedName("img_url")
        private String imgUrl;
        private int status;

        public int getDeviceId() {
            return deviceId;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getStatus() {
            return status;
        }
    }
}
