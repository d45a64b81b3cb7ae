/*
 * Receives stream events through OnEventListener, builds matching audio and video decoders, and
 * reports playback state to an OnPlayStatusListener. Until onPlayStart creates the decoders,
 * onVideoReceived and onAudioReceived drop their data. Video data is fed to the decoder; the first
 * frame after the decoder reports playing raises onPlayStarted, and later frames are checked
 * against endTime to raise onPlayFinished. The surface should be set before onPlayStart, because
 * it is passed to the video decoders only when they are built.
 */
package com.tutk.sunmi.player;

import android.view.Surface;

import com.tutk.sunmi.decoder.audio.AACDecoder;
import com.tutk.sunmi.decoder.audio.AudioDecoder;
import com.tutk.sunmi.decoder.audio.FlvAACDecoder;
import com.tutk.sunmi.decoder.video.FlvH264Decoder;
import com.tutk.sunmi.decoder.video.H264Decoder;
import com.tutk.sunmi.decoder.video.H265Decoder;
import com.tutk.sunmi.decoder.video.VideoDecoder;
import com.tutk.sunmi.task.OnEventListener;

import sunmi.common.utils.ByteUtils;
import sunmi.common.utils.log.LogCat;

public class IotcPlayer implements OnEventListener {

    private String uid;
    private Surface surface;
    private VideoDecoder videoDecoder;
    private AudioDecoder audioDecoder;
    private int currQualityType,currStreamFormat,currVideoEncoder;
    private long currentVideoTime,endTime;
    /**
     * isPlaying records that onPlayStarted has been sent, so it fires once per start rather than
     * on every frame; it returns to false if the decoder stops playing, so a later start is
     * reported again.
     */
    private boolean isPlaying, needReinitialize;
    private OnPlayStatusListener onPlayStatusListener;

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void stopRunning() {
        if (audioDecoder != null) {
            audioDecoder.stopRunning();
        }
        if (videoDecoder != null) {
            videoDecoder.stopRunning();
        }

    }

    /**
     * Unlike stopRunning, this also drops the decoder references, so the next onPlayStart builds
     * new decoders.
     */
    public void release() {
        if (videoDecoder != null) {
            videoDecoder.release();
            videoDecoder = null;
        }
        if (audioDecoder != null) {
            audioDecoder.release();
            audioDecoder = null;
        }
    }


    /**
     * 开始播放回调，格式或编码变化时重建解码器
     */
    @Override
    public void onPlayStart(int qualityType, int streamFormat, int videoEncoder) {
        LogCat.e("p2pservice", "666666 onPlayStart streamFormat = " + streamFormat + ", videoEncoder = " + videoEncoder);
        // Decoders are rebuilt only when one of them is missing or the format or encoder has
        // changed; a change of qualityType alone keeps both the decoders and the stored quality.
        if(videoDecoder == null || audioDecoder == null){
            currQualityType = qualityType;
            currStreamFormat = streamFormat;
            currVideoEncoder = videoEncoder;
            createDecoder(streamFormat, videoEncoder);
        } else if (currStreamFormat != streamFormat || currVideoEncoder != videoEncoder) {
            currQualityType = qualityType;
            currStreamFormat = streamFormat;
            currVideoEncoder = videoEncoder;
            createDecoder(streamFormat, videoEncoder);
        }
    }
    @Override
    public void onPlayFail() {
        if (onPlayStatusListener != null) onPlayStatusListener.onPlayFail();
    }
    @Override
    public void onVideoReceived(byte[] bytes, byte[] videoData) {
        if (videoDecoder == null)
            return;
        try {
            videoDecoder.setVideoData(videoData);
            if (isPlaying && videoDecoder.isPlaying()) {
                long frameTime = getFrameInfoTime(bytes);
                // An endTime of 0 turns the check off; with endTime 100, every frame stamped 98 or
                // later raises onPlayFinished.
                if (endTime > 0 && frameTime >= endTime - 2) {
                    if (onPlayStatusListener != null) {
                        onPlayStatusListener.onPlayFinished();
                    }
                }
            } else {
                isPlaying = videoDecoder.isPlaying();
                LogCat.e("iotcplayer", "7777777  onVideoReceived isPlaying = " + isPlaying);
                LogCat.e("iotcplayer", "7777777  onVideoReceived onPlayStatusListener = " + onPlayStatusListener);
                if (isPlaying) {
                    if (onPlayStatusListener != null) {
                        onPlayStatusListener.onPlayStarted(currQualityType);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioReceived(byte[] bytes) {
        if (audioDecoder != null) {
            audioDecoder.setAudioData(bytes);
        }
    }

    /**
     * streamType: 0 为 FLV，1 为 ES；videoEncode: 0 为 H264，1 为 H265
     */
    private void createDecoder(int streamType, int videoEncode) {
        if (videoDecoder != null) {
            videoDecoder.release();
        }
        if (audioDecoder != null) {
            audioDecoder.release();
        }
        // Format 0 always pairs FLV H.264 with FLV AAC, whatever videoEncode is; format 1 uses
        // plain AAC and picks H.264 or H.265 from videoEncode.
        if (streamType == 0) {
            videoDecoder = new FlvH264Decoder(surface, 0);
            audioDecoder = new FlvAACDecoder();
        } else if (streamType == 1) {
            audioDecoder = new AACDecoder();
            if (videoEncode == 0) {
                videoDecoder = new H264Decoder(surface, 0);
            } else if (videoEncode == 1) {
                videoDecoder = new H265Decoder(surface);
            }
        }
    }

    public void startPlay() {
    }

    private long getFrameInfoTime(byte[] frameBuffer) {
        // The frame time is read from the four bytes at offset 12 of the frame header through
        // byte4ToIntL, and it is cached for getCurrentVideoTime.
        currentVideoTime = ByteUtils.byte4ToIntL(ByteUtils.subBytes(frameBuffer, 12, 4));
        return currentVideoTime;
    }

    /**
     * Compared with frame times in onVideoReceived; a value of 0 or less turns off the finish
     * check.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurrentVideoTime() {
        return currentVideoTime;
    }

    public void setOnPlayStatusListener(OnPlayStatusListener onPlayStatusListener) {
        this.onPlayStatusListener = onPlayStatusListener;
    }



    public interface OnPlayStatusListener {

        void onPlayStarted(int type);

        void onPlayFail();

        void onPlayFinished();

        void onReload();
    }
}
