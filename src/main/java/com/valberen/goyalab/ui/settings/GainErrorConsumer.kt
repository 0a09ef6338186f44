/*
 * Error path of the gain save chain: logs the failure and sets canSaveGain to true, as the success
 * path does.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

class GainErrorConsumer(val parent: GainWriteHandler) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        parent.fragment.canSaveGain = true
        Timber.e("Write error $t")
    }
}
