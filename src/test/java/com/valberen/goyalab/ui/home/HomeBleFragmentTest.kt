package com.valberen.goyalab.ui.home

import androidx.appcompat.widget.AppCompatTextView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.model.BLEServicesCharacteristics.AlertCharacteristicWrite
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.service.connectThroughScanList
import com.valberen.goyalab.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeBleFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() {
        controller.close()
        DeviceService.stopService(RuntimeEnvironment.getApplication())
        Informations.connectionInterval = 0
        Informations.slaveLatency = 0
        Informations.supervisionTimeout = 0
    }

    @Test
    fun homeStopsTheFluxThenShowsBatteryAndConnectionParameters() {
        val (controller, device) = connectThroughScanList {
            batteryCount = 100
            connectionInterval = 40
            slaveLatency = 2
            supervisionTimeout = 500
        }
        this.controller = controller
        val before = device.writes.size
        val home = controller.get().goTo(R.id.homeBleFragment).requireView()
        val count = home.findViewById<AppCompatTextView>(R.id.count)
        assertTrue(idle { count.text.isNotEmpty() })

        assertEquals(listOf(AlertCharacteristicWrite to "E"),
            device.writes.drop(before).map { it.first to String(it.second) })
        assertFalse(device.streaming)
        // 100 * 2.25 - 147.5 = 77.5 -> 77 %
        assertEquals("100 (77%)", count.text.toString())
        assertEquals("Interval : 40 (50.0 ms)", home.findViewById<AppCompatTextView>(R.id.intervalValue).text.toString())
        assertEquals("Latency : 2", home.findViewById<AppCompatTextView>(R.id.latencyValue).text.toString())
        assertEquals("Timeout : 500 (5000 ms)", home.findViewById<AppCompatTextView>(R.id.timeoutValue).text.toString())
    }
}
