/*
 * Robolectric tests for the home screen with metrics seeded into Utility's static fields. They
 * check the three metric rings, where a tap opens an explanation dialog, and the disclaimer icon.
 * They check that every drawer item opens its target and closes the drawer, and that back closes
 * an open drawer before it finishes the activity. They also check mail and store fallbacks, the
 * social icons, and that the sample test sends its answers through ProcessingActivity to a local
 * TestServer. Intents are read as the component's short class name for explicit ones, and as
 * "action data" otherwise.
 */
package com.aldatia.intelligentasdscreener.Home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.aldatia.intelligentasdscreener.ProcessingActivity;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.TestServer;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.aldatia.intelligentasdscreener.TestSupport.installApp;
import static com.aldatia.intelligentasdscreener.TestSupport.press;
import static com.aldatia.intelligentasdscreener.TestSupport.showingDialog;
import static com.aldatia.intelligentasdscreener.TestSupport.text;
import static com.aldatia.intelligentasdscreener.TestSupport.waitUntil;
import static com.aldatia.intelligentasdscreener.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity home;

    @Before
    public void setUp() {
        // Static fields outlive a single test, so every value the rings and sample test read is
        // reset here before the activity is built.
        Utility.metricsinitialized = true;
        Utility.accuracy = 0.9734f;
        Utility.sensitivity = 0.9f;
        Utility.specificity = 0.85f;
        WizardActivity._ASDDataItem = null;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the tasks that setup posted to the main looper, so views reach their settled state
        // before any assertion.
        ShadowLooper.idleMainLooper();
    }

    /** "action data" of the next started intent, or its activity's short class name. */
    private String next() {
        // Explicit intents yield a short class name such as ".AboutActivity"; implicit ones yield
        // "action data", so one expected-string array can mix both kinds.
        Intent i = shadowOf(home).getNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName()
                : i.getAction() + " " + i.getData();
    }

    /** A finger down and up at 45 degrees inside the ring the chart draws. */
    private static void tap(View chart) {
        // The radius is half the chart's smaller side minus 4 dp, scaled by 0.95. For a 200 by 300
        // px chart at density 2 that is (100 - 8) * 0.95 = 87.4 px, so the touch lands about 61.8
        // px right of and below the centre.
        float r = (Math.min(chart.getWidth(), chart.getHeight()) / 2f - 4 * chart.getResources().getDisplayMetrics().density) * 0.95f;
        float x = chart.getWidth() / 2f + r * 0.7071f, y = chart.getHeight() / 2f + r * 0.7071f;
        // Down and up come at the same point 50 ms apart, so the chart sees a tap, not a drag.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the drawer's slide run: Robolectric draws no frames, so draw the window as frames would. */
    private void settle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // Drawing the decor view runs computeScroll, which is how DrawerLayout advances its
            // slide. Three rounds of 300 ms of looper time plus a draw let a close finish, and the
            // 1 by 1 bitmap only gives the canvas a target.
            home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ringsShowTheMetricsAndATapExplainsEach() {
        int[] charts = {R.id.chart_accuracy, R.id.chart_sensitivity, R.id.chart_specificity};
        // The expected centre texts show the format, a percentage with two decimals: 0.9734 reads
        // as 97.34% and 0.9 as 90.00%. Only the accuracy label carries a colon.
        String[] centre = {"Accuracy:\n97.34%", "Sensitivity\n90.00%", "Specificity\n85.00%"};
        String[] name = {"Accuracy", "Sensitivity", "Specificity"};
        int[] info = {R.string.accuracy_info, R.string.sensitivity_info, R.string.specificity_info};
        for (int i = 0; i < 3; i++) {
            com.github.mikephil.charting.charts.PieChart chart = home.findViewById(charts[i]);
            assertEquals(centre[i], chart.getCenterText().toString());
            tap(chart);
            Dialog dialog = showingDialog();
            // The expected text lists the title, message and each button label, each line ending
            // in a newline.
            assertEquals("What is " + name[i] + "?\n" + home.getString(info[i]) + "\nHide\n", text(dialog));
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertNull(showingDialog());
        }
    }

    @Test
    public void disclaimerIconShowsTheDisclaimer() {
        home.findViewById(R.id.image_view_disclaimer).performClick();
        assertEquals("Disclaimer\n" + home.getString(R.string.disclaimer) + "\nOk\n", text(showingDialog()));
    }

    @Test
    public void drawerItemsOpenTheirTargetsAndCloseTheDrawerAndBackClosesItFirst() {
        // Mail and store handlers are installed so the contact and other-apps items resolve to
        // their primary intents and not to fallbacks.
        installApp("mail.app", Intent.ACTION_SENDTO, "mailto");
        installApp("store.app", Intent.ACTION_VIEW, "market");
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        NavigationView nav = home.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_contact, R.id.nav_about, R.id.nav_order, R.id.nav_other_apps,
                R.id.nav_scientific_report, R.id.nav_reference_system, R.id.nav_web, R.id.nav_what_autism_ai};
        String[] expected = {"android.intent.action.SENDTO mailto:info@screener.example", ".AboutActivity",
                ".AppDevelopemntActivity", "android.intent.action.VIEW market://developer?id=Example%20Developer",
                "android.intent.action.VIEW https://doi.org/10.1007/s12559-020-09743-3",
                "android.intent.action.VIEW https://doi.org/10.1016/j.jaac.2011.11.003",
                "android.intent.action.VIEW http://autism.screener.example", ".ScienceActivity"};
        for (int i = 0; i < items.length; i++) {
            // Passing false opens the drawer without animation, so it is already open when the
            // item fires.
            drawer.openDrawer(GravityCompat.START, false);
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(nav.getMenu().performIdentifierAction(items[i], 0));
            settle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            if (i == 0) {
                // Only the contact item carries a subject; peek keeps the intent for the next()
                // check below.
                assertEquals("User Enquiry from Autism AI Android App",
                        shadowOf(home).peekNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
            }
            assertEquals(expected[i], next());
        }

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, the first back press only closes it and the activity stays; the
        // second press, with the drawer closed, finishes the activity.
        home.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void contactNeedsAMailAppAndOtherAppsFallsBackToTheWebWithoutAStore() {
        // With activity checking on, an intent that no installed activity resolves fails instead
        // of being recorded, so only resolvable intents reach the queue.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installApp("browser.app", Intent.ACTION_VIEW, "http", "https");
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_contact, 0);
        // No mail handler is installed in this test, so contact starts nothing.
        assertNull(next());
        nav.getMenu().performIdentifierAction(R.id.nav_other_apps, 0);
        // No store handler exists, so other-apps falls back to the store's web page, which the
        // browser installed above resolves.
        assertEquals("android.intent.action.VIEW https://play.google.com/store/apps/developer?id=Example%20Developer", next());
    }

    @Test
    public void socialIconsOpenTheirPagesOrApps() {
        int[] icons = {R.id.menu_image_view_facebook, R.id.menu_image_view_linkedin, R.id.menu_image_view_google_plus,
                R.id.menu_image_view_researchgate, R.id.menu_image_view_instagram};
        String[] pages = {"https://profiles.example/people/profile/example-researcher",
                "https://www.linkedin.com/in/example-researcher/",
                "https://scholar.google.co.nz/citations?user=EXAMPLE_USER_ID&hl=en",
                "https://www.researchgate.net/profile/Example_Researcher/stats", "http://instagram.com/_u/example.account"};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            if (i == 4) {
                // The Instagram intent is aimed at that app's package, so a web link with that
                // package set is what gets recorded while activity checking is off.
                assertEquals("com.instagram.android", shadowOf(home).peekNextStartedActivity().getPackage());
            }
            assertEquals("android.intent.action.VIEW " + pages[i], next());
        }

        // With LinkedIn's app installed, its app link; without Instagram's app, Instagram's web page.
        installApp("com.linkedin.android", Intent.ACTION_VIEW, "linkedin");
        // Turning checking on after installing the LinkedIn handler makes the Instagram intent,
        // aimed at an app that is not installed, fail to resolve, so the code falls back to the
        // web page. The browser handles the remaining http links.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installApp("browser.app", Intent.ACTION_VIEW, "http", "https");
        home.findViewById(R.id.menu_image_view_linkedin).performClick();
        assertEquals("android.intent.action.VIEW linkedin://profile/in/example-researcher", next());
        home.findViewById(R.id.menu_image_view_instagram).performClick();
        assertEquals("android.intent.action.VIEW https://www.instagram.com/example.account/", next());
    }

    @Test
    public void sampleTestSendsTheSampleAnswersForPrediction() throws Exception {
        // TestServer answers every request with the given status and body and records each request
        // in server.requests.
        try (TestServer server = new TestServer(200, "{}")) {
            withText(home, home.getString(R.string.sample_test)).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(ProcessingActivity.class.getName(), started.getComponent().getClassName());
            // ProcessingActivity is built from the intent home started, so it runs with whatever
            // home put into that intent and into the shared answer state.
            Robolectric.buildActivity(ProcessingActivity.class, started).setup();
            // The prediction request runs off the main thread, so the test polls until the dialog
            // that follows it appears.
            waitUntil(() -> showingDialog() != null);
            // The recorded path ends in the sample answers as one comma-separated list.
            assertEquals(List.of("https://api-host.example/predict/API_KEY_PLACEHOLDER/1,1,0,1,0,1,0,1,1,1,5,f,no,no"), server.requests);
        }
    }
}
