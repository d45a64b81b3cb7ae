// Stands in for MPAndroidChart (com.github.mikephil.charting): easing curves passed to the chart's animate calls.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseOutCubic = input -> 1f - (1f - input) * (1f - input) * (1f - input);
}
