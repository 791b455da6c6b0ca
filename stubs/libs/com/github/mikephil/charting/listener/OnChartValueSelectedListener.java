// Stand-in for MPAndroidChart's OnChartValueSelectedListener, written for this app: told
// when a tap selects a chart slice or lands outside every slice.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
