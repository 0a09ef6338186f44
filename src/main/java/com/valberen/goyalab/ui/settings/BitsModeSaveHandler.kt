/*
 * Sends the "S" write over the current connection each time it receives bytes, which it does not
 * read. It takes the first connection emission, writes through BitsModeSaveCommandWriter, switches
 * to the main thread, and passes the outcome to BitsModeWriteSuccessConsumer or
 * BitsModeWriteErrorConsumer.
 */
package com.valberen.goyalab.ui.settings

import com.valberen.goyalab.service.DeviceService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object BitsModeSaveHandler : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {
        val connectionObservable = DeviceService.connectionObservable
        // With no connection observable, the call does nothing.
        if (connectionObservable != null) {

            // firstOrError fails the Single if the observable completes without emitting, and that
            // error reaches BitsModeWriteErrorConsumer.
            val replyDisposable = connectionObservable
                .firstOrError()
                .flatMap(BitsModeSaveCommandWriter())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BitsModeWriteSuccessConsumer, BitsModeWriteErrorConsumer)

            DeviceService.connectionDisposable.add(replyDisposable)
        }
    }
}
