package com.valberen.goyalab.ui.measure

import android.content.SharedPreferences
import android.app.AlertDialog
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.BaseSeries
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Vector

/**
 * The measure screen fed by the camera stand-in, with a saved calibration. Native graphics:
 * the frame reaches the screen as a JPEG that the legacy mode decodes into an empty bitmap.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** A grey line of brightness 192 at the first column, one of 96 at the second. */
    private fun scene(bright: Int, dim: Int) =
        CameraStandIn.Spectrum(400, 300, 100, 200, intArrayOf(bright, dim), intArrayOf(0xFFC0C0C0.toInt(), 0xFF606060.toInt()))

    private fun GraphView.points(i: Int = 0) =
        (series[i] as BaseSeries<*>).getValues(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY).asSequence().map { it.x to it.y }.toList()

    private fun clickFeature(main: MainActivity, fragment: MeasureFragment, text: Int) {
        main.findViewById<View>(R.id.featuresButton).performClick()
        val found = ArrayList<View>()
        fragment.goSpectroFeaturesAlertDialog!!.window!!.decorView.findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT)
        (found.single().parent as View).performClick()
        idle()
    }

    private fun saveAs(main: MainActivity, fragment: MeasureFragment, name: String) {
        main.findViewById<View>(R.id.saveButton).performClick()
        idle()
        val dialog = (fragment.parentFragmentManager.findFragmentByTag("NameRequestDialog") as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.editTextName).setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun framesDrawTheSpectrumPauseHoldsItFeaturesApplyAndSaveReadsBack() {
        val main = launchMain().get()
        val fragment = main.goTo(R.id.measureFragment) as MeasureFragment
        val graph = main.findViewById<GraphView>(R.id.graphView)
        val camera = CameraStandIn(main.findViewById<CameraView>(R.id.cameraView))
        // Sends a frame and waits for the graph drawn from it.
        fun frame(bright: Int, dim: Int) {
            val before = graph.series.firstOrNull()
            assertTrue(camera.sendFrame(scene(bright, dim)))
            assertTrue(idle { graph.series.firstOrNull().let { it != null && it !== before } })
        }

        // One point per ROI column, x from the rays; the brighter line at column 150 is the peak.
        frame(150, 250)
        val held = graph.points()
        assertEquals(300, held.size)
        assertEquals(nm(50), held.first().first, 1e-6)
        assertEquals(nm(349), held.last().first, 1e-6)
        assertEquals(nm(150), held.maxByOrNull { it.second }!!.first, 1e-6)
        assertEquals(192.0, held.maxOf { it.second }, 4.0)
        assertEquals(255.0, graph.viewport.getMaxY(false), 0.0)

        // Pause: a new frame leaves the graph alone.
        shadowOf(main).clickMenuItem(R.id.camera_state)
        assertFalse(fragment.isLive)
        camera.sendFrame(scene(250, 150))
        Thread.sleep(300)
        idle()
        assertEquals(held, graph.points())

        // Features on the paused graph.
        clickFeature(main, fragment, R.string.feature_find_peak)
        assertEquals(2, graph.series.size)
        assertEquals(nm(150), graph.points(1).single().first, 1e-6)
        assertTrue(graph.title.startsWith("Peak: 480.0"))
        clickFeature(main, fragment, R.string.feature_autoscale)
        assertEquals(held.maxOf { it.second }, graph.viewport.getMaxY(false), 0.0)
        clickFeature(main, fragment, R.string.feature_smooth)
        val smoothed = graph.points()
        assertEquals((0..8).sumOf { held[96 + it].second } / 9, smoothed[100].second, 1e-9)
        clickFeature(main, fragment, R.string.feature_smooth)
        assertEquals(held, graph.points())

        // Live again: the next frame is drawn.
        shadowOf(main).clickMenuItem(R.id.camera_state)
        frame(250, 150)
        assertEquals(nm(250), fragment.xPeak, 1e-6)

        // Save background keeps the last spectrum; subtracting it from the same scene leaves ~0.
        clickFeature(main, fragment, R.string.feature_save_background)
        clickFeature(main, fragment, R.string.feature_subtract_background)
        frame(250, 150)
        assertEquals(0.0, graph.points().maxOf { Math.abs(it.second) }, 4.0)
        clickFeature(main, fragment, R.string.feature_subtract_background)
        clickFeature(main, fragment, R.string.feature_save_background)

        // Save: a named .txt that the analyze screen draws back.
        frame(150, 250)
        shadowOf(main).clickMenuItem(R.id.camera_state)
        val saved = fragment.mDataPoints.map { it.x to it.y }
        saveAs(main, fragment, "lamp")
        val file = File(main.getExternalFilesDir(null), "lamp.txt")
        assertEquals("lamp.txt", prefs.getString("latest_file_saved", null))
        assertEquals(saved, UtilsMethods.extractDataPoints(file)!!.map { it.x to it.y })

        // Auto-save into one file: each live frame adds its intensities as one more column, until save is pressed again.
        prefs.edit().putBoolean("filesAutoSave", true).commit()
        shadowOf(main).clickMenuItem(R.id.camera_state)
        saveAs(main, fragment, "auto")
        frame(150, 250)
        val first = fragment.mDataPoints
        frame(250, 150)
        val second = fragment.mDataPoints
        main.findViewById<View>(R.id.saveButton).performClick()
        frame(150, 250)
        val rows = File(main.getExternalFilesDir(null), "auto.txt").readLines().drop(MeasureFragment.HEADER_LINES)
        assertEquals(first.indices.map { "${first[it].x},${first[it].y},${second[it].y}" }, rows)

        main.goTo(R.id.analyzeMeasureFragment, bundleOf("files" to arrayListOf(file)))
        assertEquals(saved, main.findViewById<GraphView>(R.id.graphView).points())
    }
}
