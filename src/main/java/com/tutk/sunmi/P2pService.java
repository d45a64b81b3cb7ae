package com.tutk.sunmi;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.sunmi.player.IotcPlayer;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.utils.log.LogCat;

/**
 * Bound service playing the live video of one camera, the uid given by the bind Intent's extra
 * "uid". init() hands over the surface and listeners, initP2pLive() (blocking, run it off the UI
 * thread) connects and starts the stream. The single-device analogue of IotcService.
 */
public class P2pService extends Service {
    private static final String TAG = "p2pService";
    private final MyBinder binder = new MyBinder();
    private String uid;
    private IOTCClient iotcClient;
    private IotcPlayer iotcPlayer;
    private OnPlayStatusChangedListener statusListener;
    private OnReloadListener reloadListener;
    /**
     * True until init() has built a player, and again after release().
     */
    private boolean needReinitialize = true;

    @Override
    public IBinder onBind(Intent intent) {
        uid = intent.getStringExtra("uid");
        LogCat.e(TAG, "onBind - uid = " + uid);
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Builds a new player for the surface; the player's events go to the two listeners.
     */
    public void init(Surface surface, OnPlayStatusChangedListener onPlayStatusChangedListener,
                     OnReloadListener onReloadListener) {
        statusListener = onPlayStatusChangedListener;
        reloadListener = onReloadListener;
        if (iotcPlayer != null) {
            iotcPlayer.release();
        }
        iotcPlayer = new IotcPlayer();
        iotcPlayer.setSurface(surface);
        iotcPlayer.setOnPlayStatusListener(new IotcPlayer.OnPlayStatusListener() {
            @Override
            public void onPlayStarted(int type) {
                if (statusListener != null) statusListener.onPlayStarted(type);
            }

            @Override
            public void onPlayFail() {
                if (statusListener != null) statusListener.onPlayFail();
            }

            @Override
            public void onPlayFinished() {
                if (statusListener != null) statusListener.onPlayFinished();
            }

            @Override
            public void onReload() {
                if (reloadListener != null) reloadListener.onReload();
            }
        });
        needReinitialize = false;
    }

    /**
     * Connects to the camera and starts the live stream, replacing any earlier connection. Blocks
     * until connected or failed; a failure reaches onPlayFail.
     */
    public synchronized void initP2pLive() {
        IotcPlayer player = iotcPlayer;
        if (player == null) {
            return;
        }
        closeClient();
        IOTCClient client = new IOTCClient(uid);
        if (!client.connect()) {
            player.onPlayFail();
            return;
        }
        iotcClient = client;
        client.startPlay(player);
    }

    public int getIotcServerType() {
        IOTCClient client = iotcClient;
        return client == null ? 0 : client.getServType();
    }

    /**
     * Drops the current connection and, unless the new camera is offline, reloads and connects
     * to it in the background.
     */
    public void switchDevice(String uid, boolean offline) {
        this.uid = uid;
        BackgroundExecutor.execute(() -> {
            if (offline) {
                closeClient();
                IotcPlayer player = iotcPlayer;
                if (player != null) {
                    player.stopRunning();
                }
            } else {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
                initP2pLive();
            }
        });
    }

    /**
     * Stops the stream (live stop command, queued frames dropped); the connection stays, so a new
     * live start resumes it.
     */
    public void stopRunning() {
        if (iotcClient != null) {
            iotcClient.stopLive();
        }
        if (iotcPlayer != null) {
            iotcPlayer.stopRunning();
        }
    }

    public synchronized void release() {
        closeClient();
        if (iotcPlayer != null) {
            iotcPlayer.release();
            iotcPlayer = null;
        }
        AVAPIs.avDeInitialize();
        IOTCAPIs.IOTC_DeInitialize();
        needReinitialize = true;
    }

    private synchronized void closeClient() {
        if (iotcClient != null) {
            iotcClient.close();
            iotcClient = null;
        }
    }

    public boolean isNeedReinitialize() {
        return needReinitialize;
    }

    public IOTCClient getIOTCClient() {
        return iotcClient;
    }

    public class MyBinder extends Binder {
        public P2pService getService() {
            return P2pService.this;
        }
    }

    public interface OnPlayStatusChangedListener {
        void onPlayStarted(int quality);

        void onPlayFinished();

        void onPlayFail();
    }

    public interface OnReloadListener {
        void onReload();
    }
}
