/*
 * Callback that receives the video Surface once the player's texture first becomes available.
 */
package sunmi.common.view.videoplayer;

import android.view.Surface;

public interface TextureListener {
    void onSurfaceAvailable(Surface surface);

    boolean onSurfaceDestroyed(Surface s);
}
