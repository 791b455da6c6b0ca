/*
 * Hosts the main screen: a toolbar with a navigation drawer whose items open in-app screens,
 * email, store pages and web links, plus buttons that start the screener flow. onCreate wires up
 * the drawer and animates the home views into place. onResume sends the user through
 * Utility.restartApplication whenever the shared Utility.metricsinitialized flag is not true.
 * Starting a test is gated: showWizardActivity checks connectivity, then a non-cancelable age
 * dialog records Utility.isTodller before startTest opens WizardActivity. Most in-app launches
 * share a scene transition keyed on the logo view and one transition-name string.
 */
package com.aldatia.intelligentasdscreener.Home;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.aldatia.intelligentasdscreener.AboutActivity;
import com.aldatia.intelligentasdscreener.AppDevelopemntActivity;
import com.aldatia.intelligentasdscreener.MetricsActivity;
import com.aldatia.intelligentasdscreener.ProcessingActivity;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.ScienceActivity;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Home-page image; it is kept as a field but used only in onCreate, where it is animated and
     * then hidden on small displays.
     */
    View imageAutism;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's home button to the drawer; it is registered as a drawer
        // listener and synced so its icon matches the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Drawer item taps are routed to onNavigationItemSelected below.
        navigationView.setNavigationItemSelectedListener(this);

        imageAutism = findViewById(R.id.image_view_home_page);
        // The slide-in starts before the size check, so when Utility.getDisplaySize reports below
        // 4.9 the image is set GONE and takes no space whatever the animation does.
        Utility.animateViewSlideIn(this, imageAutism, 800L);

        if (Utility.getDisplaySize(this) < 4.9){
            imageAutism.setVisibility(View.GONE);
        }

        // Each remaining view gets its own long argument, and the disclaimer icon uses a zoom
        // in/out animation instead of a slide.
        Utility.animateViewSlideIn(this, findViewById(R.id.fragment_statistics), 500L);
        Utility.animateViewSlideIn(this, findViewById(R.id.layout_activity_main), 1100L);
        Utility.animateViewSlideIn(this, findViewById(R.id.buton_start), 1400L);
        Utility.animateViewZoomInZoomOut(this, findViewById(R.id.image_view_disclaimer), 2500L);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Boolean may be null as well as false; both mean the shared metrics state is not
        // ready, so the app is restarted instead of carrying on from this screen.
        if (Utility.metricsinitialized == null || !Utility.metricsinitialized){
            Utility.restartApplication(this);
        }
    }

    /**
     * The View parameter is unused; the disclaimer string is shown in a dialog with a single Ok
     * button.
     */
    public void showDisclaimer(View view) {
        Utility.showDialog(this, getString(R.string.disclaimer), "Disclaimer", "Ok");
    }

    public void showMetricsActivity(View view) {
        // Shares the logo with MetricsActivity as a scene transition; the target must give its
        // view the same transition name for the shared-element animation to match up.
        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this,
                new android.util.Pair<View, String>(findViewById(R.id.logo),
                view.getResources().getString(R.string.detail_icon_transition_name)));
        Intent intent = new Intent(this, MetricsActivity.class);
        startActivity(intent, activityOptions.toBundle());
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise it finishes this activity and every activity
        // below it in the task only when the metrics flag is true, and does nothing when it is
        // false.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (Utility.metricsinitialized) {
            finish();
            finishAffinity();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch handles one drawer item; after any of them, including an unknown id, the
        // drawer is closed and true is returned so the tapped item is shown as selected.
        if (id == R.id.nav_contact) {
            // SENDTO with a mailto data URI limits the choice to email apps; resolveActivity
            // guards startActivity, so nothing happens when no such app is installed instead of an
            // ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:info@screener.example"));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@screener.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "User Enquiry from Autism AI Android App");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else if (id == R.id.nav_about) {
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this,
                    new android.util.Pair<View, String>(findViewById(R.id.logo),
                    getResources().getString(R.string.detail_icon_transition_name)));
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent, activityOptions.toBundle());
        } else if (id == R.id.nav_order) {
            // Unlike the other in-app screens, this transition has no shared element.
            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
            Intent intent = new Intent(this, AppDevelopemntActivity.class);
            startActivity(intent, activityOptions.toBundle());
        } else if (id == R.id.nav_other_apps) {
            String url = "https://play.google.com/store/apps/developer?id=Example%20Developer";
            // Tries the store app's own scheme first; when no activity handles it, the same
            // developer page opens in a browser.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example%20Developer"));
                startActivity(i);
            } catch (ActivityNotFoundException ex) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        } else if (id == R.id.nav_scientific_report) {
            // The links below have no fallback, so they rely on some app handling ACTION_VIEW for
            // an https or http URI.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://doi.org/10.1007/s12559-020-09743-3"));
            startActivity(i);
        } else if (id == R.id.nav_reference_system) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://doi.org/10.1016/j.jaac.2011.11.003"));
            startActivity(i);
        } else if (id == R.id.nav_web) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://autism.screener.example"));
            startActivity(i);
        } else if (id == R.id.nav_what_autism_ai) {
            // showScienceActivity ignores its View argument, so null is passed.
            showScienceActivity(null);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void showScienceActivity(View view) {
        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this,
                new Pair<View, String>(findViewById(R.id.logo),
                getResources().getString(R.string.detail_icon_transition_name)));
        Intent intent = new Intent(this, ScienceActivity.class);
        startActivity(intent, activityOptions.toBundle());
    }

    public void showWizardActivity(View view) {
        // The test is offered only with a network connection; otherwise an informational dialog is
        // shown and nothing else happens.
        if (!Utility.isNetworkAvailable(getBaseContext())) {
            Utility.showDialog(this, getString(R.string.no_internet_text), getString(R.string.no_internet_title), getString(R.string.ok));
        } else {
            showAgeDialog();
        }
    }

    private void startTest(){
        ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this,
                new Pair<View, String>(findViewById(R.id.logo),
                        getResources().getString(R.string.detail_icon_transition_name)));
        Intent intent = new Intent(this, WizardActivity.class);
        startActivity(intent, activityOptions.toBundle());
    }

    private void showAgeDialog(){
        // setCancelable(false) forces an answer, so Utility.isTodller is always written before
        // WizardActivity opens.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
        builder.setMessage("Are you taking the test for a toddler less than 36 months old?");
        builder.setTitle("Respondent Age");
        builder.setCancelable(false);
        // The positive button is labelled No and the negative one Yes: positive stores isTodller =
        // false, negative stores true, and either one then calls startTest.
        builder.setPositiveButton(
                "No",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Utility.isTodller = false;
                        startTest();
                    }
                });

        builder.setNegativeButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Utility.isTodller = true;
                        startTest();

                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void jump(View view) {
        // Skips the wizard: Utility.generateASDDataItemNoASD fills the data item and
        // ProcessingActivity opens directly, without a transition or the network and age checks.
        Utility.generateASDDataItemNoASD();
        Intent intent = new Intent(this, ProcessingActivity.class);
        startActivity(intent);

    }

    /**
     * The tapped icon is identified by comparing its reference with each view found by id; an
     * unmatched view leaves i null, so nothing starts.
     */
    public void SocialNetworkClicked(View view) {
        Intent i = null;
        if (view == findViewById(R.id.menu_image_view_facebook)) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profiles.example/people/profile/example-researcher"));
        } else if (view == findViewById(R.id.menu_image_view_linkedin)) {
            try {
                // getPackageInfo throws when the package is not installed; the catch then uses the
                // https profile instead of the app's own scheme.
                PackageManager packageManager = getPackageManager();
                packageManager.getPackageInfo("com.linkedin.android", 0);
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("linkedin://profile/in/example-researcher"));
            }catch (Exception e){
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.linkedin.com/in/example-researcher/"));
            }
        } else if (view == findViewById(R.id.menu_image_view_google_plus)) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://scholar.google.co.nz/citations?user=EXAMPLE_USER_ID&hl=en"));
        }else if (view == findViewById(R.id.menu_image_view_researchgate)) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.researchgate.net/profile/Example_Researcher/stats"));
        }
        else if (view == findViewById(R.id.menu_image_view_instagram)) {
            Uri uri = Uri.parse("http://instagram.com/_u/example.account");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage pins the intent to that app, and if it is missing,
            // ActivityNotFoundException switches to the web profile; this branch starts its own
            // activity, so i stays null.
            likeIng.setPackage("com.instagram.android");
            try {
                startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example.account/")));
            }
        }
        if (i != null) {
            startActivity(i);
        }
    }
}
