/*
 * Error path of the camera id read: logs the failure through Timber and changes nothing.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

object CamIdReadErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e("Read error $t")
    }
}
