/*
 * Success path of the acquisition-time save chain: shows a long toast on the fragment's activity,
 * then sets canSaveAcquisitionTime to true.
 */
package com.valberen.goyalab.ui.settings

import android.widget.Toast

import io.reactivex.functions.Consumer

class AcquisitionTimeSavedConsumer(val parent: AcquisitionTimeWriteHandler) : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {
        // The reply bytes are not read; only the fact that the write succeeded matters here.
        Toast.makeText(parent.fragment.activity, "Acquisition time saved", Toast.LENGTH_LONG).show()
        parent.fragment.canSaveAcquisitionTime = true
    }
}
