/*
 * Closes whichever dialog was clicked, whatever the button; a null dialog makes di!! throw.
 */
package com.valberen.goyalab.ui.measure

import android.content.DialogInterface

internal class DismissOnClickListener internal constructor() : DialogInterface.OnClickListener {
    override fun onClick(
        di: DialogInterface?,
        which: Int
    ) {
        di!!.dismiss()
    }
}
