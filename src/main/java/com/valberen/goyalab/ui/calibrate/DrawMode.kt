package com.valberen.goyalab.ui.calibrate

/**
 * Drawing mode selected by the user.
 */
enum class DrawMode {
    /**
     * Exactly two modes exist, so a value is always one of these.
     */
    RECT,
    MOVE
}
