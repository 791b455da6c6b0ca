/*
 * Sends the collected screening answers to a remote prediction service and routes the user to the
 * result screen. onCreate advances the step indicator, starts AsynkTaskAPI and reveals an animated
 * waiting text. The task waits two seconds, requests the URL built from Utility.getUserData(), and
 * fills the shared results map from a flat JSON object. On success a disclaimer's Accept button
 * turns the map into a Result for UserDiagnosisActivity. On failure a dialog shows errorMessage
 * with Retry, which starts a fresh task, or Cancel, which sets cancled so that back navigation is
 * allowed.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.hanks.htextview.base.HTextView;
import com.aldatia.intelligentasdscreener.Models.Result;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.shuhart.stepview.StepView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessingActivity extends AppCompatActivity
{
    SpinKitView waitingSpinner;
    StepView stepView;
    /**
     * Written on the background thread in doInBackground and read on the UI thread in showResults;
     * onPostExecute runs only after doInBackground returns, so the map is complete when it is
     * read.
     */
    Map<String, String> results;
    String errorMessage = "";
    Activity activity;
    /**
     * Stays false until the user picks Cancel in the error dialog; until then onBackPressed only
     * shows a toast.
     */
    Boolean cancled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_processing);

        // Check for missing values
        Utility.checkASDDataItemExisted(this);

        activity = this;
        waitingSpinner = findViewById(R.id.spin_kit);


        stepView = findViewById(R.id.step_view_navigation);
        // Moves the step indicator to index 3, with animation.
        stepView.go(3, true);


        new AsynkTaskAPI().execute("");

        final HTextView waitingTextView = findViewById(R.id.processing_wait_text);
        // Shows the hidden waiting text 200 ms later and animates its current string.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                waitingTextView.setVisibility(View.VISIBLE);
                waitingTextView.animateText(waitingTextView.getText().toString());
            }
        }, 200);
    }

    /***
     * Generates the API URL along with user data to be sent to the servers.
     * @return
     */
    private String getAPIURL()
    {
        // The user data is appended as a path segment, so the plain GET request carries it in the
        // URL; its encoding depends on what getUserData returns.
        return "https://api-host.example/predict/API_KEY_PLACEHOLDER/" + Utility.getUserData();
    }

    /***
     * Shows results dialog.
     */
    private void showResults()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
        builder.setMessage(activity.getResources().getString(R.string.disclaimer));

        builder.setTitle("Disclaimer");
        builder.setCancelable(false);


        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();

                // Get results
                String prediction = results.get("prediction");
                String score = results.get("score");
                String categoryType = results.get("autism_category");
                String probablity = results.get("asd_probability");
                int nextID = Integer.valueOf(results.get("next_id"));

                // Pass data
                Intent myIntent = new Intent(getBaseContext(), ResultActivity.class);
                myIntent.putExtra("prediction", prediction);
                myIntent.putExtra("score", score);
                myIntent.putExtra("autism_category", categoryType);
                myIntent.putExtra("asd_probability", probablity);
                myIntent.putExtra("next_id", nextID);

                /*
                    pass result object.
                 */
                Result resultObject = new Result();
                resultObject.prediction = results.get("prediction");
                resultObject.score = Integer.valueOf(results.get("score"));
                resultObject.autismCategory = results.get("autism_category");
                resultObject.ASDProbablility = Double.valueOf(results.get("asd_probability"));
                resultObject.nextID = Integer.valueOf(results.get("next_id"));

                Intent userDiagnosisActivity = new Intent(getBaseContext(), UserDiagnosisActivity.class);
                // Result travels as an intent extra, which requires it to be Serializable or
                // Parcelable.
                userDiagnosisActivity.putExtra("ResultObject", resultObject);
                startActivity(userDiagnosisActivity);
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /***
     * Captures device back hard/soft button
     */
    @Override
    public void onBackPressed()
    {
        if (cancled)
        {
            super.onBackPressed();
        }
        else
        {
            Toast.makeText(activity, "Cannot press back here.", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    Asynchronous Task for API connection.
    */
    public class AsynkTaskAPI extends AsyncTask<String, String, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... strings)
        {
            Boolean result = false;
            HttpURLConnection httpURLConnection;
            URL url;
            InputStream responseStream = null;

            // Each run, including a retry, replaces the map, so no keys from a failed attempt
            // remain.
            results = new LinkedHashMap<>();

            // Just wait for 2 seconds.
            try
            {
                // An interruption during the pause is ignored, and the request goes ahead.
                Thread.sleep(2000);
            }
            catch (Exception ex)
            {

            }

            try
            {
                // Generate the request URL.
                String postURL = getAPIURL();
                // Connect to predict API.
                url = new URL(postURL);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode performs the request; only 200 counts as success.
                if (httpURLConnection.getResponseCode() == 200)
                {
                    responseStream = httpURLConnection.getInputStream();

                    InputStreamReader reader = new InputStreamReader(responseStream, StandardCharsets.UTF_8);


                    // Parse JSON Response.
                    JsonReader jsonReader = new JsonReader(reader);
                    jsonReader.beginObject();
                    while (jsonReader.hasNext())
                    {
                        String key = jsonReader.nextName();
                        // nextString accepts both string and number values, so the server must
                        // send a flat object; a nested object, array, boolean or null makes it
                        // throw, and the catch below turns that into an error message.
                        String value = jsonReader.nextString();

                        results.put(key, value);
                        // Each pair is logged at verbose level, with the key as the tag.
                        Log.v(key, value);
                    }
                    jsonReader.close();

                    httpURLConnection.disconnect();

                    result = true;
                }
                else if (httpURLConnection.getResponseCode() == 500)
                {
                    result = false;
                    errorMessage = "There was a problem connecting to Autism AI servers. Please try again later.";
                }
                else
                {
                    result = false;
                    errorMessage = "There was a problem connecting to Autism AI servers.\nResponse code: " + httpURLConnection.getResponseCode();
                }
            }
            catch (Exception e)
            {
                // String.valueOf keeps Log.v from receiving a null message.
                Log.v("Connections Exception", String.valueOf(e.getMessage()));
                result = false;
                errorMessage = "An exception was occurred:\n" + e.getMessage();
            }
            // Return result of connections.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result == true)
            {
                // Go to results page.
                showResults();
            }
            else
            {

                this.cancel(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
                builder.setMessage(errorMessage);

                builder.setTitle("Unable to Connect!");
                builder.setCancelable(false);


                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();

                        // Reconnect
                        new AsynkTaskAPI().execute("");
                    }
                });


                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        // The flag is set before onBackPressed, so that call passes through to the
                        // default back behaviour instead of the toast.
                        cancled = true;
                        onBackPressed();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        }


    }
}
