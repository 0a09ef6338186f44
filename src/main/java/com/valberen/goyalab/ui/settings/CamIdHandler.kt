/*
 * Handles the camera id read from the device: decodes it, stores it on the fragment, updates the
 * camera label and gain legend, then schedules the firmware version request through
 * CamIdFirmwareRunnable.
 */
package com.valberen.goyalab.ui.settings

import android.os.Handler
import android.os.Looper

import androidx.appcompat.widget.AppCompatTextView

import com.valberen.goyalab.R
import com.valberen.goyalab.utils.UtilsMethods

import io.reactivex.functions.Consumer

import timber.log.Timber

class CamIdHandler(val fragment: SettingsFragment) : Consumer<ByteArray> {

    /**
     * The labels are set only while the fragment's view exists.
     */
    override fun accept(t: ByteArray) {

        // toInt32 turns the raw reply into an Int, which is stored on the fragment before any view
        // work, so it is set even when the view is gone.
        val camId: Int = UtilsMethods.toInt32(t)
        fragment.camId = camId
        Timber.e("DEBUG -- Cam ID is " + camId)

        // Only ids 0 to 3 change the label; any other value leaves the label as it was, since
        // there is no else branch.
        when (camId) {
            0 -> fragment.view?.findViewById<AppCompatTextView>(R.id.cameraLabel)?.setText(R.string.cam_id_none)
            1 -> {
                fragment.view?.findViewById<AppCompatTextView>(R.id.cameraLabel)?.setText(R.string.cam_id_1)
                // Id 1 is the only case that changes the gain range, setting it to 2 through 15;
                // other ids keep the fragment's current bounds.
                fragment.minGain = 2
                fragment.maxGain = 15
            }
            2 -> fragment.view?.findViewById<AppCompatTextView>(R.id.cameraLabel)?.setText(R.string.cam_id_2)
            3 -> fragment.view?.findViewById<AppCompatTextView>(R.id.cameraLabel)?.setText(R.string.cam_id_3)
        }

        val gainLegendView: AppCompatTextView? = fragment.view?.findViewById(R.id.gainLegend)
        // Shows the bounds as "min - max", for example "2 - 15" after id 1.
        gainLegendView?.text = "${fragment.minGain} - ${fragment.maxGain}"

        // Read the firmware version one second after the camera id
        val handler = Handler(Looper.getMainLooper())
        // When the delay elapses, CamIdFirmwareRunnable calls fragment.getFirmwareVersion on the
        // main thread.
        handler.postDelayed(CamIdFirmwareRunnable(this), 1000)
    }
}
