/*
 * Logs a fixed message at error level on success and ignores the received bytes.
 */
package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class OnlyOneConsumer internal constructor() : Consumer<ByteArray?> {
    override fun accept(bytes: ByteArray?) {
        Timber.e("Get only one")
    }
}
