/*
 * Wraps one streaming AudioTrack. Writes do nothing until init has run, and again after release.
 * After release, init can be called again to create a new track.
 */
package com.tutk.sunmi;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays decoded PCM through an AudioTrack in stream mode: init() creates and starts it,
 * playAudioTrack writes, release() stops it.
 */
public class MusicAudioTrack {
    private final int sampleRateInHz;
    private final int channelConfig;
    private final int audioFormat;
    private AudioTrack audioTrack;

    public MusicAudioTrack(int sampleRateInHz, int channelConfig, int audioFormat) {
        this.sampleRateInHz = sampleRateInHz;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
    }

    public void init() {
        // Smallest buffer the platform accepts for this rate, channel mask and format.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat,
                bufferSize, AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public void playAudioTrack(byte[] data, int offset, int length) {
        if (audioTrack != null && length > 0) {
            // This form of write blocks until the data is queued, so it paces the calling thread
            // to playback.
            audioTrack.write(data, offset, length);
        }
    }

    public void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            // Clearing the reference makes later writes and repeated release calls do nothing.
            audioTrack = null;
        }
    }
}
