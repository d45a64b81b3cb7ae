/*
 * A process-wide singleton, created lazily through a holder class, keeps the last SD card status
 * cached for each device uid. The map is created on the first write.
 */
package com.sunmi.ipc.config;

import java.util.HashMap;
import java.util.Map;

public class Caches {

    private static final class Singleton {
        private static final Caches INSTANCE = new Caches();
    }

    public static Caches getInstance() {
        return Singleton.INSTANCE;
    }

    private Map<String, Integer> ipcSdcardStatus;

    public int getSdcardStatus(String uid) {
        if (ipcSdcardStatus != null && ipcSdcardStatus.containsKey(uid)) {
            return ipcSdcardStatus.get(uid);
        }
        // -1 comes back both before anything has been cached and for a uid with no entry.
        return -1;
    }

    public void cacheSdcardStatus(String uid, Integer status) {
        if (ipcSdcardStatus == null) {
            ipcSdcardStatus = new HashMap<>();
        }
        ipcSdcardStatus.put(uid, status);
    }

    public void removeSdcardStatus(String uid) {
        if (ipcSdcardStatus != null) {
            ipcSdcardStatus.remove(uid);
        }
    }

}
