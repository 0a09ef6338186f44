/*
 * Opens the calibration tutorial by tapping the first device button, then checks the tutorial
 * pager and its calibrate button. On the first page the button is invisible, and on the second it
 * is visible. Tapping it asks for the camera permission and opens the picture screen once the
 * grant is delivered, or opens that screen at once when the permission is already held. Skip on
 * the first page leads home. Each test goes through openTutorial, which stores the controller that
 * tearDown closes.
 */
package com.valberen.goyalab.ui.tutorial

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.valberen.goyalab.R
import com.valberen.goyalab.idle
import com.valberen.goyalab.launchMain
import com.valberen.goyalab.shown
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.calibrate.CalibratePictureFragment
import com.valberen.goyalab.ui.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The calibration tutorial, reached by choosing the camera device on the first screen. */
@RunWith(RobolectricTestRunner::class)
class TutorialCalibrationFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by openTutorial. A test that never calls it makes tearDown throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun tearDown() = controller.close()

    private fun openTutorial(): MainActivity {
        controller = launchMain()
        val main = controller.get()
        // The first device button leads to this tutorial, which must be shown before any test step
        // runs.
        main.findViewById<View>(R.id.firstDeviceButton).performClick()
        assertTrue(idle { main.shown is TutorialCalibrationFragment })
        return main
    }

    /** The page the pager shows is the one of its pages it keeps resumed. */
    private fun MainActivity.page() = shown.childFragmentManager.fragments
        .single { it.isResumed && it.view?.parent === findViewById(R.id.tutorialViewPager) }

    @Test
    fun secondPageOffersCalibrateWhichAsksForTheCameraThenOpensThePictureScreen() {
        val main = openTutorial()
        val calibrate = main.findViewById<View>(R.id.calibrateButton)
        assertTrue(main.page() is Tutorial1Fragment)
        // On the first page the button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, calibrate.visibility)

        // Index 1 is the second page, the one that reveals the calibrate button.
        main.findViewById<ViewPager>(R.id.tutorialViewPager).currentItem = 1
        assertTrue(idle { main.page() is Tutorial2Fragment })
        assertEquals(View.VISIBLE, calibrate.visibility)

        calibrate.performClick()
        idle()
        // With no camera permission, the click records a permission request and leaves the
        // tutorial in place.
        val request = shadowOf(main).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        assertTrue(main.shown is TutorialCalibrationFragment)

        // Robolectric never answers a permission request itself. The test grants the permission
        // first, so that later checks agree, then delivers the result by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(idle { main.shown is CalibratePictureFragment })
    }

    @Test
    fun calibrateWithTheCameraAllowedOpensThePictureScreenAtOnce() {
        // The grant happens before launch, so the click should skip the request entirely.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = openTutorial()
        main.findViewById<ViewPager>(R.id.tutorialViewPager).currentItem = 1
        idle()
        main.findViewById<View>(R.id.calibrateButton).performClick()
        assertTrue(idle { main.shown is CalibratePictureFragment })
        // No permission request may have been recorded at all.
        assertEquals(null, shadowOf(main).lastRequestedPermission)
    }

    @Test
    fun skipOnTheFirstPageOpensTheHome() {
        val main = openTutorial()
        main.findViewById<View>(R.id.skip).performClick()
        assertTrue(idle { main.shown is HomeFragment })
    }
}
