package com.sunmi.ipc.config;

/**
 * Notification ids of the camera module for BaseNotification. They start at 500, above the
 * router module's ids and below the camera's opcodes (12566 and up), which are posted as they
 * are.
 */
public class IpcConstants {
    private static int totalEvents = 500;

    /**
     * A camera answered the LAN discovery; the argument is the SunmiDevice.
     */
    public static final int ipcDiscovered = totalEvents++;
    /**
     * The cameras of a shop changed (bound, unbound); lists reload.
     */
    public static final int refreshIpcList = totalEvents++;
}
