/*
 * Calls MeasureFragment's computation methods directly on hand-built bitmaps and point arrays,
 * after @Before opens the measure screen in a fresh activity. frame paints a black 200x8 bitmap
 * and sets the fragment's ROI rows. calibrate stores the two ray columns in the fragment's
 * preferences and sets its column range and width ratio. Both must run before gettingPointsValues,
 * which reads what they set. The tests cover wavelength mapping, column intensity, smoothing,
 * relative, absorbance and subtraction modes, and the saved file layout. @After clears the ROI and
 * analyze background held in Informations.
 */
package com.valberen.goyalab.ui.measure

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.DataPoint
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.utils.UtilsMethods
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Vector
import kotlin.math.log10

/** The rules the measure screen draws and saves by. */
@RunWith(RobolectricTestRunner::class)
class MeasureRulesTest {

    private lateinit var fragment: MeasureFragment

    @Before
    fun openMeasure() {
        fragment = launchMain().get().goTo(R.id.measureFragment) as MeasureFragment
    }

    @After
    fun reset() {
        // Informations holds static state, so it is reset to keep one test's ROI and background
        // out of the next.
        Informations.ROI = Rect()
        Informations.backgroundSelectedFromAnalyze = Vector()
    }

    /** A 200x8 black frame whose ROI is rows 2..6; column 100 is given the colours, top rows first. */
    private fun frame(vararg colors: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(200, 8, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLACK)
        // Colours start at row 2, so they fill the ROI from its top; every other column stays
        // black.
        colors.forEachIndexed { i, color -> bitmap.setPixel(100, 2 + i, color) }
        // The expected means divide by four, so with startY 2 and endY 6 the rows 2 to 5 are
        // averaged.
        fragment.startY = 2
        fragment.endY = 6
        return bitmap
    }

    private fun calibrate(ray436: Float, ray612: Float, startX: Int, endX: Int, widthRatio: Double) {
        // commit makes the rays readable from sharedPreferences before the next
        // gettingPointsValues call.
        fragment.sharedPreferences.edit().putFloat("calibrationRay436nm", ray436).putFloat("calibrationRay612nm", ray612).commit()
        fragment.startX = startX
        fragment.endX = endX
        fragment.widthRatio = widthRatio
    }

    @Test
    fun columnsMapLinearlyBetweenTheRaysAscendingEvenForAReversedSpectrum() {
        // Rays saved on a picture twice as wide, 612 nm left of 436 nm: 436 at column 150, 612 at 50.
        calibrate(300f, 100f, 40, 160, 2.0)
        val red = Color.rgb(200, 100, 50)
        val grey = Color.rgb(100, 100, 100)
        val points = fragment.gettingPointsValues(frame(red, red, grey, grey))
        assertEquals(120, points.size)
        assertEquals(436 + 9 * -1.76, points.first().x, 1e-9)
        assertEquals(436 + 110 * 1.76, points.last().x, 1e-9)
        assertEquals(points.sortedBy { it.x }.map { it.x }, points.map { it.x })
        // The column's intensity is the mean over the ROI rows of (max + min channel) / 2.
        assertEquals(524.0, fragment.xPeak, 1e-9)
        // Column 100 lies at 436 + (100 - 150) * -1.76 = 524 nm. The red pixels give (200 + 50) /
        // 2 = 125 and the grey ones 100.
        assertEquals((125.0 + 125 + 100 + 100) / 4, fragment.yPeak, 1e-9)
        // The black columns read 0, so the minimum is exactly zero.
        assertEquals(0.0, fragment.yMin, 0.0)
    }

    @Test
    fun smoothingAveragesSmoothNumberNeighboursOnEachSide() {
        // With smoothNumber 1 the window is three points, shortened at the ends. The first value
        // is (0 + 3) / 2 = 1.5, the second (0 + 3 + 6) / 3 = 3, and the last (6 + 0) / 2 = 3.
        fragment.sharedPreferences.edit().putInt("smoothNumber", 1).commit()
        val smoothed = fragment.getSmoothPoints(arrayOf(DataPoint(1.0, 0.0), DataPoint(2.0, 3.0), DataPoint(3.0, 6.0), DataPoint(4.0, 0.0)))
        assertEquals(listOf(1.0 to 1.5, 2.0 to 3.0, 3.0 to 3.0, 4.0 to 3.0), smoothed.map { it.x to it.y })
    }

