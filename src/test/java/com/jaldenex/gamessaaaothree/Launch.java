/*
 * Follows the app's launch chain one activity at a time. Each started intent is built into the
 * next activity, and the main looper is idled so its posted work runs. The activity is then
 * printed with the URL its web_ll WebView last loaded.
 */
package com.jaldenex.gamessaaaothree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app as a phone's launcher does, in Robolectric, and prints the launch chain
 * (each activity started and the URL its WebView loaded). Run it with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The loop has no step limit, so it ends only when getNextStartedActivity returns null.
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // An activity whose layout has no view with id web_ll gives null here and prints only
            // its class name.
            WebView webView = activity.findViewById(R.id.web_ll);
            System.out.println(activity.getClass().getSimpleName()
                    + (webView == null ? "" : " loaded " + shadowOf(webView).getLastLoadedUrl()));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
