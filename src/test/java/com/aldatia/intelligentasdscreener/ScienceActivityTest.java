/*
 * Opens the two text screens through HomeActivity's navigation drawer, building each screen from
 * the intent HomeActivity starts, so the drawer wiring is covered too. The science screen must
 * render linked text with a LinkMovementMethod, and its second link must open the reference page
 * through ACTION_VIEW. On each screen, the last child of the layout must act as a Back button that
 * finishes it.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.Home.HomeActivity;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two text screens the home drawer opens: ScienceActivity and AppDevelopemntActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScienceActivityTest {

    @Before
    public void setUp() {
        Utility.metricsinitialized = true;
    }

    /** Opens the drawer item's screen from the intent HomeActivity starts. */
    private static <T extends Activity> T open(int item, Class<T> screen) {
        // performIdentifierAction runs the drawer item's action as a tap would, and
        // getNextStartedActivity removes the resulting intent from the shadow's queue.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Fails here, before any screen is built, if the item started a different activity.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Presses the screen's Back button (the last view of its layout) and checks it finishes. */
    private static void pressBack(Activity screen, TextView text) {
        // Climbs from the TextView two levels to the layout whose last child is the Back button;
        // changing that nesting sends the click to another view.
        ViewGroup layout = (ViewGroup) text.getParent().getParent();
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scienceShowsTheDescriptionWithWorkingLinksAndBackGoesHome() {
        ScienceActivity science = open(R.id.nav_what_autism_ai, ScienceActivity.class);
        TextView text = science.findViewById(R.id.text_view_science);
        String shown = text.getText().toString();
        assertTrue(shown, shown.startsWith("What is Autism AI?\nAutism AI is an autism screening app."));
        assertTrue(shown, shown.contains("described in our scientific report."));
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // Collects every URLSpan over the whole text; exactly two are expected, the first spanning
        // the words "scientific report".
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, shown.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertEquals("scientific report", shown.substring(((Spanned) text.getText()).getSpanStart(links[0]),
                ((Spanned) text.getText()).getSpanEnd(links[0])));
        // Clicking the second link must start a view intent for the reference page; action and
        // data are joined into one string so a failure shows both.
        links[1].onClick(text);
        Intent page = shadowOf(science).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://doi.org/10.1016/j.jaac.2011.11.003", page.getAction() + " " + page.getData());
        pressBack(science, text);
    }

    @Test
    public void appDevelopmentShowsItsTextAndBackGoesHome() {
        AppDevelopemntActivity development = open(R.id.nav_order, AppDevelopemntActivity.class);
        TextView text = development.findViewById(R.id.text_view_app_development);
        // The screen must show the app_development_text resource unchanged.
        assertEquals(development.getString(R.string.app_development_text), text.getText().toString());
        pressBack(development, text);
    }
}
