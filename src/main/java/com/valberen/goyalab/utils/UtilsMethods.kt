/*
 * Stateless helpers, all called through the companion object, for an app that analyses images,
 * graphs and files. Bitmaps are JPEG-encoded or reduced to one root-mean-square colour per row or
 * column. Comma-separated .txt files in the app's external files folder are listed, counted,
 * deleted and parsed into graph points. The rest convert between bytes, hex text and integers,
 * name and colour channels, round values, and map pixel positions to wavelengths and wavenumbers.
 */
package com.valberen.goyalab.utils

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.jjoe64.graphview.series.DataPoint
import com.valberen.goyalab.model.PixelColor
import timber.log.Timber
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.Vector
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Holds only companion members, so callers use UtilsMethods.name without an instance.
 */
class UtilsMethods {
    companion object {
        // convert Bitmap to byte array
        fun convertBitmapToByteArray(bmp:Bitmap):ByteArray{
            val quality = 80
            val baos = ByteArrayOutputStream()

            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)

            val byteArray: ByteArray = baos.toByteArray()

            // The caller's bitmap is recycled here, so it must not be drawn or read after this
            // call returns.
            bmp.recycle()

            return byteArray
        }

        /**
         * Returns one root-mean-square colour per row, top to bottom. For a row with red values 0
         * and 200, (0 + 40000) / 2 = 20000 and sqrt gives about 141.4. The mean of squares is
         * truncated by integer division before the root, and the Int sums stay in range only for
         * rows up to 33025 pixels wide.
         */
        fun getLinesColors(bitmap:Bitmap?):ArrayList<PixelColor>{
            if (bitmap == null) return ArrayList()

            val imageHeight = bitmap.height
            val list = ArrayList<PixelColor>()

            var red = 0
            var green = 0
            var blue = 0

            for(y in 0 until imageHeight) {
                val row = IntArray(bitmap.width)
                bitmap.getPixels(row, 0 , bitmap.width, 0, y, bitmap.width, 1)

                red = 0
                green = 0
                blue = 0
                for (pixel in row) {
                    val pixelRed = Color.red(pixel)
                    val pixelGreen = Color.green(pixel)
                    val pixelBlue = Color.blue(pixel)

                    red += pixelRed * pixelRed
                    green += pixelGreen * pixelGreen
                    blue += pixelBlue * pixelBlue
                }

                red /= row.size
                green /= row.size
                blue /= row.size

                val color = PixelColor(red = sqrt(red.toDouble()),
                                        green = sqrt(green.toDouble()),
                                        blue = sqrt(blue.toDouble()))
                list.add(color)
            }

            return list
        }

        /**
         * Lightness as the midpoint of the largest and smallest channel, so (200, 100, 50) gives
         * (200 + 50) / 2 = 125.0.
         */
        fun getIntensity(r:Int, g:Int, b:Int):Double{
            val cmax = max(r, max(g, b))
            val cmin = min(r, min(g, b))
            return (cmax + cmin) / 2.0
        }

        /**
         * Same root-mean-square reduction as getLinesColors, but one colour per column, left to
         * right.
         */
        fun getColumnsColors(bitmap:Bitmap?):ArrayList<PixelColor>{
            if (bitmap == null) return ArrayList()

            var red = 0
            var green = 0
            var blue = 0

            val imageWidth = bitmap.width
            val list = ArrayList<PixelColor>()

            for(x in 0 until imageWidth) {
                val column = IntArray(bitmap.height)
                // A stride of 1 with width 1 packs the single column's pixels into consecutive
                // array slots.
                bitmap.getPixels(column, 0 , 1, x, 0, 1, bitmap.height)

                red = 0
                green = 0
                blue = 0
                for (pixel in column) {
                    val pixelRed = Color.red(pixel)
                    val pixelGreen = Color.green(pixel)
                    val pixelBlue = Color.blue(pixel)

                    red += pixelRed * pixelRed
                    green += pixelGreen * pixelGreen
                    blue += pixelBlue * pixelBlue
                }

                red /= column.size
                green /= column.size
                blue /= column.size

                val color = PixelColor(red = sqrt(red.toDouble()),
                        green = sqrt(green.toDouble()),
                        blue = sqrt(blue.toDouble()))
                list.add(color)
            }

            return list
        }

