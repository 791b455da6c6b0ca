/*
 * Asks whether the user has ever had a formal diagnosis, writes the answer into the shared
 * WizardActivity._ASDDataItem, then uploads the screening record to a remote insert endpoint
 * before opening ResultActivity. The Result passed in under "ResultObject" is read in onCreate and
 * forwarded unchanged; its prediction decides isASDTraitsDetected. A radio selection sets
 * validated, which showResultActivity requires. The two answers meaning a diagnosis was received
 * also open DiognistocOptionActivity. Two AsyncTasks build their URLs from the result and the
 * shared data item when they run, so those values must be set before showResultActivity is called.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.shuhart.stepview.StepView;

import java.net.HttpURLConnection;
import java.net.URL;

public class UserDiagnosisActivity extends AppCompatActivity {
    /**
     * Held so the anonymous listeners can pass this activity as a Context.
     */
    Activity activity;

    StepView sv;
    RadioButton radioButtonNeverAssessed;

    RadioButton radioButtonDiagnosedNoASD;

    RadioButton radioButtonDiagnosedYesASD;
    TextView textViewError;
    /**
     * Set by the first radio selection and never cleared; it gates showResultActivity.
     */
    boolean validated = false;

    com.aldatia.intelligentasdscreener.Models.Result result;
    boolean isASDTraitsDetected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_diagnosis);
        activity = this;
        sv = findViewById(R.id.step_view_navigation);
        // Marks step index 3 on the progress indicator, with animation.
        sv.go(3, true);

        fetchResult();

        // Small displays drop the step navigation fragment to save space.
        if (Utility.getDisplaySize(this) < 4.9){
            findViewById(R.id.fragment_navigation).setVisibility(View.GONE);
        }

        ImageView imageViewWhyDiagnosis = findViewById(R.id.image_view_why_diagnosis_question);
        imageViewWhyDiagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.showDialog(activity, getString(R.string.why_user_diagnosis_description), getString(R.string.why_user_diagnosis_title), getString(R.string.ok));
            }
        });
        radioButtonNeverAssessed = findViewById(R.id.radio_button_diagnosis_never_assesed);
        radioButtonDiagnosedNoASD = findViewById(R.id.radio_button_diagnosis_assesed_no_asd);
        radioButtonDiagnosedYesASD = findViewById(R.id.radio_button_diagnosis_assesed_yes_asd);
        textViewError = findViewById(R.id.text_view_error_diagnosis);
        RadioGroup radioGroup = findViewById(R.id.radio_group_diagnosis_received);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every option is reset to the transparent style first, so only the newly checked
                // button ends up highlighted further down.
                radioButtonNeverAssessed.setBackground(getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDiagnosedNoASD.setBackground(getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDiagnosedYesASD.setBackground(getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonNeverAssessed.setTextColor(getResources().getColor(R.color.text_color));
                radioButtonDiagnosedNoASD.setTextColor(getResources().getColor(R.color.text_color));
                radioButtonDiagnosedYesASD.setTextColor(getResources().getColor(R.color.text_color));
                // Each button's tag holds its option number as text, 0 to 2; for example, tag "2"
                // selects the case that records YES for both diagnosis fields.
                int selectedID = Integer.parseInt(findViewById(checkedId).getTag().toString());
                Intent intentDiagnosedOption = new Intent (activity, DiognistocOptionActivity.class);
                switch (selectedID){
                    // Never assessed: there is no follow-up screen, and both dependent fields are
                    // stored as NA.
                    case 0: //Never been assessed/ diagnised
                        // Save in ASDData
                        WizardActivity._ASDDataItem.formalDiognosisRecieved = "NO";
                        WizardActivity._ASDDataItem.formalyDiognosedWithASD = "NA";
                        WizardActivity._ASDDataItem.diognosticMethod = "NA";
                        break;
                    // Cases 1 and 2 both record that a diagnosis was received and open
                    // DiognistocOptionActivity; they differ only in the ASD outcome stored.
                    case 1:
                        WizardActivity._ASDDataItem.formalDiognosisRecieved = "YES";
                        WizardActivity._ASDDataItem.formalyDiognosedWithASD = "NO";
                        activity.startActivity(intentDiagnosedOption);
                        break;
                    case 2:
                        WizardActivity._ASDDataItem.formalDiognosisRecieved = "YES";
                        WizardActivity._ASDDataItem.formalyDiognosedWithASD = "YES";
                        activity.startActivity(intentDiagnosedOption);
                        break;
                }

                RadioButton radioButtonSelected = findViewById(checkedId);
                if (radioButtonSelected != null){
                    radioButtonSelected.setBackground(getResources().getDrawable(R.drawable.round_corner_ecit_terxt_non_transparent));
                    radioButtonSelected.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                validated = true;
            }
        });
    }

    private void fetchResult() {
        Bundle extras = getIntent().getExtras();
        result = (com.aldatia.intelligentasdscreener.Models.Result) extras.getSerializable("ResultObject");
        // Only the exact string True counts as detected; any other value, including lower-case
        // true, gives false.
        if (result.prediction.equals("True")){
            isASDTraitsDetected = true;
        }
        else{
            isASDTraitsDetected = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Check if result is still null
        if (result == null){
            // Without a result there is nothing to report, so the user is sent back to
            // HomeActivity.
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked on this step; only a toast is shown.
        Toast.makeText(this, "Cannot press back here.", Toast.LENGTH_SHORT).show();
    }

    public void showResultActivity(View view) {
        // The uploads start before ResultActivity opens, but they run in the background and are
        // not awaited; the same result object is forwarded.
        if (isValidated()) {
            updateDatabse();
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("ResultObject", result);
            startActivity(intent);
        }
    }

    private void updateDatabse() {
        // AsyncTask.execute uses the default serial executor, so the plain insert runs before the
        // insert with diagnosis; both ignore the string argument.
        new AsynkTaskAPI().execute("");
        new AsynkTaskUpdateDataBaseWithDiognoisis().execute("");
    }

    /**
     * The third argument is the string "0" here, where the other URL passes the diagnosis-received
     * answer; Uri.encode(s, ",") turns "a b,c" into "a%20b,c".
     */
    private String getInsertAPIURL() {
        // The row goes in the URL path, so its values are percent-encoded; the commas between them stay.
        return "https://screener-api.example/insert_new_row/"+ Uri.encode(Utility.getInsertUserData(result.score, isASDTraitsDetected, String.valueOf(0)), ",");
    }

    private String getInsertAPIURLWithDiagnosis(){
        // Fields are joined with commas: nextID, the encoded row (built with the
        // diagnosis-received answer), the ASD answer unencoded, and the method fully encoded, so a
        // comma inside the method becomes %2C and cannot split a field.
        String dataToUpdate =  Uri.encode(Utility.getInsertUserData(result.score, isASDTraitsDetected, WizardActivity._ASDDataItem.formalDiognosisRecieved), ",");
        String formalyDiognosedWithASD = WizardActivity._ASDDataItem.formalyDiognosedWithASD;
        String diogniostMethod = Uri.encode(WizardActivity._ASDDataItem.diognosticMethod);
        return  "https://screener-api.example/insert_new_row/WithDiognosis/"+result.nextID+ ","+dataToUpdate+ ","+formalyDiognosedWithASD+ ","+diogniostMethod;
    }

    public boolean isValidated() {
        // Shows or hides the error text to match validated, and logs the three stored answers when
        // it passes.
        if (!validated){
            textViewError.setVisibility(View.VISIBLE);
        }
        else{
            textViewError.setVisibility(View.GONE);
            Log.v("FormalDiagnosisRecieved", WizardActivity._ASDDataItem.formalDiognosisRecieved);
            Log.v("FormalyDiognosedWithASD", WizardActivity._ASDDataItem.formalyDiognosedWithASD);
            Log.v("DiognosticMethod", WizardActivity._ASDDataItem.diognosticMethod);
        }
        return validated;
    }

    /**
     * Sends the row as a plain GET: getResponseCode performs the request, and 200 counts as
     * success; other codes and any exception are logged and give false.
     */
    public class AsynkTaskAPI extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean isSuccessful = false;
            try {
                URL url = new URL(getInsertAPIURL());
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                if (urlConnection.getResponseCode() == 200) {
                    urlConnection.disconnect();
                    isSuccessful = true;
                    Log.v("DB UPDATED", "Success: "+Utility.getInsertUserData(result.score, isASDTraitsDetected, WizardActivity._ASDDataItem.formalyDiognosedWithASD));
                } else {
                    if (urlConnection.getResponseCode() == 500){
                        Log.v("DB UPDATE ERROR", "500");
                    }
                    else {
                        Log.v("DB UPDATE ERROR", Integer.toString(urlConnection.getResponseCode()));
                    }
                }
            } catch (Exception ex) {
                Log.v("DB UPDATE ERROR", String.valueOf(ex.getMessage()));
            }
            return isSuccessful;
        }
    }

    /**
     * Same request and logging as AsynkTaskAPI, but against the WithDiognosis URL built from the
     * diagnosis answers.
     */
    public class AsynkTaskUpdateDataBaseWithDiognoisis extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean isSuccessful = false;
            try {
                // The URL is built here on the background thread, so it reflects the data item's
                // values at the moment the task runs.
                URL url = new URL(getInsertAPIURLWithDiagnosis());
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                if (urlConnection.getResponseCode() == 200) {
                    urlConnection.disconnect();
                    isSuccessful = true;
                    Log.v("DB UPDATED", "Success: "+Utility.getInsertUserData(result.score, isASDTraitsDetected, WizardActivity._ASDDataItem.formalyDiognosedWithASD));
                } else {
                    if (urlConnection.getResponseCode() == 500){
                        Log.v("DB UPDATE ERROR", "500");
                    }
                    else {
                        Log.v("DB UPDATE ERROR", Integer.toString(urlConnection.getResponseCode()));
                    }
                }
            } catch (Exception ex) {
                Log.v("DB UPDATE ERROR", String.valueOf(ex.getMessage()));
            }
            return isSuccessful;
        }
    }
}
