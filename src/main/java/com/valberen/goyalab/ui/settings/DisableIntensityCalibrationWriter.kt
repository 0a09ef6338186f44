/*
 * Writes the single command byte 0x1D to AlertCharacteristicWrite on the given connection; the
 * one-byte array is built anew on each apply call, and the Single from writeCharacteristic is
 * returned.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.polidea.rxandroidble2.RxBleConnection

import io.reactivex.Single
import io.reactivex.functions.Function

import java.util.UUID

object DisableIntensityCalibrationWriter : Function<RxBleConnection, Single<ByteArray>> {

    override fun apply(t: RxBleConnection) : Single<ByteArray> {
        return t.writeCharacteristic(
            UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
            byteArrayOf(0x1D.toByte()))
    }

}
