// Stand-in for MPAndroidChart's PercentFormatter, written for this app: formats a slice's value
// as a percentage with one decimal, as the stand-in PieChart draws it.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
