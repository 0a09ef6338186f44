/*
 * Maps an RxAndroidBle connection to a one-shot read of the FirmwareVersionCharacteristic,
 * emitting the raw bytes as a Single.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.UUID

/**
 * Read the firmware version from the device.
 */
internal object FirmwareVersionReadRequest : Function<RxBleConnection, Single<ByteArray>> {
    override fun apply(connection: RxBleConnection) : Single<ByteArray> {
        // UUID.fromString throws IllegalArgumentException if the constant's value is malformed.
        return connection.readCharacteristic(
                UUID.fromString(BLEServicesCharacteristics.FirmwareVersionCharacteristic.value)
        )
    }
}
