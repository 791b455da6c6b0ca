/*
 * Displays participant statistics held in static counters on Utility: a total count in a text
 * view, a full pie of female versus male participants and a half pie across four age bands.
 * onCreate builds each chart's PieData from the counters and passes it through renderPie for
 * shared styling. onResume then checks Utility.metricsinitialized and restarts the application
 * when it is null or false, so this screen depends on those counters having been filled
 * beforehand.
 */
package com.aldatia.intelligentasdscreener;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import java.util.ArrayList;
import java.util.List;

public class MetricsActivity extends AppCompatActivity
{
    PieChart ageChart;
    PieChart genderChart;
    List<PieData> chartDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metrics);

        TextView totalTestsTextView = findViewById(R.id.total_tests);
        // Appends the count to the label text already set in the layout, so the layout string acts
        // as the prefix.
        totalTestsTextView.setText(totalTestsTextView.getText().toString() + Utility.totalParticipants);

        genderChart = findViewById(R.id.chart_gender);
        ageChart = findViewById(R.id.chart_age);

        // Explains the age bands, since the legend is switched off in renderPie; the offset of 35
        // moves the text downward, away from the half arc drawn above it.
        ageChart.setCenterText("Toddler: 18 months to 3 years\nChild: 3 to 11 years old\nTeen: 11 to 16 years old\nAdult: 16 to 65 years old");
        ageChart.setCenterTextOffset(0, 35);

        renderPie(genderChart, getGenderPieData(), false, true);
        renderPie(ageChart, getAgePieData(), true, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs after onCreate, so the charts are already built from whatever the counters held; a
        // null flag is treated as not initialised.
        if (Utility.metricsinitialized == null || !Utility.metricsinitialized)
        {
            Utility.restartApplication(this);
        }
    }

    /***
     * Back to previous activity
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /***
     * Renders pie in a PieChart control.
     * @param pc
     * @param dataToPlot
     * @param isHalfPie
     * @param isRotateAble
     */
    private void renderPie(PieChart pc, PieData dataToPlot, boolean isHalfPie, boolean isRotateAble)
    {
        // Slices show the raw participant counts, not percentages.
        pc.setUsePercentValues(false);
        pc.getDescription().setEnabled(false);
        pc.setDragDecelerationFrictionCoef(0.95f);

        // With the hole off, the pie is drawn solid; the hole and transparent-circle radii set
        // below take effect only when the hole is enabled.
        pc.setDrawHoleEnabled(false);
        pc.setHoleColor(Color.TRANSPARENT);

        pc.setTransparentCircleColor(Color.WHITE);
        pc.setTransparentCircleAlpha(110);

        pc.setCenterTextColor(getResources().getColor(R.color.text_color));

        // A half pie caps the sweep at 180 degrees and starts it at 180 degrees, on the left side,
        // so its slices run clockwise across the top half.
        if (isHalfPie)
        {
            pc.setMaxAngle(180f); // HALF CHART
            pc.setRotationAngle(180f);
        }
        else
        {
            pc.setRotationAngle(0f);
        }
        pc.setHoleRadius(58f);
        pc.setTransparentCircleRadius(61f);

        pc.setDrawCenterText(true);
        pc.setEntryLabelColor(getResources().getColor(R.color.textColor));

        // enable rotation of the chart by touch
        pc.setRotationEnabled(isRotateAble);
        pc.setHighlightPerTapEnabled(true);

        // Slices grow in over 1400 ms with ease-in-out easing each time the activity is created.
        pc.animateY(1400, Easing.EaseInOutQuad);

        Legend l = pc.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // With the legend disabled, the slice entry labels are the only key to the colours.
        l.setEnabled(false);

        // setData comes before invalidate so that the redraw uses the new entries.
        pc.setData(dataToPlot);

        // redraw the chart
        pc.invalidate();
    }

    /***
     * Calculates and creates the basic PieData object for PieChart rendering
     * @return
     */
    private PieData getGenderPieData()
    {
        ArrayList<PieEntry> yVals = new ArrayList<>();

        // Entry order fixes colour order: Female takes the first colour of the list built below,
        // and Male takes the second.
        yVals.add(new PieEntry(Utility.femaleParticipants, "Female"));
        yVals.add(new PieEntry(Utility.maleParticipants, "Male"));

        PieDataSet dataSet = new PieDataSet(yVals, "Gender Distribution");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();

        // The palettes are concatenated so that consecutive slices get successive colours; both
        // charts build the same list, so the first gender slice and the first age slice share a
        // colour.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.JOYFUL_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.COLORFUL_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.LIBERTY_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.PASTEL_COLORS)
        {
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(90.0f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.4f);
        // Values sit outside their slices on two-part leader lines, whose first segment starts at
        // 90% of the radius.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);

        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.textColor));

        return data;
    }

    private PieData getAgePieData()
    {
        ArrayList<PieEntry> yVals = new ArrayList<>();

        // Four bands in a fixed order, matching the centre text set in onCreate.
        yVals.add(new PieEntry(Utility.babyParticipants, "Toddler"));
        yVals.add(new PieEntry(Utility.childParticipants, "Child"));
        yVals.add(new PieEntry(Utility.adolescentParticipants, "Teen"));
        yVals.add(new PieEntry(Utility.adultParticipants, "Adult"));

        PieDataSet dataSet = new PieDataSet(yVals, "Age Distribution");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.JOYFUL_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.COLORFUL_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.LIBERTY_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.PASTEL_COLORS)
        {
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        dataSet.setValueLinePart1OffsetPercentage(90.0f);
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);

        data.setValueTextSize(12f);
        data.setValueTextColor(getResources().getColor(R.color.textColor));

        return data;
    }
}
