/*
 * Maps a BLE connection to a single read of the points-number characteristic.
 */
package com.valberen.goyalab.ui.measure

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.UUID

internal class ReadPointsNumberMapper internal constructor() : Function<RxBleConnection,Single<ByteArray>>{
    override fun apply(rxBleConnection: RxBleConnection): Single<ByteArray> {
        // The UUID is parsed on every call, and UUID.fromString throws IllegalArgumentException if
        // the string from BLEServicesCharacteristics is malformed.
        return rxBleConnection.readCharacteristic(
            UUID.fromString(
                BLEServicesCharacteristics.PointsNumberNMCharacteristic.value))
    }
}
