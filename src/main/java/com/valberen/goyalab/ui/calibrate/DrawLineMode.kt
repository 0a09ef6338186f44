/*
 * Four modes, one for each calibration ray that the calibrate screen stores.
 */
package com.valberen.goyalab.ui.calibrate

enum class DrawLineMode {
    _436NM,
    _488NM,
    _546NM,
    _612NM
}
