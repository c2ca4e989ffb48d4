/*
 * Starts the app as its launcher would and follows GameSplashActivity through one run. The splash
 * must keep its error view hidden, open WebViewAA with the portal URL in the path extra, and
 * finish. Its retry button must then open the portal again. The main looper is idled after each
 * step so that posted work runs before the checks.
 */
package com.jaldenex.gamessaaaothree

import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GameSplashActivityTest {
    /**
     * Reads only the target class and the path extra of an intent that the splash started.
     */
    private fun assertOpensPortal(started: Intent) {
        assertEquals(WebViewAA::class.java.name, started.component!!.className)
        assertEquals("https://portal.example/?id=00000000", started.getStringExtra("path"))
    }

    @Test
    fun launcherStartsSplashWhichOpensPortalAndRetryOpensItAgain() {
        val context = RuntimeEnvironment.getApplication()
        // Resolving the launch intent shows that the manifest makes GameSplashActivity the entry
        // point.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(GameSplashActivity::class.java.name, launch.component!!.className)

        val splash = Robolectric.buildActivity(GameSplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, splash.errorView.visibility)
        assertEquals(View.VISIBLE, splash.contentView.visibility)
        // nextStartedActivity removes each intent as it is read, so the check after the retry sees
        // only the retry's own start.
        assertOpensPortal(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)

        // The retry can still be clicked after finish(), because Robolectric keeps the activity
        // object and its views alive.
        splash.retryButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertOpensPortal(shadowOf(splash).nextStartedActivity)
    }
}
