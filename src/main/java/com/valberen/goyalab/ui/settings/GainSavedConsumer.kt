/*
 * Success path of the gain save chain: stores the gain, shows a long toast, then sets canSaveGain
 * to true.
 */
package com.valberen.goyalab.ui.settings

import android.widget.Toast

import io.reactivex.functions.Consumer

class GainSavedConsumer(val parent: GainWriteHandler) : Consumer<ByteArray> {

    override fun accept(t: ByteArray) {
        // Unlike the acquisition time, the gain preference is written only after the save write
        // succeeds, as the string form of gainIndB under "gain".
        parent.fragment.sharedPreferences.edit().putString("gain", "${parent.gainIndB}").apply()

        Toast.makeText(parent.fragment.activity, "Global gain saved", Toast.LENGTH_LONG).show()
        parent.fragment.canSaveGain = true
    }
}
