/*
 * Writes the caller-supplied bytes array to AlertCharacteristicWrite on the connection passed to
 * apply. Each call writes that same array and returns the Single from writeCharacteristic.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.UUID

class BitsModeWriter(val bytes: ByteArray) : Function<RxBleConnection, Single<ByteArray>> {

    override fun apply(t: RxBleConnection) : Single<ByteArray> {
        return t.writeCharacteristic(UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value), bytes)
    }
}
