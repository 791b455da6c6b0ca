/*
 * Robolectric tests for the About screen, reached the way a user reaches it: setUp opens the home
 * drawer's About item and builds the activity from the intent that home started. Each click's
 * outcome is read from the next started intent as "action data", and next() consumes that intent.
 * The tests check each author block's page and email links, including that email does nothing
 * until a mail handler is installed. They also check the back control and the social icons, which
 * switch to an app link once that app is installed.
 */
package com.aldatia.intelligentasdscreener;

import android.content.Intent;
import android.view.ViewGroup;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.aldatia.intelligentasdscreener.TestSupport.installApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity about;

    /** Opens About from the home drawer, as a user does. */
    @Before
    public void setUp() {
        // Marks the shared metrics as loaded, as the splash screen does after a successful fetch,
        // before the home screen is built.
        Utility.metricsinitialized = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** "action data" of the next started intent. */
    private String next() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started intents in order and return null once none remain.
        Intent i = shadowOf(about).getNextStartedActivity();
        return i == null ? null : i.getAction() + " " + i.getData();
    }

    @Test
    public void authorBlocksOpenTheirPagesEmailsNeedAMailAppAndBackGoesHome() {
        ViewGroup reza = about.findViewById(R.id.layout_reza);
        ViewGroup fadi = about.findViewById(R.id.layout_fadi);
        reza.performClick();
        assertEquals("android.intent.action.VIEW https://www.linkedin.com/in/example-author/", next());
        fadi.performClick();
        assertEquals("android.intent.action.VIEW http://author-two.example/", next());

        // The "Email" texts, the last child of each block.
        reza.getChildAt(2).performClick();
        fadi.getChildAt(2).performClick();
        // Both email clicks happened with no app handling mailto, so an empty queue shows that
        // neither click started anything.
        assertNull(next());
        // Registers a handler for SENDTO with the mailto scheme; from here on the same clicks do
        // start an intent.
        installApp("mail.app", Intent.ACTION_SENDTO, "mailto");
        reza.getChildAt(2).performClick();
        // peek leaves the intent queued, so next() on the following line still reads this same
        // intent.
        assertEquals("Autism AI: Getting in touch", shadowOf(about).peekNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("android.intent.action.SENDTO mailto:admin@author-one.example", next());
        fadi.getChildAt(2).performClick();
        assertEquals("android.intent.action.SENDTO mailto:contact@author-two.example", next());

        // The author blocks share one parent, and its last child is the control that leaves the
        // screen.
        ViewGroup content = (ViewGroup) reza.getParent();
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void socialIconsOpenTheirPagesOrLinkedInsApp() {
        int[] icons = {R.id.menu_image_view_facebook, R.id.menu_image_view_linkedin, R.id.menu_image_view_google_plus,
                R.id.menu_image_view_researchgate};
        String[] pages = {"https://directory.example/people/profile/example-author",
                "https://www.linkedin.com/in/example-author/",
                "https://scholar.google.co.nz/citations?user=EXAMPLE_USER_ID&hl=en",
                "https://www.researchgate.net/profile/Example_Author/stats"};
        for (int i = 0; i < icons.length; i++) {
            about.findViewById(icons[i]).performClick();
            assertEquals("android.intent.action.VIEW " + pages[i], next());
        }
        // With an app registered for the linkedin scheme, the same icon switches from the web page
        // to the app's own link.
        installApp("com.linkedin.android", Intent.ACTION_VIEW, "linkedin");
        about.findViewById(R.id.menu_image_view_linkedin).performClick();
        assertEquals("android.intent.action.VIEW linkedin://profile/in/example-author", next());
    }
}
