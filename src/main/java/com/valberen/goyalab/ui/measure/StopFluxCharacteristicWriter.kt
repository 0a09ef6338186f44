/*
 * Maps a BLE connection to a Single that writes the flux stop command to the same characteristic
 * the start writer uses, so only the command byte tells start from stop.
 */
package com.valberen.goyalab.ui.measure

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.UUID

// Stop mode flux writer
object StopFluxCharacteristicWriter : Function<RxBleConnection, Single<ByteArray?>> {
    override fun apply(rxBleConnection: RxBleConnection): Single<ByteArray?> {
        return rxBleConnection.writeCharacteristic(
            UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
            // Flux stop command char
            "E".toByteArray()
        )
    }
}
