/*
 * Read-only Gson model of a printer's detailed state. It holds identity, the versions of its
 * hardware, bootloader, firmware, app, font library and text-to-speech, its network and channel
 * data, location, and online status with connect and disconnect times. Gson fills all fields by
 * reflection, and there are no setters, so an instance reflects a single response.
 */
package sunmi.common.model;

import com.google.gson.annotations.SerializedName;

public class DevicePrinterInfoResp {

    @SerializedName("sn")
    private String sn;
    @SerializedName("model")
    private String model;
    /**
     * Every version field is kept as a raw string, so comparing versions needs parsing by the
     * caller; a missing key leaves the field null.
     */
    @SerializedName("hardware_version")
    private String hardwareVersion;
    @SerializedName("bootloader_version")
    private String bootloaderVersion;
    @SerializedName("firmware_version")
    private String firmwareVersion;
    @SerializedName("app_version")
    private String appVersion;
    @SerializedName("font_library_version")
    private String fontLibraryVersion;
    @SerializedName("tts_version")
    private String ttsVersion;
    @SerializedName("tts_language")
    private String ttsLanguage;
    @SerializedName("network_type")
    private int networkType;
    @SerializedName("hardware_model_id")
    private int hardwareModelId;
    @SerializedName("channel_id")
    private int channelId;
    @SerializedName("channel")
    private String channel;
    /**
     * Latitude and longitude default to 0.0 when absent, which cannot be told apart from a real
     * 0.0 coordinate.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * This is an int rather than a boolean, so getIsOnline returns whatever code the server sent;
     * no check is made here.
     */
    @SerializedName("is_online")
    private int isOnline;
    /**
     * Connect and disconnect times are longs copied as sent, and this class sets no unit for them;
     * 0 also results when the key is absent.
     */
    @SerializedName("connect_time")
    private long connectTime;
    @SerializedName("disconnect_time")
    private long disconnectTime;

    public String getSn() {
        return sn;
    }

    public String getModel() {
        return model;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getBootloaderVersion() {
        return bootloaderVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getFontLibraryVersion() {
        return fontLibraryVersion;
    }

    public String getTtsVersion() {
        return ttsVersion;
    }

    public String getTtsLanguage() {
        return ttsLanguage;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getHardwareModelId() {
        return hardwareModelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannel() {
        return channel;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }
}
