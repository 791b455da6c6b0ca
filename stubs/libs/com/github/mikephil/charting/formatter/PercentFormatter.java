// Stand-in for MPAndroidChart's PercentFormatter, written for this app: a marker object the
// app hands to PieData.setValueFormatter. The stand-in chart draws no values, so it has no
// behaviour.
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
