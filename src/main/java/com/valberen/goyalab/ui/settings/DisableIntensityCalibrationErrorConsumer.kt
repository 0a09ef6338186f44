/*
 * Logs a failed disable-intensity-calibration write through Timber, prefixed with DEBUG, and does
 * nothing more.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

object DisableIntensityCalibrationErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e("DEBUG -- Write error $t")
    }
}
