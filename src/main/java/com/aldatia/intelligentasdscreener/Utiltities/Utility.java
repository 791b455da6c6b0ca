/*
 * Static helpers used across screens: view animations, dialogs, fragment lookup, display size,
 * network and storage-permission checks, and navigation restarts. Much of the class reads or
 * replaces the single static WizardActivity._ASDDataItem record, which holds the current answers.
 * getUserData and getInsertUserData flatten that record into comma-separated lines.
 * GetAQQuestionsAsked picks its question set from the record's age category, so the record must be
 * set before it is called. Public static fields at the end hold shared counters and rates that
 * start at zero.
 */
package com.aldatia.intelligentasdscreener.Utiltities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Home.SplashActivity;
import com.aldatia.intelligentasdscreener.Models.ASDDataItem;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;

import java.io.File;
import java.util.ArrayList;

import static com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity._ASDDataItem;

public class Utility {

    public static final String WEBSITE_ADDRESS = "asd-screener.example";
    public static final String WEBSITE_URL = "http://" + WEBSITE_ADDRESS;

    /**
     * Boxed Boolean that is null until some caller assigns it, so unboxing it before then throws a
     * NullPointerException.
     */
    public static Boolean isTodller;

    /**
     * Request code passed to ActivityCompat.requestPermissions; the caller's
     * onRequestPermissionsResult receives this value to match the result to this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_STORAGE = 5098;

    public static void checkASDDataItemExisted(Context context)
    {
        // Only redirects when the shared record is missing. The calling activity is not finished,
        // so its code keeps running after this returns.
        if (_ASDDataItem == null)
        {
            Intent appHomeIntent = new Intent(context, HomeActivity.class);
            context.startActivity(appHomeIntent);
        }

    }

    //region animation related methods
    public static void animateViewFade(Context context, View view, long delay)
    {
        // The delay becomes the start offset in milliseconds, so views given rising delays animate
        // one after another.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }



    public static void animateViewSlideIn(Context context, View view, long delay)
    {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_entry_effect);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }

    public static void animateViewSlideOut(Context context, View view, long delay) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
        animation.setStartOffset(delay);
        view.startAnimation(animation);
    }

    public static void animateViewZoomInZoomOut(Context context, View view, long delay) {
        // Scales to 130% about the view's centre, since both pivots are 0.5 relative to itself,
        // over 300 ms after the given delay.
        ScaleAnimation zoomIn = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        zoomIn.setDuration(300);
        zoomIn.setStartOffset(delay);
        view.startAnimation(zoomIn);
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Started from the end callback so that shrinking back to full size follows the
                // zoom-in. The whole effect lasts 600 ms plus the delay.
                ScaleAnimation zoomOut = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
                zoomOut.setDuration(300);
                view.startAnimation(zoomOut);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //endregion

    //region UI related methods

    //returns the visible fragment of the wizard container, or null if there is none
    public static Fragment getCurrentFragment(FragmentActivity activity) {

        Fragment fragment = null;

        // An empty back stack is treated as having no current wizard page, even if a fragment sits
        // in the container.
        if(activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {

            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout_wizard_container);

            // A fragment that is present but hidden is not counted as current.
            if(fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }

        return null;
    }

    public static int getNewFragmentTag(FragmentActivity activity) {

        Fragment fragment = getCurrentFragment(activity);

        // -1 signals that no visible wizard fragment was found.
        int fragmentTag = -1;

        if(fragment != null) {
            Log.v("Current Fragment", fragment.getTag());
            // Expects tags shaped like "Fragment3": splitting on "Fragment" gives ["", "3"], so
            // the result is 3 + 1 = 4. A tag without that word leaves no second element and
            // throws, and a non-numeric suffix throws NumberFormatException.
            fragmentTag = Integer.valueOf(fragment.getTag().split("Fragment")[1]) + 1;
        }

        return fragmentTag;
    }

    public static double getDisplaySize(Activity activity)
    {

        double x = 0, y = 0;

        double screenInches = 0;

        try {
            Display display = activity.getWindowManager().getDefaultDisplay();

            Point realSize = new Point();
            // getRealSize is called through reflection to get the full panel size including system
            // bars. Any failure here or below falls to the catch, and the method returns 0.
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);

            int screenWidth = realSize.x;
            int screenHeight = realSize.y;

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The diagonal in inches is sqrt((width/xdpi)^2 + (height/ydpi)^2). For example,
            // 1080x1920 at 480 dpi gives 2.25 and 4.0 inches, so sqrt(5.0625 + 16) ≈ 4.59.
            x = Math.pow(screenWidth / dm.xdpi, 2);
            y = Math.pow(screenHeight / dm.ydpi, 2);

            screenInches = Math.sqrt(x + y);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.v("Display Size", String.valueOf(screenInches));

        return screenInches;
    }

    //endregion

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False when there is no active network. A network still connecting counts as available.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static void showDialog(Activity activity, String msg, String title, String okText){

        androidx.appcompat.app.AlertDialog.Builder builder1 = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.CustomDialogTheme);
        builder1.setMessage(msg);
        builder1.setTitle(title);
        // The dialog can be dismissed by back or an outside touch as well as by the single button,
        // which only closes it.
        builder1.setCancelable(true);
        builder1.setPositiveButton(okText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        androidx.appcompat.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    public static void restartTest(final Activity activity) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
        builder1.setMessage(activity.getString(R.string.restart_test_message));
        builder1.setTitle(activity.getString(R.string.restart_test_title));
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                        // The shared record is cleared before the home screen is started, so that
                        // no earlier answers remain when the app returns there.
                        if(WizardActivity._ASDDataItem != null) {
                            WizardActivity._ASDDataItem = null;
                        }

                        Intent intent = new Intent(activity, HomeActivity.class);
                        // NEW_TASK together with CLEAR_TOP removes activities above an existing
                        // HomeActivity instance instead of stacking a new one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                });
        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Declining just closes the dialog and leaves the record and screen
                        // unchanged.
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Check for write permission to external storage
     *
     * @return true if permission granted, false otherwise
     */
    public static Boolean checkWriteStoragePermission(Activity activity) {

        // Only reports the current grant and never prompts. Use requestWriteStoragePermission to
        // ask.
        return (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static void CreateDownloadDirectory(Activity activity) {
        String folderName = "";
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);

        // mkdir's result is ignored, so a failed creation passes silently.
        if (!folder.exists()) {
            folder.mkdir();
        }
    }

    public static void requestWriteStoragePermission(Activity activity) {

        Boolean isExternalStoragePresent = false;

        // Permission is requested only when external storage is mounted. Otherwise a toast is
        // shown and no request is made.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            isExternalStoragePresent = true;
        } else {
            Toast.makeText(activity, "Storage not available", Toast.LENGTH_SHORT).show();
        }

        if(isExternalStoragePresent) {

            if (!Utility.checkWriteStoragePermission(activity)) {

                // The request is asynchronous. The answer arrives later in the activity's
                // permission callback with code 5098.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_STORAGE);
            }
        }
    }

