/*
 * Logs a failed write at error level through Timber, without rethrowing or recovering.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Log a write error.
 */
internal object AlertWriteErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e("Write error $throwable")
    }
}
