/*
 * Runs as an Android bound service that owns one IotcClientMultiplex and one IotcPlayer per device
 * id. Binding creates the client, and callers reach the service through MyBinder.getService, call
 * init, then call startPlay per device. startPlay builds a player on the given surface and opens a
 * session that feeds events into that player. onDestroy calls release, which closes every session
 * and releases each player.
 */
package com.tutk.sunmi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

import com.tutk.sunmi.player.IotcPlayer;

import java.util.HashMap;
import java.util.Map;

import sunmi.common.utils.log.LogCat;

public class IotcService extends Service implements IotcClientMultiplex.StatusCallback {
    private IotcClientMultiplex iotcClient;
    /**
     * Holds one player per device id; startPlay releases a player it replaces.
     */
    private Map<String, IotcPlayer> playerMap = new HashMap<>();
    private MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogCat.e("iotcService", "onStartCommand - startId = " + startId + ", Thread = " + Thread.currentThread().getName());
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogCat.e("iotcService", "onBind - Thread = " + Thread.currentThread().getName());
        // The client is only created here; init must still be called before startPlay opens
        // sessions.
        initIotcClient();
        return binder;
    }

    private void initIotcClient() {
        if (iotcClient == null) {
            iotcClient = new IotcClientMultiplex();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogCat.e("p2pService", "onUnbind - from = " + intent.getStringExtra("from"));
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public void onDestroy() {
        LogCat.e("p2pService", "onDestroy - Thread = " + Thread.currentThread().getName());
        super.onDestroy();
        release();
    }

    public void init(IotcClientMultiplex.StatusCallback statusCallback) {
        if (iotcClient == null) {
            iotcClient = new IotcClientMultiplex();
        }
        // The caller's callback is used, not this service's own initFail, which is empty.
        iotcClient.setStatusCallback(statusCallback);
        iotcClient.init();
    }

    @Override
    public void initFail() {

    }

    public void startPlay(String deviceId, String uid, Surface surface, IotcPlayer.OnPlayStatusListener onPlayStatusListener) {
        IotcPlayer iotcPlayer = new IotcPlayer();
        iotcPlayer.setOnPlayStatusListener(onPlayStatusListener);
        iotcPlayer.setSurface(surface);
        // put returns the player previously stored under this id, which is released only after the
        // new one is in place.
        IotcPlayer previousPlayer = playerMap.put(deviceId, iotcPlayer);
        if (previousPlayer != null) {
            previousPlayer.release();
        }
        iotcPlayer.startPlay();
        // After release has cleared the client, the player starts but no session is opened.
        if (iotcClient != null) {
            iotcClient.createSession(deviceId, uid, iotcPlayer);
        }
    }

    public void release() {
        if (iotcClient != null) {
            iotcClient.close();
            // Clearing the field lets a later bind or init create a fresh client.
            iotcClient = null;
        }

        for (String deviceId : playerMap.keySet()) {
            IotcPlayer iotcPlayer = playerMap.get(deviceId);
            iotcPlayer.release();
        }
    }

    /**
     * Only tells each player to stop running; sessions and native modules stay open.
     */
    public void stopRunning() {
        for (String deviceId : playerMap.keySet()) {
            IotcPlayer iotcPlayer = playerMap.get(deviceId);
            iotcPlayer.stopRunning();
        }
    }

    public class MyBinder extends Binder {
        public IotcService getService() {
            return IotcService.this;
        }
    }

    public IotcClientMultiplex getIOTCClient() {
        return iotcClient;
    }

}