    public static void restartApplication(Activity activity) {
        Intent i = new Intent(activity, SplashActivity.class);
        activity.startActivity(i);
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so the splash screen is left as the entry point.
        activity.finishAffinity();
    }

    public static String getUserData() {
        String strUserData = "";

        // Returns an empty string when no record exists.
        if(_ASDDataItem != null){

            // Fields a1 to a10 become "1" or "0". The record built by generateASDDataItemNoASD,
            // for example, yields "1,1,0,1,0,1,0,1,1,1,5,f,no,no".
            strUserData += boolToString(_ASDDataItem.a1) + ",";
            strUserData += boolToString(_ASDDataItem.a2) + ",";
            strUserData += boolToString(_ASDDataItem.a3) + ",";
            strUserData += boolToString(_ASDDataItem.a4) + ",";
            strUserData += boolToString(_ASDDataItem.a5) + ",";
            strUserData += boolToString(_ASDDataItem.a6) + ",";
            strUserData += boolToString(_ASDDataItem.a7) + ",";
            strUserData += boolToString(_ASDDataItem.a8) + ",";
            strUserData += boolToString(_ASDDataItem.a9) + ",";
            strUserData += boolToString(_ASDDataItem.a10) + ",";
            strUserData += _ASDDataItem.age + ",";
            strUserData += _ASDDataItem.gender + ",";
            // The += has the lowest precedence, so the ternary picks "yes," or "no," first and
            // that value is appended.
            strUserData += _ASDDataItem.jaundice ? "yes" + "," : "no" + ",";
            // The last value has no trailing comma, so the line holds exactly 14 comma-separated
            // values.
            strUserData += _ASDDataItem.family_asd ? "yes" : "no";
        }

        return strUserData;

    }

