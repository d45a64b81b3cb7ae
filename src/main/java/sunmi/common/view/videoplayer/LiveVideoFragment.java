/*
 * Shows live video from a P2P camera by hosting a P2pVideoPlayer as its whole view and feeding it
 * frames through a bound P2pService. Playback starts only when the service is bound and the
 * player's Surface exists, so p2pPreparePlay is called from onResume, from the surface callback
 * and from the service connection, and whichever arrives last does the work. The device uid,
 * offline flag and isFs flag come from the arguments bundle and can be replaced later through
 * setDevice. Control-bar callbacks route retry, quality, orientation and play status back here,
 * and the fragment lifecycle binds, pauses, unbinds and releases the service.
 */
package sunmi.common.view.videoplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tutk.sunmi.IOTCClient;
import com.tutk.sunmi.P2pService;
import com.tutk.sunmi.commond.P2pCmdCallback;
import com.tutk.sunmi.model.IotcCmdResp;

import org.androidannotations.api.BackgroundExecutor;

import sunmi.common.base.BaseFragment;

/**
 * 实时预览视频
 */
public class LiveVideoFragment extends BaseFragment {
    /**
     * Holds the bindService result, so unbindService runs only after a bind that succeeded and at
     * most once.
     */
    private boolean isConnected = false;
    private String uid;
    private boolean isOffline;
    private boolean isFs;
    /**
     * Set once the player's texture is first available; together with p2pService it gates every
     * init call.
     */
    private Surface currSurface;
    private P2pService p2pService;
    /**
     * Created in onCreateView and used without null checks in initSurfaceView, switchOrientation
     * and createScreenshot, so those must run after the view exists.
     */
    private P2pVideoPlayer player;
    /**
     * Set by the control callbacks; resumePlay uses it to skip sending a command after a failed
     * play.
     */
    private boolean isPlayFail;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        player = new P2pVideoPlayer(context);
        player.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT));
        return player;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be given arguments, since a null bundle makes this call throw.
        uid = bundle.getString("uid", "");
        isOffline = bundle.getBoolean("isOffline", false);
        isFs = bundle.getBoolean("isFs", false);
        // Runs after the flags are read, so setOffline receives the argument value rather than the
        // default false.
        initSurfaceView();
    }

    @Override
    public void onStart() {
        super.onStart();
        startService();
    }

    @Override
    public void onResume() {
        super.onResume();
        p2pPreparePlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService();
        stopPlay();
    }

    private void initSurfaceView() {
        player.setOffline(isOffline);
        player.setTextureListener(new TextureListener() {
            @Override
            public void onSurfaceAvailable(Surface surface) {
                // The first available surface resets the window to portrait before playback is
                // prepared.
                switchOrientation(Configuration.ORIENTATION_PORTRAIT);
                currSurface = surface;
                // Covers the case where the service bound before the texture was ready.
                p2pPreparePlay();
            }

            @Override
            public boolean onSurfaceDestroyed(Surface surface) {
                return false;
            }
        });
        player.setClickListener(new VideoControlView.VideoControlListener() {
            @Override
            public void onRetryClick() {
                showDarkLoading();
                // Retry restarts only the live stream; the surface and listeners registered by
                // init are kept.
                initP2pLive();
            }

            @Override
            public void onQualityClick(int quality) {
                changeQuality(quality);
            }

            @Override
            public void onOrientationClick(int orientation) {
                if (getActivity() != null)
                    getActivity().setRequestedOrientation(orientation);
            }

            @Override
            public void onStartPlay() {
                isPlayFail = false;
                if (p2pService != null && player != null) {
                    // Full-screen mode always uses 16:9; otherwise the server type chooses the
                    // ratio.
                    if (isFs) {
                        player.setVideoRatio("16:9");
                    } else {
                        // server type 1 uses a square picture
                        player.setVideoRatio(
                                p2pService.getIotcServerType() == 1
                                        ? "1:1"
                                        : "16:9"
                        );
                    }
                }
                hideLoadingDialog();
            }

            @Override
            public void onPlayFail() {
                isPlayFail = true;
                hideLoadingDialog();
            }
        });
    }

    void p2pPreparePlay() {
        // Offline devices never start a stream, and a missing service or surface makes this a
        // no-op until the other callback arrives. When all three hold, each call runs init and a
        // new live start again.
        if (!isOffline && p2pService != null && currSurface != null) {
            p2pService.init(currSurface, player.getStatusChangeListener(), player.getOnReloadListener());
            initP2pLive();
        }
    }

    private void initP2pLive() {
        if (p2pService != null) {
            final P2pService service = p2pService;
            // The service is copied into a final local so the background task still has it if
            // stopPlay clears the field meanwhile; initP2pLive runs off the UI thread.
            BackgroundExecutor.execute(() -> service.initP2pLive());
        }
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            P2pService.MyBinder myBinder = (P2pService.MyBinder) arg1;
            p2pService = myBinder.getService();
            // Handles the case where the surface was ready before the bind completed.
            p2pPreparePlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };

    public void startService() {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, P2pService.class);
            intent.putExtra("uid", uid);
            // BIND_AUTO_CREATE creates the service if needed, and the uid extra tells it which
            // device to open.
            isConnected = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        }
    }

    public void stopService() {
        Context context = getContext();
        if (context != null && isConnected) {
            context.unbindService(conn);
            isConnected = false;
        }
    }

    private void pausePlay() {
        if (p2pService != null) {
            // Only stops the running stream and keeps the service, so the next onResume can
            // restart it through p2pPreparePlay.
            p2pService.stopRunning();
        }
    }

    public void stopPlay() {
        if (p2pService != null) {
            // The field is cleared after release, so later pause, quality and resume calls become
            // no-ops.
            p2pService.release();
            p2pService = null;
        }
    }

    public void setDevice(String uid, boolean offline, boolean isFs) {
        this.uid = uid;
        this.isOffline = offline;
        this.isFs = isFs;
        // The offline state is shown at once, and a bound service switches to the new uid; the
        // surface is not re-initialised here.
        if (isOffline && player != null) {
            player.deviceOffline();
        }
        if (p2pService != null) {
            p2pService.switchDevice(uid, isOffline);
        }
    }

    public void switchOrientation(int orientation) {
        if (getActivity() == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Landscape sets the window to full screen, portrait clears it, and any other value leaves
        // the flags as they are but is still passed to the player.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        player.switchOrientation(orientation);
    }

    public void changeQuality(final int quality) {
        if (p2pService != null && p2pService.getIOTCClient() != null) {
            // The quality shown changes only after the device responds; on error the player keeps
            // the old quality. The reply arrives on the command thread, so the view is updated on
            // the UI thread.
            p2pService.getIOTCClient().changeValue(quality, new P2pCmdCallback() {
                @Override
                public void onError() {
                }

                @Override
                public void onResponse(int cmdCode, IotcCmdResp result) {
                    if (player != null) {
                        player.post(() -> player.onQualityChanged(quality));
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switchOrientation(newConfig.orientation);
    }

    public void resumePlay(int value, IOTCClient IOTCClient) {
        // Uses the same guard as p2pPreparePlay, reinitialises only when the service asks for it,
        // and then sends the given value through the supplied client. The reply is ignored. After
        // a failed play it only shows the loading overlay and sends nothing.
        if (!isOffline && p2pService != null && currSurface != null) {
            if (p2pService.isNeedReinitialize()) {
                p2pService.init(currSurface, player.getStatusChangeListener(), player.getOnReloadListener());
            }
            if (isPlayFail) {
                showDarkLoading();
                return;
            }
            if (IOTCClient == null) {
                return;
            }
            showDarkLoading();
            IOTCClient.changeValue(value, new P2pCmdCallback() {
                @Override
                public void onError() {

                }

                @Override
                public void onResponse(int i, IotcCmdResp iotcCmdResp) {

                }
            });
        }
    }

    public Bitmap createScreenshot() {
        // Returns null when the control view does not allow a screenshot.
        return player.getScreenShot();
    }
}
