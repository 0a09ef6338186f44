/*
 * Compares a reference spectrum with a sample spectrum and returns two similarity scores.
 * compareSpectrum sets the wavelength bounds, resamples both spectra onto one shared grid, and
 * stores them in companion fields. The derivative and integral scorers then read those fields, so
 * they only work after computeValues has filled both lists. The first score is a Pearson
 * correlation of slopes, and the second compares normalized running sums. All intermediate lists
 * live in the companion object, so each call overwrites the previous call's results.
 */
package com.valberen.goyalab.model

import android.content.SharedPreferences
import com.jjoe64.graphview.series.DataPoint
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class SpectrumComparison {

    companion object {

        /**
         * Grid step between resampled wavelengths, and the trapezoid width used by the integral.
         */
        const val delta = 2.0
        /**
         * Step in the central difference; with 2*h the denominator spans the two neighbouring grid
         * points, which are 2*delta apart.
         */
        const val h = 2.0

        private var sampleList : ArrayList<Double>? = null
        private var sampleDerivativeList : ArrayList<Double>? = null
        private var sampleIntegral : Double? = null
        private var sampleRepartitionList : ArrayList<Double>? = null

        private var referenceList : ArrayList<Double>? = null
        private var referenceDerivativeList : ArrayList<Double>? = null
        private var referenceIntegral : Double? = null
        private var referenceRepartitionList : ArrayList<Double>? = null

        // Values got from settings
        private var lowerWavelength = 380.0f
        /**
         * Manual bounds hold while the manual setting is on; otherwise each call uses 380 to 750.
         */
        private var upperWavelength = 750.0f



        /**
         * Linearly interpolates y at a wavelength; points must be sorted by ascending x, and the
         * caller guarantees at least two. Example: points (400, 1) and (410, 3) at 405 give i = 0,
         * so 1*(-5)/(-10) + 3*5/10 = 0.5 + 1.5 = 2.0.
         */
        private fun getSpectrumValue(spectrum: Array<DataPoint>, wavelength : Double) : Double {

            // Returns 0 if wavelength out of bounds
            if (wavelength < spectrum[0].x || wavelength > spectrum[spectrum.size - 1].x) {
                return 0.0
            }

            // If wavelength matches the last point, returns its value
            if (wavelength == spectrum[spectrum.size - 1].x) {
                return spectrum[spectrum.size - 1].y
            }

            var i = 0
            // Stops at the segment where spectrum[i].x <= wavelength < spectrum[i + 1].x.
            while (i < spectrum.size - 1 && spectrum[i + 1].x <= wavelength) {
                i += 1
            }

            return ((spectrum[i].y * (wavelength - spectrum[i + 1].x)) / (spectrum[i].x - spectrum[i + 1].x)) + ((spectrum[i + 1].y * (wavelength - spectrum[i].x)) / (spectrum[i + 1].x - spectrum[i].x))
        }

        fun compareSpectrum(
            sharedPreferences: SharedPreferences,
            spectrumReference: Array<DataPoint>?,
            spectrumSample: Array<DataPoint>?
        ) : Pair<Double> {

            // The bounds are stored in fields that computeValues reads, so they must be set before
            // resampling.
            if (sharedPreferences.getBoolean("manualWavelengthScale", false)) {
                lowerWavelength = sharedPreferences.getFloat("minWavelength", 380.0f)
                upperWavelength = sharedPreferences.getFloat("maxWavelength", 750.0f)
            } else {
                lowerWavelength = 380.0f
                upperWavelength = 750.0f
            }

            // Returns 0 if spectrum does not exist
            if (spectrumReference == null || spectrumSample == null || spectrumReference.size < 2 || spectrumSample.size < 2) {
                return Pair(0.0,0.0)
            }

            // Both lists use the same bounds and step, so they have equal lengths, which the
            // index-paired loops in the scorers rely on.
            referenceList = computeValues(spectrumReference)
            sampleList = computeValues(spectrumSample)

            val derivativeCorrelationCoefficient = getCorrelationCoefficientDerivative()
            val integralCorrelationCoefficient = getCorrelationCoefficientIntegral()

            return Pair(derivativeCorrelationCoefficient, integralCorrelationCoefficient)
        }

        private fun computeValues(spectrum: Array<DataPoint>): ArrayList<Double> {

            val spectrumList = ArrayList<Double>()

            // The grid excludes both bounds. With 380 to 750 and step 2 it runs 382, 384, ...,
            // 748, which is 184 values.
            var wavelength = lowerWavelength.toDouble()
            wavelength += delta
            while (wavelength <= upperWavelength.toDouble() - delta) {
                spectrumList.add(getSpectrumValue(spectrum, wavelength))

                wavelength += delta
            }

            return spectrumList
        }

        /**
         * Returns a list as long as its input, with the two end slots set to 0. Example: [1, 3, 5,
         * 7] gives [0, (5-1)/4 = 1, (7-3)/4 = 1, 0].
         */
        private fun computeDerivative(spectrum: ArrayList<Double>): ArrayList<Double> {

            val derivativeList = ArrayList<Double>()

            // first value of the derivative list is zero because there is no f(x-h)
            derivativeList.add(0.0)

            var index = 1
            while (index < spectrum.size - 1) {
                derivativeList.add(
                    (spectrum[index + 1] - spectrum[index - 1]) / (2*h)
                )
                index++
            }

            // last value of the derivative list is zero because there is no f(x+h)
            derivativeList.add(0.0)

            return derivativeList
        }

        /**
         * Trapezoid rule with width delta (2). For [1, 3, 5] it gives 4 + 8 = 12.
         */
        private fun computeIntegral(spectrum: ArrayList<Double>): Double {

            var integral = 0.0

            var i = 0
            while (i < spectrum.size - 1) {
                integral += delta * (spectrum[i] + spectrum[i+1]) / 2
                i += 1
            }

            return integral
        }

        /**
         * If either derivative list has no variance, as with a flat spectrum, the result is
         * 0.0/0.0, which is NaN.
         */
        private fun getCorrelationCoefficientDerivative(): Double {
            referenceDerivativeList = computeDerivative(referenceList!!)
            sampleDerivativeList = computeDerivative(sampleList!!)

            var referenceMean = 0.0
            var sampleMean = 0.0

            for (v in referenceDerivativeList!!) {
                referenceMean += v
            }
            for (v in sampleDerivativeList!!) {
                sampleMean += v
            }

            // average values of the two lists
            referenceMean /= referenceDerivativeList!!.size
            sampleMean /= sampleDerivativeList!!.size

            // sums of squared deviations and of their cross product
            var referenceSquaredDeviations = 0.0
            var sampleSquaredDeviations = 0.0
            var sumOfCrossProducts = 0.0

            var index = 0
            while (index < referenceDerivativeList!!.size) {

                val referenceDeviation = referenceDerivativeList!![index] - referenceMean
                val sampleDeviation = sampleDerivativeList!![index] - sampleMean

                sumOfCrossProducts += referenceDeviation * sampleDeviation
                referenceSquaredDeviations += referenceDeviation.pow(2)
                sampleSquaredDeviations += sampleDeviation.pow(2)

                index++
            }

            // The value lies between -1 and 1, where 1 means the two slope shapes rise and fall
            // together.
            return sumOfCrossProducts / (sqrt(referenceSquaredDeviations) * sqrt(sampleSquaredDeviations))
        }

        /**
         * Score is (1 - sum|Rref - Rsample| / sum Rref)^2, so identical spectra give 1. A zero
         * integral makes the repartition values infinite or NaN.
         */
        private fun getCorrelationCoefficientIntegral(): Double {
            referenceIntegral = computeIntegral(referenceList!!)
            sampleIntegral = computeIntegral(sampleList!!)

            referenceRepartitionList = computeRepartition(referenceList!!, referenceIntegral!!)
            sampleRepartitionList = computeRepartition(sampleList!!, sampleIntegral!!)

            var sumOfDifferences = 0.0
            var referenceRepartitionSum = 0.0
            for (i in referenceRepartitionList!!.indices) {
                sumOfDifferences += abs(referenceRepartitionList!![i] - sampleRepartitionList!![i])
                referenceRepartitionSum += referenceRepartitionList!![i]
            }

            // Squaring gives a value that is never negative, even when the differences exceed the
            // reference sum.
            return Math.pow(1 - sumOfDifferences / referenceRepartitionSum, 2.0)
        }

        /**
         * Running sum of delta * value / integral. For [1, 3, 5] with integral 12, it gives 0.167,
         * 0.667 and 1.5.
         */
        private fun computeRepartition(spectrum: ArrayList<Double>, spectrumIntegral : Double): ArrayList<Double> {

            val repartitionList = ArrayList<Double>()

            // The first entry starts the running sum, and the loop below adds each later value.
            var j = delta * spectrum[0] / spectrumIntegral
            repartitionList.add(j)

            for (i in 1 until spectrum.size) {
                j += delta * spectrum[i] / spectrumIntegral
                repartitionList.add(j)
            }

            return repartitionList
        }

    }

}
