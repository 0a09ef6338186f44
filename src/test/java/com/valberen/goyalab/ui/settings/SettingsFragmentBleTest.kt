/*
 * Tests the settings screen while connected through connectThroughScanList. It checks the values
 * read from the device, the writes each save makes, and the validation of gain and acquisition
 * time. openSettings connects, records how many writes already exist in before, opens the screen,
 * and waits until the gain field is filled. sent returns only the writes made after that mark, as
 * characteristic and byte-list pairs. Tests compare those pairs with expectations built from alert
 * and int32. tearDown closes the activity and stops DeviceService after each test.
 */
package com.valberen.goyalab.ui.settings

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatTextView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.model.BLEServicesCharacteristics.AlertCharacteristicWrite
import com.valberen.goyalab.model.BLEServicesCharacteristics.ExpoUsCharacteristic
import com.valberen.goyalab.model.BLEServicesCharacteristics.GainMdbCharacteristic
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.service.connectThroughScanList
import com.valberen.goyalab.stubs.BleDeviceStandIn
import com.valberen.goyalab.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentBleTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var device: BleDeviceStandIn
    private lateinit var screen: View
    /**
     * This is the write count when settings opened; writes before it came from connecting.
     */
    private var before = 0

    @After
    fun tearDown() {
        controller.close()
        DeviceService.stopService(RuntimeEnvironment.getApplication())
    }

    /** Connected through the scan list, the user opens the settings; the read chain ends with the gain. */
    private fun openSettings(setUp: BleDeviceStandIn.() -> Unit = {}) {
        val (controller, device) = connectThroughScanList(setUp)
        this.controller = controller
        this.device = device
        // Marks the writes made so far so that sent() ignores them.
        before = device.writes.size
        screen = controller.get().goTo(R.id.settingsFragment).requireView()
        assertTrue(idle { text(R.id.gainValueEditText).isNotEmpty() })
    }

    private fun text(id: Int) = screen.findViewById<android.widget.TextView>(id).text.toString()
    private fun prefs() = controller.get().sharedPreferences
    /**
     * Four bytes, low byte first. For example, 1000 = 0x03E8 gives 0xE8, 0x03, 0, 0, or -24, 3, 0,
     * 0 as signed bytes.
     */
    private fun int32(value: Int) = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.LITTLE_ENDIAN).putInt(value).array().toList()
    private fun sent() = device.writes.drop(before).map { it.first to it.second.toList() }
    /**
     * Each command code is truncated to one byte, so 'E'.code becomes the byte 69.
     */
    private fun alert(vararg command: Int) = AlertCharacteristicWrite to command.map { it.toByte() }

    /** Types the value and taps the save icon beside it. */
    private fun save(field: Int, icon: Int, value: String) {
        screen.findViewById<EditText>(field).setText(value)
        screen.findViewById<View>(icon).performClick()
    }

    @Test
    fun readChainFillsTheScreenAndSavesWriteTheDevice() {
        openSettings()
        // Opening the screen writes only "E" to the device.
        assertEquals(listOf(alert('E'.code)), sent())
        assertEquals("Camera 1", text(R.id.cameraLabel))
        assertEquals("2 - 15", text(R.id.gainLegend))
        assertEquals("1.3", text(R.id.firmwareVersionLabel))
        assertEquals("100", text(R.id.acquisitionTimeEditText))          // 100000 us
        assertEquals("8", text(R.id.gainValueEditText))                  // 10^(903 / 1000)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fileHeader).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.autoSaveLayout).visibility)

        // Turning the auto-exposure switch shows the acquisition time field.
        screen.findViewById<View>(R.id.switchAutoExposure).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.acquisitionTimeLayout).visibility)
        save(R.id.acquisitionTimeEditText, R.id.acquisitionTimeSaveImage, "500")
        // The typed 500 is sent as 500000 µs. idle waits for both the device value and the toast.
        assertTrue(idle { device.savedExposureUs == 500000 && ShadowToast.getTextOfLatestToast() == "Acquisition time saved" })
        // The preference keeps the typed value, not the microseconds sent.
        assertEquals(500f, prefs().getFloat("acquisitionTimeValue", 0f))
        save(R.id.gainValueEditText, R.id.gainSaveImage, "10")
        // A gain of 10 is written as 1000 mdB, as the final list shows.
        assertTrue(idle { prefs().getString("gain", null) == "10" })
        screen.findViewById<View>(R.id.switchFullBits).performClick()
        // Seven writes follow the mark at this point: E, the exposure and S, the gain and S, then
        // 0x1B and S.
        assertTrue(idle { device.fullBits && device.writes.size - before == 7 })
        screen.findViewById<View>(R.id.switchIntensityCalibration).performClick()
        assertTrue(idle { prefs().getBoolean("intensityCalibrationOn", false) })

        // The intensity calibration switch ends the list with 0x1E and no S after it.
        assertEquals(listOf(alert('E'.code),
            ExpoUsCharacteristic to int32(500000), alert('S'.code),
            GainMdbCharacteristic to int32(1000), alert('S'.code),      // 1000 * log10(10)
            alert(0x1B), alert('S'.code),
            alert(0x1E)), sent())
        assertEquals(1000, device.savedGainMdb)
        assertTrue(prefs().getBoolean("fullBitsMode", false) && device.intensityCalibration)
    }

    @Test
    fun leavingBeforeTheReadChainEndsLetsItFinishWithoutTheScreen() {
        // This test never calls openSettings, so only controller is assigned, which tearDown
        // needs.
        val (controller, device) = connectThroughScanList()
        this.controller = controller
        // 1000 mdB should show as a gain of 10.
        device.gainMdb = 1000
        controller.get().goTo(R.id.settingsFragment)
        // Leaving at once still lets the read chain store the gain preference.
        controller.get().goTo(R.id.homeBleFragment)
        assertTrue(idle { prefs().getString("gain", null) == "10" })
    }

    @Test
    fun otherCameraAndModuleScaleTheGainHideFilesAndRefuseBadValues() {
        // 12000 mdB is shown as 12 on this camera and module.
        openSettings { camId = 2; module = 3; gainMdb = 12000 }
        assertEquals("Camera 2", text(R.id.cameraLabel))
        assertEquals("1 - 30", text(R.id.gainLegend))
        assertEquals("12", text(R.id.gainValueEditText))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.fileHeader).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.autoSaveLayout).visibility)

        // 31 is above this camera's range of 1 to 30 and is refused with a toast.
        save(R.id.gainValueEditText, R.id.gainSaveImage, "31")
        assertEquals("The gain must be between 1 and 30.", ShadowToast.getTextOfLatestToast())
        // 0 is refused as an invalid acquisition time. idle lets that toast be posted before it is
        // read.
        save(R.id.acquisitionTimeEditText, R.id.acquisitionTimeSaveImage, "0")
        idle()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.acquisition_time_invalid),
            ShadowToast.getTextOfLatestToast())
        save(R.id.gainValueEditText, R.id.gainSaveImage, "7")
        assertTrue(idle { device.savedGainMdb == 7000 })
        // Only E and the valid gain of 7000 followed by S were written, so the refused values sent
        // nothing.
        assertEquals(listOf(alert('E'.code), GainMdbCharacteristic to int32(7000), alert('S'.code)), sent())
    }
}
