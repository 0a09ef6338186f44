/*
 * Posted by AcquisitionTimeConsumer; when run, starts the fragment's module read.
 */
package com.valberen.goyalab.ui.settings

internal class AcquisitionTimeRunnable(
    private val outer: AcquisitionTimeConsumer
) : Runnable {
    override fun run() {
        outer.fragment.readModule()
    }
}
