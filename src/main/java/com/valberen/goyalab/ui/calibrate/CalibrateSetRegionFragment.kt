/*
 * Shows a calibration picture placed inside a frame of the default size and lets the user set four
 * vertical lines on it, one per wavelength, then stores the result in shared preferences.
 * setupView builds the framed bitmap and starts identifyColumns in the background. That job places
 * the blue, green and red lines at the columns whose colour is closest to those primaries, and the
 * 488nm line halfway between blue and green. Back on the main thread it creates the canvas over
 * bitmapModified, where drawLines repaints the picture and all four lines. Touch drags then move
 * the line chosen by the last tapped label, and the validate button saves the ROI, frame size and
 * line positions before navigating on, all through the shared Informations.positionRay array.
 */
package com.valberen.goyalab.ui.calibrate

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.valberen.goyalab.R
import com.valberen.goyalab.model.Arguments
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.PixelColor
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.UtilsMethods
import com.otaliastudios.cameraview.CameraUtils

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Fields fill in a fixed order: byteArray in onCreateView, cropImg in setupView, bitmap in
 * identifyColumns, then bitmapModified and canvas in getBitmap; drawLines and the touch handler
 * need the last three.
 */
class CalibrateSetRegionFragment : DaggerFragment() {

    /**
     * Encoded picture from the navigation arguments; when the argument is missing it stays null
     * and the frame is shown without a picture.
     */
    private var byteArray : ByteArray? = null
    private var cropImg : Bitmap? = null
    private var bitmap : Bitmap? = null
    private var bitmapModified : Bitmap? = null
    /**
     * Which ray a drag moves; 436nm until a label is tapped.
     */
    private var drawMode : DrawLineMode = DrawLineMode._436NM
    /**
     * Draws into bitmapModified and is created only by getBitmap, so isInitialized tells whether
     * detection has finished.
     */
    private lateinit var canvas : Canvas
    private var job : Job? = null
    /**
     * Runs the delayed first drawLines; its pending callbacks are dropped in onDestroyView.
     */
    private val handler = Handler()

