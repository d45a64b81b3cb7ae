/*
 * Hosts a TextureView whose Surface feeds the platform MediaPlayer, one player per URL. startPlay
 * resets to the first URL and plays at once, or sets a flag that onSurfaceTextureAvailable acts
 * on. Each part's completion advances index and plays the next part. The listener hears
 * onStartPlay for every part, onPlayComplete after the last and onPlayFail on any error.
 * Destroying the surface releases both the player and the surface. play, pause, seekTo and the
 * time getters act only on the current part's player.
 */
package sunmi.common.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Video surface playing a queue of URLs one after the other (a recording split in parts) with the
 * platform MediaPlayer. Times are in milliseconds of the current part.
 */
public class IVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final TextureView textureView;
    /**
     * This is a copy of the caller's list. Changing it does not restart playback; the new list is
     * used from the next startPlay or the next part change.
     */
    private final List<String> urlQueue = new ArrayList<>();
    /**
     * Index of the part being played. After the last part it equals the queue size.
     */
    private int index;
    private MediaPlayer player;
    private Surface surface;
    /**
     * Records a startPlay that arrived before the surface existed.
     */
    private boolean startWhenReady;
    private VideoPlayListener listener;

    public IVideoView(Context context) {
        this(context, null);
    }

    public IVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(-1, -1));
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    public void setUrlQueue(List<String> urls) {
        urlQueue.clear();
        urlQueue.addAll(urls);
    }

    /**
     * Plays the queue from its first URL (once the surface exists).
     */
    public void startPlay() {
        index = 0;
        if (surface == null) {
            startWhenReady = true;
            return;
        }
        playCurrent();
    }

    private void playCurrent() {
        // The previous part's player is released first, so at most one player exists at a time.
        releasePlayer();
        // An empty queue, or an index past its end, fails at once.
        if (index >= urlQueue.size()) {
            if (listener != null) {
                listener.onPlayFail();
            }
            return;
        }
        player = new MediaPlayer();
        player.setSurface(surface);
        // Fires once per part. For example, a recording in 3 parts calls onStartPlay 3 times.
        player.setOnPreparedListener(mp -> {
            mp.start();
            if (listener != null) {
                listener.onStartPlay();
            }
        });
        player.setOnCompletionListener(mp -> {
            // With 3 URLs, finishing the third leaves index at 3 and calls onPlayComplete. The
            // finished player stays until the next playCurrent or release.
            index++;
            if (index < urlQueue.size()) {
                playCurrent();
            } else if (listener != null) {
                listener.onPlayComplete();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) {
                listener.onPlayFail();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and the queue does not move on after an error.
            return true;
        });
        try {
            player.setDataSource(urlQueue.get(index));
            player.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onPlayFail();
            }
        }
    }

    /**
     * Resumes the current part. It does nothing before the first part has been created.
     */
    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * The position is in milliseconds within the current part only, not across the whole queue.
     */
    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    /**
     * "mm:ss", or "hh:mm:ss" from an hour on.
     */
    public String generateTime(long timeMs) {
        // For example, 3725000 ms is 3725 s, which gives "01:02:05", while 65000 ms gives "01:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Saves the current frame as a PNG in the app's cache and returns its path, or null.
     */
    public String snapshotPicture() {
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return null;
        }
        // The file name is fixed, so each snapshot overwrites the previous one.
        File file = new File(getContext().getCacheDir(), "video_snapshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (startWhenReady) {
            startWhenReady = false;
            // index was already reset to 0 by startPlay.
            playCurrent();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player must not keep drawing into a surface that is going away. Returning true lets
        // the TextureView release the SurfaceTexture itself.
        releasePlayer();
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    public interface VideoPlayListener {
        void onStartPlay();

        void onPlayComplete();

        void onPlayFail();
    }
}