        /**
         * isCancelable decides whether back or outside taps close the dialog. Only the OK button
         * dismisses it and then runs the callback, if one was given.
         */
        fun showAlertDialog(activity: Activity, title: String, message: String, isCancelable:Boolean, okClickDialogCallback: OkClickDialogCallback?) {

            val builder = AlertDialog.Builder(activity)

            builder.setCancelable(isCancelable)
            builder.setTitle(title)
            builder.setMessage(message)

            builder.setPositiveButton(android.R.string.ok){
                    dialog, which ->
                dialog.dismiss()
                okClickDialogCallback?.onOkClicked()
            }

            builder.show()
        }

        /**
         * A null activity yields null rather than an empty list. The ".txt" match is on any
         * position in the name, so "a.txt.bak" is included too. A missing folder or failed listing
         * gives an empty list.
         */
        fun getAllExternalFiles(activity:Activity?):ArrayList<File>?{

            if (activity == null) return null

            val files = ArrayList<File>()
            val appExternalFolder: File? = activity.getExternalFilesDir(null)

            appExternalFolder?.listFiles()?.forEach { file ->
                val pos = file.name.indexOf(".txt")
                if (-1 < pos) {
                    files.add(file)
                }
            }

            return files
        }

        /**
         * Uses the same ".txt" filter as getAllExternalFiles, so the count matches that list's
         * size.
         */
        fun getCountOfAllExternalFiles(activity:Activity?):Int{

            if (activity == null) return 0

            var countFiles = 0
            val appExternalFolder: File? = activity.getExternalFilesDir(null)

            appExternalFolder?.listFiles()?.forEach { file ->
                val pos = file.name.indexOf(".txt")
                if (-1 < pos) {
                    countFiles++
                }
            }

            return countFiles
        }


        fun removeExternalFile(activity:Activity?, file:File){

            // The activity only gates the call; the file itself is deleted directly and the delete
            // result is ignored.
            if (activity == null) return

            if(file.exists()) file.delete()
        }

        /**
         * Reads "x,y" lines in file order. A line that has fewer than two tokens, or whose first
         * two tokens are not numbers, is logged and skipped, and extra tokens are ignored. Null is
         * returned only when opening or reading the file throws.
         */
        fun extractDataPoints(file:File): Array<DataPoint>? {

            try {

                val inputStream: InputStream = FileInputStream(file)

                val reader = BufferedReader(InputStreamReader(inputStream))

                val points = Vector<DataPoint>()

                reader.forEachLine {
                    // Splitting drops trailing empty tokens, so "1,2," yields two tokens.
                    val tokens = it.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    try {
                        val x = tokens[0].toDouble()
                        val y = tokens[1].toDouble()

                        points.add(DataPoint(x, y))
                    } catch (e: Exception) {
                        Timber.e("DEBUG -- Error catch")
                    }
                }

                return points.toTypedArray()

            } catch (e: Exception) {
                Log.e("Exception", e.localizedMessage)

                return null
            }


        }

        @Throws(IOException::class)
        fun ByteArray.toHexString(): String = joinToString("") { "%02x".format(it) }

        /**
         * Byte i fills bits 8*i upward, so [0x01, 0x02] gives 0x0201 = 513.
         */
        fun littleEndianConversion(bytes: ByteArray): Int {
            var result = 0
            for (i in bytes.indices) {
                result = result or ((bytes[i].toInt() and 0xFF) shl 8*i)
            }
            return result
        }

