package com.sunmi.ipc.model;

/**
 * A motion-detection clip in MotionVideoListContract's lists; no screen reads its fields yet.
 */
public class MotionVideo {
}
