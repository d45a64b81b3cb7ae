/*
 * Hands out consecutive notification ids from a static counter while the class initialises. Each
 * constant takes the counter's current value and then bumps it, so the ids follow declaration
 * order.
 */
package sunmi.common.constant;

/**
 * Notification ids of the common library for BaseNotification. They start at 100, below the
 * router module's ids (300 upward) and its opcodes.
 */
public class CommonNotifications {
    /**
     * Starts at 100, so netConnected is 100, netDisconnection is 101, and livePatrolRecordUpdate,
     * the sixteenth constant, is 115. Inserting a constant shifts every id after it.
     */
    private static int totalEvents = 100;

    public static final int netConnected = totalEvents++;
    public static final int netDisconnection = totalEvents++;
    public static final int logout = totalEvents++;
    public static final int companySwitch = totalEvents++;
    public static final int companyNameChanged = totalEvents++;
    public static final int shopSwitched = totalEvents++;
    public static final int shopNameChanged = totalEvents++;
    public static final int shopCreate = totalEvents++;
    public static final int importShop = totalEvents++;
    public static final int shopSaasDock = totalEvents++;
    public static final int ipcUpgrade = totalEvents++;
    public static final int ipcUpgradeComplete = totalEvents++;
    public static final int cloudStorageChange = totalEvents++;
    public static final int cashVideoSubscribe = totalEvents++;
    public static final int cashPreventSubscribe = totalEvents++;
    public static final int livePatrolRecordUpdate = totalEvents++;
}
