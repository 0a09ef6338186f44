package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

// When write to stop flux fails, I should log the exception
object StopFluxWriteErrorLogger : Consumer<Throwable?> {
    /**
     * A null throwable is logged as the text "null".
     */
    override fun accept(throwable: Throwable?) {
        Timber.e("Write error " + throwable)
    }
}
