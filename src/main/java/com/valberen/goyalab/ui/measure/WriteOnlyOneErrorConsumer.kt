/*
 * Logs a failed write of the alert characteristic at error level and swallows it.
 */
package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class WriteOnlyOneErrorConsumer internal constructor() : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        Timber.e("Write error $throwable")
    }
}
