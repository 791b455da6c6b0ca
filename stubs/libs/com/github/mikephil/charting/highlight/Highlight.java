// Stand-in for MPAndroidChart's Highlight, written for this app: which slice of a chart is
// selected (its index and value).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final int index;
    private final float value;

    public Highlight(int index, float value) {
        this.index = index;
        this.value = value;
    }
}
