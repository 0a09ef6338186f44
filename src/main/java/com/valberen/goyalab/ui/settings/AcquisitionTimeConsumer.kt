/*
 * Turns acquisition-time bytes into milliseconds, shows and stores them, then schedules the module
 * read one second later on the main thread.
 */
package com.valberen.goyalab.ui.settings

import android.os.Handler
import android.os.Looper
import android.widget.EditText

import com.valberen.goyalab.R
import com.valberen.goyalab.utils.UtilsMethods

import io.reactivex.functions.Consumer

import timber.log.Timber

internal class AcquisitionTimeConsumer(
    val fragment: SettingsFragment
) : Consumer<ByteArray> {
    /**
     * Write the acquisition time to the UI (ms).
     */
    override fun accept(bytes: ByteArray) {
        val us = UtilsMethods.toInt32(bytes)
        // Example: 25000 becomes 25.0, shown as "25" and stored as 25.0f.
        val ms = us/1000.0
        Timber.e("DEBUG -- Acquisition Time is $ms ms")
        // The text field is set only while the fragment has a view; the preference is written
        // either way.
        if (fragment.view?.findViewById<EditText>(R.id.acquisitionTimeEditText) != null) {
            fragment.view!!
                .findViewById<EditText>(R.id.acquisitionTimeEditText)!!.setText(
                ms.toInt().toString())
        }
        fragment.sharedPreferences.edit()
            .putFloat("acquisitionTimeValue", ms.toFloat()).apply()

        // Read the module after a short delay
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(AcquisitionTimeRunnable(this), 1000)
    }
}
