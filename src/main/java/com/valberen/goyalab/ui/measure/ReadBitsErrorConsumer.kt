/*
 * Logs a failed read of the bits-number characteristic at error level and swallows it.
 */
package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class ReadBitsErrorConsumer internal constructor() : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        Timber.e("Read error $throwable")
    }
}
