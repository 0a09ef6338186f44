package com.valberen.goyalab.ui.measure

import android.app.AlertDialog
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.BarGraphSeries
import com.jjoe64.graphview.series.BaseSeries
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries
import com.jjoe64.graphview.series.PointsGraphSeries
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.polidea.rxandroidble2.RxBleConnection
import com.valberen.goyalab.R
import com.valberen.goyalab.customviews.NameRequestDialog
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.NameRequestDialogCallback
import com.valberen.goyalab.utils.UtilsMethods
import dagger.android.support.DaggerFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlin.math.log10

/**
 * Measure screen of both devices. The camera device gives a spectrum per preview frame through
 * AddingFrameProcessor. The BLE device, once connected, notifies its spectrum on the liaison
 * characteristic after the "L" (stream) or "C" (one spectrum) command: the samples of a spectrum
 * in order, one byte each, or two bytes little-endian when the device works on more than 8 bits,
 * possibly split over several notifications. Its bits, points, start and stop (nm) are read first,
 * each a 4-byte little-endian integer.
 */
class MeasureFragment : DaggerFragment(), NameRequestDialogCallback {

    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    lateinit var frameProcessor: FrameProcessor
    var goSpectroFeaturesAlertDialog: AlertDialog? = null

    var mDataPoints: Array<DataPoint> = arrayOf()
    var oldDataPoints: Array<DataPoint> = arrayOf()
    var backgroundSave: Array<DataPoint> = arrayOf()
    var xPeak = 0.0
    var yPeak = 0.0
    var yMin = 0.0
    var maxY = 0.0
    var widthRatio = 1.0
    var heightRatio = 1.0
    var startX = 0
    var endX = 0
    var startY = 0
    var endY = 0
    var numberOfSavedFiles = 0
    var backgroundSaved = false
    var isSmoothChecked = false
    var isLive = true
    var autoSaveSession = false
    var autoSaveFileName = ""

