/*
 * Sends the "S" write over the current BLE connection without reading the bytes it receives. It
 * takes the first connection emission, writes through GainSaveCommandWriter, observes on the main
 * thread, and reports to GainSavedConsumer or GainErrorConsumer, which use this handler's fragment
 * and gainIndB.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.service.DeviceService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class GainWriteHandler (val fragment: SettingsFragment, val bytes: ByteArray, val gainIndB: String) : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {
        val connectionObservable = DeviceService.connectionObservable
        // With no connection observable, nothing is sent, neither consumer runs, and gainIndB is
        // not stored.
        if (connectionObservable != null) {

            val replyDisposable = connectionObservable
                .firstOrError()
                .flatMap(GainSaveCommandWriter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GainSavedConsumer(this), GainErrorConsumer(this))

            DeviceService.connectionDisposable.add(replyDisposable)
        }
    }
}