    public static String boolToString(Boolean trueFalseVal){
        // Unboxes the argument, so a null Boolean throws NullPointerException.
        return trueFalseVal ? "1" : "0";
    }

    /**
     * Builds a longer 21-value line than getUserData: it adds ethnicity, user, autismCategory, the
     * score, a threshold verdict, the classifier flag as 1/0, and the model text appended last
     * with no trailing comma. It returns an empty string when no record exists.
     */
    public static String getInsertUserData(int total_screening_score, boolean classifier_output, String format_model_output) {
        String strTemp = "";
        if(_ASDDataItem != null){

            strTemp = boolToString(_ASDDataItem.a1) + ",";
            strTemp += boolToString(_ASDDataItem.a2) + ",";
            strTemp += boolToString(_ASDDataItem.a3) + ",";
            strTemp += boolToString(_ASDDataItem.a4) + ",";
            strTemp += boolToString(_ASDDataItem.a5) + ",";
            strTemp += boolToString(_ASDDataItem.a6) + ",";
            strTemp += boolToString(_ASDDataItem.a7) + ",";
            strTemp += boolToString(_ASDDataItem.a8) + ",";
            strTemp += boolToString(_ASDDataItem.a9) + ",";
            strTemp += boolToString(_ASDDataItem.a10) + ",";
            strTemp += _ASDDataItem.age + ",";
            strTemp += _ASDDataItem.gender + ",";

            strTemp += _ASDDataItem.ethnicity + ",";

            strTemp += _ASDDataItem.jaundice ? "yes" + "," : "no" + ",";
            strTemp += _ASDDataItem.family_asd ? "yes" + "," : "no" + ",";

            strTemp += _ASDDataItem.user + ",";

            int category_type = _ASDDataItem.ageCategory();

            strTemp += _ASDDataItem.autismCategory + ",";

            //total_screening_score
            strTemp += total_screening_score + ",";

            // Age category 0 uses a cut-off of more than 3, and every other category uses more
            // than 6, matching getQCHAT10 and getAQ10. For example, a score of 4 gives "YES," in
            // category 0 but "NO," otherwise.
            if (_ASDDataItem.ageCategory() == 0) {
                strTemp += (total_screening_score > 3) ? "YES," : "NO,";
            } else {
                strTemp += (total_screening_score > 6) ? "YES," : "NO,";
            }
            strTemp += boolToString(classifier_output) + ",";

            strTemp += format_model_output;
        }

        return strTemp;
    }

    public static boolean getAQ10(int total_score) {
        // True only for totals of 7 or more.
        return total_score > 6 ? true : false;
    }

    public static boolean getQCHAT10(int total_score) {
        // True only for totals of 4 or more.
        return total_score > 3 ? true : false;
    }

