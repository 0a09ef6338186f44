/*
 * Runs the scan screen against BleDeviceStandIn. It covers the first-run firmware popup, the
 * filtered device list and its signal icon, and the BLE scan stopping and restarting with the
 * activity lifecycle. It also covers a tap that connects, writes two commands and opens the
 * measure screen, and the failed-connection path. Each test keeps its ActivityController so
 * tearDown can close the activity and stop DeviceService. touchBlocked reads the window's
 * FLAG_NOT_TOUCHABLE bit. The screen sets that bit while a connection is pending and must clear it
 * after both success and failure.
 */
package com.valberen.goyalab.ui.scanDevices

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.BLEServicesCharacteristics.AlertCharacteristicWrite
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.shown
import com.valberen.goyalab.startAskedServices
import com.valberen.goyalab.stubs.BleDeviceStandIn
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.home.HomeBleFragment
import com.valberen.goyalab.ui.measure.MeasureFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ScanDevicesFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test assigns this before its first assertion; otherwise tearDown throws
     * UninitializedPropertyAccessException on close.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() {
        controller.close()
        DeviceService.stopService(app)
    }

    /**
     * Kotlin gives the infix and a higher precedence than !=, so this reads as (flags and
     * FLAG_NOT_TOUCHABLE) != 0.
     */
    private fun MainActivity.touchBlocked() =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0

    @Test
    fun tapOnTheListedDeviceConnectsWritesAndOpensTheMeasure() {
        // Installed before launch so the scan can find the device.
        val device = BleDeviceStandIn.install()
        controller = launchMain()
        val main = controller.get()
        val list = main.goTo(R.id.scanDevicesFragment).requireView().findViewById<RecyclerView>(R.id.devicesRecyclerView)

        // First time: the firmware popup; ticked, it is not shown again.
        val popup = ShadowAlertDialog.getLatestAlertDialog()
        // Ticking the box before the positive button is what stores the preference checked below.
        popup.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(main.sharedPreferences.getBoolean(SharedPreferencesKeys.FIRMWARE_VERSION_POPUP_DISPLAYED.value, false))

        // Only the device whose name holds the filter's word, with its signal bars (-55 dBm: high).
        assertTrue(idle { list.childCount > 0 })
        // A further idle lets pending work run before counting, so the count of 1 is not taken
        // mid-scan.
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        val card = list.getChildAt(0)
        assertEquals(BleDeviceStandIn.NAME, card.findViewById<AppCompatTextView>(R.id.deviceName).text.toString())
        // createdFromResId identifies which drawable resource the icon was built from.
        assertEquals(R.drawable.ic_rssi_high,
            shadowOf(card.findViewById<AppCompatImageView>(R.id.deviceRssiImage).drawable).createdFromResId)

        // Stopped, the screen ends its scan; started again, it scans again.
        @Suppress("DEPRECATION")
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // A registered scan callback means the screen is scanning.
        assertFalse(scanner.scanCallbacks.isEmpty())
        // pause then stop follows the real lifecycle order; the scan callbacks must then be
        // removed.
        controller.pause().stop()
        assertTrue(idle { scanner.scanCallbacks.isEmpty() })
        // restart then resume starts the screen again, which must register a new scan callback.
        controller.restart().resume()
        assertTrue(idle { scanner.scanCallbacks.isNotEmpty() })

        card.performClick()
        // Checked before startAskedServices, so the screen is seen blocked while the connection is
        // pending.
        assertTrue(main.touchBlocked())
        startAskedServices()
        assertTrue(idle { main.shown is MeasureFragment })
        // A successful connection stores the device's MAC for later use.
        assertEquals(BleDeviceStandIn.MAC,
            main.sharedPreferences.getString(SharedPreferencesKeys.INDIGO_DEVICE_MAC_ADDRESS.value, null))
        // The first two writes, in order, are the single bytes 29 and then 26, both on
        // AlertCharacteristicWrite.
        assertEquals(listOf(AlertCharacteristicWrite to listOf<Byte>(29), AlertCharacteristicWrite to listOf<Byte>(26)),
            device.writes.take(2).map { it.first to it.second.toList() })
        // Touch is given back once the measure screen is shown.
        assertFalse(main.touchBlocked())
    }

    @Test
    fun failedConnectionShowsTheProblemAndFreesTheScreen() {
        // The device refuses connections, so the tap must end in the error path.
        BleDeviceStandIn.install().acceptsConnection = false
        controller = launchMain()
        val main = controller.get()
        // Marking the popup as shown before opening the scan screen suppresses it, as the null
        // check confirms.
        main.sharedPreferences.edit().putBoolean(SharedPreferencesKeys.FIRMWARE_VERSION_POPUP_DISPLAYED.value, true).apply()
        val screen = main.goTo(R.id.scanDevicesFragment)
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        val list = screen.requireView().findViewById<RecyclerView>(R.id.devicesRecyclerView)
        assertTrue(idle { list.childCount > 0 })

        list.getChildAt(0).performClick()
        startAskedServices()
        // Waits until the error dialog is actually showing before reading its message.
        assertTrue(idle { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals(app.getString(R.string.bluetooth_problem),
            ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // After a failure the touch block and the progress bar are both cleared.
        assertFalse(main.touchBlocked())
        assertEquals(View.GONE, screen.requireView().findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility)

        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        // After the dialog is dismissed, skip leads to the home screen without a device.
        screen.requireView().findViewById<View>(R.id.skip).performClick()
        assertTrue(idle { main.shown is HomeBleFragment })
    }
}
