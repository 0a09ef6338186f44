/*
 * Logs a failed write through Timber at error level and does nothing else.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

object BitsModeErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e("Write error $t")
    }
}
