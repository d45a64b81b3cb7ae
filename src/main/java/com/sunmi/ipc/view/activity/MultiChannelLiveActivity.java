/*
 * Shows up to four of the shop's cameras live at once, one tile per camera, through the bound
 * IotcService. Three inputs arrive in any order: the service finishing init, the camera list from
 * the cloud, and each tile's surface. Every arrival calls startTiles, which starts only tiles that
 * have all three, and the started flags keep a tile from starting twice. Tile controls either
 * switch one camera's quality through the service's client or rotate the screen and hide the other
 * tiles.
 */
package com.sunmi.ipc.view.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.Surface;
import android.view.View;

import com.sunmi.ipc.R;
import com.sunmi.ipc.model.IpcListResp;
import com.sunmi.ipc.rpc.IpcCloudApi;
import com.tutk.sunmi.IotcClientMultiplex;
import com.tutk.sunmi.IotcService;
import com.tutk.sunmi.commond.P2pCmdCallback;
import com.tutk.sunmi.model.IotcCmdResp;
import com.tutk.sunmi.player.ControllerView;
import com.tutk.sunmi.player.IotcVideoView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import sunmi.common.base.BaseActivity;
import sunmi.common.data.model.ShopItem;
import sunmi.common.rpc.retrofit.RetrofitCallback;
import sunmi.common.utils.ShopManager;
import sunmi.common.utils.SpUtils;
import sunmi.common.view.videoplayer.TextureListener;

/**
 * Up to four cameras of the shop live at once, one tile each, over the bound IotcService (one
 * P2P session per camera). A tile starts when the service is initialised, the shop's cameras are
 * known and the tile's surface exists, whichever comes last. Each tile switches HD/FHD, goes full
 * screen and takes screenshots.
 */
@EActivity(resName = "fragment_multichannel_live")
public class MultiChannelLiveActivity extends BaseActivity implements IotcClientMultiplex.StatusCallback {

    @ViewById(resName = "videoView1")
    IotcVideoView videoView1;
    @ViewById(resName = "videoView2")
    IotcVideoView videoView2;
    @ViewById(resName = "videoView3")
    IotcVideoView videoView3;
    @ViewById(resName = "videoView4")
    IotcVideoView videoView4;

