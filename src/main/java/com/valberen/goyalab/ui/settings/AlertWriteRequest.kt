/*
 * Maps a connection to one write of "E" to the alert characteristic; the Single emits the bytes
 * that were written.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.UUID

/**
 * Write "E" to the alert characteristic of the device.
 */
internal object AlertWriteRequest : Function<RxBleConnection, Single<ByteArray>> {
    override fun apply(connection: RxBleConnection) : Single<ByteArray> {
        // The payload is one byte, encoded with Kotlin's default UTF-8.
        return connection.writeCharacteristic(
                UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
                ("E".toByteArray())
        )
    }
}
