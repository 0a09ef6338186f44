/*
 * Posted by ContinuousFluxStoppedConsumer; when run, requests the camera id.
 */
package com.valberen.goyalab.ui.settings

internal class ContinuousFluxStoppedRunnable(
    private val outer: ContinuousFluxStoppedConsumer
) : Runnable {
    override fun run() {
        outer.fragment.getCamId()
    }
}
