/*
 * Success path of BitsModeSaveHandler's chain; it ignores the reply and changes no state.
 */
package com.valberen.goyalab.ui.settings

import io.reactivex.functions.Consumer

object BitsModeWriteSuccessConsumer : Consumer<ByteArray> {
    override fun accept(t: ByteArray) {
    }
}
