/*
 * Drives the diagnosis question screen under Robolectric. setUp puts the with-ASD sample answers
 * into the shared static WizardActivity._ASDDataItem and starts the screen with a Result extra.
 * Each test clicks views and then checks the screen, the option window it launches, and the fields
 * written into that shared item. For Continue, it also checks the intent to the result screen and
 * the two rows sent to a local TestServer. Robolectric does not start launched activities itself,
 * so the option window is built by hand from the intent the screen queued.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aldatia.intelligentasdscreener.Models.ASDDataItem;
import com.aldatia.intelligentasdscreener.Models.Result;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
public class UserDiagnosisActivityTest {

    Result result = new Result();
    UserDiagnosisActivity activity;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the shared item already holds the answers that the
        // expected row in the first test is made from.
        Utility.generateASDDataItemWithASD();
        result.prediction = "True";
        result.score = 5;
        result.autismCategory = "Chat";
        result.ASDProbablility = 0.876;
        // The same 42 must come back in the ResultActivity extra and right after the WithDiognosis
        // path segment of the second request.
        result.nextID = 42;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDiagnosisActivity.class)
                .putExtra("ResultObject", result);
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked right away.
        activity = Robolectric.buildActivity(UserDiagnosisActivity.class, intent).setup().get();
    }

    private static void click(Activity activity, String text) {
        withText(activity, text).performClick();
    }

    /** Presses the radio button, then builds the option window from the intent the app started. */
    private DiognistocOptionActivity openOptions(int radioButton) {
        activity.findViewById(radioButton).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so later calls see
        // only activities started afterwards; the first test relies on this to find ResultActivity
        // next.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiognistocOptionActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DiognistocOptionActivity.class, started).setup().get();
    }

    @Test
    public void continueNeedsAChoiceThenSendsBothRowsAndOpensResult() throws Exception {
        try (TestServer server = new TestServer(200, "")) {
            View error = activity.findViewById(R.id.text_view_error_diagnosis);
            click(activity, "Continue");
            assertEquals(View.VISIBLE, error.getVisibility());
            // Null here means Continue started nothing while no choice was made.
            assertNull(shadowOf(activity).getNextStartedActivity());

            DiognistocOptionActivity options = openOptions(R.id.radio_button_diagnosis_assesed_yes_asd);
            options.findViewById(R.id.radio_button_method_clinical).performClick();
            click(options, "Done");
            assertTrue(options.isFinishing());
            // Done writes the method into the shared static item rather than into the diagnosis
            // screen, so it is read from there.
            assertEquals("Clinical assessment", WizardActivity._ASDDataItem.diognosticMethod);

            click(activity, "Continue");
            assertEquals(View.GONE, error.getVisibility());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(42, ((Result) next.getSerializableExtra("ResultObject")).nextID);
            // The requests may be recorded after the click returns, so the test polls until both
            // have arrived.
            waitUntil(() -> server.requests.size() == 2);
            // Row fields are the wizard answers, age, sex, ethnicity, jaundice, family,
            // respondent, category Chat, score 5, then YES,1. The plain insert ends with 0. The
            // WithDiognosis one is prefixed by nextID 42 and ends with the two YES answers and the
            // method.
            String row = "0,0,0,0,0,1,1,0,0,1,2,f,white european,no,no,parent,Chat,5,YES,1,";
            // Compared as sets because the two requests may arrive in either order.
            assertEquals(Set.of("https://screener-api.example/insert_new_row/" + row + "0",
                    "https://screener-api.example/insert_new_row/WithDiognosis/42," + row + "YES,YES,Clinical assessment"),
                    new HashSet<>(server.requests));
        }
    }

    @Test
    public void choicesStoreTheirValuesOthersNeedsTextWhyShowsItsDialogAndBackIsRefused() {
        // Captured before any click; the later assertions pass only if the screen writes into this
        // same object instead of replacing it.
        ASDDataItem item = WizardActivity._ASDDataItem;
        activity.findViewById(R.id.radio_button_diagnosis_never_assesed).performClick();
        // The never-assessed choice opens no option window and fills the other two answers with
        // NA.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("NO", "NA", "NA"), List.of(item.formalDiognosisRecieved, item.formalyDiognosedWithASD, item.diognosticMethod));

        DiognistocOptionActivity options = openOptions(R.id.radio_button_diagnosis_assesed_no_asd);
        options.findViewById(R.id.radio_button_method_others).performClick();
        EditText other = options.findViewById(R.id.edit_text_other_diagnostic_method);
        assertEquals(View.VISIBLE, other.getVisibility());
        click(options, "Done");
        // With Others chosen and its text empty, Done shows this toast and keeps the window open.
        assertEquals(options.getString(R.string.diagnosis_option_not_selected_message), ShadowToast.getTextOfLatestToast());
        assertFalse(options.isFinishing());
        other.setText("SRS2");
        click(options, "Done");
        assertTrue(options.isFinishing());
        assertEquals(List.of("YES", "NO", "SRS2"), List.of(item.formalDiognosisRecieved, item.formalyDiognosedWithASD, item.diognosticMethod));

        activity.findViewById(R.id.image_view_why_diagnosis_question).performClick();
        assertEquals(activity.getString(R.string.why_user_diagnosis_title) + "\n"
                + activity.getString(R.string.why_user_diagnosis_description) + "\nOk\n", text(showingDialog()));
        // Called directly; the screen answers with a toast and stays open.
        activity.onBackPressed();
        assertEquals("Cannot press back here.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