    public static ArrayList<String> GetAQQuestionsAsked(Activity currentActivity) {

        ArrayList<String> toReturn = new ArrayList<>(10);

        // Dereferences the shared record without a null check, so it must be set before this call.
        int categoryType = _ASDDataItem.ageCategory();

        // Each of the four string arrays must hold at least 10 entries, or indexing throws. An age
        // category outside 0 to 3 matches no case and returns an empty list.
        for(int i = 0; i < 10; i++) {
            switch (categoryType) {
                case 0:
                    toReturn.add(i, currentActivity.getResources().getStringArray(R.array.questions_chat)[i]);
                    break;
                case 1:
                    toReturn.add(i, currentActivity.getResources().getStringArray(R.array.questions_child)[i]);
                    break;
                case 2:
                    toReturn.add(i, currentActivity.getResources().getStringArray(R.array.questions_adolescent)[i]);
                    break;
                case 3:
                    toReturn.add(i, currentActivity.getResources().getStringArray(R.array.questions_adult)[i]);
                    break;

            }
        }
        return toReturn;
    }

    public static void generateASDDataItemNoASD(){
        //   {'a1': 1, 'a2': 1, 'a3': 0, 'a4': 1, 'a5': 0, 'a6': 1, 'a7': 0, 'a8': 1, 'a9': 1, 'a10': 1, 'age': 5, 'gender': 'f', 'ethnicity': 'white european', 'jaundice': 'no', 'family_pdd': 'no', 'who_completed_the_test': 'self'}
        _ASDDataItem = new ASDDataItem();
        // Replaces any existing shared record with fixed values that mirror the dictionary in the
        // comment above, where 1/0 become true/false and 'no' becomes false.
        _ASDDataItem.age = 5;
        _ASDDataItem.ethnicity = "white european";
        _ASDDataItem.gender = "f";
        _ASDDataItem.jaundice = false;
        _ASDDataItem.family_asd = false;
        _ASDDataItem.user = "self";
        _ASDDataItem.a1 = true;
        _ASDDataItem.a2 = true;
        _ASDDataItem.a3 = false;
        _ASDDataItem.a4 = true;
        _ASDDataItem.a5 = false;
        _ASDDataItem.a6 = true;
        _ASDDataItem.a7 = false;
        _ASDDataItem.a8 = true;
        _ASDDataItem.a9 = true;
        _ASDDataItem.a10 = true;
    }

    public static void generateASDDataItemWithASD(){
        // {'a1': 0, 'a2': 0, 'a3': 0, 'a4': 0, 'a5': 0, 'a6': 1, 'a7': 1, 'a8': 0, 'a9': 0, 'a10': 1, 'age': 2, 'gender': 'f', 'ethnicity': 'white european', 'jaundice': 'no', 'family_pdd': 'no', 'who_completed_the_test': 'parent'}
        _ASDDataItem = new ASDDataItem();
        // Same layout as the other generator but with age 2 and user "parent", so ageCategory()
        // and thus the question set and score cut-off may differ from the age-5 record.
        _ASDDataItem.age = 2;
        _ASDDataItem.ethnicity = "white european";
        _ASDDataItem.gender = "f";
        _ASDDataItem.jaundice = false;
        _ASDDataItem.family_asd = false;
        _ASDDataItem.user = "parent";
        _ASDDataItem.a1 = false;
        _ASDDataItem.a2 = false;
        _ASDDataItem.a3 = false;
        _ASDDataItem.a4 = false;
        _ASDDataItem.a5 = false;
        _ASDDataItem.a6 = true;
        _ASDDataItem.a7 = true;
        _ASDDataItem.a8 = false;
        _ASDDataItem.a9 = false;
        _ASDDataItem.a10 = true;
    }

    /**
     * Shared mutable statistics that start at zero and false; this class does not update them.
     */
    public static Boolean metricsinitialized=false;
    public static int totalParticipants=0;
    public static int maleParticipants=0;
    public static int childParticipants=0;
    public static int femaleParticipants=0;
    public static float accuracy=0.0f;
    public static float specificity=0.0f;
    public static float sensitivity=0.0f;
    public static int adultParticipants=0;
    public static int adolescentParticipants=0;
    public static int babyParticipants=0;
}
