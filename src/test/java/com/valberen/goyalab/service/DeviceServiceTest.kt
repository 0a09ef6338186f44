/*
 * Checks that when a connected BLE device drops the link, isConnectedInBluetooth goes false,
 * connectionObservable becomes null and exactly one FailureEvent is posted. The test class
 * subscribes itself on the default EventBus to collect those events.
 */
package com.valberen.goyalab.service

import com.valberen.goyalab.idle
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.event.FailureEvent
import com.valberen.goyalab.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class DeviceServiceTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val failures = mutableListOf<FailureEvent>()

    @Subscribe
    fun onFailureEvent(event: FailureEvent) {
        failures.add(event)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        controller.close()
        // Stops the DeviceService that startAskedServices created while connecting.
        DeviceService.stopService(RuntimeEnvironment.getApplication())
    }

    @Test
    fun linkDroppedByTheDeviceClearsTheConnectionAndPostsFailure() {
        val (controller, device) = connectThroughScanList()
        // Kept in the field so tearDown can close the activity.
        this.controller = controller
        // Registering only after the connection is made keeps any earlier failure out of the
        // count, so the size check sees just the drop.
        EventBus.getDefault().register(this)
        assertTrue(Informations.isConnectedInBluetooth)

        device.dropConnection()
        assertTrue(idle { !Informations.isConnectedInBluetooth })
        assertNull(DeviceService.connectionObservable)
        assertEquals(1, failures.size)
    }
}
