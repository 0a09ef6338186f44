/*
 * Stores the acquisition time in shared preferences, then sends the "S" write over the current BLE
 * connection. The chain takes the connection's first emission, writes through
 * AcquisitionSaveCommandWriter, moves the result to the main thread, and hands it to
 * AcquisitionTimeSavedConsumer or AcquisitionTimeErrorConsumer, which both reach back to this
 * handler's fragment.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.service.DeviceService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class AcquisitionTimeWriteHandler (val fragment: SettingsFragment, val bytes: ByteArray, val timeInMs: Int) : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {

        // Runs before the write, so the preference holds the new value even if the write fails;
        // for example, timeInMs 250 is stored as 250.0f.
        fragment.sharedPreferences.edit().putFloat("acquisitionTimeValue", timeInMs.toFloat()).apply()

        val connectionObservable = DeviceService.connectionObservable
        // With no connection observable, nothing is sent and neither consumer runs.
        if (connectionObservable != null) {

            val replyDisposable = connectionObservable
                .firstOrError()
                .flatMap(AcquisitionSaveCommandWriter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AcquisitionTimeSavedConsumer(this), AcquisitionTimeErrorConsumer(this))

            DeviceService.connectionDisposable.add(replyDisposable)
        }
    }
}
