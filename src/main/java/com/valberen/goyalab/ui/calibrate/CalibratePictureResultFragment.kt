/*
 * Lets the user confirm or adjust a calibration box on a captured picture. The picture bytes come
 * in through the fragment arguments. manageRect decodes them in a coroutine, reduces them to
 * per-column and per-row average colours, and estimates the box edges with three scanning rules,
 * each clamped toward the middle third. addRectToBitmap then draws the picture, scaled to the
 * image view, with a yellow box, sets Informations.ROI in view pixels and creates the canvas that
 * the touch and reset handlers redraw. Validate crops bitmapModified to ROI, stores the view size
 * and passes the crop's bytes to calibrateSetRegion.
 */
package com.valberen.goyalab.ui.calibrate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.fragment.findNavController

import com.valberen.goyalab.R
import com.valberen.goyalab.customviews.CustomLoadingDialog
import com.valberen.goyalab.model.Arguments
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.PixelColor
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.OkClickDialogCallback
import com.valberen.goyalab.utils.UtilsMethods
import com.otaliastudios.cameraview.CameraUtils

import dagger.android.support.DaggerFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalibratePictureResultFragment : DaggerFragment() {

    /**
     * Holds the picture bytes from the arguments. On validate it is replaced by the cropped
     * picture's bytes, or by null when there was nothing to crop.
     */
    private var byteArray: ByteArray? = null
    /**
     * Anchor corner of the box. It is set by a press in RECT mode and kept through MOVE mode, so
     * later drags only move the opposite corner.
     */
    private var startX = 0f
    private var startY = 0f
    private var startMoveX = 0f
    private var startMoveY = 0f
    /**
     * Stays RECT until the first release after a press, then stays MOVE until reset.
     */
    private var drawMode: DrawMode = DrawMode.RECT
    private lateinit var canvas: Canvas
    /**
     * Decoded full picture, kept so the canvas can be repainted under each new box.
     */
    private var bitmap: Bitmap? = null
    /**
     * View-sized RGB_565 image with the box drawn in. It is what the image view shows, and what
     * validate crops and recycles.
     */
    private var bitmapModified: Bitmap? = null
    private var job: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as MainActivity?)?.hideToolbar(true)
        (activity as MainActivity?)?.hideDrawer(true)

        // The bytes are taken only when present; without them byteArray stays null and manageRect
        // draws nothing.
        if (arguments != null && arguments!!.getByteArray(Arguments.CalibratePictureData.value) != null) {
            byteArray = arguments!!.getByteArray(Arguments.CalibratePictureData.value)
        }
        return inflater.inflate(R.layout.fragment_calibrate_picture_result, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Decoding and scanning run off the main thread, and stop with the view. The touch and
        // reset handlers need canvas, which is only assigned once addRectToBitmap has run.
        job = GlobalScope.launch { manageRect() }
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        job?.cancel()
    }

    private fun initListeners() {
        view!!.findViewById<AppCompatButton>(R.id.validateButton).setOnClickListener {
            val bundle = Bundle()
            try {
                val croppedBitmap = bitmapModified?.let {
                    // ROI is in image-view pixels, the same space as bitmapModified, which is
                    // sized to the view. An empty rectangle, or one reaching past the bitmap,
                    // makes createBitmap throw, and the catch below shows the alert.
                    Bitmap.createBitmap(it, Informations.ROI!!.left, Informations.ROI!!.top, Informations.ROI!!.right - Informations.ROI!!.left, Informations.ROI!!.bottom - Informations.ROI!!.top)
                }
                // These are the view-sized bitmap's dimensions, not the original picture's. A null
                // bitmapModified throws here and ends in the alert below.
                Informations.defaultHeight = bitmapModified?.height?.toDouble()!!
                Informations.defaultWidth = bitmapModified?.width?.toDouble()!!
                bitmapModified?.recycle()
                byteArray = if (croppedBitmap != null) {
                    UtilsMethods.convertBitmapToByteArray(croppedBitmap)
                } else {
                    null
                }
                bundle.putByteArray(Arguments.CalibratePictureDataByteModified.value, byteArray)
                findNavController().navigate(R.id.calibrateSetRegion, bundle)
            } catch (e: Exception) {
                activity?.let {
                    it.runOnUiThread {
                        UtilsMethods.showAlertDialog(it, "Error", it.resources.getString(R.string.calibration_error), false, object : OkClickDialogCallback {
                            override fun onOkClicked() {
                                // Pressing OK sends the user back to the previous screen.
                                it.onBackPressed()
                            }
                        })
                    }
                }
            }

        }

        view!!.findViewById<AppCompatImageView>(R.id.picture).setOnTouchListener { _, event ->
            val paint = Paint()
            paint.color = Color.YELLOW
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 10F
            paint.isAntiAlias = true
            // A press in RECT mode sets the anchor corner of a new box.
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (drawMode == DrawMode.RECT) {
                    startX = event.x
                    startY = event.y
                } else {
                    startMoveX = event.x
                    startMoveY = event.y
                }

            } else if (event.action == MotionEvent.ACTION_MOVE) {
                if (drawMode == DrawMode.RECT || drawMode == DrawMode.MOVE) {
                    // Each move clears the canvas and repaints the full picture first, so only the
                    // latest box is visible, and ROI follows the drag in view pixels.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR)
                    canvas.drawBitmap(bitmap!!, null, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null)
                    canvas.drawRect(startX, startY, event.x, event.y, paint)
                    Informations.ROI = Rect(
                            startX.toInt(), startY.toInt(), event.x.toInt(), event.y.toInt()
                    )
                    // A rectangle dragged up or left is stored with left < right and top < bottom.
                    Informations.ROI!!.sort()
                    view!!.findViewById<AppCompatImageView>(R.id.picture).setImageBitmap(bitmapModified)
                }


            } else if (event.action == MotionEvent.ACTION_UP) {
                // After the first drawn box, later drags reshape it from the same anchor until
                // reset.
                if (drawMode == DrawMode.RECT) {
                    val button = view!!.findViewById<AppCompatButton>(R.id.resetButton)
                    button.visibility = View.VISIBLE
                    drawMode = DrawMode.MOVE
                }
            }
            // Returning true consumes the press, which is needed for the MOVE and UP events of the
            // gesture to arrive here.
            true
        }

        view!!.findViewById<AppCompatButton>(R.id.resetButton).setOnClickListener {
            // Reset repaints only the picture and returns to RECT mode. Informations.ROI keeps its
            // last value until the next drag.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            canvas.drawBitmap(bitmap!!, null, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null)
            drawMode = DrawMode.RECT
            val button = view!!.findViewById<AppCompatButton>(R.id.resetButton)
            button.visibility = View.GONE
        }
    }

    suspend fun manageRect() {
        // This runs on the coroutine's background dispatcher. When byteArray is null or decoding
        // gives null, the view is left untouched.
        val bitmap: Bitmap? = byteArray?.let { CameraUtils.decodeBitmap(it) }
        if (bitmap != null) {
            val columnsColors = UtilsMethods.getColumnsColors(bitmap)

            val linesColors = UtilsMethods.getLinesColors(bitmap)

            // LEFT

            var leftImageExtremity = getFirstIndexBeforeBlue(columnsColors)

            // Example with width 900: the blue scan only looks past the first third of the list. A
            // result under 300 (including 0 for no match), or at or past 600, falls back to 300,
            // so 450 stays 450.
            val xFromLeft = if (leftImageExtremity < bitmap.width / 3 || leftImageExtremity >= bitmap.width - bitmap.width / 3) bitmap.width / 3 else leftImageExtremity

            // The list is reversed in place so the red scan walks from the right edge. Index i in
            // the reversed list lies size - i from the left.
            columnsColors.reverse()

            // RIGHT
            var rightImageExtremity = columnsColors.size - getFirstIndexBeforeRed(columnsColors)
            // Example with width and size 900: no match gives 0, so 900, which is clamped to 600.
            // A match at reversed index 400 gives 500, which is kept. Only the upper bound applies
            // here.
            val xFromRight = if (rightImageExtremity > bitmap.width - bitmap.width / 3) bitmap.width - bitmap.width / 3 else rightImageExtremity

            // TOP
            var topImageExtremity = getFirstIndexBeforeBrightness(linesColors)

            // Rows follow the same rule as the left edge: a result below a third of the height, or
            // at or past two thirds, becomes a third of the height.
            val yFromTop = if (topImageExtremity < bitmap.height / 3 || topImageExtremity >= bitmap.height - bitmap.height / 3) bitmap.height / 3 else topImageExtremity

            // The list is reversed in place so the second brightness scan walks up from the bottom
            // row.
            linesColors.reverse()

            // BOTTOM
            var bottomImageExtremity = linesColors.size - getFirstIndexBeforeBrightness(linesColors)

            // No match gives linesColors.size, which is then clamped to height - height / 3.
            val yFromBottom = if (bottomImageExtremity > bitmap.height - bitmap.height / 3) bitmap.height - bitmap.height / 3 else bottomImageExtremity

            withContext(Dispatchers.Main) {
                // Margins widen the box in picture pixels (100 left, 300 right, 50 above and
                // below) before it is scaled to the view. This runs on Main because it reads view
                // sizes and assigns the canvas the handlers use.
                val bitmap = addRectToBitmap(bitmap, xFromLeft - 100, xFromRight + 300, yFromTop - 50, yFromBottom + 50)
                view!!.findViewById<AppCompatImageView>(R.id.picture).setImageBitmap(bitmap)
                CustomLoadingDialog.hideDialog()
            }
        }
    }

    /**
     * Counts consecutive entries with blue above 25, only past the first third of the list. The
     * counter starts at 1, so four in a row reach 5 and return six less than the fourth's index.
     * Example: entries 40 to 43 blue in a list of 90 return 37. With no run it returns 0.
     */
    private fun getFirstIndexBeforeBlue(averageColors: ArrayList<PixelColor>): Int {
        var countOfBlueFollowing = 1

        var indexFromLeft = 0
        for ((index, color) in averageColors.withIndex()) {
            if (index != 0) {
                if (index > averageColors.size / 3) {
                    if (color.blue > 25) {
                        countOfBlueFollowing++
                        if (countOfBlueFollowing == 5) {
                            indexFromLeft = index - 6
                            break
                        }
                    } else {
                        countOfBlueFollowing = 1
                    }
                }
            }
        }
        return indexFromLeft
    }

    /**
     * Counts consecutive strict rises in red, only before the last third. previousColor advances
     * on every entry, even outside that range. Nineteen rises take the counter from 1 to 20 and
     * return index - 21, so rises at 11 through 29 return 8. With no run it returns 0, and first()
     * throws on an empty list.
     */
    private fun getFirstIndexBeforeRed(averageColors: ArrayList<PixelColor>): Int {
        var countOfRedFollowing = 1
        var previousColor = averageColors.first()

        var indexFromRight = 0
        for ((index, color) in averageColors.withIndex()) {
            if (index != 0) {
                if (index < averageColors.size - averageColors.size / 3) {
                    if (color.red > previousColor.red) {
                        countOfRedFollowing++
                        if (countOfRedFollowing == 20) {
                            indexFromRight = index - 21
                            break
                        }
                    } else {
                        countOfRedFollowing = 1
                    }
                }
            }
            previousColor = color
        }
        return indexFromRight
    }

    /**
     * Counts entries past the first third whose weighted brightness (299, 587 and 114 per mille of
     * red, green and blue) is at least 80, without requiring them to be consecutive. It returns
     * the index of the fifteenth such entry, or 0 when there are fewer.
     */
    private fun getFirstIndexBeforeBrightness(averageColors: ArrayList<PixelColor>): Int {
        var countOfBrightLines = 0
        var indexFromTop = 0

        for ((index, color) in averageColors.withIndex()) {

            if (index > averageColors.size / 3) {
                // Example: red 100, green 50 and blue 20 give 61530 / 1000, so 61, which is not
                // bright.
                val pixelBrightness = ((color.red * 299 + color.green * 587 + color.blue * 114) / 1000).toInt()
                if (pixelBrightness >= 80) {
                    countOfBrightLines++

                    if (countOfBrightLines == 15) {
                        indexFromTop = index
                        break
                    }
                }
            }
        }
        return indexFromTop
    }

    /**
     * This reads the image view's size, so it needs a laid-out view. A zero width or height makes
     * createBitmap throw.
     */
    private fun addRectToBitmap(bitmap: Bitmap?, left: Int, right: Int, top: Int, bottom: Int): Bitmap? {
        if (bitmap != null) {
            // The box is found in picture pixels and kept in image-view pixels, as drawn below.
            val picture = view!!.findViewById<AppCompatImageView>(R.id.picture)
            // Each edge is multiplied before it is divided. With a 900-wide picture in a 450-wide
            // view, a left of 200 becomes 200 * 450 / 900 = 100.
            Informations.ROI = Rect(
                    left * picture.width / bitmap.width, top * picture.height / bitmap.height,
                    right * picture.width / bitmap.width, bottom * picture.height / bitmap.height
            )
            bitmapModified = Bitmap.createBitmap(view!!.findViewById<AppCompatImageView>(R.id.picture).width, view!!.findViewById<AppCompatImageView>(R.id.picture).height, Bitmap.Config.RGB_565)
            // This canvas is shared with the touch and reset handlers, which draw into
            // bitmapModified through it.
            canvas = Canvas(bitmapModified!!)
            val paint = Paint()
            paint.color = Color.YELLOW
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 10F
            paint.isAntiAlias = true

            // Kept so that the touch and reset handlers can repaint the clean picture.
            this.bitmap = bitmap
            canvas.drawBitmap(bitmap, null, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()), null)
            canvas.drawRect(Informations.ROI!!, paint)
            return bitmapModified
        }
        return null
    }

}
