/*
 * Wraps AudioManager for the music stream. It reads the volume as a 0-100 percentage, mutes while
 * remembering the previous level, and forwards system volume-change broadcasts for that stream to
 * one listener. Changes are reported only between registerVolumeReceiver and
 * unregisterVolumeReceiver, and the receiver stays registered on the application context until it
 * is unregistered.
 */
package sunmi.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 媒体音量: 百分比读取、静音与恢复、监听系统音量变化
 */
public class VolumeHelper {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private final Context context;
    private final AudioManager audioManager;
    private VolumeChangeListener volumeChangeListener;
    private VolumeReceiver volumeReceiver;
    /**
     * 静音前的音量, 取消静音时恢复
     */
    private int volumeBeforeMute;

    public VolumeHelper(Context context) {
        // Using the application context keeps the helper from holding an activity.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 当前媒体音量, 0-100
     */
    public int get100CurrentVolume() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (max <= 0) {
            return 0;
        }
        // Integer division rounds down: with a maximum of 15 and a level of 7, 700 / 15 gives 46.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public boolean isMute() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }

    public void mute() {
        // Calling mute() while already muted stores 0, so the next unMute falls back to half of
        // the maximum.
        volumeBeforeMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Flags 0 change the level without showing the system volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    /**
     * 恢复静音前的音量; 静音前已为 0 时恢复到最大音量的一半
     */
    public void unMute() {
        // Example: with a maximum of 15 and nothing saved, the volume is restored to 15 / 2 = 7.
        int volume = volumeBeforeMute > 0 ? volumeBeforeMute
                : audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public void registerVolumeReceiver() {
        // The null check keeps repeated calls from registering a second receiver. Unregistering
        // clears the field, so registering again later works.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            context.registerReceiver(volumeReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        }
    }

    public void unregisterVolumeReceiver() {
        if (volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())
                    && intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC
                    && volumeChangeListener != null) {
                // The level is read again from AudioManager rather than taken from the broadcast.
                // The listener runs on the main thread, where a receiver registered without a
                // handler is called.
                volumeChangeListener.onVolumeChanged(get100CurrentVolume());
            }
        }
    }

    public interface VolumeChangeListener {
        /**
         * @param volume 当前媒体音量, 0-100
         */
        void onVolumeChanged(int volume);
    }
}
