package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Log a acquisition time read error.
 */
internal object AcquisitionTimeReadErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Only logs. The module read is not scheduled after this failure.
        Timber.e("Read error $throwable")
    }
}
