/*
 * Shows the about screen: it slides in the two author panels and answers taps on social-network
 * icons, author names and email buttons by launching implicit view or send-to intents. The click
 * methods are public and take a View, which fits handlers wired by name from onClick attributes in
 * the layout. Each handler builds one intent and hands it to startActivity, so the system chooses
 * the app that opens it.
 */
package com.aldatia.intelligentasdscreener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class AboutActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Utility.animateViewSlideIn(this, findViewById(R.id.layout_reza), 1000L);
        Utility.animateViewSlideIn(this, findViewById(R.id.layout_fadi), 500L);
    }

    /***
     * Click listener for social networks.
     * @param view
     */
    public void SocialNetworkClicked(View view)
    {
        Intent sendIntent = null;

        // Identifies the tapped icon by comparing references against the layout's views; a view
        // that matches none of them leaves sendIntent null, and nothing is launched.
        if (view == findViewById(R.id.menu_image_view_facebook))
        {
            sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://directory.example/people/profile/example-author"));
        }
        else if (view == findViewById(R.id.menu_image_view_linkedin))
        {
            // getPackageInfo throws NameNotFoundException when the LinkedIn app is not installed,
            // and the catch then falls back to the web profile in a browser; otherwise the app's
            // own URI scheme is used.
            try
            {
                // first try to open the app
                getPackageManager().getPackageInfo("com.linkedin.android", 0);
                sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://profile/in/example-author"));
            }
            catch (Exception ex)
            {
                // open browser if app is not found
                sendIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.linkedin.com/in/example-author/"));

            }
        }
        else if (view == findViewById(R.id.menu_image_view_google_plus))
        {
            sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://scholar.google.co.nz/citations?user=EXAMPLE_USER_ID&hl=en"));
        }
        else if (view == findViewById(R.id.menu_image_view_researchgate))
        {
            sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.researchgate.net/profile/Example_Author/stats"));
        }

        if (sendIntent != null)
        {
            startActivity(sendIntent);
        }
    }

    /***
     * Go back to home screen.
     * @param view
     */
    public void goHome(View view)
    {
        // Delegates to the normal back behaviour, so "home" is whatever screen opened this one
        // rather than a fresh launch of the main screen.
        this.onBackPressed();
    }

    /***
     * Opens the first author's LinkedIn profile.
     * @param view
     */
    public void rezaClick(View view)
    {
        // Always opens the web profile, without the installed-app check used in
        // SocialNetworkClicked.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/in/example-author/"));
        startActivity(sendIntent);
    }

    /***
     * Emails the first author.
     * @param view
     */
    public void emailReza(View view)
    {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the subject line is
        // pre-filled.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:admin@author-one.example"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Autism AI: Getting in touch");

        // resolveActivity returns null when no app can handle the mail intent; skipping
        // startActivity then avoids ActivityNotFoundException, so the tap silently does nothing.
        if (sendIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(sendIntent);
        }
    }

    /***
     * Emails the second author.
     * @param view
     */
    public void emailFadi(View view)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("mailto:contact@author-two.example"));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Autism AI: Getting in touch");

        if (sendIntent.resolveActivity(getPackageManager()) != null)
        {
            startActivity(sendIntent);
        }
    }

    /***
     * Goes to the second author's website.
     * @param view
     */
    public void fadiClick(View view)
    {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://author-two.example/"));
        startActivity(sendIntent);
    }
}
