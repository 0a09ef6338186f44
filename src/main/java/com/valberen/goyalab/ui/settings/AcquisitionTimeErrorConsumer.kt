package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

import timber.log.Timber

class AcquisitionTimeErrorConsumer(parent: AcquisitionTimeWriteHandler) : Consumer<Throwable> {

    val parent    = parent

    override fun accept(t: Throwable) {
        // Re-enable saving on failure too, so the user can retry.
        parent.fragment.canSaveAcquisitionTime = true
        Timber.e("Write error $t")
    }
}
