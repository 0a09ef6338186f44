/*
 * Reads CamIdCharacteristic from a given connection and returns the Single of raw bytes, which
 * CamIdHandler decodes with toInt32.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.UUID

object CamIdReader : Function<RxBleConnection, Single<ByteArray>> {

    override fun apply(t: RxBleConnection) : Single<ByteArray> {
        return t.readCharacteristic(UUID.fromString(BLEServicesCharacteristics.CamIdCharacteristic.value))
    }
}
