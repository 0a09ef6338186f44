/*
 * Turns a BLE connection into one write of the UTF-8 text "S" to AlertCharacteristicWrite;
 * GainWriteHandler uses it as the flatMap step of its chain.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.UUID

class GainSaveCommandWriter : Function<RxBleConnection, Single<ByteArray>> {
    override fun apply(t: RxBleConnection) : Single<ByteArray> {
        return t.writeCharacteristic(UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value), "S".toByteArray())
    }
}
