/*
 * Robolectric tests for the launcher's splash screen. Launching it fetches metrics from a local
 * TestServer, and the tests check the wait text that appears after a delay and the parsed values
 * in Utility's static fields. They check that home opens exactly once even when the activity is
 * stopped and restarted mid-fetch. Failures show a message with retry, the back key is refused,
 * and cancel finishes; with no network a retry-or-exit dialog shows at once. The fetch runs off
 * the main thread, so results are awaited with waitUntil.
 */
package com.aldatia.intelligentasdscreener.Home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;

import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.TestServer;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.List;

import static com.aldatia.intelligentasdscreener.TestSupport.press;
import static com.aldatia.intelligentasdscreener.TestSupport.showingDialog;
import static com.aldatia.intelligentasdscreener.TestSupport.text;
import static com.aldatia.intelligentasdscreener.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Most values are quoted strings, but sensitivity and specificity are bare numbers, so the
     * parser has to accept both forms.
     */
    static final String METRICS = "{\"total_participants\": \"12\", \"no_male_participants\": \"7\","
            + " \"no_female_participants\": \"5\", \"no_baby_participants\": \"2\", \"no_child_participants\": \"3\","
            + " \"no_adolescent_participants\": \"4\", \"no_adult_participants\": \"1\", \"Class_Vs_DNN_Accuracy\": \"0.9734\","
            + " \"Class_Vs_DNN_Sensitivity\": 0.9, \"Class_Vs_DNN_Specificity\": 0.85}";

    @Before
    public void setUp() {
        // Each test starts from unloaded metrics, so the splash always performs its fetch.
        Utility.metricsinitialized = false;
    }

    /** Starts the manifest's launcher activity as the launcher does. */
    private SplashActivity launch() {
        return start().get();
    }

    private ActivityController<SplashActivity> start() {
        // The launch intent comes from the package manager, so the next line also proves the
        // manifest names SplashActivity as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.aldatia.intelligentasdscreener");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup();
    }

    @Test
    public void launcherShowsSplashLoadsMetricsAndOpensHome() throws Exception {
        try (TestServer server = new TestServer(200, METRICS)) {
            SplashActivity splash = launch();
            View waitText = splash.findViewById(R.id.splash_wait_text);
            assertEquals(View.INVISIBLE, waitText.getVisibility());
            // The wait text is invisible at first and becomes visible only after 1400 ms of looper
            // time; the spinner shows by then too.
            ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, waitText.getVisibility());
            assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_spin_kit).getVisibility());

            waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // Exactly one request is made, to the metrics path.
            assertEquals(List.of("metrics-server.example/metrics"), server.requests);
            assertTrue(Utility.metricsinitialized);
            // "0.9734" arrives as a string, yet the field reads as a float, so the string form is
            // parsed.
            assertEquals(0.9734f, Utility.accuracy, 1e-6);
            assertEquals(0.9f, Utility.sensitivity, 1e-6);
            assertEquals(0.85f, Utility.specificity, 1e-6);
            assertEquals(List.of(12, 7, 5, 2, 3, 4, 1), List.of(Utility.totalParticipants, Utility.maleParticipants,
                    Utility.femaleParticipants, Utility.babyParticipants, Utility.childParticipants,
                    Utility.adolescentParticipants, Utility.adultParticipants));
        }
    }

    @Test
    public void leavingWhileLoadingAndComingBackOpensHomeOnce() throws Exception {
        try (TestServer server = new TestServer(200, METRICS)) {
            ActivityController<SplashActivity> controller = start();
            // This full stop and restart cycle leads to a second fetch, which is why the test
            // waits for two requests.
            controller.pause().stop().restart().start().resume();
            waitUntil(() -> server.requests.size() == 2);
            // The fetches run one after another, so this runs once both have posted their results.
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            waitUntil(() -> done.getCount() == 0);
            // Runs the results the fetches posted back to the main thread, which is where home is
            // started.
            ShadowLooper.idleMainLooper();
            SplashActivity splash = controller.get();
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // Two fetches completed but only one HomeActivity start was recorded, because the
            // queue is empty after the first.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
    }

    @Test
    public void failuresShowTheirMessageRetryAgainAndCancelLetsBackFinish() throws Exception {
        try (TestServer server = new TestServer(500, "")) {
            SplashActivity splash = launch();
            waitUntil(() -> showingDialog() != null);
            String shown = text(showingDialog());
            // A 500 response produces this connection-failure dialog.
            assertTrue(shown, shown.startsWith("Unable to Connect!\nThere was a problem connecting to Autism AI servers. Please try again later."));

            splash.onBackPressed();
            // While the failure dialog is up, back shows a toast and leaves the activity running.
            assertEquals("Cannot press back here.", ShadowToast.getTextOfLatestToast());
            assertFalse(splash.isFinishing());

            // The status is changed before retry so the next dialog shows a different message, the
            // HTTP code.
            server.status = 404;
            press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> showingDialog() != null);
            assertTrue(text(showingDialog()).contains("Response code: 404"));

            server.status = 200;
            // A 200 response whose body is a JSON array and not the flat object makes parsing
            // fail, and the dialog then carries the exception message.
            server.body = "[\"not the flat object\"]";
            press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> showingDialog() != null);
            assertTrue(text(showingDialog()).contains("An exception was occurred:"));
            // Three requests in all: the first attempt and two retries.
            assertEquals(3, server.requests.size());
            // No failed attempt sets the loaded flag.
            assertFalse(Utility.metricsinitialized);

            press(showingDialog(), DialogInterface.BUTTON_NEGATIVE);
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void noNetworkAsksToRetryOrExit() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, and the dialog is expected straight after
        // launch without waiting, so no fetch is awaited.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        Dialog dialog = showingDialog();
        // The buttons read Exit, then Retry, and negative is Exit.
        assertEquals(splash.getString(R.string.no_internet_title) + "\n" + splash.getString(R.string.no_internet_text)
                + "\nExit\nRetry\n", text(dialog));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
    }
}
