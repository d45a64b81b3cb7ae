/*
 * Process-wide singleton implementation of AppModel that registers as a notification-center
 * delegate.
 */
package com.sunmi.assistant.data;

import sunmi.common.notification.BaseNotification;

public class AppModelImpl implements AppModel, BaseNotification.NotificationCenterDelegate {

    private static final String TAG = "AppModelImpl";

    /**
     * The JVM loads and initializes the holder class only on the first get() call, so the single
     * instance is created lazily and only once.
     */
    private static final class Holder {
        private static final AppModel INSTANCE = new AppModelImpl();
    }

    public static AppModel get() {
        return Holder.INSTANCE;
    }

    private AppModelImpl() {
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }
}
