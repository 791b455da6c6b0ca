// Stand-in for MPAndroidChart's Entry, written for this app: one chart value.
package com.github.mikephil.charting.data;

public class Entry {

    private final float y;

    public Entry(float y) {
        this.y = y;
    }

    /** The entry's value. */
    public float getY() {
        return y;
    }
}
