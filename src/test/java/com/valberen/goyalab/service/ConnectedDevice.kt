package com.valberen.goyalab.service

import androidx.recyclerview.widget.RecyclerView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.shown
import com.valberen.goyalab.startAskedServices
import com.valberen.goyalab.stubs.BleDeviceStandIn
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.measure.MeasureFragment
import org.robolectric.android.controller.ActivityController

/**
 * The user's way to a connected BLE device: the app with the BLE device chosen and the firmware
 * popup seen, the scan list, a tap on the device's card, the host starting DeviceService. Returns
 * once the measure screen receives the device's stream.
 */
fun connectThroughScanList(setUp: BleDeviceStandIn.() -> Unit = {}): Pair<ActivityController<MainActivity>, BleDeviceStandIn> {
    val device = BleDeviceStandIn.install().apply(setUp)
    val controller = launchMain()
    val main = controller.get()
    main.sharedPreferences.edit()
        .putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.INDIGO.value)
        .putBoolean(SharedPreferencesKeys.FIRMWARE_VERSION_POPUP_DISPLAYED.value, true).apply()
    val list = main.goTo(R.id.scanDevicesFragment).requireView().findViewById<RecyclerView>(R.id.devicesRecyclerView)
    check(idle { list.childCount > 0 })
    list.getChildAt(0).performClick()
    startAskedServices()
    check(idle { main.shown is MeasureFragment && device.streaming })
    return controller to device
}
