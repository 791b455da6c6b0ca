// Stand-in for MPAndroidChart's Easing, written for this app: only the curve the app names.
// The stand-in PieChart does not animate, so the value is just passed around.
package com.github.mikephil.charting.animation;

public enum Easing {
    EaseInOutQuad
}
