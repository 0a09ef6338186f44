/*
 * Tests the device screen opened from the settings: the stored device choice decides which button
 * is highlighted. Confirming a new choice in the dialog writes it to the default shared
 * preferences and navigates to that device's home. GOSPECTRO leads to homeFragment and INDIGO to
 * homeBleFragment.
 */
package com.valberen.goyalab.ui.device

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.preference.PreferenceManager
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.navHost
import com.valberen.goyalab.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DeviceFragmentTest {

    /**
     * This is the default colour of a choice button's GradientDrawable background, which is how
     * the highlighted choice is told apart.
     */
    private fun MainActivity.fill(id: Int) = (findViewById<View>(id).background as GradientDrawable).color!!.defaultColor

    /** Picks a device on the device screen opened from the settings' device row, and answers yes. */
    private fun MainActivity.choose(button: Int) {
        // The device screen is reached through the settings row rather than directly. Every choice
        // must raise the change_device_message dialog before anything is stored.
        goTo(R.id.settingsFragment)
        findViewById<View>(R.id.deviceLayout).performClick()
        idle { navHost.navController.currentDestination?.id == R.id.deviceFragment }
        findViewById<View>(button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(getString(R.string.change_device_message), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun choosingADeviceStoresItAndOpensItsHome() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // INDIGO is stored before launch so the screen opens with it as the current choice.
        prefs.edit().putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.INDIGO.value).commit()
        val main = launchMain().get()
        main.goTo(R.id.deviceFragment)
        // The current choice has the orange fill, and the other gets the grey 0xFFE0E0E0.
        val highlight = 0xFFF28C28.toInt()
        assertEquals(highlight, main.fill(R.id.indigo_choice))
        assertEquals(0xFFE0E0E0.toInt(), main.fill(R.id.gospectro_choice))

        // Switching devices both saves the new value and opens the matching home screen.
        main.choose(R.id.gospectro_choice)
        assertEquals(SharedPreferencesKeys.GOSPECTRO.value, prefs.getString(SharedPreferencesKeys.DEVICE.value, ""))
        assertEquals(R.id.homeFragment, main.navHost.navController.currentDestination!!.id)

        main.choose(R.id.indigo_choice)
        assertEquals(SharedPreferencesKeys.INDIGO.value, prefs.getString(SharedPreferencesKeys.DEVICE.value, ""))
        assertEquals(R.id.homeBleFragment, main.navHost.navController.currentDestination!!.id)
    }
}
