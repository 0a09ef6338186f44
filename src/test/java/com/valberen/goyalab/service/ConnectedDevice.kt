package com.valberen.goyalab.service

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valberen.goyalab.R
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.shown
import com.valberen.goyalab.startAskedServices
import com.valberen.goyalab.stubs.BleDeviceStandIn
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.measure.MeasureFragment
import com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment
import com.valberen.goyalab.ui.tutorial.TutorialScanFragment
import org.robolectric.android.controller.ActivityController

/**
 * The user's way from the start to a connected BLE device (the firmware popup already seen): the
 * BLE device chosen, the scan tutorial's button, a tap on the device's card in the scan list, the
 * host starting DeviceService. Returns once the measure screen receives the device's stream.
 */
fun connectThroughScanList(setUp: BleDeviceStandIn.() -> Unit = {}): Pair<ActivityController<MainActivity>, BleDeviceStandIn> {
    val device = BleDeviceStandIn.install().apply(setUp)
    val controller = launchMain()
    val main = controller.get()
    main.sharedPreferences.edit().putBoolean(SharedPreferencesKeys.FIRMWARE_VERSION_POPUP_DISPLAYED.value, true).apply()
    main.findViewById<View>(R.id.secondDeviceButton).performClick()
    check(idle { main.shown is TutorialScanFragment })
    main.findViewById<View>(R.id.scanDevicesButton).performClick()
    check(idle { main.shown is ScanDevicesFragment })
    val list = main.findViewById<RecyclerView>(R.id.devicesRecyclerView)
    check(idle { list.childCount > 0 })
    list.getChildAt(0).performClick()
    startAskedServices()
    check(idle { main.shown is MeasureFragment && device.streaming })
    return controller to device
}
