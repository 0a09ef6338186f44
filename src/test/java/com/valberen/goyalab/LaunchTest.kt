/*
 * Checks the cold start through the launcher. The package's launch intent must name
 * SplashScreenActivity, and the splash must start MainActivity. MainActivity, built from that same
 * intent, must open on the device choice with the toolbar hidden, the drawer locked closed and
 * both device buttons visible. Robolectric does not start the next activity itself, so the test
 * reads the recorded start and builds that activity by hand.
 */
package com.valberen.goyalab

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.configDevice.ConfigDeviceFragment
import com.valberen.goyalab.ui.splash.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherSplashEndsOnTheDeviceChoice() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashScreenActivity::class.java.name, launcher.component!!.className)
        Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup()
        var next: Intent? = null
        // The loop polls the looper because the splash may post its start after a delay;
        // nextStartedActivity consumes the intent it returns.
        idle { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)

        // Building from `next` keeps any extras the splash put on the intent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        assertNotNull(main.sharedPreferences)
        assertTrue(main.shown is ConfigDeviceFragment)
        assertEquals(View.GONE, main.findViewById<Toolbar>(R.id.toolbar).visibility)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
            main.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(androidx.core.view.GravityCompat.START))
        assertTrue(main.findViewById<View>(R.id.firstDeviceButton).isShown)
        assertTrue(main.findViewById<View>(R.id.secondDeviceButton).isShown)
    }
}
