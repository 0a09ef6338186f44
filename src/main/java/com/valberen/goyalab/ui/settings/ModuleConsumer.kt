/*
 * Uses the module characteristic's first byte to show or hide the file-header and auto-save
 * controls, clearing both auto-save preferences when they are hidden. It then schedules the gain
 * read one second later via ModuleRunnable.
 */
package com.valberen.goyalab.ui.settings

import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.valberen.goyalab.R
import com.valberen.goyalab.utils.UtilsMethods

import io.reactivex.functions.Consumer

internal class ModuleConsumer(
    val fragment: SettingsFragment
) : Consumer<ByteArray> {

    /**
     * Write the Module to the UI and prefs.
     */
    override fun accept(bytes: ByteArray) {
        val hex = with(UtilsMethods) { bytes.toHexString() }
        val moduleProtocol = hex.substring(0, 2) // first byte, as hex
        // With no view, or either view missing, nothing in the UI or preferences changes, but the
        // gain read is still scheduled.
        if (fragment.view?.findViewById<AppCompatTextView>(R.id.fileHeader) != null && fragment.view?.findViewById<ConstraintLayout>(R.id.autoSaveLayout) != null) {
            // Only the codes "01" and "02" show the controls; any other, such as "03", hides them.
            if (moduleProtocol == "01" || moduleProtocol == "02") {
                fragment.view!!.findViewById<AppCompatTextView>(R.id.fileHeader)!!.visibility =
                    View.VISIBLE
                fragment.view!!.findViewById<ConstraintLayout>(R.id.autoSaveLayout)!!.visibility =
                    View.VISIBLE
            } else {
                fragment.view!!.findViewById<AppCompatTextView>(R.id.fileHeader)!!.visibility =
                    View.GONE
                fragment.view!!.findViewById<ConstraintLayout>(R.id.autoSaveLayout)!!.visibility =
                    View.GONE
                fragment.view!!.findViewById<ConstraintLayout>(R.id.autoSaveOptionsLayout)!!.visibility =
                    View.GONE
                // Each preference goes through its own editor and asynchronous apply; both end up
                // false.
                fragment.sharedPreferences.edit().putBoolean("filesAutoSave", false).apply()
                fragment.sharedPreferences.edit().putBoolean("multipleFiles", false).apply()
            }
        }

        // Read the gain after a short delay
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(ModuleRunnable(this), 1000)
    }
}
