/*
 * Holds a pixel's red, green and blue channels as doubles.
 */
package com.valberen.goyalab.model

data class PixelColor(val red: Double, val green: Double, val blue: Double)
