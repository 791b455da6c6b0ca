// Stand-in for MPAndroidChart's ColorTemplate, written for this app: a few colour palettes
// for chart slices.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 205, 140),
            Color.rgb(140, 230, 250), Color.rgb(255, 150, 160)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 130), Color.rgb(250, 160, 20), Color.rgb(245, 205, 100),
            Color.rgb(105, 165, 135), Color.rgb(50, 140, 180)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(195, 40, 80), Color.rgb(255, 100, 0), Color.rgb(250, 200, 0),
            Color.rgb(105, 160, 50), Color.rgb(25, 95, 130)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 240, 235), Color.rgb(150, 210, 220), Color.rgb(135, 190, 200),
            Color.rgb(110, 150, 165), Color.rgb(50, 95, 110)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 80, 140), Color.rgb(130, 60, 100), Color.rgb(110, 110, 75),
            Color.rgb(170, 125, 70), Color.rgb(145, 145, 160)
    };

    private ColorTemplate() {
    }

    /**
     * Gives rgb(50, 180, 230), while the library's holo blue is rgb(51, 181, 229). The palettes
     * above likewise hold slightly different colours from the library's.
     */
    public static int getHoloBlue() {
        return Color.rgb(50, 180, 230);
    }
}
