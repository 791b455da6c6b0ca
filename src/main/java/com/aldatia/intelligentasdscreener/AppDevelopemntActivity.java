/*
 * Shows the app-development screen: onCreate inflates its layout and slides the text container in
 * through Utility.animateViewSlideIn with 800 as its duration argument. goHome is a click handler
 * that leaves the screen by the back-key path.
 */
package com.aldatia.intelligentasdscreener;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class AppDevelopemntActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_developemnt);
        Utility.animateViewSlideIn(this, findViewById(R.id.app_development_text_container), 800);
    }

    public void goHome(View view){

        // Behaves exactly like the back key.
        onBackPressed();
    }
}
