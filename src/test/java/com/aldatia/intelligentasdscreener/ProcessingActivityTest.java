/*
 * Robolectric tests for the prediction screen, with answers seeded by
 * Utility.generateASDDataItemWithASD. The activity sends them as one request to a local TestServer
 * and, on success, shows a disclaimer whose Accept opens UserDiagnosisActivity with the parsed
 * Result as an extra. On failure it shows retry and cancel, refuses back, and resends the same
 * request on retry.
 */
package com.aldatia.intelligentasdscreener;

import android.content.DialogInterface;
import android.content.Intent;

import com.aldatia.intelligentasdscreener.Models.Result;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
public class ProcessingActivityTest {

    /**
     * The exact request path the seeded answers produce; both tests compare recorded requests
     * against it.
     */
    static final String PREDICT = "https://api-host.example/predict/API_KEY_PLACEHOLDER/0,0,0,0,0,1,1,0,0,1,2,f,no,no";

    @Before
    public void setUp() {
        Utility.generateASDDataItemWithASD();
    }

    @Test
    public void sendsTheAnswersShowsDisclaimerAndAcceptOpensDiagnosisWithTheResult() throws Exception {
        // Every field in the response is a quoted string, yet Result holds typed values: "5"
        // becomes 5, "0.876" becomes 0.876 and "42" becomes 42.
        try (TestServer server = new TestServer(200, "{\"prediction\": \"True\", \"score\": \"5\","
                + " \"autism_category\": \"Chat\", \"asd_probability\": \"0.876\", \"next_id\": \"42\"}")) {
            // Built without an intent, the activity takes its answers from the seeded shared
            // state.
            ProcessingActivity activity = Robolectric.buildActivity(ProcessingActivity.class).setup().get();
            waitUntil(() -> showingDialog() != null);
            assertEquals(List.of(PREDICT), server.requests);
            assertEquals("Disclaimer\n" + activity.getString(R.string.disclaimer) + "\nAccept\n", text(showingDialog()));
            // No navigation happens before the disclaimer is accepted.
            assertNull(shadowOf(activity).peekNextStartedActivity());

            press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserDiagnosisActivity.class.getName(), next.getComponent().getClassName());
            // The result travels as a Serializable extra under the "ResultObject" key.
            Result result = (Result) next.getSerializableExtra("ResultObject");
            assertEquals(List.of("True", 5, "Chat", 0.876, 42),
                    List.of(result.prediction, result.score, result.autismCategory, result.ASDProbablility, result.nextID));
        }
    }

    @Test
    public void failureShowsRetryCancelAndBackIsRefusedUntilCancel() throws Exception {
        try (TestServer server = new TestServer(500, "")) {
            ProcessingActivity activity = Robolectric.buildActivity(ProcessingActivity.class).setup().get();
            waitUntil(() -> showingDialog() != null);
            assertTrue(text(showingDialog()).startsWith("Unable to Connect!\n"
                    + "There was a problem connecting to Autism AI servers. Please try again later.\n"));

            activity.onBackPressed();
            // Back is refused with a toast while the request has failed and is waiting for a
            // choice.
            assertEquals("Cannot press back here.", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());

            server.status = 404;
            press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
            waitUntil(() -> showingDialog() != null);
            assertTrue(text(showingDialog()).contains("Response code: 404"));
            // The retry resent exactly the same request.
            assertEquals(List.of(PREDICT, PREDICT), server.requests);

            press(showingDialog(), DialogInterface.BUTTON_NEGATIVE);
            // Cancel, the negative button, is the way out after a failure, and it finishes the
            // activity.
            assertTrue(activity.isFinishing());
        }
    }
}
