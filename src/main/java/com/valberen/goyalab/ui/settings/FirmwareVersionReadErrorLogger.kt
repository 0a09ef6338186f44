package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Log a firmware version read error.
 */
internal object FirmwareVersionReadErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Only logs. No follow-up read is scheduled from here.
        Timber.e("Read error $throwable")
    }
}
