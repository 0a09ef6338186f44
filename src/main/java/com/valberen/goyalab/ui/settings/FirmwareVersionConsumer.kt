package com.valberen.goyalab.ui.settings

import android.os.Handler
import android.os.Looper

import androidx.appcompat.widget.AppCompatTextView

import com.valberen.goyalab.R

import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Consume the answer to a firmware version read request.
 */
internal class FirmwareVersionConsumer(
        val fragment: SettingsFragment
) : Consumer<ByteArray> {
    /**
     * Write the firmware version to the UI.
     */
    override fun accept(bytes: ByteArray) {
        // String(ByteArray) decodes with the platform default charset, which is UTF-8 on Android.
        val firmwareVersion = String(bytes)
        // Shown only while the fragment's view exists.
        fragment.view?.findViewById<AppCompatTextView>(R.id.firmwareVersionLabel)?.text = firmwareVersion
        Timber.e("DEBUG -- Firmware Version is $firmwareVersion")

        // Read the acquisition time after a short delay
        val handler = Handler(Looper.getMainLooper())
        // Chains the next read one second later, on the main thread.
        handler.postDelayed(FirmwareVersionConsumerRunnable(this), 1000)
    }
}
