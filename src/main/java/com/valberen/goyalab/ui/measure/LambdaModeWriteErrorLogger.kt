package com.valberen.goyalab.ui.measure

import io.reactivex.functions.Consumer
import timber.log.Timber

// When write go to lambda mode fails, I should log the exception
object LambdaModeWriteErrorLogger : Consumer<Throwable?> {
    /**
     * A null throwable is logged as the text "null".
     */
    override fun accept(throwable: Throwable?) {
        Timber.e("Lambda mode Write error " + throwable)
    }
}
