/*
 * Tests the home screen for a device connected over BLE. connectThroughScanList connects the app
 * to a simulated device configured with a battery count and connection parameters. The test checks
 * what the home writes to the device, the battery and connection values it shows, and that leaving
 * right after a write reports no error to RxJava's global handler. tearDown closes the activity,
 * restores RxJava's handler, stops DeviceService and zeroes the connection values kept in
 * Informations.
 */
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
import io.reactivex.plugins.RxJavaPlugins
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
    /**
     * This is assigned from connectThroughScanList inside the test so tearDown can close it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() {
        controller.close()
        // This undoes the error handler the test installs, so later tests see RxJava's default
        // behaviour.
        RxJavaPlugins.reset()
        DeviceService.stopService(RuntimeEnvironment.getApplication())
        Informations.connectionInterval = 0
        Informations.slaveLatency = 0
        Informations.supervisionTimeout = 0
    }

    @Test
    fun homeStopsTheFluxThenShowsBatteryAndConnectionParameters() {
        // The block sets the values the simulated device reports, and the call returns the
        // launched activity's controller together with that device.
        val (controller, device) = connectThroughScanList {
            batteryCount = 100
            connectionInterval = 40
            slaveLatency = 2
            supervisionTimeout = 500
        }
        this.controller = controller
        // Writes already made while connecting are skipped, so only those caused by opening the
        // home are compared.
        val before = device.writes.size
        val home = controller.get().goTo(R.id.homeBleFragment).requireView()
        val count = home.findViewById<AppCompatTextView>(R.id.count)
        assertTrue(idle { count.text.isNotEmpty() })

        // Opening the home writes "E" once to the alert characteristic, and the device stops
        // streaming.
        assertEquals(listOf(AlertCharacteristicWrite to "E"),
            device.writes.drop(before).map { it.first to String(it.second) })
        assertFalse(device.streaming)
        // 100 * 2.25 - 147.5 = 77.5 -> 77 %
        assertEquals("100 (77%)", count.text.toString())
        // BLE counts the interval in 1.25 ms units and the timeout in 10 ms units: 40 × 1.25 =
        // 50.0 ms and 500 × 10 = 5000 ms.
        assertEquals("Interval : 40 (50.0 ms)", home.findViewById<AppCompatTextView>(R.id.intervalValue).text.toString())
        assertEquals("Latency : 2", home.findViewById<AppCompatTextView>(R.id.latencyValue).text.toString())
        assertEquals("Timeout : 500 (5000 ms)", home.findViewById<AppCompatTextView>(R.id.timeoutValue).text.toString())

        // Back on the home and away again before the battery read a second after the write: no
        // error reaches RxJava's handler, where Android would end the app.
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        val writes = device.writes.size
        controller.get().goTo(R.id.homeBleFragment)
        // This waits for the new write, then leaves at once for the analyze screen so the battery
        // read due a second later finds the home gone. The thirty idle steps let it come due.
        assertTrue(idle { device.writes.size > writes })
        controller.get().goTo(R.id.analyzeFragment)
        var steps = 0
        idle { ++steps > 30 }
        assertEquals(emptyList<Throwable>(), errors)
    }
}
