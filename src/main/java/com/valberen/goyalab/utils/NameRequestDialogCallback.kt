/*
 * Receives a dialog's outcomes: a positive click with the entered value, a negative click, or a
 * rename carrying the previous name.
 */
package com.valberen.goyalab.utils

import androidx.fragment.app.DialogFragment

interface NameRequestDialogCallback {
    fun onNameRequestDialogPositiveClick(dialog: DialogFragment, value: String)
    fun onNameRequestDialogNegativeClick(dialog: DialogFragment)
    fun onNameRequestDialogPositiveClickForRename(dialog: DialogFragment, previousName: String, value: String)
}
