/*
 * Camera screen that takes a calibration photo and hands its bytes to the rays calibration screen,
 * or skips to the measure screen when a usable saved calibration exists. Once the activity is
 * created, it loads the saved ROI, default size and ray positions from SharedPreferences into the
 * shared Informations object, registers the camera listener, then wires the buttons. Pausing or
 * destroying the view posts true to Informations.isCameraReleased, and onResume watches that flag
 * to reopen the camera. Every camera call looks the view up by id through requireView, so the
 * fragment's view must exist.
 */
package com.valberen.goyalab.ui.calibrate

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.valberen.goyalab.R
import com.valberen.goyalab.customviews.CustomLoadingDialog
import com.valberen.goyalab.model.Arguments
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.ui.MainActivity
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraOptions
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.WhiteBalance

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class CalibratePictureFragment : DaggerFragment() {

    /**
     * Injected through DaggerFragment; only getSavedConfiguration reads it.
     */
    @Inject lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast gives null when no activity is attached, so the safe calls below then do
        // nothing.
        val activity = activity as MainActivity?
        activity?.hideToolbar(true)
        activity?.hideDrawer(true)
        return inflater.inflate(R.layout.fragment_calibrate_picture, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getSavedConfiguration()
        // Needs the view returned by onCreateView, since setupCamera and setupClickListeners both
        // call requireView.
        setupCamera()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs only after this screen's pause or another screen posts true on release; the camera
        // is reopened, the listener registered anew, and the flag reset before this observer
        // removes itself.
        Informations.isCameraReleased.observe(this, object : Observer<Boolean> {
            override fun onChanged(released: Boolean) {
                if (released) {
                    requireView().findViewById<CameraView>(R.id.cameraView).open()
                    setupCamera()
                    Informations.isCameraReleased.postValue(false)
                    // Drops every observer this fragment holds on the flag, so each onResume
                    // leaves exactly one.
                    Informations.isCameraReleased.removeObservers(this@CalibratePictureFragment)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Closing here frees the camera for other screens while this one is paused; onResume
        // reopens it.
        requireView().findViewById<CameraView>(R.id.cameraView).close()
        // A new observer added in the next onResume receives this pending true as the latest
        // value, which reopens the camera.
        Informations.isCameraReleased.postValue(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<CameraView>(R.id.cameraView).destroy()
        // Posting true, as in onPause, marks the camera as free for whichever observer is waiting.
        Informations.isCameraReleased.postValue(true)
    }

    /**
     * Registers the camera listener, in place of any earlier one: once taken, the picture is sent
     * as a ByteArray to the rays calibration screen; once opened, the camera settings are adjusted.
     */
    private fun setupCamera() {
        // onResume calls setupCamera again after reopening, so without this clear a second
        // listener would be added and each picture would navigate twice.
        requireView().findViewById<CameraView>(R.id.cameraView).clearCameraListeners()
        requireView().findViewById<CameraView>(R.id.cameraView)
            .addCameraListener(object : CameraListener() {

                // The picture arrives here asynchronously after takePicture, and its full data
                // travels in the navigation Bundle.
                override fun onPictureTaken(result: PictureResult) {
                    val args = Bundle()
                    args.putByteArray(
                        Arguments.CalibratePictureData.value,
                        result.data
                    )
                    findNavController().navigate(
                        R.id.calibrateRaysFragment,
                        args
                    )
                }

                override fun onCameraOpened(options: CameraOptions) {
                    super.onCameraOpened(options)
                    /**
                     * Sets the exposure correction to the maximum value supported.
                     */
                    if(options.isExposureCorrectionSupported) {
                        // Uses the largest correction the opened camera reports.
                        requireView().findViewById<CameraView>(R.id.cameraView).exposureCorrection =
                            options.exposureCorrectionMaxValue
                    }

                    /**
                     * Sets the white balance of the Camera View to fluorescent.
                     */
                    requireView().findViewById<CameraView>(R.id.cameraView)
                        .whiteBalance = WhiteBalance.FLUORESCENT

                    // Focuses on the view's centre; integer division runs before the conversion,
                    // so a 1081 by 1920 view focuses at (540f, 960f).
                    requireView().findViewById<CameraView>(R.id.cameraView).startAutoFocus((requireView().findViewById<CameraView>(R.id.cameraView).width / 2).toFloat(), (requireView().findViewById<CameraView>(R.id.cameraView).height / 2).toFloat())
                    // The delay is in milliseconds, so focus holds for 30000 ms before it resets.
                    requireView().findViewById<CameraView>(R.id.cameraView).autoFocusResetDelay = 30000 //30 SECONDS
                }
            })
    }

    /**
     * Is used to define the click flows of the different views in the Fragment.
     */
    private fun setupClickListeners() {
        // The loading dialog is shown only while an activity is attached; the result comes back
        // later through onPictureTaken.
        requireView().findViewById<View>(R.id.captureButton).setOnClickListener {
            // Shows a loading dialog
            activity?.resources?.getString(R.string.loading_image)?.let { message ->
                CustomLoadingDialog.showDialog(
                    requireContext(),
                    message,
                    false
                )
            }
            // Take the picture
            requireView().findViewById<CameraView>(R.id.cameraView).takePicture()
        }

        requireView().findViewById<AppCompatTextView>(R.id.skip).setOnClickListener {
            // Copying the shared fields into locals lets the null checks below smart-cast them.
            val roi = Informations.ROI
            val positionRay = Informations.positionRay
            // On a fresh install every saved value defaults to 0, so the ROI is Rect(0, 0, 0, 0),
            // isEmpty is true and the error toast is shown instead of the popup.
            if(roi != null && !roi.isEmpty && positionRay != null && positionRay.isNotEmpty() && Informations.defaultWidth > 0 && Informations.defaultHeight > 0) {
                showSkipPopup()
            }
            else {
                Toast.makeText(context, context?.resources?.getString(
                    R.string.skip_calibration_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Is used to get the saved configuration.
     */
    private fun getSavedConfiguration() {
        // Gets measure configuration
        val left = sharedPreferences.getInt("leftROI", 0)
        val top = sharedPreferences.getInt("topROI", 0)
        val right = sharedPreferences.getInt("rightROI", 0)
        val bottom = sharedPreferences.getInt("bottomROI", 0)
        // Missing keys give 0 for every side, which yields an empty Rect.
        Informations.ROI = Rect(left, top, right, bottom)
        // Sizes are stored as Float and widened to Double here.
        Informations.defaultWidth = sharedPreferences.getFloat("defaultWidth", 0f).toDouble()
        Informations.defaultHeight = sharedPreferences.getFloat("defaultHeight", 0f).toDouble()

        // Gets old calibration configuration
        Informations.positionRay[Informations.RAY_436NM] = sharedPreferences.getFloat("calibrationRay436nm", 0f)
        // Each ray position is stored under its own key, and a missing key gives 0f.
        Informations.positionRay[Informations.RAY_488NM] = sharedPreferences.getFloat("calibrationRay488nm", 0f)
        Informations.positionRay[Informations.RAY_546NM] = sharedPreferences.getFloat("calibrationRay546nm", 0f)
        Informations.positionRay[Informations.RAY_612NM] = sharedPreferences.getFloat("calibrationRay612nm", 0f)
    }

    /**
     * PopUp that appears when the user chooses to skip the calibration step
     */
    private fun showSkipPopup() {
        // The cast fails if no activity is attached, but this is only reached from a click while
        // the screen is shown.
        val builder = AlertDialog.Builder(activity as Context)
        builder.setMessage(activity?.resources?.getString(R.string.skip_calibration))
        // Yes goes straight to the measure screen, relying on the values already loaded into
        // Informations.
        builder.setPositiveButton(activity?.resources?.getString(R.string.yes),
            DialogInterface.OnClickListener { dialog, _ ->
                findNavController().navigate(R.id.measureFragment)
                dialog.dismiss()
            })
        // No only dismisses, which leaves the user on the camera screen.
        builder.setNegativeButton(activity?.resources?.getString(R.string.no)) { dialog, _ ->
            dialog.dismiss()
        }

        val alertDialog = builder.create()
        alertDialog.show()
    }
}
