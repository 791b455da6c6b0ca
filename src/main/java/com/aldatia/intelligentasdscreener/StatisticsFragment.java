/*
 * Draws three pie charts for accuracy, sensitivity and specificity, each filled to the fraction
 * held in the matching Utility field, and shows an explanation dialog when a chart's slice is
 * tapped. onCreateView picks one of two layouts depending on whether the host is MetricsActivity
 * and records the choice in isVerticalLayout. onViewCreated, which the fragment lifecycle runs
 * after onCreateView, builds each chart's data with getPieData and styles it with renderChart;
 * both read that flag to decide the hole, rotation, colors and center text.
 */
package com.aldatia.intelligentasdscreener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import java.util.ArrayList;

public class StatisticsFragment extends Fragment {

    public PieChart accuracyChart;
    public PieChart sensitivityChart;
    public PieChart specificityChart;
    /**
     * Set only in onCreateView and read later by onViewCreated and renderChart; false means the
     * horizontal layout, whose center text includes the metric name.
     */
    boolean isVerticalLayout = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        // An exact class comparison, so a subclass of MetricsActivity would get the horizontal
        // layout.
        if(getActivity().getClass() == MetricsActivity.class){
            view = inflater.inflate(R.layout.fragment_vertical_statistics, container, false);
            isVerticalLayout = true;
        }
        else
            view = inflater.inflate(R.layout.fragment_statistics, container, false);

        accuracyChart = view.findViewById(R.id.chart_accuracy);
        // Selecting a slice of this chart, which a tap does because renderChart enables per-tap
        // highlighting, opens the accuracy explanation; the specificity and sensitivity charts map
        // to indices 3 and 2.
        accuracyChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                metricInfo(1);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        specificityChart = view.findViewById(R.id.chart_specificity);
        specificityChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                metricInfo(3);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        sensitivityChart = view.findViewById(R.id.chart_sensitivity);
        sensitivityChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                metricInfo(2);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        return view;
    }

    /**
     * Index 1 is accuracy, 2 sensitivity and 3 specificity; any other index shows nothing.
     */
    private void metricInfo(int index){
        switch (index)
        {
            case 1:
                Utility.showDialog(getActivity(), getString(R.string.accuracy_info), "What is Accuracy?", "Hide" );
                break;
            case 2:
                Utility.showDialog(getActivity(), getString(R.string.sensitivity_info), "What is Sensitivity?", "Hide" );
                break;
            case 3:
                Utility.showDialog(getActivity(), getString(R.string.specificity_info), "What is Specificity?", "Hide" );
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Vertical charts show only the percentage, while horizontal ones put the metric name on a
        // line above it. A value of 0.9734 gives 97.34%; String.format uses the default locale, so
        // the decimal separator can differ.
        if(isVerticalLayout) {
            renderChart(accuracyChart,
                    getPieData(Utility.accuracy, getActivity().getResources().getColor(R.color.green)),
                    (String.format("%.2f", Utility.accuracy * 100) + "%"));
            renderChart(sensitivityChart,
                    getPieData(Utility.sensitivity, getActivity().getResources().getColor(R.color.colorAccent)),
                    (String.format("%.2f", Utility.sensitivity * 100) + "%"));
            renderChart(specificityChart,
                    getPieData(Utility.specificity, getActivity().getResources().getColor(R.color.blue)),
                    (String.format("%.2f", Utility.specificity * 100) + "%"));
        }else {
            renderChart(accuracyChart,
                    getPieData(Utility.accuracy, getActivity().getResources().getColor(R.color.green)),
                    "Accuracy:\n" + (String.format("%.2f", Utility.accuracy * 100) + "%"));
            renderChart(sensitivityChart,
                    getPieData(Utility.sensitivity, getActivity().getResources().getColor(R.color.colorAccent)),
                    "Sensitivity\n" + (String.format("%.2f", Utility.sensitivity * 100) + "%"));
            renderChart(specificityChart,
                    getPieData(Utility.specificity, getActivity().getResources().getColor(R.color.blue)),
                    "Specificity\n" + (String.format("%.2f", Utility.specificity * 100) + "%"));
        }
    }

    /**
     * Styles one chart for the current layout, attaches the data, clears any highlight and
     * redraws. In the horizontal layout a large hole turns the pie into a ring with the center
     * text inside; the vertical layout draws no hole, starts the slices at the top with a rotation
     * of 270 degrees and moves the center text down.
     */
    private void renderChart(PieChart _chart, PieData _pieData, String _centerText) {

        // Set chart attributes
        _chart.setTouchEnabled(true);
        // Percent mode turns the value and its complement into shares of the whole circle.
        _chart.setUsePercentValues(true);
        _chart.getDescription().setEnabled(false);
        _chart.setDragDecelerationFrictionCoef(0.95f);
        _chart.setDrawHoleEnabled(!isVerticalLayout);
        _chart.setHoleColor(Color.TRANSPARENT);

        if(!isVerticalLayout) {
            _chart.setCenterTextColor(getResources().getColor(R.color.text_color));
            _chart.setRotationAngle(0);
        }
        else{
            _chart.setRotationAngle(270);
            _chart.setCenterTextOffset(0, 20);
            _chart.setCenterTextColor(getResources().getColor(R.color.activity_background));
        }

        _chart.setTransparentCircleColor(Color.WHITE);
        _chart.setTransparentCircleAlpha(110);

        _chart.setHoleRadius(90f);
        _chart.setTransparentCircleRadius(61f);
        _chart.setDrawCenterText(true);
        _chart.setCenterText(_centerText);
        _chart.setCenterTextSize(14);

        _chart.setEntryLabelColor(getResources().getColor(R.color.textColor));
        _chart.setRotationEnabled(true);
        _chart.setHighlightPerTapEnabled(true);

        _chart.animateY(1400, Easing.EaseInOutQuad); // Animate the pie chart

        Legend l = _chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // With the legend off, the center text is the only label on the chart.
        l.setEnabled(false);
        _chart.getLegend().setEnabled(false);


        _chart.setData(_pieData);

        // Passing null clears any selection, so no slice starts highlighted and a tap is needed to
        // trigger metricInfo.
        _chart.highlightValues(null);

        _chart.invalidate();

    }

    /**
     * Builds two slices, the metric and what remains up to 1, so value is expected as a fraction
     * from 0 to 1. For 0.85 the colored slice takes 85% and the transparent one 15%, leaving a
     * partial ring.
     */
    private PieData getPieData(float value, int color){
        ArrayList<PieEntry> yValues = new ArrayList<>();

        yValues.add(new PieEntry(value));
        yValues.add(new PieEntry(1 - value));

        PieDataSet dataSet = new PieDataSet(yValues, "Accuracy: \n0.97%");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // The second color is transparent, so only the metric's own slice is visible.
        int[] colorsSchemes = {color,  Color.TRANSPARENT };
        dataSet.setColors(colorsSchemes);

        PieData data  = new PieData(dataSet);

        data.setValueFormatter(new PercentFormatter());
        // No numbers are drawn on the slices; the percentage appears in the center text instead.
        data.setDrawValues(false);

        return data;

    }

}
