/*
 * Drives ResultActivity under Robolectric with a Result passed as the "ResultObject" extra, and
 * checks what the screen shows. It covers the colour, icon and text for a positive or negative
 * prediction, the confidence line, the conventional-score sentence and the long-press detail
 * dialog. It also checks the restart dialog on Back and reset, and the rating prompt that shows
 * within 13 seconds. The answers the screen prints come from WizardActivity._ASDDataItem, which
 * setUp fills through Utility and a confirmed restart sets to null. Rating choices persist in the
 * activity's private preferences, so later visits in one test see what earlier ones stored.
 */
package com.aldatia.intelligentasdscreener;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Models.Result;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.aldatia.intelligentasdscreener.TestSupport.press;
import static com.aldatia.intelligentasdscreener.TestSupport.showingDialog;
import static com.aldatia.intelligentasdscreener.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Format pattern for the conventional-score sentence: %1$s is the method name and appears
     * twice, %2$s is "have been" or "have not been", and %3$d is the score. For example,
     * format(SENTENCE, "AQ-10", "have been", 7) gives the sentence expected for a score of 7.
     */
    static final String SENTENCE = "For your reference, based on conventional autism screening %1$s technique, autistic traits %2$s"
            + " identified in the respondent given the provided information. The %1$s score for the respondent is %3$d."
            + " This result is not obtained from our AI. \nFor more information about this conventional method please refer to"
            + " https://doi.org/10.1016/j.jaac.2011.11.003";

    @Before
    public void setUp() {
        // Fills the shared answers for each test; the detail dialog's data row and the AQ-10
        // wording below depend on them.
        Utility.generateASDDataItemNoASD();
    }

    /**
     * Starts a fresh ResultActivity through create, start and resume. Category, probability 0.876
     * and nextID 42 are fixed, so every open expects "Test ID: 42" and a likelihood of 87%. That
     * is the probability as a percentage cut to a whole number, not rounded to 88.
     */
    static ResultActivity open(String prediction, int score) {
        Result result = new Result();
        result.prediction = prediction;
        result.score = score;
        result.autismCategory = "Child";
        result.ASDProbablility = 0.876;
        result.nextID = 42;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class).putExtra("ResultObject", result);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the id does not belong to a TextView.
     */
    static String shown(ResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks the message string, then the icon by the resource id the shadow recorded when the
     * drawable was inflated, then the panel colour. The colour is compared through each
     * GradientDrawable's colour rather than the drawables themselves, because getDrawable returns
     * a separate instance from the view's background.
     */
    private static void assertLook(ResultActivity activity, int message, int icon, int colour) {
        assertEquals(activity.getString(message), shown(activity, R.id.text_view_results));
        ImageView image = activity.findViewById(R.id.image_view_result);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        GradientDrawable expected = (GradientDrawable) activity.getDrawable(colour);
        GradientDrawable background = (GradientDrawable) activity.findViewById(R.id.linear_layout_results).getBackground();
        assertEquals(expected.getColor().getDefaultColor(), background.getColor().getDefaultColor());
    }

    @Test
    public void positiveResultShowsItsTextIconColourScoreAndIdAndBackOffersARestart() {
        ResultActivity activity = open("True", 7);
        assertLook(activity, R.string.result_asd_positive, R.drawable.ic_warning_black_24dp, R.drawable.view_backgorund_red);
        assertEquals("Autism AI identified the respondent's behavioral indicators similarity to other autistic respondents"
                + " in our database is 87%.", shown(activity, R.id.text_view_confidence));
        // Prediction "True" with score 7 gives "have been"; the negative test shows that this
        // wording follows the score, not the prediction.
        assertEquals(String.format(SENTENCE, "AQ-10", "have been", 7), shown(activity, R.id.text_view_score));
        assertEquals("Test ID: 42", shown(activity, R.id.text_view_test_id));

        // A long press on the result icon opens a detail dialog whose only button, "Hide", is the
        // positive one.
        activity.findViewById(R.id.image_view_result).performLongClick();
        assertEquals("Autism Category: Child\nUser Data:\n1,1,0,1,0,1,0,1,1,1,5,f,no,no\n\nScore: 7\n\n"
                + "Being on Autism Spectrum Likelihood: 87%\nHide\n", text(showingDialog()));
        press(showingDialog(), DialogInterface.BUTTON_POSITIVE);

        // Idles past the 13-second delay so that a rating prompt from this first visit would
        // already be showing.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertNull("no rating dialog on the first visit", showingDialog());

        // Back does not finish directly but asks whether to restart; the negative button keeps the
        // activity open.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.restart_test_title) + "\n" + activity.getString(R.string.restart_test_message)
                + "\nNo\nYes\n", text(showingDialog()));
        press(showingDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // The reset button raises the same restart dialog; confirming starts HomeActivity, clears
        // the shared answers and finishes.
        activity.findViewById(R.id.button_reset).performClick();
        press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(WizardActivity._ASDDataItem);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void negativeResultAndTheConventionalSentenceAtItsThresholds() {
        // With AQ-10, a score of 6 reads "have not been" while 7 read "have been", so the
        // threshold lies between 6 and 7.
        ResultActivity activity = open("False", 6);
        assertLook(activity, R.string.result_asd_negative, R.drawable.ic_thumb_up_black_24dp, R.drawable.view_backgorund_green);
        assertEquals(String.format(SENTENCE, "AQ-10", "have not been", 6), shown(activity, R.id.text_view_score));

        // With the answers from generateASDDataItemWithASD, the sentence switches to the Q-CHAT-10
        // wording: 4 reads "have been" and 3 reads "have not been". Both screens carry prediction
        // "False", so again the wording follows the score only.
        Utility.generateASDDataItemWithASD();
        assertEquals(String.format(SENTENCE, "Q-CHAT-10", "have been", 4), shown(open("False", 4), R.id.text_view_score));
        assertEquals(String.format(SENTENCE, "Q-CHAT-10", "have not been", 3), shown(open("False", 3), R.id.text_view_score));
    }

    /** Opens another visit and lets the 13 s pass. */
    private static ResultActivity visit() {
        // Each call builds a new activity on top of earlier ones without finishing them; the
        // dialog checks read only the latest dialog.
        ResultActivity activity = open("True", 7);
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void ratingDialogFromTheSecondVisitAndWhatEachButtonStores() {
        ResultActivity first = visit();
        // getPreferences is keyed by the activity class, so this object sees what every later
        // ResultActivity instance stores.
        SharedPreferences preferences = first.getPreferences(Context.MODE_PRIVATE);
        assertNull(showingDialog());
        // This visit is destroyed before its 13 seconds pass; idling afterwards shows that its
        // pending prompt never appears.
        Robolectric.buildActivity(ResultActivity.class, first.getIntent()).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertNull("a visit left before the prompt shows none", showingDialog());

        // The first prompt comes on the next full visit. "Remind me later" (neutral) stores App
        // Visit as 1, and the visit right after shows nothing.
        visit();
        assertEquals("We'd love your feedback!\nWould you mind to take a moment and let us know what you think about"
                + " Autism AI, please?\nRemind me later\nDon't ask me again\nRate Now\n", text(showingDialog()));
        press(showingDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, preferences.getInt("App Visit", 0));
        visit();
        assertNull(showingDialog());

        // The prompt returns on the following visit; "Don't ask me again" (negative) sets User
        // Rated and stops later prompts.
        visit();
        press(showingDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(preferences.getBoolean("User Rated", false));
        visit();
        assertNull(showingDialog());

        // commit writes synchronously, so the next visit reads User Rated as false and prompts
        // again.
        preferences.edit().putBoolean("User Rated", false).commit();
        ResultActivity activity = visit();
        // "Rate Now" (positive) also sets User Rated and starts an ACTION_VIEW intent for the
        // app's store page.
        press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(preferences.getBoolean("User Rated", false));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.aldatia.intelligentasdscreener", market.getDataString());
    }
}
