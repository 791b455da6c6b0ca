// Stand-in for MPAndroidChart's Description, written for this app: the chart description,
// which the app only switches off. The stand-in PieChart never draws it.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