    @Inject lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The nullable cast only covers a fragment with no activity, in which case nothing is
        // hidden.
        val mainActivity = activity as MainActivity?
        mainActivity?.hideToolbar(true)
        mainActivity?.hideDrawer(true)
        arguments?.let { bundle ->
            byteArray = bundle.getByteArray(Arguments.CalibratePictureDataByteModified.value)
        }
        return inflater.inflate(R.layout.fragment_calibrate_region, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Column detection and the delayed redraw need the view, so both stop with it.
        job?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    private fun setListeners() {
        // The positions saved are whatever the detection and any drags left in
        // Informations.positionRay.
        requireView().findViewById<AppCompatButton>(R.id.validateButton).setOnClickListener {
            saveConfiguration()
            findNavController().navigate(R.id.calibrateDone)
        }
        // Each label click picks its ray for drags and repaints all four labels, its own in its
        // wavelength colour and the others in grey; the 436nm and 612nm labels are recoloured
        // through a tint on their background drawable, while the other two get a plain background
        // colour.
        requireView().findViewById<TextView>(R.id.text436nm).setOnClickListener {
            drawMode = DrawLineMode._436NM
            requireView().findViewById<TextView>(R.id.text436nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.nm436))
            requireView().findViewById<TextView>(R.id.text488nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text546nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text612nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.greySkip))
        }
        requireView().findViewById<TextView>(R.id.text488nm).setOnClickListener {
            drawMode = DrawLineMode._488NM
            requireView().findViewById<TextView>(R.id.text436nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text488nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.nm488))
            requireView().findViewById<TextView>(R.id.text546nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text612nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.greySkip))
        }
        requireView().findViewById<TextView>(R.id.text546nm).setOnClickListener {
            drawMode = DrawLineMode._546NM
            requireView().findViewById<TextView>(R.id.text436nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text488nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text546nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.nm546))
            requireView().findViewById<TextView>(R.id.text612nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.greySkip))
        }
        requireView().findViewById<TextView>(R.id.text612nm).setOnClickListener {
            drawMode = DrawLineMode._612NM
            requireView().findViewById<TextView>(R.id.text436nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text488nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text546nm).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.greySkip))
            requireView().findViewById<TextView>(R.id.text612nm).background.setTint(ContextCompat.getColor(requireContext(), R.color.red))
        }
        requireView().findViewById<AppCompatImageView>(R.id.picture).setOnTouchListener { view: View, motionEvent: MotionEvent ->
            // Drags wait for the column detection, whose canvas they draw on.
            if (motionEvent.action == MotionEvent.ACTION_MOVE && ::canvas.isInitialized) {
                // Only the ray picked by the last tapped label moves, to the bitmap column under
                // the touch x (the view stretches the bitmap to its width).
                val x = motionEvent.x * bitmap!!.width / view.width
                // Example: a touch at x = 100 on a 540 px wide view over a 1080 px wide bitmap
                // moves the ray to column 200; the value is stored as computed, so a drag past the
                // view edges gives a position outside the bitmap.
                when (drawMode) {
                    DrawLineMode._436NM -> {
                        Informations.positionRay[Informations.RAY_436NM] = x
                    }
                    DrawLineMode._488NM -> {
                        Informations.positionRay[Informations.RAY_488NM] = x
                    }
                    DrawLineMode._546NM -> {
                        Informations.positionRay[Informations.RAY_546NM] = x
                    }
                    DrawLineMode._612NM -> {
                        Informations.positionRay[Informations.RAY_612NM] = x
                    }
                    else -> {
                    }
                }
                // Redraws on every move event so the line follows the finger.
                drawLines()
            }
            // Returning true consumes the gesture, which keeps the move events arriving after the
            // initial down.
            return@setOnTouchListener true
        }
    }

    private fun setupView() {
        // The frame has the default calibration size whatever the picture's size; areas the
        // picture does not cover stay empty.
        val roiBitmap : Bitmap?  = Bitmap.createBitmap(Informations.defaultWidth.toInt(), Informations.defaultHeight.toInt(), Bitmap.Config.RGB_565)
        byteArray?.let {
            val bmp = CameraUtils.decodeBitmap(it)
            val canvas = Canvas(roiBitmap!!)
            // Only the mutable copy in cropImg is used afterwards, because the decoded original is
            // recycled right away.
            cropImg = bmp?.copy(bmp.config, true)
            bmp?.recycle()
            // The picture's top-left corner goes at the ROI's top-left, so it lands where the ROI
            // sits inside the frame; for example ROI left 100 and top 50 draw it at (100, 50), and
            // anything past the frame's right or bottom edge is clipped.
            val left = Informations.ROI!!.left
            val top = Informations.ROI!!.top
            cropImg?.let { crop ->
                canvas.drawBitmap(crop, left.toFloat(), top.toFloat(), null)
            }
        }

        // Glide shows the framed picture at once; identifyColumns later replaces it with
        // bitmapModified.
        Glide.with(this)
            .load(roiBitmap)
            .into(requireView().findViewById<AppCompatImageView>(R.id.picture))

        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default; keeping the Job
        // lets onDestroyView cancel it.
        job = GlobalScope.launch {
            identifyColumns(roiBitmap)
        }
    }

    private fun saveConfiguration() {
        // Rect.isEmpty is true when left >= right or top >= bottom, so the bounds are stored only
        // for a real rectangle; each value goes through its own edit and apply, which writes
        // asynchronously.
        if (Informations.ROI != null && !Informations.ROI!!.isEmpty) {
            sharedPreferences.edit().putInt("leftROI", Informations.ROI!!.left).apply()
            sharedPreferences.edit().putInt("rightROI", Informations.ROI!!.right).apply()
            sharedPreferences.edit().putInt("topROI", Informations.ROI!!.top).apply()
            sharedPreferences.edit().putInt("bottomROI", Informations.ROI!!.bottom).apply()
        }
        sharedPreferences.edit().putFloat("defaultWidth", Informations.defaultWidth.toFloat()).apply()
        sharedPreferences.edit().putFloat("defaultHeight", Informations.defaultHeight.toFloat()).apply()
        // Positions are saved in column units of the frame bitmap, the same units drawLines and
        // the touch handler use.
        if (Informations.positionRay != null && Informations.positionRay.isNotEmpty()) {
            sharedPreferences.edit().putFloat("calibrationRay436nm", Informations.positionRay[Informations.RAY_436NM]).apply()
            sharedPreferences.edit().putFloat("calibrationRay488nm", Informations.positionRay[Informations.RAY_488NM]).apply()
            sharedPreferences.edit().putFloat("calibrationRay546nm", Informations.positionRay[Informations.RAY_546NM]).apply()
            sharedPreferences.edit().putFloat("calibrationRay612nm", Informations.positionRay[Informations.RAY_612NM]).apply()
        }
        // Set even when the ROI or positions were skipped above.
        sharedPreferences.edit().putBoolean("isConfigured", true).apply()
    }

    /**
     * Runs off the main thread; a null frame ends it before bitmap is set, so the canvas is never
     * created and drags stay ignored.
     */
    private suspend fun identifyColumns(bmp: Bitmap?) {
        if (bmp == null)
            return
        bitmap = bmp
        // The index of the best-matching entry is used directly as an x position, so the list is
        // taken as one entry per bitmap column.
        val pixelsColor = UtilsMethods.getColumnsColors(bmp)
        val colorBlueToFind = Color.BLUE
        // Blue, green and red are each searched over the whole list on their own, so nothing keeps
        // them ordered left to right.
        val indexBlue = closestIndex(colorBlueToFind, pixelsColor)
        Informations.positionRay[Informations.RAY_436NM] = indexBlue.toFloat()

        val colorGreenToFind = Color.GREEN
        val indexGreen = closestIndex(colorGreenToFind, pixelsColor)
        Informations.positionRay[Informations.RAY_546NM] = indexGreen.toFloat()

        val colorRedToFind = Color.RED
        val indexRed = closestIndex(colorRedToFind, pixelsColor)
        Informations.positionRay[Informations.RAY_612NM] = indexRed.toFloat()

        // The 488nm ray is placed halfway between the blue and green rays
        val indexLightBlue = (indexBlue + ((indexGreen - indexBlue) / 2))
        // Example: blue at 100 and green at 251 give 100 + 151 / 2 = 175, integer division
        // dropping the half; if green lies left of blue the offset is negative and the ray still
        // lands between them.
        Informations.positionRay[Informations.RAY_488NM] = indexLightBlue.toFloat()

        // View access and the handler post must happen on the main thread.
        withContext(Dispatchers.Main) {
            val newBitmap = getBitmap(bmp)
            // Shows the copy without lines first; the lines appear only when the delayed drawLines
            // runs.
            requireView().findViewById<AppCompatImageView>(R.id.picture).setImageBitmap(newBitmap)
            // drawLines needs the canvas that getBitmap created just above, so the one-second
            // delayed redraw always runs after that assignment. Drags before this point are
            // ignored.
            handler.postDelayed({
                drawLines()
            }, 1000)
        }
    }

    private fun findLightBlue(averagePixelColors: java.util.ArrayList<PixelColor>, closestBlueIndex: Int, closestGreenIndex: Int) {
        val lightBlueColor = Color.parseColor("#3296FA")
        var indexLightBlue: Int? = closestIndexBetweenValues(lightBlueColor, averagePixelColors, closestBlueIndex, closestGreenIndex)
        if (indexLightBlue == null || indexLightBlue < 0) {
            indexLightBlue = 0
        }
        Informations.positionRay[Informations.RAY_488NM] = indexLightBlue.toFloat()
        if (Informations.positionRay[Informations.RAY_488NM] - Informations.positionRay[Informations.RAY_436NM] <= 5F) {
            Informations.positionRay[Informations.RAY_488NM] = Informations.positionRay[Informations.RAY_488NM] + 5F
        } else if (Informations.positionRay[Informations.RAY_546NM] - Informations.positionRay[Informations.RAY_488NM] <= 5F) {
            Informations.positionRay[Informations.RAY_488NM] = Informations.positionRay[Informations.RAY_488NM] - 5F
        }
    }

    private fun closestIndexBetweenValues(rgb: Int, listOfPixels: List<PixelColor>, start: Int, end: Int): Int? {
        val target = PixelColor(
            Color.red(rgb).toDouble(),
            Color.green(rgb).toDouble(),
            Color.blue(rgb).toDouble()
        )
        var minimumDiff = Double.MAX_VALUE
        var closestColor = target
        for (i in start until end) {
            val color = listOfPixels[i]
            val cr = color.red
            val cg = color.green
            val cb = color.blue
            val colorDiff = 100 * ((abs(target.red - cr).toFloat() / 255.0
                    + (abs(target.green - cg).toFloat() / 255.0)
                    + (abs(target.blue - cb).toFloat() / 255.0)) / 3)
            if (colorDiff < minimumDiff) {
                minimumDiff = colorDiff
                closestColor = color
            }
        }
        return listOfPixels.indexOf(closestColor)
    }

    /**
     * Scores each entry as 100 times the mean of its three absolute channel differences over 255,
     * so 0 is an exact match and 100 the opposite corner of the colour cube. Example: target blue
     * (0,0,255) against (0,0,200) scores 100 × (55/255) / 3 ≈ 7.2. Only a strictly smaller score
     * replaces the best, and indexOf returns the first entry equal to the winner by PixelColor's
     * equals. An empty list leaves the target as best and returns -1.
     */
    private fun closestIndex(rgb: Int, listOfPixels: List<PixelColor>): Int {
        val target = PixelColor(
            Color.red(rgb).toDouble(),
            Color.green(rgb).toDouble(),
            Color.blue(rgb).toDouble()
        )
        var minimumDiff = Double.MAX_VALUE
        var closestColor = target
        for (color in listOfPixels) {
            val cr = color.red
            val cg = color.green
            val cb = color.blue
            val colorDiff = 100 * ((abs(target.red - cr).toFloat() / 255.0
                    + (abs(target.green - cg).toFloat() / 255.0)
                    + (abs(target.blue - cb).toFloat() / 255.0)) / 3)
            if (colorDiff < minimumDiff) {
                minimumDiff = colorDiff
                closestColor = color
            }
        }
        return listOfPixels.indexOf(closestColor)
    }

    /**
     * Builds a fresh same-size bitmap for bitmapModified and the shared canvas over it, then
     * copies bmp in; every later drawLines paints on this canvas.
     */
    private fun getBitmap(bmp : Bitmap) : Bitmap {
        bitmapModified = Bitmap.createBitmap(bmp.width, bmp.height, Bitmap.Config.RGB_565)
        canvas = Canvas(bitmapModified!!)
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 10F
        bitmap = bmp
        // The destination rectangle is the whole canvas, which has bmp's size, so the copy is 1:1
        // with no scaling.
        canvas.drawBitmap(bitmap!!, null, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null)
        return bitmapModified!!
    }

    /**
     * Repaints from scratch each time: clearing and redrawing bitmap removes the old lines, then
     * each ray is drawn as a full-height vertical stroke 10 px wide centred on its stored x.
     */
    private fun drawLines() {
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = 10F

        // CLEAR mode wipes every pixel whatever the colour argument.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        canvas.drawBitmap(bitmap!!, null, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null)

        paint.color = Color.BLUE
        canvas.drawLine(Informations.positionRay[Informations.RAY_436NM], 0F, Informations.positionRay[Informations.RAY_436NM], bitmap!!.height.toFloat(), paint)

        paint.color = Color.parseColor("#3296FA")
        canvas.drawLine(Informations.positionRay[Informations.RAY_488NM], 0F, Informations.positionRay[Informations.RAY_488NM], bitmap!!.height.toFloat(), paint)

        paint.color = Color.GREEN
        canvas.drawLine(Informations.positionRay[Informations.RAY_546NM], 0F, Informations.positionRay[Informations.RAY_546NM], bitmap!!.height.toFloat(), paint)

        paint.color = Color.RED
        canvas.drawLine(Informations.positionRay[Informations.RAY_612NM], 0F, Informations.positionRay[Informations.RAY_612NM], bitmap!!.height.toFloat(), paint)

        // Setting the bitmap again makes the image view show the changed pixels.
        requireView().findViewById<AppCompatImageView>(R.id.picture).setImageBitmap(bitmapModified)
    }

}
