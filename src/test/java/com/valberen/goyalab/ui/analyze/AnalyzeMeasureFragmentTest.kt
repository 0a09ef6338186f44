/*
 * Opens the analyze screen with three spectrum files and displays two of them. The test checks
 * that GraphView gets one line series per selected file, in selection order, with fixed titles and
 * colours, and that each series keeps its file's own points and peak. After a draw, the automatic
 * x range spans only the selected files, 400 to 720 rather than a.txt's 380 to 750. Back returns
 * to the file list.
 */
package com.valberen.goyalab.ui.analyze

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.LineGraphSeries
import com.valberen.goyalab.R
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.navHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyzeMeasureFragmentTest {

    @Test
    fun displayDrawsEachSelectedFileAsItsOwnSeriesAndBackReturns() {
        // b.txt covers 400..700 and c.txt covers 420..720, so the selected files together span
        // 400..720 while a.txt stays out of the graph.
        spectrumFile("a.txt", 550.0); spectrumFile("b.txt", 450.0, 400..700); spectrumFile("c.txt", 650.0, 420..720)
        val main = launchMain().get()
        val list = main.openAnalyze(3)
        list.card("b.txt").performClick()
        list.card("c.txt").performClick()
        main.findViewById<View>(R.id.display_button).performClick()
        idle { main.navHost.navController.currentDestination?.id == R.id.analyzeMeasureFragment }

        val graphView = main.findViewById<GraphView>(R.id.graphView)
        val series = graphView.series.map { it as LineGraphSeries<*> }
        // Series follow selection order: b.txt is channel A in blue and c.txt is channel B in red.
        assertEquals(listOf("channel A", "channel B"), series.map { it.title })
        assertEquals(listOf(Color.BLUE, Color.RED), series.map { it.color })
        assertEquals(450.0, series[0].getValues(0.0, 1000.0).asSequence().maxByOrNull { it.y }!!.x, 0.0)
        assertEquals(650.0, series[1].getValues(0.0, 1000.0).asSequence().maxByOrNull { it.y }!!.x, 0.0)
        // c.txt's 420..720 holds 301 integer wavelengths, every one of them kept in the series.
        assertEquals(301, series[1].getValues(0.0, 1000.0).asSequence().count())
        // Drawing is where GraphView fits an automatic range to its labels.
        graphView.draw(Canvas(Bitmap.createBitmap(graphView.width, graphView.height, Bitmap.Config.ARGB_8888)))
        assertEquals(400.0, graphView.viewport.getMinX(false), 0.0)
        assertEquals(720.0, graphView.viewport.getMaxX(false), 0.0)

        main.onBackPressed()
        idle { main.navHost.navController.currentDestination?.id == R.id.analyzeFragment }
        assertEquals(R.id.analyzeFragment, main.navHost.navController.currentDestination!!.id)
    }
}
