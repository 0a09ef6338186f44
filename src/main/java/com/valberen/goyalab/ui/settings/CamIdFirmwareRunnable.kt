/*
 * A Runnable that, when run, asks the owning handler's fragment for its firmware version.
 */
package com.valberen.goyalab.ui.settings

class CamIdFirmwareRunnable(val parent: CamIdHandler) : Runnable {

    override fun run() {
        parent.fragment.getFirmwareVersion()
    }
}
