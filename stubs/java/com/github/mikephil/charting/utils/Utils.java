// Stands in for MPAndroidChart (com.github.mikephil.charting): dp conversion shared by the stand-in's classes.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    /** Sizes, offsets and widths set on the chart are in dp; drawing needs pixels. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
