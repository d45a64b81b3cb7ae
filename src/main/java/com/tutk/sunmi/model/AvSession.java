/*
 * Holds the state of one device connection, keyed by uid: session id, AV channel index, online
 * status, the video and audio receive workers and quit and fail flags. The worker setters copy the
 * current avIndex into each worker, so setAvIndex must be called before them.
 */
package com.tutk.sunmi.model;

import com.tutk.sunmi.task.AudioReceiveWorker;
import com.tutk.sunmi.task.VideoReceiveWorker;

public class AvSession {
    private int sessionId;
    private VideoReceiveWorker videoReceiveWorker;
    private AudioReceiveWorker audioReceiveWorker;
    private int avIndex;
    private String uid;
    private boolean isNewInterface;
    /**
     * Starts at -1 until a status is set.
     */
    private int status = -1;//在线状态

    private boolean alreadyQuit;
    private boolean alreadyFail;

    public AvSession(String uid) {
        this.uid = uid;
    }

    public VideoReceiveWorker getVideoReceiveWorker() {
        return videoReceiveWorker;
    }

    public void setVideoReceiveWorker(VideoReceiveWorker videoReceiveWorker) {
        // Throws a NullPointerException for a null worker; a later setAvIndex call does not update
        // a worker that is already stored.
        videoReceiveWorker.setAvIndex(avIndex);
        this.videoReceiveWorker = videoReceiveWorker;
    }


    public AudioReceiveWorker getAudioReceiveWorker() {
        return audioReceiveWorker;
    }

    public void setAudioReceiveWorker(AudioReceiveWorker audioReceiveWorker) {
        // Like the video setter, the worker gets the avIndex held at this moment, and a null
        // worker throws.
        audioReceiveWorker.setAvIndex(avIndex);
        this.audioReceiveWorker = audioReceiveWorker;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNewInterface() {
        return isNewInterface;
    }

    public void setNewInterface(boolean newInterface) {
        isNewInterface = newInterface;
    }

    public int getAvIndex() {
        return avIndex;
    }

    /**
     * Changes only this session's index, not the index of workers that are already stored.
     */
    public void setAvIndex(int avIndex) {
        this.avIndex = avIndex;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isAlreadyQuit() {
        return alreadyQuit;
    }

    public void setAlreadyQuit(boolean alreadyQuit) {
        this.alreadyQuit = alreadyQuit;
    }

    public boolean isAlreadyFail() {
        return alreadyFail;
    }

    public void setAlreadyFail(boolean alreadyFail) {
        this.alreadyFail = alreadyFail;
    }
}
