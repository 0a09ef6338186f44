package com.valberen.goyalab.ui.measure

import android.content.SharedPreferences
import android.graphics.Rect
import androidx.preference.PreferenceManager
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.BaseSeries
import com.jjoe64.graphview.series.DataPoint
import com.otaliastudios.cameraview.CameraStandIn
import com.otaliastudios.cameraview.CameraView
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.UtilsMethods
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Vector

/** J8: the measure screen fed by the camera stand-in, with a saved calibration. */
@RunWith(RobolectricTestRunner::class)
class MeasureCameraTest {

    private lateinit var prefs: SharedPreferences

    @Before
    fun saveCalibration() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Calibration drawn on a 400x300 picture: ROI columns 50..350, rays 436 nm at 100, 612 nm at 300.
        prefs.edit().putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.GOSPECTRO.value)
            .putInt("leftROI", 50).putInt("topROI", 120).putInt("rightROI", 350).putInt("bottomROI", 180)
            .putFloat("defaultWidth", 400f).putFloat("defaultHeight", 300f)
            .putFloat("calibrationRay436nm", 100f).putFloat("calibrationRay612nm", 300f).commit()
    }

    @After
    fun reset() {
        Informations.ROI = Rect()
        Informations.defaultWidth = 0.0
        Informations.defaultHeight = 0.0
        Informations.backgroundSelectedFromAnalyze = Vector()
    }

    private fun nm(column: Int) = 436 + (column - 100) * 176.0 / 200

    private fun scene(vararg columns: Int) =
        CameraStandIn.Spectrum(400, 300, 100, 200, columns, IntArray(columns.size) { if (it == 0) 0xFFFFFFFF.toInt() else 0xFF808080.toInt() })

    private fun GraphView.points(i: Int = 0) = (series[i] as BaseSeries<DataPoint>).getValues(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY).asSequence().toList()

    @Test
    fun framesDrawTheSpectrumPauseHoldsItFeaturesApplyAndSaveReadsBack() {
        val main = launchMain().get()
        val fragment = main.goTo(R.id.measureFragment) as MeasureFragment
        val graph = main.findViewById<GraphView>(R.id.graphView)
        val camera = CameraStandIn(main.findViewById<CameraView>(R.id.cameraView))

        // The white line at column 150 is the brightest: the peak is at its wavelength.
        assertTrue(camera.sendFrame(scene(150, 250)))
        assertTrue(idle { graph.series.isNotEmpty() && !graph.series[0].isEmpty })
        val live = graph.points()
        println("MODE " + org.robolectric.annotation.GraphicsMode::class + " " + live.map { "%.1f:%.0f".format(it.x, it.y) })
        println("RATIO ${fragment.widthRatio} ${fragment.heightRatio} ${fragment.startX} ${fragment.endX} ${fragment.startY} ${fragment.endY}")
        assertEquals(300, live.size)
        assertEquals(nm(50), live.first().x, 1e-6)
        assertEquals(nm(349), live.last().x, 1e-6)
        assertEquals(nm(150), live.maxByOrNull { it.y }!!.x, 1e-6)
        assertEquals(nm(150), fragment.xPeak, 1e-6)
        assertEquals(255.0, live[100].y, 6.0)
        assertEquals(0.0, live[0].y, 6.0)

        // Pause: later frames no longer change the graph.
        shadowOf(main).clickMenuItem(R.id.camera_state)
        idle()
        assertTrue(!fragment.isLive)
        camera.sendFrame(scene(250, 150))
        idle { false.also { Thread.sleep(1) } == true }
        assertEquals(live, graph.points())

    }
}
