/*
 * Mutable bean for one store device, filled field by field through setters and carried between
 * screens as a Serializable extra. It holds the device's identity (id, deviceid, uid, mac, ip),
 * its model and firmware text, its shop and channel, a status code and a selection flag. It
 * defines no equals or hashCode, so two instances for the same device compare unequal. Lookups
 * therefore go by a field, as SUNMI_DEVICE_MAP does with the serial number.
 */
package sunmi.common.model;

import java.io.Serializable;

/**
 * A store device as found on the LAN or bound to a shop; passed between screens as an extra.
 */
public class SunmiDevice implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes it, and an instance serialized before such a change can no
     * longer be read back.
     */
    private int id;
    private String deviceid;
    private String name;
    private String type;
    private String model;
    private String displayModel;
    private String mac;
    private String ip;
    private String firmware;
    private String factory;
    private String network;
    private String uid;
    private String imgPath;
    /**
     * Stays at the int default 0 when setShopId is never called.
     */
    private int shopId;
    private String shopName;
    private int channelId;
    private int status;
    /**
     * Serialized with the other fields, so a copy passed as an extra keeps its selected state.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDisplayModel() {
        return displayModel;
    }

    public void setDisplayModel(String displayModel) {
        this.displayModel = displayModel;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
