/*
 * A single no-argument callback, so implementers must hold whatever context the OK action needs.
 */
package com.valberen.goyalab.utils

interface OkClickDialogCallback {
    fun onOkClicked()
}