        fun toInt32(bytes: ByteArray): Int {
            if (4 != bytes.size) throw Exception("wrong len")

            // Reverses the caller's array in place, so the array stays reversed after the call.
            // Read big-endian, the reversed bytes give a little-endian value, e.g. [1, 0, 0, 0]
            // gives 1.
            bytes.reverse()
            val buffer = ByteBuffer.wrap(bytes) // big-endian by default
            return buffer.int
        }

        /**
         * Each pair of characters forms one byte, high digit first, so "0aff" gives [0x0a, 0xff].
         */
        fun hexStringToByteArray(s: String): ByteArray {
            val len = s.length
            val data = ByteArray(len / 2)
            var i = 0
            while (i < len) {
                data[i / 2] =
                    ((Character.digit(s[i], 16) shl 4) + Character.digit(
                        s[i + 1],
                        16
                    )).toByte()
                i += 2
            }
            return data
        }

        fun String.decodeHex(): ByteArray {
            // An odd length throws IllegalStateException. "ff" parses to 255, which toByte turns
            // into -1.
            check (length % 2 == 0) { "Must have an even length" }

            return chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        }



        /**
         * Reverses the order of two-character pairs, so "a1b2c3" becomes "c3b2a1". With an odd
         * length the first character is dropped: "abc" gives "bc".
         */
        fun flip(hex: String): String {
            val flipped = StringBuilder(hex.length)
            var i: Int
            var j: Int = hex.length
            while (j > 1) {
                i = j - 2
                val sub : String =  hex.substring(i, j)
                flipped.append(sub)
                j = i
            }

            return flipped.toString()
        }

        /**
         * Twenty-six labels, "channel A" to "channel Z", in order.
         */
        private val alphabet = listOf("channel A", "channel B", "channel C", "channel D", "channel E", "channel F", "channel G",
            "channel H", "channel I", "channel J", "channel K", "channel L", "channel M", "channel N",
            "channel O", "channel P", "channel Q", "channel R", "channel S", "channel T", "channel U",
            "channel V", "channel W", "channel X", "channel Y", "channel Z")

        fun getAlphabet():List<String>{
            return alphabet
        }

        fun getLetterFromAlphabet(index:Int):String{
            // Indices 0 to 25 map to a label, and 26 or more give plain "channel".
            return if (index < alphabet.size) alphabet[index] else "channel"
        }

        fun roundTwoDigits(d: Double):Double{

            val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
            df.roundingMode = RoundingMode.HALF_UP
            val res = df.format(d)

            return res.toDouble()
        }

        /**
         * Unsigned big-endian 16-bit value: 0x01 and 0xFF give 256 + 255 = 511.
         */
        fun bytesToUnsignedShort(firstByte: Byte, secondByte: Byte): Int {
            val high = firstByte.toUByte().toInt()
            val low = secondByte.toUByte().toInt()
            return high.shl(8) or low
        }

        /**
         * Linear interpolation through the calibration points (xA, nmA) and (xB, nmB). With 400 nm
         * at x = 100 and 700 nm at x = 400, x = 250 gives 550.0.
         */
        fun convertPixelToWavelength(nmA:Int, nmB:Int, xA:Double, xB:Double, x:Int):Double{
            return nmA + (x - xA) * ((nmB - nmA) / (xB  - xA))
        }

        fun convertToCm1(laserWavelength:Int, valueNm:Double):Double{
            // Multiplying by 1e-7 turns nm into cm, so each reciprocal is in cm⁻¹. A laser at 532
            // and a value of 550 give 18796.99 - 18181.82 ≈ 615.2.
            return (1 / (laserWavelength * 1.0e-7)) - (1 / (valueNm * 1.0e-7))
        }

        fun getColorFromIndex(index:Int): Int {

            // Indices 0 to 5 get fixed colours, and every other index, negatives included, gets
            // gray.
            return when (index) {
                0 -> Color.BLUE
                1 -> Color.RED
                2 -> Color.MAGENTA
                3 -> Color.GREEN
                4 -> Color.DKGRAY
                5 -> Color.BLACK
                else -> Color.GRAY
            }

        }

    }
}
