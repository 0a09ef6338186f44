package com.valberen.goyalab.ui.tutorial

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.widget.TextView
import com.valberen.goyalab.R
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.shown
import com.valberen.goyalab.stubs.BleDeviceStandIn
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.home.HomeBleFragment
import com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TutorialScanFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() = controller.close()

    /** The user picks the BLE device on the first screen and lands on the scan tutorial. */
    private fun openTutorial(): MainActivity {
        controller = launchMain()
        val main = controller.get()
        // The tutorial being shown is not enough: the ALREADYSEENTUTOSCAN flag must already be
        // stored as true by the time the tutorial appears.
        main.findViewById<TextView>(R.id.secondDeviceButton).performClick()
        assertTrue(idle { main.shown is TutorialScanFragment })
        assertTrue(main.sharedPreferences.getBoolean(SharedPreferencesKeys.ALREADYSEENTUTOSCAN.value, false))
        return main
    }

    @Test
    fun scanButtonOpensTheScanListWhenAllowedAndBluetoothOn() {
        // Installed before launch, so permissions, adapter, location and the advertised device are
        // all in place when the scan starts.
        BleDeviceStandIn.install()
        val main = openTutorial()
        main.findViewById<TextView>(R.id.scanDevicesButton).performClick()
        assertTrue(idle { main.shown is ScanDevicesFragment })
    }

    @Test
    fun scanButtonAsksForThePermissionsThenForBluetoothUntilItIsOn() {
        val main = openTutorial()
        main.findViewById<TextView>(R.id.scanDevicesButton).performClick()
        val request = shadowOf(main).lastRequestedPermission
        val asked = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        // Compared as lists because arrays compare by identity; the order of the requested
        // permissions matters too.
        assertEquals(asked.toList(), request.requestedPermissions.toList())

        // Granted, but Bluetooth is off: the modal, which comes back until Bluetooth is on.
        shadowOf(app).grantPermissions(*asked)
        // One PERMISSION_GRANTED entry for each of the three permissions asked for.
        main.onRequestPermissionsResult(request.requestCode, asked, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        idle()
        val modal = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.popup_message_bluetooth), shadowOf(modal).message.toString())
        modal.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming while Bluetooth is still off replaces the modal with a new one and keeps the
        // tutorial shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() !== modal && main.shown is TutorialScanFragment)

        // Turns Bluetooth on, so the next confirmation gets through to the scan list.
        BleDeviceStandIn.install()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idle { main.shown is ScanDevicesFragment })
    }

    @Test
    fun skipOpensTheBleHome() {
        val main = openTutorial()
        main.findViewById<TextView>(R.id.skip).performClick()
        // From the scan tutorial, skip leads to the BLE home rather than the camera home.
        assertTrue(idle { main.shown is HomeBleFragment })
    }
}
