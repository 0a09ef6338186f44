/*
 * Logs a fixed start message for each emission and ignores the bytes.
 */
package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

object FluxStartedLogger : Consumer<ByteArray?> {
    override fun accept(bytes: ByteArray?) {
        Timber.e("Continuous Flux started")
    }
}
