/*
 * Shows and hides one loading dialog with a message through a field shared in the companion.
 * showDialog replaces the held dialog and hideDialog dismisses and clears it, so calls should come
 * in pairs.
 */
package com.valberen.goyalab.customviews

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.valberen.goyalab.R

class CustomLoadingDialog(context: Context) : Dialog(context) {
    companion object{
        internal var dialog: Dialog? = null

        /**
         * Does nothing when context is null, leaving the held dialog as it was.
         */
        fun showDialog(context: Context?, message: String, isCancelable: Boolean) {
            if (context != null) {
                dialog = Dialog(context)
                dialog!!.setCancelable(isCancelable)
                dialog!!.setContentView(R.layout.custom_dialog_loader)
                val loading = dialog!!.findViewById<TextView>(R.id.loading)
                loading.text = message
                dialog!!.show()
            }
        }

        fun hideDialog() {
            if (dialog != null) {
                if (dialog!!.isShowing) dialog!!.dismiss()
                // Dropping it lets its activity go.
                dialog = null
            }
        }
    }
}
