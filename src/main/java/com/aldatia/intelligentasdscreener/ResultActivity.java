/*
 * Shows the outcome of one screening test, which arrives as a serialized Result in the launching
 * intent, and offers a PDF report, a restart and a delayed rating prompt. onCreate binds the views
 * through ViewHolder, staggers their slide-in animations, fills them in showResults and then
 * schedules the prompt in processRate. showResults stores the probability, the positive flag and
 * the score text in fields that viewReport and onRequestPermissionsResult later pass to PDFReport.
 * The shared WizardActivity._ASDDataItem must be set: its age category picks the scoring method,
 * and onResume restarts the app when it is null.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldatia.intelligentasdscreener.Models.Result;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;
import com.aldatia.intelligentasdscreener.Utiltities.PDFReport;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import java.text.MessageFormat;

public class ResultActivity extends AppCompatActivity {

    /**
     * Read from the intent extras in showResults; its nextID is shown on screen as the test ID and
     * is handed to PDFReport.
     */
    Result result;
    protected Activity activity;
    ViewHolder vh;
    /**
     * Final text of the score view, kept so the PDF report repeats exactly the sentence the screen
     * shows.
     */
    String traditionalScreeningText; //Traditional template
    Boolean isASDTraitsDetected; // Is in the Autism Spectrum
    int asdProbability; // Autism Spectrum Disorder Probability
    Handler rateHandler = new Handler(); // Holds the delayed rating prompt until this screen is destroyed

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility.checkASDDataItemExisted(this);
        setContentView(R.layout.activity_result);
        activity = this;

        // ViewHolder looks up its views while it is being built, so it must come after
        // setContentView; if it were created earlier, every field would be null.
        vh = new ViewHolder();

        // Start delays rise from 300 to 1200 ms, so the result card, the texts and the buttons
        // slide in one after another.
        Utility.animateViewSlideIn(activity, vh.layoutReults, 300);
        Utility.animateViewSlideIn(activity, vh.textViewConfidence, 500);
        Utility.animateViewSlideIn(this, vh.textViewScore, 850);
        Utility.animateViewSlideIn(this, vh.buttonReport, 1000);
        Utility.animateViewSlideIn(this, vh.buttonReset, 1200);

        showResults();
        processRate();
    }

    /**
     * Counts visits to this screen in this activity's own preferences and, from the second visit
     * on, schedules a rating dialog 13 seconds later unless the user has already answered it.
     * Trace: the first visit reads the default 1 and stores 2, so there is no prompt; the next
     * visit reads 2 and prompts. Remind me later resets the count to 1, so one more visit passes
     * before the prompt returns; the other two buttons set User Rated and stop it for good.
     */
    private void processRate() {

        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        int countVisit = sharedPref.getInt("App Visit", 1);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("App Visit", countVisit + 1);
        // commit writes synchronously; the button handlers below reuse this same editor for their
        // later writes.
        editor.commit();

        Boolean previouslyRated = sharedPref.getBoolean("User Rated", false);

        if (countVisit >= 2 && !previouslyRated) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
            builder.setMessage("Would you mind to take a moment and let us know what you think about Autism AI, please?");
            builder.setTitle("We'd love your feedback!");

            // The dialog is not cancelable, so it closes only through one of its three buttons,
            // and each of them updates the stored state.
            builder.setCancelable(false);

            builder.setPositiveButton("Rate Now",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            editor.putBoolean("User Rated", true);
                            editor.commit();

                            dialog.cancel();

                            final String appName = ResultActivity.this.getPackageName();
                            // Tries the store app's market scheme first; when no app handles it,
                            // the ActivityNotFoundException branch opens the store's web page in a
                            // browser instead.
                            try {
                                Uri uri = Uri.parse("market://details?id=" + appName);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName));
                                startActivity(browserIntent);

                                Log.v("UserRating", " Play Store Not Installed");
                            }
                        }
                    });
            builder.setNegativeButton("Don't ask me again", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    editor.putBoolean("User Rated", true);
                    editor.commit();
                }
            });
            builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    editor.putInt("App Visit", 1);
                    editor.commit();
                }
            });

            final AlertDialog alert = builder.create();

            // The dialog is created now but shown only after 13 seconds, so the result is on
            // screen first; onDestroy removes this pending post.
            rateHandler.postDelayed(new Runnable() {
                public void run() {
                    alert.show();
                }
            }, 13000);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The test data lives in a static field that can be empty after the process is recreated;
        // without it, the age category and the user data cannot be read, so the app starts over.
        if (WizardActivity._ASDDataItem == null)
            Utility.restartApplication(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left before the 13 seconds are up drops its rating prompt.
        rateHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back leads to a fresh test instead of the previous screen; restartTest ignores its view
        // argument, so null is passed.
        restartTest(null);
    }

    private void showResults() {

        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching intent carries a Result under ResultObject.
        result = (Result) bundle.getSerializable("ResultObject");
        // The cast truncates toward zero: a probability of 0.876 becomes 87.6 and is stored as 87.
        asdProbability = (int) (result.ASDProbablility * 100);
        vh.textViewTestID.setText("Test ID: " + result.nextID);

        String resultsMessage;
        // Only the exact string True counts as positive; any other prediction value takes the
        // negative branch.
        if (result.prediction.equals("True")) {

            isASDTraitsDetected = true;
            resultsMessage = getString(R.string.result_asd_positive);
            vh.imageViewResults.setImageResource(R.drawable.ic_warning_black_24dp);
            vh.layoutReults.setBackgroundResource(R.drawable.view_backgorund_red);

        } else {

            isASDTraitsDetected = false;
            resultsMessage = getString(R.string.result_asd_negative);
            vh.imageViewResults.setImageResource(R.drawable.ic_thumb_up_black_24dp);
            vh.layoutReults.setBackgroundResource(R.drawable.view_backgorund_green);
        }

        vh.textViewResults.setText(resultsMessage);

        vh.textViewConfidence.setText("Autism AI identified the respondent's behavioral indicators similarity to other autistic respondents in our database is " + asdProbability + "%.");
        // {0} appears twice and takes the method name both times, {1} takes the wording of the
        // verdict and {2} the score.
        MessageFormat messageFormat = new MessageFormat("For your reference, based on conventional autism screening {0} technique, autistic traits {1} identified in the respondent given the provided information. The {0} score for the respondent is {2}. This result is not obtained from our AI. \nFor more information about this conventional method please refer to https://doi.org/10.1016/j.jaac.2011.11.003");

        int ageCategory = WizardActivity._ASDDataItem.ageCategory();

        // Any category other than 0 is scored against AQ-10; category 0 switches to Q-CHAT-10 and
        // its own test in Utility.
        if (ageCategory != 0) { //Adult , Adolescent task
            if (Utility.getAQ10(result.score)) {
                vh.textViewScore.setText(messageFormat.format(new Object[]{"AQ-10", "have been", result.score}));
            } else {
                vh.textViewScore.setText(messageFormat.format(new Object[]{"AQ-10", "have not been", result.score}));
            }
        } else { //Toddler
            if (Utility.getQCHAT10(result.score)) {
                vh.textViewScore.setText(messageFormat.format(new Object[]{"Q-CHAT-10", "have been", result.score}));
            } else {
                vh.textViewScore.setText(messageFormat.format(new Object[]{"Q-CHAT-10", "have not been", result.score}));
            }
        }

        traditionalScreeningText = vh.textViewScore.getText().toString();

        vh.imageViewResults.setLongClickable(true);
        // A long press on the result icon shows the collected user data, the score and the
        // probability; nothing happens if the shared test data has been cleared.
        vh.imageViewResults.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (WizardActivity._ASDDataItem != null)
                {

                    Utility.showDialog(activity, "User Data:"
                            + "\n" + Utility.getUserData()
                            + "\n\nScore: " + result.score
                            + "\n\nBeing on Autism Spectrum Likelihood: " + asdProbability + "%"
                            , "Autism Category: " + result.autismCategory
                            , "Hide");

                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    public void restartTest(View view) {
        Utility.restartTest(this);
    }

    /**
     * With storage write permission the report is built at once; otherwise a permission request is
     * sent, and onRequestPermissionsResult builds the report if the user grants it.
     */
    public void viewReport(View view) {

        if (Utility.checkWriteStoragePermission(this)) {
            new PDFReport(this, result.nextID).Create(result.nextID, isASDTraitsDetected, asdProbability, traditionalScreeningText);
        } else {
            Utility.requestWriteStoragePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            // Only Utility's write storage request is handled; results for other codes are ignored.
            // An empty grant array, as when the request is interrupted, counts as denied.
            case Utility.MY_PERMISSIONS_REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    new PDFReport(this, result.nextID).Create(result.nextID, isASDTraitsDetected, asdProbability, traditionalScreeningText);

                } else {
                    Utility.showDialog(this, "Permission to write on storage has been denied and Autism AI cannot create the report. Please try again and allow Autism AI to access your device storage.", "Permission Denied!", "Hide");
                }
            }
        }
    }

    /**
     * An inner class, so its field initializers can call the activity's findViewById; each view is
     * looked up once, when the holder is built.
     */
    class ViewHolder {
        TextView textViewResults = findViewById(R.id.text_view_results);
        TextView textViewConfidence = findViewById(R.id.text_view_confidence);
        TextView textViewScore = findViewById(R.id.text_view_score);
        TextView textViewTestID = findViewById(R.id.text_view_test_id);
        LinearLayout layoutReults = findViewById(R.id.linear_layout_results);
        ImageView imageViewResults = findViewById(R.id.image_view_result);
        View buttonReport = findViewById((R.id.buton_report));
        View buttonReset = findViewById((R.id.button_reset));
    }
}
