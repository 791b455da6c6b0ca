/*
 * Shows an animated splash screen while it downloads summary metrics from a server, copies them
 * into static fields of Utility, and then opens HomeActivity with a shared-element transition on
 * the logo. onResume picks the path. With no network it offers Retry or Exit; when
 * Utility.metricsinitialized is false it starts an AsynkTaskAPI fetch; otherwise it goes straight
 * to home. The fetch fills the shared results map and errorMessage on a background thread, and
 * onPostExecute either applies them through setMetrics or shows a retry dialog. The task field
 * links these phases: onPause cancels it and each retry replaces it, while back presses stay
 * blocked until the error dialog's Cancel is chosen.
 */
package com.aldatia.intelligentasdscreener.Home;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.JsonReader;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.hanks.htextview.base.HTextView;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    ImageView logo;
    HTextView waitingTextView;
    View  splashText;
    Activity activity;
    SpinKitView	spinner;
    /**
     * Written by the background fetch on each failure and read by onPostExecute for the error
     * dialog; it keeps the last failure's text until another failure overwrites it.
     */
    String errorMessage ="";
    /**
     * Name-to-text pairs from the last response, recreated at the start of each fetch; setMetrics
     * reads fixed keys from it only after a fetch succeeded.
     */
    Map<String, String> results;
    /**
     * Set only by the error dialog's Cancel button; while false, onBackPressed shows a toast
     * instead of leaving the screen.
     */
    Boolean cancled= false;
    // The running fetch, cancelled when this screen pauses; onResume starts a new one.
    AsyncTask<String, String, Boolean> task;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        logo = findViewById(R.id.splash_logo);
        splashText = findViewById(R.id.text_splash_text);
        waitingTextView = findViewById(R.id.splash_wait_text);
        spinner = findViewById(R.id.splash_spin_kit);

        Utility.animateViewSlideIn(this, splashText, 500);
        Utility.animateViewFade(this, logo, 1000);
        // Reset on each creation, so the onResume that follows always fetches metrics rather than
        // jumping straight to home.
        Utility.metricsinitialized = false;

        // After 1400 ms the waiting text and spinner are revealed, and animateText replays
        // whatever text the layout already set.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                waitingTextView.setVisibility(View.VISIBLE);
                waitingTextView.animateText(waitingTextView.getText().toString());
                spinner.setVisibility(View.VISIBLE);
            }
        }, 1400);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connectivity is checked on every resume, so coming back to this screen re-runs the
        // decision; Retry in this dialog starts a fetch without checking the network again, and a
        // failed fetch then shows the error dialog instead.
        if(!Utility.isNetworkAvailable(this)){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
            builder.setMessage(R.string.no_internet_text);
            builder.setTitle(getString(R.string.no_internet_title));
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Retry",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            task = new AsynkTaskAPI().execute("");
                        }
                    });

            builder.setNegativeButton(
                    "Exit",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // finishAffinity closes this activity together with the activities
                            // below it in the same task.
                            activity.finishAffinity();
                        }
                    });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else if(!Utility.metricsinitialized){
            task = new AsynkTaskAPI().execute("");
        }
        else {
            // Reached when this screen resumes after setMetrics already ran, for example when it
            // comes back to the front, since showHomeActivity never finishes it.
            showHomeActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled fetch never reaches onPostExecute, so only the one started on resume opens
        // home or shows an error.
        if (task != null)
            task.cancel(true);
    }

    /**
     * Hides the spinner and texts so only the logo is left for the shared-element transition; the
     * logo is paired with the detail_icon_transition_name string, which the matching view in
     * HomeActivity needs for the animation to join them.
     */
    private void showHomeActivity() {
        spinner.setVisibility(View.INVISIBLE);
        waitingTextView.setVisibility(View.INVISIBLE);
        splashText.setVisibility(View.INVISIBLE);

        final Intent intent = new Intent(this, HomeActivity.class);
        Pair<View, String> powerImage = new Pair<>(findViewById(R.id.splash_logo), getResources().getString(R.string.detail_icon_transition_name));

        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(SplashActivity.this, powerImage);
        startActivity(intent, options.toBundle());
    }

    /**
     * Background fetch of the metrics whose Boolean result is true only when a 200 response was
     * read to the end.
     */
    private class AsynkTaskAPI extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean result = false;
            results = new LinkedHashMap<>();
            try{
                // Keeps the splash up for 2000 ms first; an interrupt from cancel(true) in onPause
                // is swallowed here and the request still runs, but a cancelled task's result
                // never reaches onPostExecute.
                Thread.sleep(2000);
            }
            catch (Exception ex){}

            try {
                URL url = new URL("http://metrics-server.example/metrics");
                HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                // Reading the response code sends the GET request and waits for the reply.
                if (httpCon.getResponseCode() == 200) {
                    InputStream in = httpCon.getInputStream();
                    InputStreamReader inr = new InputStreamReader(in, StandardCharsets.UTF_8);
                    JsonReader reader = new JsonReader(inr);
                    // Expects one flat JSON object: nextString also returns numbers as their text,
                    // while a nested object, array, boolean or null value throws and ends up in
                    // the catch below; for a repeated name the map keeps the last value.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        String message = reader.nextString();
                        results.put(name, message);
                        Log.v(name, message);
                    }
                    reader.close();
                    httpCon.disconnect();
                    // Set only after the whole object was read, so a parse failure midway leaves
                    // the result false with errorMessage filled in.
                    result = true;
                }
                else if (httpCon.getResponseCode() == 500) {
                    errorMessage = "There was a problem connecting to Autism AI servers. Please try again later.";
                }
                else {
                    errorMessage = "There was a problem connecting to Autism AI servers.\nResponse code: " + httpCon.getResponseCode();
                }
            }
            catch (Exception e) {
                // Network, timeout and parse failures all land here; a null exception message
                // shows up as the text null.
                Log.v("Connections Exception", String.valueOf(e.getMessage()));
                errorMessage =  "An exception was occurred:\n" + e.getMessage();
            }
            return  result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(result){
                setMetrics();
            }
            else{
                cancel(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
                builder.setMessage(errorMessage);
                builder.setTitle("Unable to Connect!");
                builder.setCancelable(false);
                builder.setPositiveButton(
                        "Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                task = new AsynkTaskAPI().execute("");
                            }
                        });

                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Must be set before onBackPressed so that call reaches the
                                // default back handling instead of the toast.
                                cancled = true;
                                onBackPressed();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Copies the fetched values into Utility's static fields and needs every key below in results:
     * the three rates parse as floats and the counts as integers, e.g. "0.93" becomes 0.93f and
     * "120" becomes 120. The ready flag is set only after all parses, so a missing or malformed
     * value throws before it and before home is opened.
     */
    private void setMetrics() {
        Utility.accuracy = Float.valueOf(results.get("Class_Vs_DNN_Accuracy"));
        Utility.sensitivity = Float.valueOf(results.get("Class_Vs_DNN_Sensitivity"));
        Utility.specificity = Float.valueOf(results.get("Class_Vs_DNN_Specificity"));
        Utility.adolescentParticipants = Integer.valueOf(results.get("no_adolescent_participants"));
        Utility.adultParticipants = Integer.valueOf(results.get("no_adult_participants"));
        Utility.babyParticipants = Integer.valueOf(results.get("no_baby_participants"));
        Utility.childParticipants = Integer.valueOf(results.get("no_child_participants"));
        Utility.femaleParticipants = Integer.valueOf(results.get("no_female_participants"));
        Utility.maleParticipants = Integer.valueOf(results.get("no_male_participants"));
        Utility.totalParticipants = Integer.valueOf(results.get("total_participants"));
        Utility.metricsinitialized = true;
        showHomeActivity();
    }

    @Override
    public void onBackPressed() {
        // Back stays blocked on the splash until cancled is set from the error dialog; after that
        // it uses the default behaviour and leaves this screen.
        if(cancled)
            super.onBackPressed();
        else {
            Toast.makeText(activity, "Cannot press back here.", Toast.LENGTH_SHORT).show();
        }
    }
}
