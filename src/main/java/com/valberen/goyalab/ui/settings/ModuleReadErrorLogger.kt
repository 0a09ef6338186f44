/*
 * Logs a failed module read at error level via Timber; the error is not rethrown.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Log a module read error.
 */
internal object ModuleReadErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e("Read error $throwable")
    }
}
