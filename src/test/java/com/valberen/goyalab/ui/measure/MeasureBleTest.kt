/*
 * Drives the measure screen while DeviceService is connected to BleDeviceStandIn. It checks the
 * drawn spectrum, the commands written to AlertCharacteristicWrite on live, pause and single shot,
 * saving to a named file, and the two-byte sample mode. measureWhileConnected stores the INDIGO
 * device choice and launches the activity. It then starts the service with the device's MAC and
 * waits for the connection flag and for a first series on the graph. Device settings such as
 * fullBits must be set before it is called. disconnect stops the service after every test.
 */
package com.valberen.goyalab.ui.measure

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.jjoe64.graphview.GraphView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.startAskedServices
import com.valberen.goyalab.model.BLEServicesCharacteristics.AlertCharacteristicWrite
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.stubs.BleDeviceStandIn
import com.valberen.goyalab.utils.UtilsMethods
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The measure screen while the BLE stand-in is connected. */
@RunWith(RobolectricTestRunner::class)
class MeasureBleTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun disconnect() {
        // Stops the service after each test so the next test does not start with a running
        // connection.
        DeviceService.stopService(app)
    }

    /**
     * JUnit creates a new instance for each test, so every test installs its own device with one
     * line at 546 nm.
     */
    private val device = BleDeviceStandIn.install().apply { lines = doubleArrayOf(546.0) }
    // 288 points from 340 to 850 nm; the device's 546 nm line is nearest to sample 116.
    private val step = 510.0 / 287

    /** Connects to the device as the scan screen does, then opens the measure screen and waits for its graph. */
    private fun measureWhileConnected(): MeasureFragment {
        // commit stores the device choice before launch, so the activity reads it on start.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.INDIGO.value).commit()
        val main = launchMain().get()
        DeviceService.startService(main, BleDeviceStandIn.MAC)
        startAskedServices()
        // Waits for the connection flag before navigating, so the measure screen opens already
        // connected.
        assertTrue(idle { Informations.isConnectedInBluetooth })
        val fragment = main.goTo(R.id.measureFragment) as MeasureFragment
        // A non-empty series list means at least one spectrum from the device has been drawn.
        assertTrue(idle { main.findViewById<GraphView>(R.id.graphView).series.isNotEmpty() })
        return fragment
    }

    @Test
    fun readsTheDeviceDrawsItsSpectrumPausesTakesOneShotAndSaves() {
        val fragment = measureWhileConnected()
        val main = fragment.requireActivity()
        val graph = main.findViewById<GraphView>(R.id.graphView)
        assertEquals(View.GONE, main.findViewById<View>(R.id.cameraView).visibility)
        assertEquals(288, fragment.mDataPoints.size)
        assertEquals(340.0, fragment.mDataPoints.first().x, 1e-9)
        assertEquals(850.0, fragment.mDataPoints.last().x, 1e-9)
        assertEquals(546.0, fragment.xPeak, step / 2)
        // Sample 116 is read as an unsigned byte, so a sent byte of -56 compares as 200.
        assertEquals(device.spectrum()[116].toInt() and 0xFF, fragment.yPeak.toInt())
        // With one-byte samples the y axis ends at 255.
        assertEquals(255.0, graph.viewport.getMaxY(false), 0.0)
        // While the screen is live, the last command written is "L".
        assertEquals("L", String(device.written(AlertCharacteristicWrite).last()))

        // Pause stops the stream; a single shot asks for one spectrum, which is drawn.
        shadowOf(main).clickMenuItem(R.id.camera_state)
        // Pausing is checked on the device side, which stops streaming, and by the "E" it received
        // last.
        assertTrue(idle { !device.streaming })
        assertEquals("E", String(device.written(AlertCharacteristicWrite).last()))
        // Moving the line to 436 nm before the shot lets the peak show whether a fresh spectrum
        // was drawn.
        device.lines = doubleArrayOf(436.0)
        main.findViewById<View>(R.id.singleShotButton).performClick()
        assertTrue(idle { Math.abs(fragment.xPeak - 436.0) < step })
        assertEquals("C", String(device.written(AlertCharacteristicWrite).last()))
        // After a single shot the screen is still paused.
        assertFalse(fragment.isLive)

        // Save writes the spectrum to a named file.
        main.findViewById<View>(R.id.saveButton).performClick()
        idle()
        // The name dialog is a DialogFragment tagged NameRequestDialog in the fragment's parent
        // manager; its AlertDialog gives access to the text field and the positive button.
        val dialog = (fragment.parentFragmentManager.findFragmentByTag("NameRequestDialog") as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.editTextName).setText("ble")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Reads ble.txt back and compares x and y pairs rather than DataPoint objects.
        val saved = UtilsMethods.extractDataPoints(File(main.getExternalFilesDir(null), "ble.txt"))!!
        assertEquals(fragment.mDataPoints.map { it.x to it.y }, saved.map { it.x to it.y })
    }

    @Test
    fun fullBitsSamplesAreTwoBytesLowFirstOnA4095Scale() {
        // Set before connecting, so the very first spectrum arrives in two-byte form.
        device.fullBits = true
        val fragment = measureWhileConnected()
        val sent = device.spectrum()
        assertEquals(546.0, fragment.xPeak, step / 2)
        // Sample 116 spans bytes 232 and 233, low byte first. For example, bytes 0x34 and 0x02
        // give 52 + 2 * 256 = 564.
        assertEquals((sent[232].toInt() and 0xFF) + (sent[233].toInt() and 0xFF) * 256, fragment.yPeak.toInt())
        // A peak above 255 shows that the high byte was used.
        assertTrue(fragment.yPeak > 255)
        // In two-byte mode the y axis ends at 4095 instead of 255.
        assertEquals(4095.0, fragment.requireView().findViewById<GraphView>(R.id.graphView).viewport.getMaxY(false), 0.0)
    }
}
