/*
 * Robolectric tests for the metrics screen, with counts and rates seeded into Utility's static
 * fields. One test opens it from home's metrics link and checks the total, the slices of the
 * gender and age pie charts, and the centre texts of the three rate charts. The other test shows
 * that, with metrics not loaded, the screen restarts through SplashActivity and finishes itself.
 */
package com.aldatia.intelligentasdscreener;

import android.content.Intent;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Home.SplashActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.aldatia.intelligentasdscreener.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MetricsActivityTest {

    @Before
    public void setUp() {
        // The screen reads only these statics, so every value it shows is seeded here before any
        // activity is built.
        Utility.metricsinitialized = true;
        Utility.accuracy = 0.9734f;
        Utility.sensitivity = 0.9f;
        Utility.specificity = 0.85f;
        Utility.totalParticipants = 12;
        Utility.femaleParticipants = 5;
        Utility.maleParticipants = 7;
        Utility.babyParticipants = 2;
        Utility.childParticipants = 3;
        Utility.adolescentParticipants = 4;
        Utility.adultParticipants = 1;
    }

    /**
     * Lists each slice as "label count" in data-set order. Y is a float, so it is cast to int: an
     * entry with Y 5.0 and label Female gives "Female 5".
     */
    private static String slices(MetricsActivity metrics, int chart) {
        PieDataSet set = ((PieChart) metrics.findViewById(chart)).getData().getDataSet();
        List<String> slices = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            slices.add(set.getEntryForIndex(i).getLabel() + " " + (int) set.getEntryForIndex(i).getY());
        }
        return slices.toString();
    }

    private static String centre(MetricsActivity metrics, int chart) {
        return ((PieChart) metrics.findViewById(chart)).getCenterText().toString();
    }

    @Test
    public void metricsLinkOpensTotalsDistributionsAndTheVerticalStatistics() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // withText finds the view showing this string, so the test clicks the link that the user
        // sees.
        withText(home, home.getString(R.string.show_metrics)).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MetricsActivity.class.getName(), started.getComponent().getClassName());

        MetricsActivity metrics = Robolectric.buildActivity(MetricsActivity.class, started).setup().get();
        assertEquals("Total screenings: 12", ((TextView) metrics.findViewById(R.id.total_tests)).getText().toString());
        // The order follows the data set, with Female before Male, so a change of entry order
        // fails this assertion.
        assertEquals("[Female 5, Male 7]", slices(metrics, R.id.chart_gender));
        assertEquals("[Toddler 2, Child 3, Teen 4, Adult 1]", slices(metrics, R.id.chart_age));
        // Unlike home's rings, these centres show only the percentage with no label: 0.9734 gives
        // 97.34% and 0.85 gives 85.00%.
        assertEquals("97.34%", centre(metrics, R.id.chart_accuracy));
        assertEquals("90.00%", centre(metrics, R.id.chart_sensitivity));
        assertEquals("85.00%", centre(metrics, R.id.chart_specificity));
        assertTrue(withText(metrics, metrics.getString(R.string.accuracy)) != null);
    }

    @Test
    public void openedWithoutLoadedMetricsItRestartsThroughSplash() {
        Utility.metricsinitialized = false;
        MetricsActivity metrics = Robolectric.buildActivity(MetricsActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(metrics).getNextStartedActivity().getComponent().getClassName());
        // It both starts SplashActivity and finishes, so back does not return to an empty metrics
        // screen.
        assertTrue(metrics.isFinishing());
    }
}
