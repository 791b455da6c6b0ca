/*
 * Runs the screening wizard: numbered step fragments, tagged "Fragment1" to "Fragment12", replace
 * one another in a single container and are pushed on the back stack. nextFragment asks the
 * current step to validate, parses the number from its tag, and shows the next step. After step 12
 * it starts ProcessingActivity when a network is available, or shows a dialog when not.
 * onBackPressed pops a step, restores the Next button, the step indicator and the Previous button,
 * and returns to HomeActivity once no step is left. Steps exchange answers through the static
 * _ASDDataItem, which the step fragments read and write directly.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Models.ASDDataItem;
import com.aldatia.intelligentasdscreener.ProcessingActivity;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.shuhart.stepview.StepView;

public class WizardActivity extends FragmentActivity {

    Button nextButton, previousButton;
    /**
     * A shared answer record that every step writes into. It is replaced when a new wizard is
     * created, so a new wizard starts with an empty record; a recreated one keeps it.
     */
    public static ASDDataItem _ASDDataItem;

    StepView sv ;
    ScrollView scrollNavigation;
    /**
     * This becomes true after any forward move and false again when going back reaches step 1. It
     * controls when the Previous button is hidden.
     */
    Boolean isBackButtonEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);

        // A new first step is built on every onCreate, but it is only added when there is no saved
        // state.
        FragmentStep1  fragment1 = new FragmentStep1();
        fragment1.setEnterTransition(new Slide(Gravity.RIGHT));
        fragment1.setExitTransition(new Slide(Gravity.LEFT));

        // The first step is also put on the back stack. Popping it leaves no fragment, which
        // onBackPressed treats as leaving the wizard. A recreated wizard gets its steps back from
        // the saved state instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.frame_layout_wizard_container, fragment1, "Fragment1")
                    .addToBackStack(null)
                    .commit();
        }

        previousButton = findViewById(R.id.buton_previous);
        nextButton = findViewById(R.id.button_next);

        // A recreated activity keeps the existing record unless the static field has been lost,
        // for example after the process restarted.
        if (savedInstanceState == null || _ASDDataItem == null)
            _ASDDataItem = new ASDDataItem();

        sv = findViewById(R.id.step_view_navigation);

        ImageView headImage = findViewById(R.id.image_view_head_wizard_activity);
        headImage.setLongClickable(true);
        // Returning true marks the long click as handled, so nothing else reacts to it.
        headImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    public void restartTest(View view){
        Utility.restartTest(this);
    }

    public void nextFragment(View view){

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window supplies a usable token. The step view is used to hide the
        // keyboard before validation and navigation.
        inputMethodManager.hideSoftInputFromWindow(sv.getWindowToken(), 0);

        // The cast assumes the container always holds an AbstractFragmentStep. The step's
        // isValidated both checks its inputs and stores them.
        AbstractFragmentStep currentFragment = (AbstractFragmentStep) Utility.getCurrentFragment(this);

        if (currentFragment.isValidated()){

            String tagName = currentFragment.getTag(); //FragmentX
            // For "Fragment10", split("Fragment") yields {"", "10"}, so index 1 gives 10.
            int currentFragmentTag = Integer.parseInt(tagName.split("Fragment")[1]);


            // Leaving the last step submits, and the button stays the submit button.
            if (currentFragmentTag < 12) {
                nextButton.setText(R.string.next);
                nextButton.setBackground(getResources().getDrawable(R.drawable.round_corner_orange));
            }
            // Step n+2 shows question An. For example, leaving Fragment9 gives 10 and creates
            // FragmentA8.
            int nextFragmentTag = currentFragmentTag + 1;

            AbstractFragmentStep targetFragment = null;

            switch (nextFragmentTag){
                case 2:
                    targetFragment = new FragmentStep2();
                    break;
                case 3:
                    targetFragment = new FragmentA1();
                    break;
                case 4:
                    targetFragment = new FragmentA2();
                    break;
                case 5:
                    targetFragment = new FragmentA3();
                    break;
                case 6:
                    targetFragment = new FragmentA4();
                    break;
                case 7:
                    targetFragment = new FragmentA5();
                    break;
                case 8:
                    targetFragment = new FragmentA6();
                    break;
                case 9:
                    targetFragment = new FragmentA7();
                    break;
                case 10:
                    targetFragment = new FragmentA8();
                    break;
                case 11:
                    targetFragment = new FragmentA9();
                    break;
                case 12:
                    targetFragment = new FragmentA10();
                    nextButton.setText(R.string.submit);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.button_background_green));
                    break;
                // Only reached after Fragment12 (next tag 13). targetFragment stays null, so no
                // transaction runs and the wizard stays on its last step.
                default:

                    // all steps done: submit for processing
                    if (Utility.isNetworkAvailable(getBaseContext())){
                        startActivity(new Intent(this,ProcessingActivity.class));
                    }else {

                        Utility.showDialog(this,
                                getString(R.string.internet_required),

                               getString(R.string.no_internet),getString(R.string.ok));
                    }

                    break;
            }

            if (targetFragment != null){




                targetFragment.setEnterTransition(new Slide(Gravity.RIGHT));
                targetFragment.setExitTransition(new Slide(Gravity.LEFT));
                // The tag "Fragment" plus the number is what both navigation paths parse back.
                // addToBackStack lets back restore the previous step.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_layout_wizard_container , targetFragment, "Fragment"+nextFragmentTag)
                        .addToBackStack(null)
                        .commit();
                isBackButtonEnabled = true;

                previousButton.setVisibility(View.VISIBLE);

                // sv.go takes a zero-based position, so number n moves the indicator to n-1.
                // Numbers above 3 leave it where it is.
                int no = Utility.getNewFragmentTag(this);

                if (no<=3) {
                    sv.go(no - 1, true);
                }

            }




        }
    }

    public void backPressed(View view){

        // The on-screen Previous button reuses the same pop-and-restore logic as the system back
        // key.
        onBackPressed();

    }

    @Override
    public void onBackPressed() {

        // Pops the top step first, so the lookup below finds the step now shown.
        super.onBackPressed();

        AbstractFragmentStep currentFragment = (AbstractFragmentStep) Utility.getCurrentFragment(this);

        // No fragment remains after Fragment1 itself is popped, since it was added to the back
        // stack in onCreate. The wizard then returns to HomeActivity and finishes.
        if (currentFragment == null){
            Intent i = new Intent(this, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }else {

            // Any step reached by going back comes before the submit step, so the label and colour
            // go back to Next.
            nextButton.setText(getString(R.string.next));
            nextButton.setBackground(getResources().getDrawable(R.drawable.round_corner_orange));

            String tagName = Utility.getCurrentFragment(this).getTag(); //FragmentX
            int currentFragmentTag = Integer.parseInt(tagName.split("Fragment")[1]);

            // This is the same tag-to-position mapping as the forward path: steps 1 to 3 move the
            // indicator, and later steps leave it as it is.
            if (currentFragmentTag<=3){
                sv.go(currentFragmentTag-1 , true);
            }

            // The Previous button is hidden only when going back lands on step 1.
            if (isBackButtonEnabled && currentFragmentTag == 1){

                previousButton.setVisibility(View.INVISIBLE);
                isBackButtonEnabled = false;
            }

        }
    }

    private  void jump(){

    }
}
