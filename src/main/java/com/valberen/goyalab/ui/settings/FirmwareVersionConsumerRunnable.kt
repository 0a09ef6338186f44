/*
 * Posted by FirmwareVersionConsumer; when run, starts the acquisition-time read.
 */
package com.valberen.goyalab.ui.settings

internal class FirmwareVersionConsumerRunnable(
    private val outer: FirmwareVersionConsumer
) : Runnable {
    override fun run() {
        outer.fragment.readAcquisitionTime()
    }
}
