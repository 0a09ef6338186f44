package com.valberen.goyalab.ui.settings

class CamIdFirmwareRunnable(parent: CamIdHandler) : Runnable {

    val parent  = parent

    /**
     * Posted to the main looper by CamIdHandler, one second after the camera id arrives.
     */
    override fun run() {
        parent.fragment.getFirmwareVersion()
    }
}
