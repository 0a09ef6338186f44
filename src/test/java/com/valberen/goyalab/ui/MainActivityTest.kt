/*
 * Exercises MainActivity's behaviour around navigation. The drawer's items follow the device saved
 * in preferences and navigate when chosen, while the toolbar title and options menu change with
 * the screen. Back behaves differently on each destination, and stopping the activity switches off
 * two analysis preferences. Both tests launch through launchMain and move through the nav graph
 * with goTo or drawer actions, running the looper between steps.
 */
package com.valberen.goyalab.ui

import android.content.DialogInterface
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.navHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Preferences are written with commit, which writes synchronously, so the activity sees the
     * value on its next read.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    /**
     * Throws if no destination is current, so it is only used after a screen has been shown.
     */
    private fun MainActivity.destination() = navHost.navController.currentDestination!!.id

    private fun MainActivity.drawerItems(): List<Int> {
        val menu = findViewById<NavigationView>(R.id.nav_view).menu
        // Item ids are kept in menu order, so the assertions check order as well as membership.
        return (0 until menu.size()).map { menu.getItem(it).itemId }
    }

    @Test
    fun drawerMenusFollowTheDeviceAndTheirItemsNavigate() {
        // GOSPECTRO should give the camera-based menu: home, the calibration tutorial, picture
        // calibration, measure, analyze and settings.
        prefs.edit().putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.GOSPECTRO.value).commit()
        val main = launchMain().get()
        main.goTo(R.id.homeFragment)
        assertEquals(listOf(R.id.homeFragment, R.id.tutorialCalibrationFragment, R.id.calibratePictureFragment,
            R.id.measureFragment, R.id.analyzeFragment, R.id.settingsFragment), main.drawerItems())
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
            main.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START))

        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.settingsFragment, 0)
        idle { main.destination() == R.id.settingsFragment }
        assertEquals(R.id.settingsFragment, main.destination())

        // The drawer is checked only after the next navigation, which is when the INDIGO items are
        // expected to replace the GOSPECTRO ones.
        prefs.edit().putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.INDIGO.value).commit()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.analyzeFragment, 0)
        idle { main.destination() == R.id.analyzeFragment }
        assertEquals(listOf(R.id.homeBleFragment, R.id.tutorialScanFragment, R.id.measureFragment,
            R.id.analyzeFragment, R.id.settingsFragment), main.drawerItems())
        assertEquals("Analyze", main.findViewById<Toolbar>(R.id.toolbar).title.toString())
        // The item of the screen shown is checked: choosing it again does not stack the screen twice.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.analyzeFragment, 0)
        idle()
        // The stack should end in settings then analyze; if settings is still the previous entry,
        // no second analyze was pushed.
        assertEquals(R.id.settingsFragment, main.navHost.navController.previousBackStackEntry!!.destination.id)
    }

    @Test
    fun optionsMenuBackAndStopFollowTheScreen() {
        val controller = launchMain()
        val main = controller.get()
        // The device choice keeps the activity's menu; home clears it.
        assertNotNull(main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.camera_state))
        main.goTo(R.id.homeFragment)
        assertNull(main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.camera_state))

        // Back does nothing on home, pops the device screen, and asks before leaving calibration.
        main.onBackPressed()
        // Running the looper lets any navigation that back might post take effect before the
        // destination is checked.
        idle()
        assertEquals(R.id.homeFragment, main.destination())
        main.goTo(R.id.deviceFragment)
        main.onBackPressed()
        idle { main.destination() == R.id.homeFragment }
        assertEquals(R.id.homeFragment, main.destination())
        // Nonzero default dimensions are set before opening the region screen and reset to 0.0 in
        // finally, so a failed assertion does not leave them set for later tests.
        Informations.defaultWidth = 40.0
        Informations.defaultHeight = 30.0
        try {
            main.goTo(R.id.calibrateSetRegion)
            main.onBackPressed()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(main.getString(R.string.cancel_calibration), shadowOf(dialog).message)
            // Confirming the cancel goes to picture calibration rather than the screen it came
            // from, home.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle { main.destination() == R.id.calibratePictureFragment }
            assertEquals(R.id.calibratePictureFragment, main.destination())
        } finally {
            Informations.defaultWidth = 0.0
            Informations.defaultHeight = 0.0
        }

        // Using true as the getBoolean default means a removed key would also fail, so the
        // activity must write false for both on pause or stop.
        prefs.edit().putBoolean("isFindPeakActivated", true).putBoolean("isSubstractBKGActivated", true).commit()
        controller.pause().stop()
        assertFalse(prefs.getBoolean("isFindPeakActivated", true))
        assertFalse(prefs.getBoolean("isSubstractBKGActivated", true))
    }
}
