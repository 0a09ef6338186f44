package com.valberen.goyalab.ui.settings

import android.os.Handler
import android.os.Looper

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * The received bytes are ignored and may be null. Only the arrival of a value matters.
 */
internal class ContinuousFluxStoppedConsumer(
    val fragment: SettingsFragment
) : Consumer<ByteArray> {
    /**
     * Log that the continuous flux stopped, then request the camera id.
     */
    override fun accept(bytes: ByteArray?) {
        Timber.e("Continuous flux stopped")

        // Request the camera id after a short delay
        val handler = Handler(Looper.getMainLooper())
        // Asks the fragment for the camera id one second later.
        handler.postDelayed(ContinuousFluxStoppedRunnable(this), 1000)
    }
}
