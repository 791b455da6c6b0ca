/*
 * Shows a description held as an HTML string resource, makes its links tappable and returns to the
 * previous screen from goHome.
 */
package com.aldatia.intelligentasdscreener;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class ScienceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_science);
        Utility.animateViewSlideIn(this, findViewById(R.id.science_text_container), 800);

        //Link on text view
        TextView txtView = findViewById(R.id.text_view_science);
        // Android N added the overload of Html.fromHtml that takes flags; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtView.setText(Html.fromHtml(getString(R.string.autism_ai_scince_description), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtView.setText(Html.fromHtml(getString(R.string.autism_ai_scince_description)));
        }
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Leaves through the same path as the back key, finishing this screen.
     */
    public void goHome(View view){

        onBackPressed();
    }
}
