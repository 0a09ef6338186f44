/*
 * Tests the calibration screens: taking a picture of a lamp through CameraStandIn, framing its
 * spectrum as a region of interest, placing the four reference rays, and skipping or finishing.
 * The screens hand data on through Informations (ROI, defaultWidth, defaultHeight, positionRay),
 * through navigation arguments holding JPEG bytes, and through shared preferences. The tests read
 * and seed all three and reset the globals in tearDown. Every test starts with the camera
 * permission granted and the device preference set before any calibration screen opens.
 */
package com.valberen.goyalab.ui.calibrate

import android.Manifest
import android.app.AlertDialog
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.os.bundleOf
import com.otaliastudios.cameraview.CameraStandIn
import com.valberen.goyalab.R
import com.valberen.goyalab.goTo
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.navHost
import com.valberen.goyalab.model.Arguments
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.shown
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.measure.MeasureFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The calibration screens, fed by the camera stand-in's pictures of a lamp. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class CalibrationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The controller is kept so tearDown can close the activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    /** The lamp, as large as the result screen's picture: lines at columns 480, 540, 600, 660 in rows 700..1000. */
    private val lamp = CameraStandIn.Spectrum(1080, 1728, 700, 1000, intArrayOf(480, 540, 600, 660), CameraStandIn.LAMP_COLORS)

    @Before
    fun openTheApp() {
        // The permission is granted before launch so the camera screen can open without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        controller = launchMain()
        main = controller.get()
        main.sharedPreferences.edit().putString(SharedPreferencesKeys.DEVICE.value, SharedPreferencesKeys.GOSPECTRO.value).commit()
    }

    @After
    fun tearDown() {
        // The screens write these globals, so they are zeroed so that no test starts with
        // another's ROI, rays or sizes.
        controller.close()
        Informations.ROI = Rect()
        Informations.positionRay = FloatArray(4)
        Informations.defaultWidth = 0.0
        Informations.defaultHeight = 0.0
    }

    /**
     * This seeds a full saved calibration: ROI 380,500,980,1200, a picture of 1080×1728, and rays
     * at columns 480, 540, 600 and 660. The skip and done tests need it. isConfigured is not
     * written.
     */
    private fun saveCalibration() = main.sharedPreferences.edit()
        .putInt("leftROI", 380).putInt("topROI", 500).putInt("rightROI", 980).putInt("bottomROI", 1200)
        .putFloat("defaultWidth", 1080f).putFloat("defaultHeight", 1728f)
        .putFloat("calibrationRay436nm", 480f).putFloat("calibrationRay488nm", 540f)
        .putFloat("calibrationRay546nm", 600f).putFloat("calibrationRay612nm", 660f).commit()

    /** Capture, then the camera answers; waits for the result screen to have framed the picture. */
    private fun takeLampPicture(lamp: CameraStandIn.Spectrum = this.lamp) {
        main.goTo(R.id.calibratePictureFragment)
        main.findViewById<View>(R.id.captureButton).performClick()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        CameraStandIn(main.findViewById(R.id.cameraView)).takePicture(lamp)
        // This waits for both the result screen and the loading dialog's dismissal.
        assertTrue(idle { main.shown is CalibratePictureResultFragment && !loading.isShowing })
        // One picture, one result screen: back leads to the camera.
        assertEquals(R.id.calibratePictureFragment, main.navHost.navController.previousBackStackEntry!!.destination.id)
    }

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // All three events share one timestamp, and a single MOVE jumps straight to the end point.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, toX, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, toX, toY, 0))
        idle()
    }

    @Test
    fun pictureReachesTheResultScreenWhichFramesTheSpectrumAndCropsIt() {
        takeLampPicture()
        // The result screen receives exactly the JPEG bytes the camera produced.
        assertArrayEquals(CameraStandIn.jpeg(lamp),
            main.shown.requireArguments().getByteArray(Arguments.CalibratePictureData.value))
        // Left: 103 px before the blue line's edge (column 467, the first whose blue passes 25);
        // right: 300 px past where the red line starts rising (688); rows: the band's lines are too
        // thin to light whole rows, so the middle third (576..1152), widened by 50.
        assertEquals(Rect(364, 526, 988, 1202), Informations.ROI)

        val reset = main.findViewById<View>(R.id.resetButton)
        // The view is as wide as the picture here, so a drag's view coordinates become the ROI
        // unchanged. A drag also reveals the reset button.
        drag(main.findViewById(R.id.picture), 100f, 200f, 900f, 1500f)
        assertEquals(Rect(100, 200, 900, 1500), Informations.ROI)
        assertEquals(View.VISIBLE, reset.visibility)
        reset.performClick()
        assertEquals(View.GONE, reset.visibility)
        drag(main.findViewById(R.id.picture), 300f, 400f, 1000f, 1300f)
        assertEquals(Rect(300, 400, 1000, 1300), Informations.ROI)

        // Validating moves on to the region screen with the picture's size stored as the default
        // size and a non-empty cropped JPEG as its argument.
        main.findViewById<View>(R.id.validateButton).performClick()
        assertTrue(idle { main.shown is CalibrateSetRegionFragment })
        assertEquals(1080.0, Informations.defaultWidth, 0.0)
        assertEquals(1728.0, Informations.defaultHeight, 0.0)
        assertTrue(main.shown.requireArguments().getByteArray(Arguments.CalibratePictureDataByteModified.value)!!.isNotEmpty())
    }

    @Test
    fun aWiderPictureIsFramedInViewPixelsAnUpwardRectangleIsTurnedAndAnEmptyOneRefused() {
        // Twice as wide as the view: the box found in the picture is halved across.
        takeLampPicture(CameraStandIn.Spectrum(2160, 1728, 700, 1000, intArrayOf(960, 1080, 1200, 1320), CameraStandIn.LAMP_COLORS))
        assertEquals(Rect(422, 526, 823, 1202), Informations.ROI)
        // Dragging from bottom-right to top-left gives the same ROI as the forward drag, with
        // corners put in order.
        drag(main.findViewById(R.id.picture), 900f, 1500f, 100f, 200f)
        assertEquals(Rect(100, 200, 900, 1500), Informations.ROI)
        main.findViewById<View>(R.id.resetButton).performClick()
        // A drag that starts and ends at one point makes an empty rectangle. Validating it shows
        // calibration_error, and the app stays on the result screen.
        drag(main.findViewById(R.id.picture), 500f, 500f, 500f, 500f)
        main.findViewById<View>(R.id.validateButton).performClick()
        idle()
        val error = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.calibration_error), shadowOf(error).message.toString())
        assertTrue(main.shown is CalibratePictureResultFragment)

        // The error dialog's positive button leads to the cancel-calibration question.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val cancel = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.cancel_calibration), shadowOf(cancel).message.toString())
    }

    @Test
    fun skipNeedsASavedCalibrationThenAsksAndOpensTheMeasureScreen() {
        main.goTo(R.id.calibratePictureFragment)
        // Without a saved calibration, skip only shows a toast and stays put.
        main.findViewById<View>(R.id.skip).performClick()
        assertEquals(app.getString(R.string.skip_calibration_error), ShadowToast.getTextOfLatestToast())

        saveCalibration()
        main.goTo(R.id.calibratePictureFragment)
        main.findViewById<View>(R.id.skip).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.skip_calibration), shadowOf(ask).message.toString())
        // With a saved calibration, skip asks first and opens the measure screen on yes.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(idle { main.shown is MeasureFragment })
    }

    /** Opens the rays screen with what the result screen hands over: ROI and sizes in Informations, the crop as a JPEG argument. */
    private fun openRays(roi: Rect, width: Double, height: Double, crop: CameraStandIn.Spectrum) {
        Informations.ROI = roi
        Informations.defaultWidth = width
        Informations.defaultHeight = height
        // The crop is passed as the argument the result screen would have built from the picture.
        main.goTo(R.id.calibrateSetRegion, bundleOf(Arguments.CalibratePictureDataByteModified.value to CameraStandIn.jpeg(crop)))
    }

    @Test
    fun raysArePlacedFromTheColoursMovedPerLabelAndSaved() {
        // The crop's lines at columns 100..280 lie at picture columns 480..660 once the ROI's left
        // edge of 380 is added, e.g. 100 + 380 = 480.
        openRays(Rect(380, 500, 980, 1200), 1080.0, 1728.0,
            CameraStandIn.Spectrum(600, 700, 200, 500, intArrayOf(100, 160, 220, 280), CameraStandIn.LAMP_COLORS))
        // Detection runs after the screen opens, so the test waits until the 488 nm ray has a
        // position.
        assertTrue(idle { Informations.positionRay[Informations.RAY_488NM] > 0f })
        var steps = 0
        idle { ++steps > 20 } // the rays are drawn a second later
        // The picture's lines at 480 (blue), 600 (green), 660 (red); 488 nm half way between blue and green.
        assertArrayEquals(floatArrayOf(480f, 540f, 600f, 660f), Informations.positionRay, 1f)

        // Tapping the 612 nm label picks which ray the next drag moves. The drag from x 660 to 700
        // leaves that ray at 700 because view and picture widths match.
        main.findViewById<View>(R.id.text612nm).performClick()
        drag(main.findViewById(R.id.picture), 660f, 100f, 700f, 100f)
        main.findViewById<View>(R.id.validateButton).performClick()
        assertTrue(idle { main.shown is CalibrateDoneFragment })
        val prefs = main.sharedPreferences
        // Validating saves the ROI, the picture size and all four rays to preferences and marks
        // the calibration as configured.
        assertEquals(Rect(380, 500, 980, 1200), Rect(prefs.getInt("leftROI", 0), prefs.getInt("topROI", 0),
            prefs.getInt("rightROI", 0), prefs.getInt("bottomROI", 0)))
        assertEquals(1080f, prefs.getFloat("defaultWidth", 0f))
        assertEquals(1728f, prefs.getFloat("defaultHeight", 0f))
        assertArrayEquals(floatArrayOf(480f, 540f, 600f, 700f), listOf("436", "488", "546", "612")
            .map { prefs.getFloat("calibrationRay${it}nm", 0f) }.toFloatArray(), 1f)
        assertTrue(prefs.getBoolean("isConfigured", false))
    }

    @Test
    fun onAPictureWiderThanTheViewDragsWaitForTheDetectionFollowTheFingerAndLeavingBeforeTheRedrawIsSafe() {
        openRays(Rect(760, 50, 1960, 350), 2160.0, 400.0,
            CameraStandIn.Spectrum(1200, 300, 0, 300, intArrayOf(200, 320, 440, 560), CameraStandIn.LAMP_COLORS))
        main.findViewById<View>(R.id.text612nm).performClick()
        // The view is half as wide as the picture: x 700 is column 1400.
        assertTrue(idle {
            // The drag is repeated inside the wait because it only takes effect once detection has
            // placed the rays. Until then, the 612 nm position does not reach 1400.
            drag(main.findViewById(R.id.picture), 700f, 100f, 700f, 100f)
            Informations.positionRay[Informations.RAY_612NM] == 1400f
        })
        // Validating comes right after the drag, before the delayed redraw. Twenty idle steps then
        // let that redraw fire after the screen has changed, and the saved ray must still be 1400.
        main.findViewById<View>(R.id.validateButton).performClick()
        var steps = 0
        idle { ++steps > 20 }
        assertTrue(main.shown is CalibrateDoneFragment)
        assertEquals(1400f, main.sharedPreferences.getFloat("calibrationRay612nm", 0f))
    }

    @Test
    fun doneLeadsOnToTheMeasureScreen() {
        saveCalibration()
        main.goTo(R.id.calibrateDone)
        // The done screen's measure button opens MeasureFragment once a calibration is saved.
        main.findViewById<View>(R.id.measureButton).performClick()
        assertTrue(idle { main.shown is MeasureFragment })
    }
}
