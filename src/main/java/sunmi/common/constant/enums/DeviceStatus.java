package sunmi.common.constant.enums;

/**
 * Device states; the ordinal is the status the cloud sends (active_status 1 online, 2 offline).
 * EXCEPTION: the cloud has the device offline but the phone still sees it on its LAN.
 */
public enum DeviceStatus {
    UNKNOWN,
    ONLINE,
    OFFLINE,
    EXCEPTION
}