    /**
     * Tiles in slot order; index i in surfaces, started and cameras always refers to the same
     * tile.
     */
    private IotcVideoView[] videoViews;
    /**
     * A slot stays null until that tile's texture listener hands over its surface.
     */
    private final Surface[] surfaces = new Surface[4];
    /**
     * Set before the background startPlay is queued, so a later startTiles call (for example from
     * another tile's surface) skips this tile.
     */
    private final boolean[] started = new boolean[4];
    /**
     * Null until the cloud list arrives, and stays null after a failed request, so startTiles
     * waits.
     */
    private List<IpcListResp.SsListBean> cameras;
    private IotcService iotcService;
    /**
     * iotcService is assigned before init finishes, so this flag, not the field, marks the service
     * as ready.
     */
    private boolean initialized;
    /**
     * Kept so onDestroy unbinds only when bindService succeeded.
     */
    private boolean isBound;

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IotcService s = ((IotcService.MyBinder) service).getService();
            iotcService = s;
            // init runs in the background; the flag and startTiles are posted back so they run on
            // the main thread like the surface callbacks.
            BackgroundExecutor.execute(() -> {
                s.init(MultiChannelLiveActivity.this);
                runOnUiThread(() -> {
                    initialized = true;
                    startTiles();
                });
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @AfterViews
    void initView() {
        // The order here decides which camera each tile shows: camera i of the list goes to
        // videoViews[i].
        videoViews = new IotcVideoView[]{videoView1, videoView2, videoView3, videoView4};
        for (int i = 0; i < videoViews.length; i++) {
            final int index = i;
            videoViews[i].setTextureListener(new TextureListener() {
                @Override
                public void onSurfaceAvailable(Surface surface) {
                    // The surface is recorded before startTiles so that this tile can start now if
                    // the service and list are already there.
                    surfaces[index] = surface;
                    startTiles();
                }

                @Override
                public boolean onSurfaceDestroyed(Surface s) {
                    return false;
                }
            });
            IotcVideoView tile = videoViews[i];
            tile.showScreenshot();
            // a tile has no picture adjust (the live page has it); its button would do nothing
            tile.findViewById(R.id.ivAdjust).setVisibility(View.GONE);
            tile.setClickListener(new ControllerView.VideoControlListener() {
                @Override
                public void onOrientationClick(int orientation) {
                    // Any orientation other than portrait means full screen for this tile.
                    fullScreen(tile, orientation != Configuration.ORIENTATION_PORTRAIT);
                }

                @Override
                public void onQualityClick(int quality) {
                    changeQuality(index, quality);
                }

                @Override
                public void onRetryClick() {
                }

                @Override
                public void onPlayFail() {
                }

                @Override
                public void onStartPlay() {
                }
            });
        }
        // Binding and the camera request run in parallel; whichever finishes last starts the
        // tiles.
        isBound = bindService(new Intent(this, IotcService.class), conn, BIND_AUTO_CREATE);
        loadCameras();
    }

    private void loadCameras() {
        // Only the first shop is used; with no shop the list never loads and no tile starts.
        ShopItem shop = ShopManager.getInstance().getFirst();
        if (shop == null) {
            return;
        }
        IpcCloudApi.getInstance().getDetailList(SpUtils.getCompanyId(), shop.getShopId(), new RetrofitCallback<IpcListResp>() {
            @Override
            public void onSuccess(int code, String msg, IpcListResp data) {
                // A null body or list becomes an empty list, so startTiles runs but starts
                // nothing.
                cameras = data == null || data.getList() == null ? new ArrayList<>() : data.getList();
                startTiles();
            }

            @Override
            public void onFail(int code, String msg, IpcListResp data) {
                // cameras stays null here, so no tile starts.
                shortTip(R.string.tip_network_fail_retry);
            }
        });
    }

    private void startTiles() {
        // Returns until all three inputs are there; surfaces are checked per tile below.
        if (!initialized || cameras == null || iotcService == null) {
            return;
        }
        // Local copy so the queued lambdas keep the service even after onDestroy clears the field.
        IotcService service = iotcService;
        // Tiles beyond the camera count stay idle: with 2 cameras tiles 3 and 4 never start; with
        // 6 cameras only the first 4 play.
        for (int i = 0; i < Math.min(videoViews.length, cameras.size()); i++) {
            if (surfaces[i] == null || started[i]) {
                continue;
            }
            started[i] = true;
            IpcListResp.SsListBean camera = cameras.get(i);
            // Captured before the lambda so the background call uses this tile's values.
            Surface surface = surfaces[i];
            IotcVideoView view = videoViews[i];
            // connecting blocks, so each tile connects in the background
            BackgroundExecutor.execute(() -> service.startPlay(String.valueOf(camera.getId()),
                    camera.getUid(), surface, view.getStatusChangeListener()));
        }
    }

    /**
     * One tile fills the screen in landscape; back in portrait all four show again.
     */
    private void fullScreen(IotcVideoView tile, boolean full) {
        setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        for (IotcVideoView view : videoViews) {
            // Entering full screen on tile 2 hides tiles 1, 3 and 4 and their parents, except a
            // parent shared with tile 2. Leaving full screen shows all of them again.
            view.setVisibility(!full || view == tile ? View.VISIBLE : View.GONE);
            ((View) view.getParent()).setVisibility(!full || view.getParent() == tile.getParent() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * HD/FHD of one tile's camera; the tile shows it once the camera has switched.
     */
    private void changeQuality(int index, int quality) {
        // A tile without a camera (index past the list) or a call before binding does nothing.
        if (iotcService == null || cameras == null || index >= cameras.size()) {
            return;
        }
        iotcService.getIOTCClient().changeValue(String.valueOf(cameras.get(index).getId()), quality,
                new P2pCmdCallback() {
                    @Override
                    public void onResponse(int cmd, IotcCmdResp resp) {
                        // Nothing changes on the tile until the camera answers; onError leaves the
                        // old quality shown.
                        runOnUiThread(() -> videoViews[index].onQualityChanged(quality));
                    }

                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void initFail() {
        // Posted to the main thread because the tip touches the UI.
        runOnUiThread(() -> shortTip(R.string.tip_network_fail_retry));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBound) {
            unbindService(conn);
            isBound = false;
        }
        // After unbinding, the service's P2P sessions are released and the field is cleared.
        if (iotcService != null) {
            iotcService.release();
            iotcService = null;
        }
    }
}
