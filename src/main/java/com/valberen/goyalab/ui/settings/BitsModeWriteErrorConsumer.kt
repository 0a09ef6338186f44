/*
 * Error path of BitsModeSaveHandler's chain: logs the write failure through Timber.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

object BitsModeWriteErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e("Write error $t")
    }
}
