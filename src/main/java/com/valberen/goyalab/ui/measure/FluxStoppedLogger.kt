/*
 * Logs a fixed stop message for each emission and ignores the bytes.
 */
package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

object FluxStoppedLogger : Consumer<ByteArray?> {
    override fun accept(bytes: ByteArray?) {
        Timber.e("Continuous flux stopped")
    }
}
