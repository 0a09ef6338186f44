/*
 * Maps a BLE connection to a single write to the alert characteristic.
 */
package com.valberen.goyalab.ui.measure

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.UUID

internal class WriteOnlyOneMapper internal constructor() : Function<RxBleConnection,Single<ByteArray>>{
    override fun apply(
        rxBleConnection: RxBleConnection
    ): Single<ByteArray> {
        // The payload is the string C encoded with Kotlin's default UTF-8, which is one byte, and
        // the UUID string is parsed on every call.
        return rxBleConnection.writeCharacteristic(
            UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
            "C".toByteArray())
    }
}
