/*
 * Runs the app the way a user starts it: builds the manifest's launcher activity, waits until it
 * starts another activity or finishes, then builds that screen. After letting the screen settle
 * for three seconds, it prints the statistics fragment's accuracy chart centre text. It then draws
 * the whole window into a PNG; native graphics mode makes that drawing produce real pixels, and
 * the qualifiers fix the screen at 360 by 640 dp at xhdpi. Plain HTTP from the app goes through a
 * proxy on 127.0.0.1.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of README's start command (start.sh): runs the app from the manifest's launcher
 * activity against the stand-in server named by -Dscreener.port. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenerStart {

    @Test
    public void start() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port comes from -Dscreener.port and defaults to 18080; only the http.*
        // properties are set here.
        System.setProperty("http.proxyPort", System.getProperty("screener.port", "18080"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started: " + splash.getClass().getSimpleName());

        // waitUntil idles the main looper every 20 ms and fails after 15 seconds, giving the
        // launcher screen's background work time to finish.
        TestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("Reached: " + screen.getClass().getSimpleName());
        // Assumes the reached screen is a FragmentActivity holding a StatisticsFragment at
        // fragment_statistics; otherwise the cast or the lookup fails.
        System.out.println("Accuracy ring: " + ((StatisticsFragment) ((androidx.fragment.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_statistics)).accuracyChart.getCenterText());

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the configured screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist. The quality argument is ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/home.png");
    }
}
