/*
 * Turns each camera preview frame into a spectrum reading for MeasureFragment and redraws the
 * fragment's graph. The NV21 frame is compressed to JPEG, decoded, rotated upright and cropped.
 * The fragment's peak trackers and scale ratios are then reset, and the ROI is mapped into bitmap
 * pixels before gettingPointsValues reads the points. The class holds no state of its own: every
 * frame it reads and writes the fragment's fields and calls the fragment's helpers in a fixed
 * order.
 */
package com.valberen.goyalab.ui.measure

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import com.jjoe64.graphview.DefaultLabelFormatter
import com.jjoe64.graphview.GraphView
import com.valberen.goyalab.R
import com.valberen.goyalab.model.Informations
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.internal.CropHelper
import com.otaliastudios.cameraview.size.AspectRatio
import com.otaliastudios.cameraview.size.Size
import java.io.ByteArrayOutputStream
import java.text.NumberFormat
import timber.log.Timber

internal class AddingFrameProcessor internal constructor(private val fragment: MeasureFragment) : FrameProcessor {
    override fun process(frame: Frame) {
        // The frame bytes are read as NV21, and a null strides argument lets YuvImage derive the
        // row strides from the width.
        val yuvImage = YuvImage(
            frame.getData<ByteArray>(), ImageFormat.NV21,
            frame.size.width, frame.size.height, null
        )
        val out = ByteArrayOutputStream()
        // Compressing the whole frame to JPEG at quality 90 and decoding it back is how the YUV
        // data becomes a Bitmap, so each frame costs one full encode and one full decode.
        yuvImage.compressToJpeg(
            Rect(
                0, 0,
                frame.size.width, frame.size.height
            ), 90, out
        )
        val imageBytes = out.toByteArray()
        var bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        val matrix = Matrix()
        // Rotating by the frame's rotation swaps the axes for 90 or 270 degrees, so a 640x480
        // frame at 90 degrees becomes a 480x640 bitmap.
        matrix.postRotate(frame.rotation.toFloat())
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // The aspect ratio is taken from the bitmap itself, so the crop is computed against the
        // bitmap's own shape.
        val crop = AspectRatio.of(bitmap.width, bitmap.height)
        val rect = CropHelper.computeCrop(
            Size(bitmap.width, bitmap.height),
            crop
        )
        val croppedBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
        //découpage de l'écran ici
        fragment.xPeak = 0.0
        fragment.yPeak = 0.0
        fragment.yMin = Double.MAX_VALUE
        // These ratios relate the default size in Informations to the cropped bitmap, and the ROI
        // below is divided by them to get bitmap pixels.
        fragment.widthRatio = Informations.defaultWidth / croppedBitmap.width
        fragment.heightRatio = Informations.defaultHeight / croppedBitmap.height

        // With no ROI, the previous frame's startX, endX, startY and endY stay in place. For
        // example, ROI.left 300 with widthRatio 2.0 gives startX 150, and toInt truncates toward
        // zero.
        if (Informations.ROI != null) {
            fragment.startX = (Informations.ROI!!.left / fragment.widthRatio).toInt()
            fragment.endX = (Informations.ROI!!.right / fragment.widthRatio).toInt()
            fragment.startY = (Informations.ROI!!.top / fragment.heightRatio).toInt()
            fragment.endY = (Informations.ROI!!.bottom / fragment.heightRatio).toInt()
        }
        // This runs before mDataPoints is replaced, so the background captured is the previous
        // frame's points. It is taken only once, while backgroundSave is still empty.
        if(fragment.backgroundSaved && (fragment.backgroundSave.size == 0)){
            fragment.backgroundSave = fragment.mDataPoints.copyOf()
        }
        fragment.mDataPoints = fragment.gettingPointsValues(croppedBitmap)
        // Axis formatting changes only in relative mode with a stored background. Absorbance uses
        // a fixed 0 to 3 range with two decimals, and otherwise the range is 0 to maxY with no
        // forced decimals.
        if ((fragment.backgroundSaved) && (fragment.backgroundSave.size != 0) && fragment.sharedPreferences.getBoolean(
                "absoluteRelativeOn",
                false
            )
        ) {
            if (fragment.sharedPreferences.getBoolean("absorbanceOn", false)) {
                val nf = NumberFormat.getInstance()
                nf.minimumFractionDigits = 2
                fragment.view?.findViewById<GraphView>(R.id.graphView)?.gridLabelRenderer?.labelFormatter =
                    DefaultLabelFormatter(nf, nf)
                fragment.view?.findViewById<GraphView>(R.id.graphView)?.viewport?.setMinY(0.0)
                fragment.view?.findViewById<GraphView>(R.id.graphView)?.viewport?.setMaxY(3.0)
            } else {
                val nf = NumberFormat.getInstance()
                nf.minimumFractionDigits = 0
                fragment.view?.findViewById<GraphView>(R.id.graphView)?.gridLabelRenderer?.labelFormatter =
                    DefaultLabelFormatter(nf, nf)
                fragment.view?.findViewById<GraphView>(R.id.graphView)?.viewport?.setMinY(0.0)
                fragment.view?.findViewById<GraphView>(R.id.graphView)?.viewport?.setMaxY(fragment.maxY)
            }
        }

        // Smoothing runs after the background step and before auto-save, so saved data is smoothed
        // when the box is checked, while oldDataPoints keeps the raw points.
        if(fragment.isSmoothChecked){
            fragment.oldDataPoints = fragment.mDataPoints
            fragment.mDataPoints = fragment.getSmoothPoints(fragment.mDataPoints)
        }

        if(fragment.autoSaveSession){
            Timber.e("DEBUG -- AUTO SAVE SESSION")
            // With multipleFiles on, each frame goes to its own file: a counter of 2 and the name
            // run save as run_3.
            if(fragment.sharedPreferences.getBoolean("multipleFiles", false)){
                fragment.numberOfSavedFiles = fragment.numberOfSavedFiles + 1
                fragment.saveProcess(null, fragment.autoSaveFileName+"_"+fragment.numberOfSavedFiles, false)
            }else{
                fragment.retrieveCsvFileAndSaveData(fragment.mDataPoints)
            }
        }

        // The series is built here, but manageGraphView is posted to the GraphView so it runs on
        // the UI thread. The null check is repeated because the fragment's view may be gone by the
        // time the runnable runs.
        val series = fragment.setGraphFormat()
        fragment.view?.findViewById<GraphView>(R.id.graphView)?.post {
            if (fragment.view?.findViewById<GraphView>(R.id.graphView) != null) {
                fragment.manageGraphView(series)
            }
        }
    }

}
