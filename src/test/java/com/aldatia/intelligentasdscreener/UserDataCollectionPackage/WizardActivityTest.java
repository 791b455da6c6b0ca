/*
 * Drives the questionnaire wizard and the toddler question HomeActivity asks before opening it.
 * The wizard has two data steps and ten question steps, each a fragment in
 * frame_layout_wizard_container tagged "Fragment1" onward. The tests check the validation that
 * keeps a step in place, the submit that starts ProcessingActivity, recreation, and the restart.
 * Answers accumulate in the static WizardActivity._ASDDataItem and the mode in Utility.isTodller,
 * so setUp resets both before each test. noNetwork empties ConnectivityManager's active network to
 * make the app refuse to continue.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Models.ASDDataItem;
import com.aldatia.intelligentasdscreener.ProcessingActivity;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static com.aldatia.intelligentasdscreener.TestSupport.press;
import static com.aldatia.intelligentasdscreener.TestSupport.showingDialog;
import static com.aldatia.intelligentasdscreener.TestSupport.text;
import static com.aldatia.intelligentasdscreener.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

    /**
     * The four answer radio buttons in order; every question step reuses the a1 ids, so an index
     * picks the same position on any question.
     */
    private static final int[] OPTIONS = {R.id.radio_button_a1_da, R.id.radio_button_a1_sa, R.id.radio_button_a1_sd, R.id.radio_button_a1_dd};
    private WizardActivity wizard;

    @Before
    public void setUp() {
        Utility.metricsinitialized = true;
        Utility.isTodller = false;
        // Static state outlives a single test, so each test starts in adult mode with no stored
        // answers.
        WizardActivity._ASDDataItem = null;
    }

    private static void noNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app treats as offline, as the no-internet dialogs
        // below show.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** The current step's tag, and below a view looked up in the step's own view (what the user sees). */
    private String tag() {
        // Looks only at the fragment currently in the container; its tag names the step,
        // "Fragment2" being the second.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.frame_layout_wizard_container).getTag();
    }

    private View step(int id) {
        // Searches the current step's own view, so an id repeated across steps resolves to the one
        // the user sees.
        return wizard.getSupportFragmentManager().findFragmentById(R.id.frame_layout_wizard_container).getView().findViewById(id);
    }

    private String shown(int id) {
        return ((TextView) step(id)).getText().toString();
    }

    private void click(int id) {
        // Next, Previous and similar buttons belong to the activity, not the step; idling lets
        // posted work such as the step change run before the next check.
        wizard.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills step one and presses Next. Ethnicity is a spinner position: in these tests, 1 was
     * stored as "white european" and 2 as "asian".
     */
    private void stepOne(String age, int gender, int ethnicity) {
        ((EditText) step(R.id.edit_text_age)).setText(age);
        step(gender).performClick();
        ((Spinner) step(R.id.spinner_ethnicity)).setSelection(ethnicity);
        click(R.id.button_next);
    }

    private List<Object> users() {
        // Lists every entry of the user spinner, including the blank first one, so position 1 is
        // the first real choice.
        Adapter adapter = ((Spinner) step(R.id.spinner_user)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * An out-of-range age raises a "Wrong age!" dialog, and its positive button leaves the wizard
     * on step one.
     */
    private void wrongAge(String age) {
        stepOne(age, R.id.radio_button_male, 1);
        Dialog dialog = showingDialog();
        assertTrue(text(dialog).startsWith("Wrong age!\n"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Fragment1", tag());
    }

    /**
     * For the adult of 30, position 1 is "Self", stored as "self". Jaundice is answered no and
     * family history yes.
     */
    private void stepTwo(int user) {
        ((Spinner) step(R.id.spinner_user)).setSelection(user);
        step(R.id.radio_button_jaundice_no).performClick();
        step(R.id.radio_button_familyasd_yes).performClick();
        click(R.id.button_next);
    }

    @Test
    public void startAsksTheRespondentAgeAndOpensTheWizard() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The start button asks whether the respondent is a toddler. The negative button sets
        // Utility.isTodller true, and the wizard then labels age in months; the positive button
        // sets it false.
        home.findViewById(R.id.buton_start).performClick();
        Dialog dialog = showingDialog();
        assertEquals("Respondent Age\nAre you taking the test for a toddler less than 36 months old?\nYes\nNo\n", text(dialog));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(Utility.isTodller);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), intent.getComponent().getClassName());
        wizard = Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
        assertEquals("Age (in months)", shown(R.id.text_view_age_label));

        home.findViewById(R.id.buton_start).performClick();
        press(showingDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(Utility.isTodller);
        assertEquals(WizardActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Without a network, the start button shows the no-internet dialog and starts nothing. The
        // earlier getNextStartedActivity calls already consumed their intents, so the null check
        // sees only this press.
        noNetwork();
        home.findViewById(R.id.buton_start).performClick();
        assertEquals(home.getString(R.string.no_internet_title) + "\n" + home.getString(R.string.no_internet_text) + "\nOk\n",
                text(showingDialog()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void adultWalksTheWizardValidatesEachStepAndSubmits() {
        // Built without an intent while isTodller is false, so the age label reads in years.
        wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        assertEquals("Age (in years)", shown(R.id.text_view_age_label));
        click(R.id.button_next);
        assertEquals(View.VISIBLE, step(R.id.text_view_step_1_validation_error).getVisibility());
        assertEquals("Fragment1", tag());
        // An adult age of 90 is rejected. Age 10 is accepted, but its user list has no "Self",
        // while the list for 30 below does.
        wrongAge("90");

        stepOne("10", R.id.radio_Button_female, 2);
        assertEquals("Fragment2", tag());
        assertEquals(List.of("", "Parent", "Relative", "Health care professional", "Others"), users());
        // Previous shows from step two onward and is hidden again on step one.
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.buton_previous).getVisibility());
        click(R.id.buton_previous);
        assertEquals("Fragment1", tag());
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.buton_previous).getVisibility());

        stepOne("30", R.id.radio_Button_female, 2);
        ASDDataItem data = WizardActivity._ASDDataItem;
        // The adult's age is stored as given, 30, with gender "f".
        assertEquals(List.of(30, "f", "asian"), List.of(data.age, data.gender, data.ethnicity));
        assertEquals(List.of("", "Self", "Parent", "Relative", "Health care professional", "Others"), users());
        click(R.id.button_next);
        // Step two reuses step one's validation-error id.
        assertEquals(View.VISIBLE, step(R.id.text_view_step_1_validation_error).getVisibility());
        assertEquals("Fragment2", tag());
        stepTwo(1);
        assertEquals(List.of("self", false, true), List.of(data.user, data.jaundice, data.family_asd));

        String[] questions = wizard.getResources().getStringArray(R.array.questions_adult);
        // Question steps carry tags Fragment3 to Fragment12. Each one refuses Next until a choice
        // is made, and the last labels the button Submit.
        for (int i = 1; i <= 10; i++) {
            assertEquals("Fragment" + (i + 2), tag());
            assertEquals(questions[i - 1], shown(R.id.text_view_a1));
            assertEquals(wizard.getString(i == 10 ? R.string.submit : R.string.next), ((TextView) wizard.findViewById(R.id.button_next)).getText().toString());
            click(R.id.button_next);
            assertEquals(View.VISIBLE, step(R.id.text_view_error_A1).getVisibility());
            assertEquals("Fragment" + (i + 2), tag());
            // Picks option i mod 4: questions 1, 5 and 9 get option 1, questions 4 and 8 get
            // option 0, and the rest get option 2 or 3. The stored pattern below shows that each
            // chosen option recorded true when it was one of the first two and false otherwise.
            step(OPTIONS[i % 4]).performClick();
            if (i < 10) {
                click(R.id.button_next);
            }
        }
        // Submit on the last question starts ProcessingActivity and leaves the wizard on
        // Fragment12.
        click(R.id.button_next);
        assertEquals(ProcessingActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(true, false, false, true, true, false, false, true, true, false),
                List.of(data.a1, data.a2, data.a3, data.a4, data.a5, data.a6, data.a7, data.a8, data.a9, data.a10));

        noNetwork();
        // Submitting again with no network shows the no-internet dialog instead of starting
        // anything.
        click(R.id.button_next);
        assertTrue(text(showingDialog()).startsWith("No Internet\n" + wizard.getString(R.string.internet_required)));
        assertNull(shadowOf(wizard).getNextStartedActivity());

        // Previous from the last question returns to question 9 on Fragment11 and relabels Submit
        // as Next.
        click(R.id.buton_previous);
        assertEquals("Fragment11", tag());
        assertEquals(questions[8], shown(R.id.text_view_a1));
        assertEquals(wizard.getString(R.string.next), ((TextView) wizard.findViewById(R.id.button_next)).getText().toString());
        while (!tag().equals("Fragment1")) {
            click(R.id.buton_previous);
        }
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.buton_previous).getVisibility());
        // Back on step one returns to HomeActivity and finishes the wizard.
        wizard.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void recreatingTheWizardKeepsItsStepAndAnswers() {
        // Keeps the controller so that the same activity can be recreated, as on a configuration
        // change.
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        wizard = controller.get();
        stepOne("30", R.id.radio_Button_female, 2);
        ASDDataItem data = WizardActivity._ASDDataItem;
        // After recreation, the wizard is still on step two and the static answers are the same
        // object, not a rebuilt one.
        wizard = controller.recreate().get();
        assertEquals("Fragment2", tag());
        assertSame(data, WizardActivity._ASDDataItem);
    }

    @Test
    public void toddlerStepsShowTheChatQuestionsAndLabelsAndRestartClearsTheAnswers() {
        Utility.isTodller = true;
        wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        // 40 months is rejected in toddler mode, in line with the start dialog asking for less
        // than 36 months.
        wrongAge("40");
        stepOne("30", R.id.radio_button_male, 1);
        ASDDataItem data = WizardActivity._ASDDataItem;
        // 30 months was stored as 2, that is 30 / 12 with the fraction dropped; spinner position 1
        // is "white european".
        assertEquals(List.of(2, "m", "white european"), List.of(data.age, data.gender, data.ethnicity));
        assertFalse(users().contains("Self"));
        stepTwo(1);

        // Option label sets for the toddler questions: l1 serves questions 1 and 7, l3 serves
        // questions 3 to 6, 9 and 10, and questions 2 and 8 have their own.
        int[] l1 = {R.string.always, R.string.usually, R.string.rarely, R.string.never};
        int[] l3 = {R.string.many_times_a_day, R.string.a_few_times_a_day, R.string.less_than_once_a_week, R.string.never};
        int[][] labels = {l1, {R.string.very_easy, R.string.quite_easy, R.string.very_difficult, R.string.impossible},
                l3, l3, l3, l3, l1, {R.string.very_typical, R.string.quite_typical, R.string.very_unusuall, R.string.dont_speak}, l3, l3};
        String[] questions = wizard.getResources().getStringArray(R.array.questions_chat);
        for (int i = 1; i <= 10; i++) {
            assertEquals(questions[i - 1], shown(R.id.text_view_a1));
            for (int o = 0; o < 4; o++) {
                assertEquals(wizard.getString(labels[i - 1][o]), shown(OPTIONS[o]));
            }
            // Every toddler question gets option 0, and the last one records true in a10.
            step(OPTIONS[0]).performClick();
            click(R.id.button_next);
        }
        assertTrue(data.a10);

        // The restart button has no id, so it is found by its text. Confirming clears the answers,
        // opens HomeActivity and finishes the wizard.
        withText(wizard, wizard.getString(R.string.restart)).performClick();
        Dialog dialog = showingDialog();
        assertTrue(text(dialog).startsWith(wizard.getString(R.string.restart_test_title) + "\n"));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(WizardActivity._ASDDataItem);
        assertEquals(HomeActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
