/*
 * Drives the settings screen under Robolectric with no Bluetooth link and GoSpectro stored as the
 * device. One test turns every switch on and checks that each stores true under its own key and
 * shows its dependent rows. It then types into the numeric fields and checks the stored ints and
 * floats, and leaves the screen and comes back to check that the values are read back. The other
 * test checks that the smooth number is refused with a toast when it is out of range or empty.
 */
package com.valberen.goyalab.ui.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.PreferenceManager
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The settings without a device connected. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    /**
     * The application's default preferences: the assertions read back from this store what the
     * screen wrote, so it must be the same store the screen uses.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @Before
    fun noDevice() {
        // Runs before each test, ahead of any launch. commit() writes synchronously, so the stored
        // device is in place when the screen first reads it.
        Informations.isConnectedInBluetooth = false
        prefs.edit().putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.GOSPECTRO.value).commit()
    }

    private fun MainActivity.visibility(id: Int) = findViewById<View>(id).visibility
    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun switchesAndFieldsAreStoredShowTheirRowsAndAreReadBack() {
        val main = launchMain().get()
        main.goTo(R.id.settingsFragment)
        // With GoSpectro stored, the subtitle shows its value, the auto-save row is visible and
        // the smoothing row is hidden.
        assertEquals(SharedPreferencesKeys.GOSPECTRO.value, main.findViewById<TextView>(R.id.deviceSubTitle).text)
        assertEquals(View.VISIBLE, main.visibility(R.id.autoSaveLayout))
        assertEquals(View.GONE, main.visibility(R.id.smoothRelativeLayout))

        // Switch id to preference key. mapOf keeps insertion order, which the check after the
        // round trip relies on to line up expected and actual values.
        val switches = mapOf(R.id.switchAutoExposure to "manualAutoExposure", R.id.switchWavelengthScale to "manualWavelengthScale",
            R.id.switchGraphColor to "rainbowGraphColor", R.id.switchScreenBackground to "blackScreenBackground",
            R.id.switchAutoSave to "filesAutoSave", R.id.switchAutoSaveOptions to "multipleFiles",
            R.id.switchAbsoluteRelative to "absoluteRelativeOn", R.id.switchRelativeOptions to "absorbanceOn",
            R.id.switchHorizontalAxis to "horizontalAxisNuOn")
        // One click per switch must store true. The default false means a key that is never
        // written also fails, and the key names the failing switch in the message.
        switches.forEach { (id, key) -> main.findViewById<SwitchCompat>(id).performClick(); assertTrue(key, prefs.getBoolean(key, false)) }
        listOf(R.id.minWavelengthLayout, R.id.maxWavelengthLayout, R.id.autoSaveOptionsLayout, R.id.relativeOptionsLayout, R.id.laserWavelengthLayout)
            .forEach { assertEquals(View.VISIBLE, main.visibility(it)) }
        assertEquals(View.GONE, main.visibility(R.id.acquisitionTimeLayout))

        // 150 is read back as "100" after the save click, so this field ends up capped at 100.
        main.type(R.id.percentDCoef, "150")
        main.type(R.id.percentICoef, "75")
        main.type(R.id.minWavelengthEditText, "420")
        main.type(R.id.maxWavelengthEditText, "700")
        main.type(R.id.laserWavelengthEditText, "785")
        main.type(R.id.smoothEditText, "6")
        // The smooth number is stored only through this save image; the stored 6 checked below
        // depends on this click.
        main.findViewById<View>(R.id.smoothSaveImage).performClick()
        assertEquals("100", main.findViewById<EditText>(R.id.percentDCoef).text.toString())
        // Each key must be read with the type the screen writes (int here, float for the
        // wavelengths), because SharedPreferences throws ClassCastException on a type mismatch.
        assertEquals(listOf(100, 75, 785, 6), listOf("percentDCoef", "percentICoef", "laserWavelength", "smoothNumber").map { prefs.getInt(it, 0) })
        assertEquals(listOf(420f, 700f), listOf("minWavelength", "maxWavelength").map { prefs.getFloat(it, 0f) })

        // A second click turns the horizontal axis switch back off, which hides the laser
        // wavelength row again.
        main.findViewById<SwitchCompat>(R.id.switchHorizontalAxis).performClick()
        assertEquals(View.GONE, main.visibility(R.id.laserWavelengthLayout))
        // Leaving for home and coming back makes the assertions below check the state the screen
        // restores on return.
        main.goTo(R.id.homeFragment)
        main.goTo(R.id.settingsFragment)
        // Expects every switch checked except the horizontal axis one, which was clicked twice.
        assertEquals(switches.keys.map { it != R.id.switchHorizontalAxis }, switches.keys.map { main.findViewById<SwitchCompat>(it).isChecked })
        assertEquals(listOf("100", "75", "420", "700", "785", "6"), listOf(R.id.percentDCoef, R.id.percentICoef, R.id.minWavelengthEditText,
            R.id.maxWavelengthEditText, R.id.laserWavelengthEditText, R.id.smoothEditText).map { main.findViewById<EditText>(it).text.toString() })
        assertEquals(View.VISIBLE, main.visibility(R.id.relativeOptionsLayout))
    }

    @Test
    fun smoothNumberOutOfRangeOrEmptyIsRefused() {
        val main = launchMain().get()
        main.goTo(R.id.settingsFragment)
        // 0 lies below the allowed 1 to 10, so the save is refused with a toast.
        main.type(R.id.smoothEditText, "0")
        main.findViewById<View>(R.id.smoothSaveImage).performClick()
        assertEquals("Smooth number must be between 1 and 10", ShadowToast.getTextOfLatestToast())
        main.type(R.id.smoothEditText, "")
        main.findViewById<View>(R.id.smoothSaveImage).performClick()
        assertEquals("Smooth number must not be empty", ShadowToast.getTextOfLatestToast())
        // Neither refused save may write the key.
        assertFalse(prefs.contains("smoothNumber"))
    }
}
