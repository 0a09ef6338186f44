/*
 * Posted by ModuleConsumer; when run, starts the fragment's gain read.
 */
package com.valberen.goyalab.ui.settings

internal class ModuleRunnable(
    private val outer: ModuleConsumer
) : Runnable {
    override fun run() {
        outer.fragment.readGain()
    }
}
