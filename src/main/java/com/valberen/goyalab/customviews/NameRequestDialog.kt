/*
 * Asks the user for a name in an alert dialog and reports the outcome to a
 * NameRequestDialogCallback. When a file is given, the field starts with its name, and OK reports
 * a rename with the old and new names. Without a file, OK reports only the new name. CANCEL
 * reports a negative click.
 */
package com.valberen.goyalab.customviews

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.WindowManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.valberen.goyalab.R
import com.valberen.goyalab.utils.NameRequestDialogCallback
import java.io.File

class NameRequestDialog(
    private var listener: NameRequestDialogCallback,
    private var file: File?
) : DialogFragment() {
    /**
     * Stays empty unless a file was given, and it is read only on the rename path.
     */
    private var previousName: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.dialog_request_name, null)

        val et = view.findViewById<EditText>(R.id.editTextName)

        file?.let{
            previousName = it.name
            et.setText(previousName)
        }
        builder.setView(view)
            // Add action buttons
            .setPositiveButton("OK") { _, _ ->
                if(et.text.isEmpty()){
                    Toast.makeText(activity, activity!!.getString(R.string.check_filename),Toast.LENGTH_SHORT).show()
                }else{
                    file?.let {
                        listener.onNameRequestDialogPositiveClickForRename(this, previousName, et.text.toString())
                    } ?: listener.onNameRequestDialogPositiveClick(this, et.text.toString())
                }
            }
            .setNegativeButton("CANCEL") { _, _ ->
                listener.onNameRequestDialogNegativeClick(this)
            }
        val dialog = builder.create()
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }
}
