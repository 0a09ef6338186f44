/*
 * Colours each graph bar by its x value, read as a wavelength, giving an approximate
 * visible-spectrum colour. A first step picks red, green and blue fractions from linear ramps
 * across six bands. A second step dims values near both ends of 380–780. The product of the two is
 * scaled by 255 and packed with Color.rgb.
 */
package com.valberen.goyalab.ui.measure

import android.graphics.Color
import com.jjoe64.graphview.ValueDependentColor
import com.jjoe64.graphview.series.DataPoint
import kotlin.math.roundToInt

object GraphBarColor : ValueDependentColor<DataPoint> {
    override fun get(data: DataPoint): Int {
        val wavelength: Double = data.x

        var factor: Double
        var red: Double
        var green: Double
        var blue: Double

        // Each band holds one channel at 1 and slides another between 0 and 1, so adjacent bands
        // meet without a jump; for 460, green is (460-440)/50 = 0.4 and blue is 1, giving rgb(0,
        // 102, 255).
        when {
            wavelength >= 380 && wavelength < 440 -> {
                red = -(wavelength - 440) / (440 - 380)
                green = 0.0
                blue = 1.0
            }
            wavelength >= 440 && wavelength < 490 -> {
                red = 0.0
                green = (wavelength - 440) / (490 - 440)
                blue = 1.0
            }
            wavelength >= 490 && wavelength < 510 -> {
                red = 0.0
                green = 1.0
                blue = -(wavelength - 510) / (510 - 490)
            }
            wavelength >= 510 && wavelength < 580 -> {
                red = (wavelength - 510) / (580 - 510)
                green = 1.0
                blue = 0.0
            }
            wavelength >= 580 && wavelength < 645 -> {
                red = 1.0
                green = -(wavelength - 645) / (645 - 580)
                blue = 0.0
            }
            wavelength >= 645 && wavelength < 780 -> {
                red = 1.0
                green = 0.0
                blue = 0.0
            }
            else -> {
                red = 0.0
                green = 0.0
                blue = 0.0
            }
        }

        // Let the intensity fall off near the vision limits
        factor = when {
            wavelength >= 380 && wavelength < 420 -> {
                0.3 + 0.7 * (wavelength - 380) / (420 - 380)
            }
            wavelength >= 420 && wavelength < 700 -> {
                1.0
            }
            // For example, 740 gives a factor of 0.3 + 0.7·40/80 = 0.65, so its pure red becomes
            // 0.65·255 ≈ 166.
            wavelength >= 700 && wavelength < 780 -> {
                0.3 + 0.7 * (780 - wavelength) / (780 - 700)
            }
            else -> {
                0.0
            }
        }
        //Don't want to return values greater than 255
        val intensityMax = 255.0
        // Channels and factor all lie in 0..1, so results stay within 0..255; anything outside
        // 380–780 comes out as black.
        val finalRed = (red * (factor * intensityMax)).roundToInt()
        val finalGreen = (green * (factor * intensityMax)).roundToInt()
        val finalBlue = (blue * (factor * intensityMax)).roundToInt()

        return Color.rgb(finalRed, finalGreen, finalBlue)
    }
}
