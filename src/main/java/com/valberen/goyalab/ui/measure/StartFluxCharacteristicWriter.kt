/*
 * Maps a BLE connection to a Single that writes the one-character flux start command to the alert
 * write characteristic and yields the write's result bytes.
 */
package com.valberen.goyalab.ui.measure

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.UUID

// Start mode flux writer
object StartFluxCharacteristicWriter : Function<RxBleConnection, Single<ByteArray?>> {
    override fun apply(rxBleConnection: RxBleConnection): Single<ByteArray?> {
        // UUID.fromString throws IllegalArgumentException if the stored value is not a well-formed
        // UUID.
        return rxBleConnection.writeCharacteristic(
            UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
            // Flux start command char
            "L".toByteArray()
        )
    }
}