    @Test
    fun relativeAbsorbanceAndSubtractionUseTheBackgroundInterpolatedAtEachWavelength() {
        // 436 nm at column 0, 612 at 176: column 100 is 536 nm, where the background reads 186.
        calibrate(0f, 176f, 99, 102, 1.0)
        val grey = Color.rgb(87, 87, 87)
        val background = arrayOf(DataPoint(400.0, 50.0), DataPoint(600.0, 250.0))
        fragment.backgroundSaved = true
        fragment.backgroundSave = background
        fragment.sharedPreferences.edit().putBoolean("absoluteRelativeOn", true).commit()
        var points = fragment.gettingPointsValues(frame(grey, grey, grey, grey))
        // Relative mode gives 100 * 87 / 186 ≈ 46.77 at the grey column; the black columns give 0.
        assertEquals(listOf(535.0 to 0.0, 536.0 to 100 * 87 / 186.0, 537.0 to 0.0), points.map { it.x to it.y })
        assertEquals(100 * 87 / 186.0, fragment.maxY, 1e-9)

        fragment.sharedPreferences.edit().putBoolean("absorbanceOn", true).commit()
        fragment.mDataPoints = fragment.gettingPointsValues(frame(grey, grey, grey, grey))
        // Absorbance is log10(186 / 87) ≈ 0.33 at column 100.
        assertEquals(log10(186 / 87.0), fragment.mDataPoints[1].y, 1e-9)
        fragment.manageGraphView(fragment.setGraphFormat())
        // With absorbance on, the y axis ends at 3 even though the highest point is about 0.33.
        assertEquals(3.0, fragment.requireView().findViewById<GraphView>(R.id.graphView).viewport.getMaxY(false), 0.0)

        // Absolute mode, subtracting the background chosen on the analyze screen.
        fragment.sharedPreferences.edit().putBoolean("absoluteRelativeOn", false).putBoolean("isSubstractBKGActivated", true).commit()
        // This background rises 1 per nm from 10 at 500 nm, reading 45, 46 and 47 at 535, 536 and
        // 537. Subtracting gives 0 - 45, 87 - 46 = 41, and 0 - 47.
        Informations.backgroundSelectedFromAnalyze = Vector(listOf(DataPoint(500.0, 10.0), DataPoint(540.0, 50.0)))
        points = fragment.gettingPointsValues(frame(grey, grey, grey, grey))
        assertEquals(listOf(-45.0, 87.0 - 46, -47.0), points.map { it.y })
    }

    @Test
    fun aSavedFileHoldsNineHeaderLinesThenOneXyLinePerPoint() {
        fragment.mDataPoints = arrayOf(DataPoint(436.5, 12.0), DataPoint(437.25, 200.5))
        // Writes spectrum.txt from mDataPoints. Eleven lines minus the two data lines leaves the
        // nine header lines that HEADER_LINES skips.
        fragment.saveProcess(null, "spectrum", false)
        val file = File(fragment.requireContext().getExternalFilesDir(null), "spectrum.txt")
        val lines = file.readLines()
        assertEquals(11, lines.size)
        assertEquals(listOf("436.5,12.0", "437.25,200.5"), lines.drop(MeasureFragment.HEADER_LINES))
        // extractDataPoints skips the header and returns the same two points.
        assertEquals(listOf(436.5 to 12.0, 437.25 to 200.5), UtilsMethods.extractDataPoints(file)!!.map { it.x to it.y })
        // The saved name is recorded under latest_file_saved, the key the home screen reads.
        assertEquals("spectrum.txt", fragment.sharedPreferences.getString("latest_file_saved", null))
    }
}
