/*
 * Maps time t in 0..1 to 2^(-10t)·sin((t − T/4)·2π/T) + 1, where T is mTension (default 0.4). The
 * curve starts at 0, overshoots 1, then swings about 1 with a period of T, shrinking as it goes.
 */
package com.sunmi.apmanager.ui.view.dashboard;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

    //0.4f-弹性
    private final float mTension;

    public SpringInterpolator() {
        mTension = 0.4f;
    }

    public SpringInterpolator(float tension) {
        mTension = tension;
    }

    /**
     * 衰减的正弦回弹曲线
     * @param paramFloat 0 -> 1
     */
    @Override
    public float getInterpolation(float paramFloat) {
        // With T = 0.4 at t = 1 the sine term is sin(4.5π) = 1, so the result is about 1.001.
        return (float) (Math.pow(2.0, -10.0f * paramFloat)
                * Math.sin((paramFloat - mTension / 4.0f) * (2.0f * Math.PI) / mTension) + 1.0);
    }
}