    // Highest intensity the device gives: 255 for the camera, 2^bits - 1 for the BLE device.
    private var fullScaleY = 255.0
    private var bytesPerSample = 1
    private var devicePoints = 0
    private var startPoint = 0
    private var stopPoint = 0
    private var singleShotRequested = false
    private val spectrumBuffer = ByteArrayOutputStream()
    private var spectrumDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainActivity = activity as MainActivity?
        mainActivity?.changeDrawer(
            sharedPreferences.getString(SharedPreferencesKeys.DEVICE.value, "")
                .equals(SharedPreferencesKeys.INDIGO.value, ignoreCase = true)
        )
        mainActivity?.hideToolbar(false)
        mainActivity?.hideDrawer(false)
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_measure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isSmoothChecked = sharedPreferences.getBoolean("isSmoothActivated", false)
        backgroundSaved = sharedPreferences.getBoolean("isSaveBKGActivated", false)
        val graphView = view.findViewById<GraphView>(R.id.graphView)
        graphView.setCursorMode(sharedPreferences.getBoolean("isCursorPositionActivated", false))
        if (sharedPreferences.getBoolean("blackScreenBackground", false)) {
            graphView.setBackgroundColor(Color.BLACK)
            graphView.gridLabelRenderer.verticalLabelsColor = Color.WHITE
            graphView.gridLabelRenderer.horizontalLabelsColor = Color.WHITE
            graphView.titleColor = Color.WHITE
        }
        view.findViewById<AppCompatButton>(R.id.featuresButton).setOnClickListener { showFeaturesDialog() }
        view.findViewById<AppCompatButton>(R.id.saveButton).setOnClickListener {
            // A running auto-save session is stopped by the same button that started it.
            if (autoSaveSession) {
                autoSaveSession = false
                Toast.makeText(requireContext(), R.string.measure_auto_save_stopped, Toast.LENGTH_SHORT).show()
            } else {
                NameRequestDialog(this, null).show(parentFragmentManager, "NameRequestDialog")
            }
        }
        if (Informations.isConnectedInBluetooth) {
            view.findViewById<CameraView>(R.id.cameraView).visibility = View.GONE
            view.findViewById<AppCompatButton>(R.id.singleShotButton).visibility = View.VISIBLE
            view.findViewById<AppCompatButton>(R.id.singleShotButton).setOnClickListener {
                if (isLive) switchLiveMode()
                spectrumBuffer.reset()
                singleShotRequested = true
                bleSubscribe(WriteOnlyOneMapper(), OnlyOneConsumer(), WriteOnlyOneErrorConsumer())
            }
            readDeviceParameters()
        } else {
            setupCamera(view.findViewById(R.id.cameraView))
        }
    }

    override fun onDestroyView() {
        goSpectroFeaturesAlertDialog?.dismiss()
        goSpectroFeaturesAlertDialog = null
        // Removing the notification from the composite disposes it.
        spectrumDisposable?.let { DeviceService.connectionDisposable.remove(it) }
        super.onDestroyView()
        // The camera view was destroyed with the view's lifecycle; other screens may open it now.
        if (!Informations.isConnectedInBluetooth) {
            Informations.isCameraReleased.postValue(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.camera_state) {
            switchLiveMode()
            item.setTitle(if (isLive) R.string.measure_pause else R.string.measure_live)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the saved calibration (ROI and the size it was drawn on) and runs AddingFrameProcessor
     * on the camera frames; the camera opens and closes with the view's lifecycle.
     */
    private fun setupCamera(cameraView: CameraView) {
        Informations.ROI = Rect(
            sharedPreferences.getInt("leftROI", 0), sharedPreferences.getInt("topROI", 0),
            sharedPreferences.getInt("rightROI", 0), sharedPreferences.getInt("bottomROI", 0)
        )
        Informations.defaultWidth = sharedPreferences.getFloat("defaultWidth", 0f).toDouble()
        Informations.defaultHeight = sharedPreferences.getFloat("defaultHeight", 0f).toDouble()
        FrameProcessorProperty(this).set(AddingFrameProcessor(this))
        cameraView.addFrameProcessor(FrameProcessorProperty(this).get() as FrameProcessor)
        cameraView.setLifecycleOwner(viewLifecycleOwner)
    }

    /**
     * Live: the camera frames or the device's stream update the graph. Pause: the camera frames
     * are no longer processed or the device's stream is stopped, and the held points are redrawn.
     */
    private fun switchLiveMode() {
        isLive = !isLive
        if (Informations.isConnectedInBluetooth) {
            if (isLive) {
                spectrumBuffer.reset()
                bleSubscribe(StartFluxCharacteristicWriter, FluxStartedLogger, StartFluxWriteErrorLogger)
            } else {
                bleSubscribe(StopFluxCharacteristicWriter, FluxStoppedLogger, StopFluxWriteErrorLogger)
            }
        } else {
            val cameraView = requireView().findViewById<CameraView>(R.id.cameraView)
            if (isLive) {
                cameraView.addFrameProcessor(FrameProcessorProperty(this).get() as FrameProcessor)
            } else {
                cameraView.removeFrameProcessor(FrameProcessorProperty(this).get() as FrameProcessor)
            }
        }
        if (!isLive) {
            copyDatasAndScaleX()
            manageGraphView(setGraphFormatPause(mDataPoints))
        }
    }

    /**
     * One point per ROI column of the frame: x is the wavelength given by the two outer calibrated
     * rays (436 and 612 nm), y the mean intensity of the column's ROI pixels.
     */
    fun gettingPointsValues(bitmap: Bitmap): Array<DataPoint> {
        val ray436 = sharedPreferences.getFloat("calibrationRay436nm", 0f) / widthRatio
        val ray612 = sharedPreferences.getFloat("calibrationRay612nm", 0f) / widthRatio
        if (ray436 == ray612) return processPoints(arrayOf())
        val column = IntArray(endY - startY)
        val points = (startX until endX).map { x ->
            bitmap.getPixels(column, 0, 1, x, startY, 1, endY - startY)
            val intensity = column.sumOf { UtilsMethods.getIntensity(Color.red(it), Color.green(it), Color.blue(it)) } / column.size
            DataPoint(UtilsMethods.convertPixelToWavelength(436, 612, ray436, ray612, x), intensity)
        }
        // The graph needs ascending x; a spectrum lying red to blue in the picture is reversed.
        return processPoints(points.sortedBy { it.x }.toTypedArray())
    }

    /**
     * Applies the background (relative or absorbance in relative mode, else subtraction when that
     * feature is on) and sets the peak, the lowest value and maxY of the result.
     */
    private fun processPoints(raw: Array<DataPoint>): Array<DataPoint> {
        val relative = isRelativeMode()
        val background = when {
            relative -> backgroundSave
            !sharedPreferences.getBoolean("isSubstractBKGActivated", false) -> arrayOf()
            Informations.backgroundSelectedFromAnalyze.isNotEmpty() -> Informations.backgroundSelectedFromAnalyze.toTypedArray()
            else -> backgroundSave
        }
        val absorbance = sharedPreferences.getBoolean("absorbanceOn", false)
        val points = if (background.isEmpty()) raw else raw.map {
            val reference = backgroundValue(background, it.x)
            DataPoint(it.x, when {
                !relative -> it.y - reference
                it.y <= 0 || reference <= 0 -> 0.0
                absorbance -> log10(reference / it.y)
                else -> 100 * it.y / reference
            })
        }.toTypedArray()
        val peak = points.maxByOrNull { it.y }
        xPeak = peak?.x ?: 0.0
        yPeak = peak?.y ?: 0.0
        yMin = points.minOfOrNull { it.y } ?: 0.0
        maxY = yPeak
        return points
    }

    private fun isRelativeMode() = backgroundSaved && backgroundSave.isNotEmpty() &&
            sharedPreferences.getBoolean("absoluteRelativeOn", false)

    /**
     * The background's value at x, interpolated between its two nearest points (ascending x).
     */
    private fun backgroundValue(background: Array<DataPoint>, x: Double): Double {
        val i = background.indexOfFirst { it.x >= x }
        if (i < 0) return background.last().y
        if (i == 0) return background[0].y
        val a = background[i - 1]
        val b = background[i]
        return a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x)
    }

    /**
     * Moving average over smoothNumber points on each side.
     */
    fun getSmoothPoints(points: Array<DataPoint>): Array<DataPoint> {
        val n = sharedPreferences.getInt("smoothNumber", 4)
        return Array(points.size) { i ->
            val window = points.slice(maxOf(0, i - n)..minOf(points.size - 1, i + n))
            DataPoint(points[i].x, window.sumOf { it.y } / window.size)
        }
    }

    /**
     * The series of the current points. On a paused graph whose smoothing was just switched off,
     * the unsmoothed points kept in oldDataPoints come back first.
     */
    fun setGraphFormat(): BaseSeries<DataPoint> {
        if (!isLive && !isSmoothChecked && oldDataPoints.isNotEmpty()) {
            mDataPoints = oldDataPoints
            oldDataPoints = arrayOf()
        }
        return setGraphFormatPause(mDataPoints)
    }

    /**
     * The series of the given points: x in cm-1 when horizontalAxisNuOn, shifted down to the
     * lowest value with the baseline feature, drawn as rainbow bars when rainbowGraphColor.
     */
    fun setGraphFormatPause(points: Array<DataPoint>): BaseSeries<DataPoint> {
        val offset = baselineOffset()
        val shown = points.map { DataPoint(toAxisX(it.x), it.y - offset) }.toTypedArray()
        // The rainbow colours stand for wavelengths, so they are used on a nm axis only.
        if (sharedPreferences.getBoolean("rainbowGraphColor", false) && !sharedPreferences.getBoolean("horizontalAxisNuOn", false)) {
            val series = BarGraphSeries(shown)
            series.valueDependentColor = GraphBarColor
            return series
        }
        return LineGraphSeries(shown)
    }

    private fun baselineOffset() = if (sharedPreferences.getBoolean("isBaselineActivated", false)) yMin else 0.0

    private fun toAxisX(wavelength: Double) = if (sharedPreferences.getBoolean("horizontalAxisNuOn", false))
        UtilsMethods.convertToCm1(sharedPreferences.getInt("laserWavelength", 532), wavelength) else wavelength

    /**
     * Draws the series with its scales (manual wavelength range, autoscale, relative or
     * absorbance) and, with the find peak feature, the peak marked with PeakValueShape.
     */
    fun manageGraphView(series: BaseSeries<DataPoint>) {
        val graphView = requireView().findViewById<GraphView>(R.id.graphView)
        graphView.removeAllSeries()
        graphView.addSeries(series)
        if (!series.isEmpty) scaleX(graphView, series.lowestValueX, series.highestValueX)
        graphView.viewport.isYAxisBoundsManual = true
        graphView.viewport.setMinY(0.0)
        graphView.viewport.setMaxY(when {
            isRelativeMode() && sharedPreferences.getBoolean("absorbanceOn", false) -> 3.0
            isRelativeMode() -> maxY
            sharedPreferences.getBoolean("isAutoscaleActivated", false) && series.highestValueY > 0 -> series.highestValueY
            else -> fullScaleY
        })
        if (sharedPreferences.getBoolean("isFindPeakActivated", false) && !series.isEmpty) {
            val peak = PointsGraphSeries(arrayOf(DataPoint(toAxisX(xPeak), yPeak - baselineOffset())))
            peak.setCustomShape(PeakValueShape)
            graphView.addSeries(peak)
            graphView.title = getString(R.string.measure_peak, toAxisX(xPeak), yPeak)
        } else {
            graphView.title = ""
        }
    }

    private fun scaleX(graphView: GraphView, lowestX: Double, highestX: Double) {
        graphView.viewport.isXAxisBoundsManual = true
        if (sharedPreferences.getBoolean("manualWavelengthScale", false)) {
            graphView.viewport.setMinX(toAxisX(sharedPreferences.getFloat("minWavelength", 400F).toDouble()))
            graphView.viewport.setMaxX(toAxisX(sharedPreferences.getFloat("maxWavelength", 800F).toDouble()))
        } else {
            graphView.viewport.setMinX(lowestX)
            graphView.viewport.setMaxX(highestX)
        }
    }

    /**
     * Clears the paused graph and sets its X scale to the held points, before they are redrawn.
     */
    fun copyDatasAndScaleX() {
        val graphView = requireView().findViewById<GraphView>(R.id.graphView)
        graphView.removeAllSeries()
        if (mDataPoints.isNotEmpty()) scaleX(graphView, toAxisX(mDataPoints.first().x), toAxisX(mDataPoints.last().x))
    }

    private fun showFeaturesDialog() {
        if (goSpectroFeaturesAlertDialog == null) {
            val layout = LinearLayout(requireContext())
            layout.orientation = LinearLayout.VERTICAL
            layout.setPadding(48, 24, 48, 0)
            addFeature(layout, R.string.feature_cursor_position, "isCursorPositionActivated") {
                requireView().findViewById<GraphView>(R.id.graphView).setCursorMode(it)
            }
            addFeature(layout, R.string.feature_find_peak, "isFindPeakActivated") {}
            addFeature(layout, R.string.feature_baseline, "isBaselineActivated") {}
            addFeature(layout, R.string.feature_autoscale, "isAutoscaleActivated") {}
            val smoothCheckBox = addFeature(layout, R.string.feature_smooth, "isSmoothActivated") {}
            (smoothCheckBox.parent as View).setOnClickListener(SmoothCheckBoxListener(this, smoothCheckBox))
            // The background is taken from the next spectrum; unchecking forgets it.
            addFeature(layout, R.string.feature_save_background, "isSaveBKGActivated") {
                backgroundSaved = it
                if (!it) backgroundSave = arrayOf()
            }
            addFeature(layout, R.string.feature_subtract_background, "isSubstractBKGActivated") {}
            goSpectroFeaturesAlertDialog = AlertDialog.Builder(requireContext())
                .setTitle(R.string.measure_features)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, DismissOnClickListener())
                .create()
        }
        goSpectroFeaturesAlertDialog!!.show()
    }

    /**
     * A row holding the feature's checkbox; a click on the row toggles it and its pref, applies
     * the change, redraws a paused graph and hides the dialog, as SmoothCheckBoxListener does.
     */
    private fun addFeature(layout: LinearLayout, text: Int, key: String, onChange: (Boolean) -> Unit): CheckBox {
        val checkBox = CheckBox(requireContext())
        checkBox.setText(text)
        checkBox.isChecked = sharedPreferences.getBoolean(key, false)
        checkBox.isClickable = false
        val row = FrameLayout(requireContext())
        row.addView(checkBox)
        row.setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
            sharedPreferences.edit().putBoolean(key, checkBox.isChecked).apply()
            onChange(checkBox.isChecked)
            if (!isLive) {
                copyDatasAndScaleX()
                manageGraphView(setGraphFormatPause(mDataPoints))
            }
            goSpectroFeaturesAlertDialog?.hide()
        }
        layout.addView(row)
        return checkBox
    }

    override fun onNameRequestDialogPositiveClick(dialog: DialogFragment, value: String) {
        if (sharedPreferences.getBoolean("filesAutoSave", false)) {
            autoSaveFileName = value.removeSuffix(".txt")
            numberOfSavedFiles = 0
            autoSaveSession = true
            dialog.dismiss()
            Toast.makeText(requireContext(), getString(R.string.measure_auto_save_started, autoSaveFileName), Toast.LENGTH_SHORT).show()
        } else {
            saveProcess(dialog, value, true)
        }
    }

    override fun onNameRequestDialogNegativeClick(dialog: DialogFragment) {
        dialog.dismiss()
    }

    override fun onNameRequestDialogPositiveClickForRename(dialog: DialogFragment, previousName: String, value: String) {
        // Files are renamed on the analyze screen; this screen only names new files.
    }

    /**
     * Writes mDataPoints to name.txt in the app's external files folder: 9 header lines, then one
     * "x,y" line per point (x in nm), and records it as the latest file saved. The toast is only
     * for a save the user asked for (auto-saves come from the frame thread).
     */
    fun saveProcess(dialog: DialogFragment?, name: String, isUserSave: Boolean) {
        val fileName = if (name.endsWith(".txt")) name else "$name.txt"
        val points = mDataPoints
        val mode = when {
            !isRelativeMode() -> "absolute"
            sharedPreferences.getBoolean("absorbanceOn", false) -> "absorbance"
            else -> "relative"
        }
        val header = listOf(
            getString(R.string.app_name),
            "Device: " + sharedPreferences.getString(SharedPreferencesKeys.DEVICE.value, ""),
            "Date: " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()),
            "Mode: $mode",
            "Smooth: $isSmoothChecked",
            "Background subtracted: " + sharedPreferences.getBoolean("isSubstractBKGActivated", false),
            "Peak: $xPeak nm / $yPeak",
            "Points: " + points.size,
            "Wavelength (nm),Intensity"
        )
        File(requireContext().getExternalFilesDir(null), fileName)
            .writeText((header + points.map { "${it.x},${it.y}" }).joinToString("\n", postfix = "\n"))
        sharedPreferences.edit().putString("latest_file_saved", fileName).apply()
        dialog?.dismiss()
        if (isUserSave) {
            Toast.makeText(requireContext(), getString(R.string.measure_file_saved, fileName), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Single-file auto-save: the first spectrum of the session writes the file, each later one
     * adds its intensities as one more column, so the file reads "x,y1,y2,...".
     */
    fun retrieveCsvFileAndSaveData(points: Array<DataPoint>) {
        val file = File(requireContext().getExternalFilesDir(null), "$autoSaveFileName.txt")
        if (numberOfSavedFiles == 0 || !file.exists()) {
            saveProcess(null, autoSaveFileName, false)
        } else {
            val lines = file.readLines()
            val data = lines.drop(HEADER_LINES).mapIndexed { i, line -> if (i < points.size) line + "," + points[i].y else line }
            file.writeText((lines.take(HEADER_LINES) + data).joinToString("\n", postfix = "\n"))
        }
        numberOfSavedFiles += 1
    }

    private fun <T> bleSubscribe(
        function: Function<RxBleConnection, Single<T>>,
        onSuccess: Consumer<in T>,
        onError: Consumer<in Throwable>
    ) {
        DeviceService.connectionObservable?.firstOrError()?.flatMap(function)
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(onSuccess, onError)
            ?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * Reads bits, points, start and stop one after the other, then listens to the spectrum.
     */
    private fun readDeviceParameters() {
        bleSubscribe(ReadBitsNumberMapper(), Consumer<ByteArray> { bits ->
            val bitsNumber = UtilsMethods.toInt32(bits)
            bytesPerSample = if (bitsNumber > 8) 2 else 1
            fullScaleY = ((1L shl bitsNumber) - 1).toDouble()
            bleSubscribe(ReadPointsNumberMapper(), Consumer<ByteArray> { points ->
                devicePoints = UtilsMethods.toInt32(points)
                bleSubscribe(ReadStartPointMapper(), Consumer<ByteArray> { start ->
                    startPoint = UtilsMethods.toInt32(start)
                    bleSubscribe(ReadStopPointMapper(), Consumer<ByteArray> { stop ->
                        stopPoint = UtilsMethods.toInt32(stop)
                        setupSpectrumNotification()
                    }, ReadStopPointErrorConsumer())
                }, ReadStartPointErrorConsumer())
            }, ReadPointsErrorConsumer())
        }, ReadBitsErrorConsumer())
    }

    /**
     * The stream is started once the notification is set up, so no spectrum is lost.
     */
    private fun setupSpectrumNotification() {
        DeviceService.connectionObservable?.firstOrError()
            ?.flatMapObservable { it.setupNotification(UUID.fromString(BLEServicesCharacteristics.LiaisonCharacteristicRead.value)) }
            ?.doOnNext { if (isLive) bleSubscribe(StartFluxCharacteristicWriter, FluxStartedLogger, StartFluxWriteErrorLogger) }
            ?.flatMap { it }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ onSpectrumBytes(it) }, { Timber.e("Notification error $it") })
            ?.let {
                spectrumDisposable = it
                DeviceService.connectionDisposable.add(it)
            }
    }

    /**
     * Gathers the notified bytes; each complete spectrum becomes the points of the graph, x going
     * from the start to the stop wavelength. A paused graph only takes a requested single shot.
     */
    private fun onSpectrumBytes(bytes: ByteArray) {
        spectrumBuffer.write(bytes)
        val size = devicePoints * bytesPerSample
        if (spectrumBuffer.size() < size) return
        val data = spectrumBuffer.toByteArray()
        spectrumBuffer.reset()
        spectrumBuffer.write(data, size, data.size - size)
        if (!isLive && !singleShotRequested) return
        singleShotRequested = false
        val step = if (devicePoints > 1) (stopPoint - startPoint).toDouble() / (devicePoints - 1) else 0.0
        val raw = Array(devicePoints) { i ->
            val value = if (bytesPerSample == 2) UtilsMethods.bytesToUnsignedShort(data[2 * i + 1], data[2 * i])
                        else data[i].toInt() and 0xFF
            DataPoint(startPoint + i * step, value.toDouble())
        }
        // As for camera frames: the background is the previous spectrum, taken once.
        if (backgroundSaved && backgroundSave.isEmpty()) {
            backgroundSave = mDataPoints.copyOf()
        }
        mDataPoints = processPoints(raw)
        if (isSmoothChecked) {
            oldDataPoints = mDataPoints
            mDataPoints = getSmoothPoints(mDataPoints)
        }
        if (autoSaveSession) {
            if (sharedPreferences.getBoolean("multipleFiles", false)) {
                numberOfSavedFiles += 1
                saveProcess(null, autoSaveFileName + "_" + numberOfSavedFiles, false)
            } else {
                retrieveCsvFileAndSaveData(mDataPoints)
            }
        }
        manageGraphView(setGraphFormat())
    }

    companion object {
        const val HEADER_LINES = 9
    }
}
