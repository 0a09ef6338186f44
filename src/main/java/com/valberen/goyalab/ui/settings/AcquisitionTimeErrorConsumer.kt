/*
 * Error path of the acquisition-time save chain: logs the failure, then sets
 * canSaveAcquisitionTime to true, as the success path does.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

class AcquisitionTimeErrorConsumer(val parent: AcquisitionTimeWriteHandler) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        parent.fragment.canSaveAcquisitionTime = true
        Timber.e("Write error $t")
    }
}
