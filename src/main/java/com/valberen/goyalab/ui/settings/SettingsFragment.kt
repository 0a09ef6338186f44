/*
 * Shows the settings screen and keeps each choice in SharedPreferences. When a Bluetooth device is
 * connected, it also reads and writes device values through RxAndroidBle. onCreateView sets up the
 * host activity's drawer and toolbar. onViewCreated then walks the view tree to add
 * keyboard-hiding touch handlers, attaches all listeners and only then fills in stored values, so
 * loading values runs the same listeners a user tap would. Every device exchange takes the first
 * connection from DeviceService.connectionObservable, maps it to one read or write, delivers the
 * result on the main thread and adds its Disposable to DeviceService.connectionDisposable.
 */
package com.valberen.goyalab.ui.settings

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import com.valberen.goyalab.R
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.utils.UtilsMethods
import com.polidea.rxandroidble2.RxBleConnection

import dagger.android.support.DaggerFragment

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.UUID

import javax.inject.Inject

import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

import timber.log.Timber

class SettingsFragment : DaggerFragment() {

    /**
     * Every setting on this screen is read from and written to this instance. Each edit ends in
     * apply(), which updates the in-memory values at once and writes to disk in the background.
     */
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    /**
     * The acquisition-time save click sets this to false before a write, and that write's error
     * consumer sets it back to true. While it is false, further save clicks do nothing and show no
     * toast.
     */
    var canSaveAcquisitionTime = true
    /**
     * Works like canSaveAcquisitionTime for the gain write. While it is false, a gain save click
     * falls through to the gain_empty toast.
     */
    var canSaveGain = true
    @JvmField
    var camId = 0
    /**
     * minGain and maxGain are the inclusive range the gain save click accepts. The gain_invalid
     * toast shows both numbers, so with the defaults 1 and 30 a typed 0 or 31 is rejected.
     */
    var minGain = 1
    var maxGain = 30

    /**
     * Configures the host activity before inflating the layout. Listeners and values are handled
     * later in onViewCreated, once the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The nullable cast yields null when the fragment has no activity, and each ?. call below
        // is then skipped. An attached activity of another type throws ClassCastException.
        val mainActivity = activity as MainActivity?

        if (sharedPreferences.getString(SharedPreferencesKeys.DEVICE.value, "")
                .equals(SharedPreferencesKeys.INDIGO.value, ignoreCase = true)
        )
            // changeDrawer gets true only when the stored device string equals
            // SharedPreferencesKeys.INDIGO's value, compared without regard to case; any other
            // stored string gives false.
            mainActivity?.changeDrawer(true)
        else
            mainActivity?.changeDrawer(false)

        // Both bars are shown by passing false. setHasOptionsMenu(true) is what makes the fragment
        // receive onCreateOptionsMenu below.
        mainActivity?.hideToolbar(false)
        mainActivity?.hideDrawer(false)
        setHasOptionsMenu(true)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing the menu removes every item already in it, so this screen shows no options menu
        // entries at all.
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The touch setup starts at mainContainer, so only views under that container get the
        // keyboard-hiding handler.
        setupUI(view.findViewById<ConstraintLayout>(R.id.mainContainer))

        // Listeners are attached before values are loaded. Each setText in initValues therefore
        // runs the field's watcher, which stores the same value again. Each switch whose stored
        // state differs from its layout state runs the shared listener, which repeats side
        // effects: a stored intensity calibration of true sends an enable write, and a stored
        // fullBitsMode of true sends a bits-mode write.
        initListeners()
        initValues()
    }

    /**
     * Copies stored preferences into the widgets, using a default for each missing key. It then
     * shows or hides whole sections, first by connection state and then by the switch values. Keys
     * are string literals that must match the ones written in initListeners; a mismatched key
     * reads its default.
     */
    private fun initValues() {

        requireView().findViewById<SwitchCompat>(R.id.switchAutoExposure).isChecked =
            sharedPreferences.getBoolean("manualAutoExposure", false)
        requireView().findViewById<SwitchCompat>(R.id.switchWavelengthScale).isChecked =
            sharedPreferences.getBoolean("manualWavelengthScale", false)
        requireView().findViewById<SwitchCompat>(R.id.switchGraphColor).isChecked =
            sharedPreferences.getBoolean("rainbowGraphColor", false)
        requireView().findViewById<SwitchCompat>(R.id.switchScreenBackground).isChecked =
            sharedPreferences.getBoolean("blackScreenBackground", false)
        requireView().findViewById<SwitchCompat>(R.id.switchIntensityCalibration).isChecked =
            sharedPreferences.getBoolean("intensityCalibrationOn", false)
        requireView().findViewById<SwitchCompat>(R.id.switchAutoSave).isChecked =
            sharedPreferences.getBoolean("filesAutoSave", false)
        requireView().findViewById<SwitchCompat>(R.id.switchAutoSaveOptions).isChecked =
            sharedPreferences.getBoolean("multipleFiles", false)
        requireView().findViewById<SwitchCompat>(R.id.switchAbsoluteRelative).isChecked =
            sharedPreferences.getBoolean("absoluteRelativeOn", false)
        requireView().findViewById<SwitchCompat>(R.id.switchRelativeOptions).isChecked =
            sharedPreferences.getBoolean("absorbanceOn", false)
        requireView().findViewById<SwitchCompat>(R.id.switchHorizontalAxis).isChecked =
            sharedPreferences.getBoolean("horizontalAxisNuOn", false)

        // The laser wavelength is stored as an Int and defaults to 532 when the key is missing.
        requireView().findViewById<EditText>(R.id.laserWavelengthEditText).setText(
            sharedPreferences.getInt(
                "laserWavelength",
                532
            ).toString()
        )

        // Shows the stored device string, or an empty subtitle when no device has been stored.
        requireView().findViewById<AppCompatTextView>(R.id.deviceSubTitle).text =
            sharedPreferences.getString(SharedPreferencesKeys.DEVICE.value, "")

        // Both coefficients are Ints that default to 80. Their text watchers keep stored values at
        // or below 100.
        requireView().findViewById<EditText>(R.id.percentDCoef).setText(
            sharedPreferences.getInt(
                "percentDCoef",
                80
            ).toString()
        )
        requireView().findViewById<EditText>(R.id.percentICoef).setText(
            sharedPreferences.getInt(
                "percentICoef",
                80
            ).toString()
        )

        // The wavelength bounds are stored as Float but shown truncated to whole numbers. For
        // example, a stored 412.7 shows as 412, and the watcher fired by this setText then stores
        // 412.0 back.
        requireView().findViewById<EditText>(R.id.minWavelengthEditText).setText(
            sharedPreferences.getFloat(
                "minWavelength",
                400F
            ).toInt().toString()
        )
        requireView().findViewById<EditText>(R.id.maxWavelengthEditText).setText(
            sharedPreferences.getFloat(
                "maxWavelength",
                800F
            ).toInt().toString()
        )

        // The smoothing count defaults to 4. Only the smooth save button writes it, and it accepts
        // values from 1 to 10.
        requireView().findViewById<EditText>(R.id.smoothEditText).setText(
            sharedPreferences.getInt("smoothNumber", 4).toString()
        )

        // Connection state splits the screen. A connected device gets the calibration, gain,
        // full-bits, camera, firmware and smoothing sections plus one request sent at once.
        // Without a connection, the acquisition time value and the file auto-save section are
        // shown instead.
        if (Informations.isConnectedInBluetooth) {

            requireView().findViewById<AppCompatTextView>(R.id.calibrationHeader).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.intensityCalibrationLayout).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.gainLayout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.fullBitsLayout).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cameraLayout).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.firmwareVersionLayout).visibility =
                View.VISIBLE

            requireView().findViewById<AppCompatTextView>(R.id.smoothHeader).visibility =
                View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.smoothRelativeLayout).visibility =
                View.VISIBLE

            // fullBitsMode is only loaded while connected. Because the full-bits listener is
            // already attached, a stored true that differs from the layout state sends a bits-mode
            // write right away.
            requireView().findViewById<SwitchCompat>(R.id.switchFullBits).isChecked =
                sharedPreferences.getBoolean("fullBitsMode", false)

            // AlertWriteRequest maps the first connection to a single request, and
            // ContinuousFluxStoppedConsumer, built with this fragment, receives the result on the
            // main thread. Errors go to AlertWriteErrorLogger. If connectionObservable is null,
            // every ?. step yields null, so nothing is sent and nothing is added.
            val disposable =
                DeviceService.connectionObservable?.firstOrError()?.flatMap(AlertWriteRequest)
                    ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                        ContinuousFluxStoppedConsumer(this),
                        AlertWriteErrorLogger
                    )
            // The subscription is kept in DeviceService.connectionDisposable, not in a field of
            // this fragment, so leaving this screen does not dispose it here.
            disposable?.let { DeviceService.connectionDisposable.add(it) }
        } else {

            // Only in the disconnected layout does the absolute/relative row switch to the
            // background_border_top_bottom drawable.
            requireView().findViewById<ConstraintLayout>(R.id.absoluteRelativeLayout)
                .setBackgroundResource(R.drawable.background_border_top_bottom)

            // Acquisition time is filled only when disconnected. It reads a Float that defaults to
            // 500 and truncates it to an Int. This field has no text watcher; only its save click
            // acts on the value.
            requireView().findViewById<EditText>(R.id.acquisitionTimeEditText).setText(
                sharedPreferences.getFloat(
                    "acquisitionTimeValue",
                    500F
                ).toInt().toString()
            )

            // The file header and auto-save row appear only without a connection. The auto-save
            // options row is shown later, and only by the auto-save switch listener.
            requireView().findViewById<AppCompatTextView>(R.id.fileHeader).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.autoSaveLayout).visibility =
                View.VISIBLE
        }

        // The acquisition-time row is visible only when manual auto exposure is on and a device is
        // connected. Both other combinations hide it, so the value filled in while disconnected
        // stays hidden.
        if (sharedPreferences.getBoolean("manualAutoExposure", false)) {
            if (Informations.isConnectedInBluetooth)
                requireView().findViewById<ConstraintLayout>(R.id.acquisitionTimeLayout).visibility =
                    View.VISIBLE
            else
                requireView().findViewById<ConstraintLayout>(R.id.acquisitionTimeLayout).visibility =
                    View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.acquisitionTimeLayout).visibility =
                View.GONE
        }

        // The relative options row follows absoluteRelativeOn, matching what the switch listener
        // does on a toggle.
        if (sharedPreferences.getBoolean("absoluteRelativeOn", false)) {
            requireView().findViewById<ConstraintLayout>(R.id.relativeOptionsLayout).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.relativeOptionsLayout).visibility =
                View.GONE
        }

        // The laser wavelength row is shown only while the horizontal axis switch
        // (horizontalAxisNuOn) is on.
        if (sharedPreferences.getBoolean("horizontalAxisNuOn", false)) {
            requireView().findViewById<ConstraintLayout>(R.id.laserWavelengthLayout).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.laserWavelengthLayout).visibility =
                View.GONE
        }
    }

    /**
     * Walks the view tree depth first from the given root. Every view that is not an EditText gets
     * a touch listener that hides the keyboard and clears focus from the coefficient fields.
     */
    private fun setupUI(view: View) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    hideKeyboard(activity)
                    requireView().findViewById<EditText>(R.id.percentDCoef).clearFocus()
                    return false
                }
            })
        }

        // Touch listener that clears the focus of both coefficient fields; it replaces the one above.
        if (view !is EditText) {
            view.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    hideKeyboard(activity)
                    requireView().findViewById<EditText>(R.id.percentDCoef).clearFocus()
                    requireView().findViewById<EditText>(R.id.percentICoef).clearFocus()
                    // Returning false leaves the touch unconsumed, so buttons and switches under
                    // the finger still receive and handle the event as usual.
                    return false
                }
            })
        }

        //If a layout container, iterate over children
        if (view is ViewGroup) {
            // Recursion reaches nested groups at any depth. Because EditTexts are skipped, tapping
            // a text field never hides the keyboard it has just opened.
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }

    /**
     * Wires every switch, text field and save button on the screen. One shared checked-change
     * listener serves all switches except full bits, branching on the view id. Each branch writes
     * its boolean key and shows or hides the row that depends on it.
     */
    private fun initListeners() {

        val onCheckedChangeListener =
            CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // The on and off when blocks mirror each other id by id. A new switch needs an
                    // entry in both blocks and its own setOnCheckedChangeListener call below.
                    when (buttonView.id) {
                        R.id.switchAutoExposure -> {
                            sharedPreferences.edit().putBoolean("manualAutoExposure", true).apply()

                            // Turning manual exposure on shows the acquisition row only when
                            // connected, the same rule initValues applies. Turning it off always
                            // hides the row.
                            if (Informations.isConnectedInBluetooth)
                                requireView().findViewById<ConstraintLayout>(R.id.acquisitionTimeLayout).visibility =
                                    View.VISIBLE
                            else
                                requireView().findViewById<ConstraintLayout>(R.id.acquisitionTimeLayout).visibility =
                                    View.GONE
                        }
                        R.id.switchWavelengthScale -> {
                            sharedPreferences.edit().putBoolean("manualWavelengthScale", true)
                                .apply()
                            requireView().findViewById<ConstraintLayout>(R.id.minWavelengthLayout).visibility =
                                View.VISIBLE
                            requireView().findViewById<ConstraintLayout>(R.id.maxWavelengthLayout).visibility =
                                View.VISIBLE
                        }
                        R.id.switchGraphColor -> {
                            sharedPreferences.edit().putBoolean("rainbowGraphColor", true).apply()
                        }
                        R.id.switchScreenBackground -> {
                            sharedPreferences.edit().putBoolean("blackScreenBackground", true)
                                .apply()
                        }
                        R.id.switchIntensityCalibration -> {
                            // Unlike the other switches, this branch stores no key itself.
                            // intensityCalibrationOn is written only in the success consumer of
                            // the device write, so a failed write leaves the stored value as it
                            // was.
                            enableIntensityCalibration()
                        }
                        R.id.switchAutoSave -> {
                            sharedPreferences.edit().putBoolean("filesAutoSave", true).apply()
                            requireView().findViewById<ConstraintLayout>(R.id.autoSaveOptionsLayout).visibility =
                                View.VISIBLE
                        }
                        R.id.switchAutoSaveOptions -> {
                            sharedPreferences.edit().putBoolean("multipleFiles", true).apply()
                        }
                        R.id.switchAbsoluteRelative -> {
                            // Both directions of this switch clear the same seven activation flags
                            // below. Only the value of absoluteRelativeOn and the relative options
                            // row's visibility differ between the two branches.
                            sharedPreferences.edit().putBoolean("absoluteRelativeOn", true).apply()

                            //Disabled all fragment buttons
                            sharedPreferences.edit().putBoolean("isCursorPositionActivated", false)
                                .apply()
                            sharedPreferences.edit().putBoolean("isFindPeakActivated", false)
                                .apply()
                            sharedPreferences.edit().putBoolean("isBaselineActivated", false).apply()
                            sharedPreferences.edit().putBoolean("isAutoscaleActivated", false)
                                .apply()
                            sharedPreferences.edit().putBoolean("isSmoothActivated", false).apply()
                            sharedPreferences.edit().putBoolean("isSaveBKGActivated", false).apply()
                            sharedPreferences.edit().putBoolean("isSubstractBKGActivated", false)
                                .apply()

                            requireView().findViewById<ConstraintLayout>(R.id.relativeOptionsLayout).visibility =
                                View.VISIBLE
                        }
                        R.id.switchRelativeOptions -> {
                            sharedPreferences.edit().putBoolean("absorbanceOn", true).apply()
                        }
                        R.id.switchHorizontalAxis -> {
                            // Turning the horizontal axis on stores the flag and shows the laser
                            // wavelength row; the off branch reverses both.
                            sharedPreferences.edit().putBoolean("horizontalAxisNuOn", true).apply()
                            requireView().findViewById<ConstraintLayout>(R.id.laserWavelengthLayout).visibility =
                                View.VISIBLE
                        }
                    }
                } else {
                    when (buttonView.id) {
                        R.id.switchAutoExposure -> {
                            sharedPreferences.edit().putBoolean("manualAutoExposure", false).apply()
                            requireView().findViewById<ConstraintLayout>(R.id.acquisitionTimeLayout).visibility =
                                View.GONE
                        }
                        R.id.switchWavelengthScale -> {
                            sharedPreferences.edit().putBoolean("manualWavelengthScale", false)
                                .apply()
                            requireView().findViewById<ConstraintLayout>(R.id.minWavelengthLayout).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.maxWavelengthLayout).visibility =
                                View.GONE
                        }
                        R.id.switchGraphColor -> {
                            sharedPreferences.edit().putBoolean("rainbowGraphColor", false).apply()
                        }
                        R.id.switchScreenBackground -> {
                            sharedPreferences.edit().putBoolean("blackScreenBackground", false)
                                .apply()
                        }
                        R.id.switchIntensityCalibration -> {
                            disableIntensityCalibration()
                        }
                        R.id.switchAutoSave -> {
                            sharedPreferences.edit().putBoolean("filesAutoSave", false).apply()
                            requireView().findViewById<ConstraintLayout>(R.id.autoSaveOptionsLayout).visibility =
                                View.GONE
                        }
                        R.id.switchAutoSaveOptions -> {
                            sharedPreferences.edit().putBoolean("multipleFiles", false).apply()
                        }
                        R.id.switchAbsoluteRelative -> {
                            sharedPreferences.edit().putBoolean("absoluteRelativeOn", false).apply()

                            //Disabled all fragment buttons
                            sharedPreferences.edit().putBoolean("isCursorPositionActivated", false)
                                .apply()
                            sharedPreferences.edit().putBoolean("isFindPeakActivated", false)
                                .apply()
                            sharedPreferences.edit().putBoolean("isBaselineActivated", false).apply()
                            sharedPreferences.edit().putBoolean("isAutoscaleActivated", false)
                                .apply()
                            sharedPreferences.edit().putBoolean("isSmoothActivated", false).apply()
                            sharedPreferences.edit().putBoolean("isSaveBKGActivated", false).apply()
                            sharedPreferences.edit().putBoolean("isSubstractBKGActivated", false)
                                .apply()

                            requireView().findViewById<ConstraintLayout>(R.id.relativeOptionsLayout).visibility =
                                View.GONE
                        }
                        R.id.switchRelativeOptions -> {
                            sharedPreferences.edit().putBoolean("absorbanceOn", false).apply()
                        }
                        R.id.switchHorizontalAxis -> {
                            sharedPreferences.edit().putBoolean("horizontalAxisNuOn", false).apply()
                            requireView().findViewById<ConstraintLayout>(R.id.laserWavelengthLayout).visibility =
                                View.GONE
                        }
                    }
                }

            }
        // The auto exposure switch uses the shared listener, like the switches wired below full
        // bits.
        requireView().findViewById<SwitchCompat>(R.id.switchAutoExposure)
            .setOnCheckedChangeListener(onCheckedChangeListener)

        // Full bits has its own listener. It stores the switch's current state and then sends the
        // matching command through changeBitsMode. The preference is therefore written before the
        // device answers, whether or not the write succeeds.
        requireView().findViewById<SwitchCompat>(R.id.switchFullBits)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    sharedPreferences.edit().putBoolean(
                        "fullBitsMode",
                        requireView().findViewById<SwitchCompat>(R.id.switchFullBits).isChecked
                    )
                        .apply()
                    changeBitsMode(requireView().findViewById<SwitchCompat>(R.id.switchFullBits).isChecked)
                }
            })

        // These switches share one listener, which tells them apart only by view id in its when
        // blocks.
        requireView().findViewById<SwitchCompat>(R.id.switchWavelengthScale)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchGraphColor)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchScreenBackground)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchIntensityCalibration)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchAbsoluteRelative)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchRelativeOptions)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchHorizontalAxis)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchAutoSave)
            .setOnCheckedChangeListener(onCheckedChangeListener)
        requireView().findViewById<SwitchCompat>(R.id.switchAutoSaveOptions)
            .setOnCheckedChangeListener(onCheckedChangeListener)

        // Only deviceLayout is handled, by navigating to deviceFragment. Any other view id does
        // nothing, and a null view throws at v!!.
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v!!.id) {
                    R.id.deviceLayout -> {
                        findNavController().navigate(R.id.deviceFragment)
                    }
                }
            }
        }

        // Values above 100 are replaced with "100" in onTextChanged. That setText re-enters this
        // watcher, which then sees 100 and stops. afterTextChanged clamps again with minOf, so
        // typing 150 stores 100. Empty text stores nothing, so clearing the field keeps the last
        // stored value.
        val percentDChangeListener = object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text.isNullOrEmpty() && text.toString().toInt() > 100) {
                    requireView().findViewById<EditText>(R.id.percentDCoef)
                        .setText(100.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    sharedPreferences.edit().putInt("percentDCoef", minOf(s.toString().toInt(), 100)).apply()
                }
            }
        }

        // Same clamp-and-store rule as the D coefficient watcher above, applied to percentICoef.
        val percentIChangeListener = object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text.isNullOrEmpty() && text.toString().toInt() > 100) {
                    requireView().findViewById<EditText>(R.id.percentICoef)
                        .setText(100.toString())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    sharedPreferences.edit().putInt("percentICoef", minOf(s.toString().toInt(), 100)).apply()
                }
            }
        }

        val minWavelengthChangeListener = object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Stores any non-empty text as a Float, with no range check. For example, "450" is
            // stored as 450.0.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    sharedPreferences.edit().putFloat("minWavelength", s.toString().toFloat())
                        .apply()
                }
            }
        }

        val maxWavelengthChangeListener = object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text.isNullOrEmpty()) {
                    if (text.toString().toFloat() < requireView().findViewById<EditText>(R.id.minWavelengthEditText).text.toString()
                            .toFloat()
                    ) {
                        requireView().findViewById<EditText>(R.id.minWavelengthEditText)
                            .setText(
                                requireView().findViewById<EditText>(R.id.minWavelengthEditText).text.toString()
                            )
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Stores non-empty text as a Float under maxWavelength. For example, "750" becomes
            // 750.0, which initValues later shows as 750.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    sharedPreferences.edit().putFloat("maxWavelength", s.toString().toFloat())
                        .apply()
                }
            }
        }

        val laserWavelengthChangeListener = object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The laser wavelength is stored as an Int on each non-empty edit, so every keystroke
            // saves the partial number typed so far.
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    sharedPreferences.edit().putInt("laserWavelength", s.toString().toInt())
                        .apply()
                }
            }
        }

        val gainChangedListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                if (!text.isNullOrEmpty()) {
                    if (requireView().findViewById<EditText>(R.id.gainValueEditText) != null) {
                        if (text.toString().toInt() < minGain) {
                            requireView().findViewById<EditText>(R.id.gainValueEditText)
                                .setText(minGain.toString())
                        } else if (text.toString().toInt() > maxGain) {
                            requireView().findViewById<EditText>(R.id.gainValueEditText)
                                .setText(maxGain.toString())
                        }
                    }
                }
            }
        }

        // Watchers are attached here, after their objects exist and before initValues fills the
        // fields, so the first setText on each field already runs its watcher.
        requireView().findViewById<EditText>(R.id.percentDCoef)
            .addTextChangedListener(percentDChangeListener)
        requireView().findViewById<EditText>(R.id.percentICoef)
            .addTextChangedListener(percentIChangeListener)
        requireView().findViewById<EditText>(R.id.minWavelengthEditText)
            .addTextChangedListener(minWavelengthChangeListener)
        requireView().findViewById<EditText>(R.id.maxWavelengthEditText)
            .addTextChangedListener(maxWavelengthChangeListener)
        requireView().findViewById<EditText>(R.id.laserWavelengthEditText)
            .addTextChangedListener(laserWavelengthChangeListener)

        // Tapping the device row opens deviceFragment through the navigation controller.
        requireView().findViewById<ConstraintLayout>(R.id.deviceLayout)
            .setOnClickListener(onClickListener)

        // The click is ignored when the field is empty or a write is pending. Zero shows the
        // acquisition_time_invalid toast, and any other value is sent to the device.
        requireView().findViewById<AppCompatImageView>(R.id.acquisitionTimeSaveImage)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (requireView().findViewById<EditText>(R.id.acquisitionTimeEditText).text.toString().length > 0 &&
                        canSaveAcquisitionTime
                    ) {
                        if (requireView().findViewById<EditText>(R.id.acquisitionTimeEditText).text.toString()
                                .toInt() != 0
                        ) {
                            // This blocks a second acquisition write while one is pending. The
                            // write's error consumer sets the flag back to true.
                            canSaveAcquisitionTime = false
                            // The value is parsed again from the field, not reused from the check
                            // above; both parses read the same text.
                            changeAcquisitionInDeviceBLE(requireView().findViewById<EditText>(R.id.acquisitionTimeEditText).text.toString().toInt())
                        } else {
                            Toast.makeText(
                                requireContext(),
                                R.string.acquisition_time_invalid,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            })

        // Accepts 1 to 10 inclusive. For example, 4 is stored with a confirmation toast, while 0
        // or 11 shows the range toast. Smoothing is stored only locally; no device write is made.
        requireView().findViewById<AppCompatImageView>(R.id.smoothSaveImage)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (requireView().findViewById<EditText>(R.id.smoothEditText).text.toString().length > 0) {
                        val smoothNumber = requireView().findViewById<EditText>(R.id.smoothEditText).text.toString().toInt()
                        if (smoothNumber < 1 || smoothNumber > 10) {
                            Toast.makeText(
                                activity,
                                "Smooth number must be between 1 and 10",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            sharedPreferences.edit().putInt("smoothNumber", smoothNumber).apply()
                            Toast.makeText(
                                activity,
                                "Smooth number saved",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(activity, "Smooth number must not be empty", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            })

        // An empty field and a pending write both lead to the gain_empty toast. Values outside
        // minGain..maxGain show gain_invalid with both bounds. A valid value is passed on as the
        // raw text, which changeGainInDeviceBLE parses as a Double.
        requireView().findViewById<AppCompatImageView>(R.id.gainSaveImage)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (requireView().findViewById<EditText>(R.id.gainValueEditText).text.toString().length > 0 &&
                        canSaveGain
                    ) {
                        if (minGain > requireView().findViewById<EditText>(R.id.gainValueEditText).text.toString()
                                .toInt() ||
                            maxGain < requireView().findViewById<EditText>(R.id.gainValueEditText)
                                .text.toString().toInt()
                        ) {
                            Toast.makeText(
                                requireContext(),
                                getString(
                                    R.string.gain_invalid,
                                    minGain.toString(),
                                    maxGain.toString()
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // This blocks a second gain write while one is pending. The write's
                            // error consumer sets the flag back to true.
                            canSaveGain = false
                            changeGainInDeviceBLE(requireView().findViewById<EditText>(R.id.gainValueEditText).text.toString())
                        }
                    } else {
                        Toast.makeText(requireContext(), R.string.gain_empty, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })
    }

    /**
     * Hides the soft keyboard using the decor view's window token, which works whichever view
     * holds focus. A null activity or null window does nothing. It is called from every touch
     * handler and from onStop.
     */
    private fun hideKeyboard(activity: Activity?) {
        if (null != activity) {
            if (null != activity.window) {
                val inputMethod =
                    activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethod.hideSoftInputFromWindow(
                    activity.window.decorView.windowToken,
                    0
                )
            }
        }
    }

    /**
     * Converts milliseconds to microseconds and writes them as four bytes to ExpoUsCharacteristic.
     * For example, 500 ms becomes 500000, formatted as "0007A120" and then passed through
     * UtilsMethods.flip and decodeHex. Above 2147483 ms, the product exceeds Int range and toInt()
     * saturates at Int.MAX_VALUE.
     */
    private fun changeAcquisitionInDeviceBLE(timeInMs: Int) {
        Timber.e("DEBUG -- Change acquisition time to $timeInMs ms")

        // %08X pads to eight upper-case hex digits, one pair per byte. A negative Int prints in
        // two's complement, for example -1 as "FFFFFFFF".
        val timeHex =
            String.format("%08X", (timeInMs * 1000.0).toInt())
        val hexString = UtilsMethods.flip(timeHex)

        Timber.e("DEBUG -- $timeHex / $hexString")

        val bytesToWrite = with(UtilsMethods) { hexString.decodeHex() }

        // The write goes to the first connection emitted. AcquisitionTimeWriteHandler is built
        // with this fragment, the bytes sent and the millisecond value, and receives the device's
        // reply on the main thread.
        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                object : Function<RxBleConnection, Single<ByteArray>> {
                    override fun apply(t: RxBleConnection): Single<ByteArray> {
                        return t.writeCharacteristic(
                            UUID.fromString(BLEServicesCharacteristics.ExpoUsCharacteristic.value),
                            bytesToWrite
                        )
                    }
                }
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                AcquisitionTimeWriteHandler(this, bytesToWrite, timeInMs),
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Setting the flag back to true here is what lets the save button send
                        // again after a failed write.
                        canSaveAcquisitionTime = true
                        Timber.e("Write error $t")
                    }

                }
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    private fun changeBitsMode(fullBits: Boolean) {
        val byteArray = if (fullBits)
            // One command byte is chosen by the switch state and handed to BitsModeWriter
            // for the write.
            byteArrayOf(0x1B)
        else
            byteArrayOf(0x1A)

        // BitsModeWriter receives the one-byte array. BitsModeSaveHandler and
        // BitsModeErrorConsumer receive the outcome on the main thread, after the listener has
        // already stored fullBitsMode.
        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                BitsModeWriter(byteArray)
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                BitsModeSaveHandler,
                BitsModeErrorConsumer
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    fun readAcquisitionTime() {

        // Follows the same pattern as the other device calls: take the first connection, map it
        // through AcquisitionTimeReadRequest, then observe on the main thread. The success
        // consumer is built with this fragment.
        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                AcquisitionTimeReadRequest
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                AcquisitionTimeConsumer(this),
                AcquisitionTimeReadErrorLogger
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    fun readModule() {

        // ModuleReadRequest performs the read, and ModuleConsumer, built with this fragment,
        // receives the bytes on the main thread; errors go to ModuleReadErrorLogger.
        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                ModuleReadRequest
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                ModuleConsumer(this),
                ModuleReadErrorLogger
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * Decodes the reply with UtilsMethods.toInt32 and converts it by the rule camId selects,
     * reversing changeGainInDeviceBLE. For camId 1, a raw 1000 gives 10^(1000/1000) = 10. For any
     * other camId, a raw 12500 gives 12.5, which is stored and shown as 12. The value is kept as a
     * String under "gain".
     */
    fun readGain() {

        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                GainReadRequest
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                object : Consumer<ByteArray> {
                    override fun accept(t: ByteArray) {
                        if (camId == 1) {
                            val gainDb = UtilsMethods.toInt32(t).toDouble()
                            val value = 10.0.pow(gainDb / 1000.0)
                            Timber.e("DEBUG -- Round Gain is ${value.roundToInt()} dB")
                            sharedPreferences.edit()
                                .putString("gain", value.roundToInt().toString()).apply()
                            // Checking view first lets a reply that arrives after the view is gone
                            // still store the preference without touching widgets.
                            if (view?.findViewById<EditText>(R.id.gainValueEditText) != null)
                                requireView().findViewById<EditText>(R.id.gainValueEditText)
                                    .setText(value.roundToInt().toString())
                        } else {
                            val gainMdb = UtilsMethods.toInt32(t).toDouble() / 1000.0
                            Timber.e("DEBUG -- Gain is $gainMdb dB")
                            sharedPreferences.edit().putString("gain", gainMdb.toInt().toString())
                                .apply()
                            if (view?.findViewById<EditText>(R.id.gainValueEditText) != null)
                                requireView().findViewById<EditText>(R.id.gainValueEditText)
                                    .setText(gainMdb.toInt().toString())
                        }
                    }
                },
                GainReadErrorLogger
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * intensityCalibrationOn becomes true only after the device accepts the write. An error goes
     * to EnableIntensityCalibrationErrorConsumer and leaves the stored value unchanged.
     */
    private fun enableIntensityCalibration() {

        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                EnableIntensityCalibrationWriter
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                object : Consumer<ByteArray> {
                    override fun accept(t: ByteArray) {
                        sharedPreferences.edit()
                            .putBoolean("intensityCalibrationOn", true).apply()
                        Timber.e("DEBUG -- Intensity calibration activated")
                    }

                },
                EnableIntensityCalibrationErrorConsumer
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * Mirror of enableIntensityCalibration: the key is set to false only in the success consumer,
     * after DisableIntensityCalibrationWriter's request succeeds.
     */
    private fun disableIntensityCalibration() {

        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                DisableIntensityCalibrationWriter
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                object : Consumer<ByteArray> {
                    override fun accept(t: ByteArray) {
                        sharedPreferences.edit()
                            .putBoolean("intensityCalibrationOn", false).apply()
                        Timber.e("DEBUG -- Intensity calibration disabled")
                    }

                },
                DisableIntensityCalibrationErrorConsumer
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * Encodes gain as four bytes for GainMdbCharacteristic. camId 1 sends 1000·log10(gain), and
     * every other camId sends gain·1000. Each result is formatted as eight hex digits, then passed
     * through UtilsMethods.flip and decodeHex. For example, gain "10" is "000003E8" for camId 1
     * and "00002710" otherwise.
     */
    private fun changeGainInDeviceBLE(gainIndB: String) {

        // Both lateinit locals are assigned in either branch before the write function below reads
        // them.
        lateinit var hexString: String
        lateinit var bytesToWrite: ByteArray
        if (camId == 1) {
            // The logarithm is truncated, not rounded. For example, gain 20 gives log10 = 1.30103,
            // so 1301.03 becomes 1301, written as "00000515". With minGain at its default of 1,
            // the smallest value sent is 0.
            val value = 1000 * log10(gainIndB.toDouble())
            val gainHex =
                String.format("%08X", value.toInt())
            hexString = UtilsMethods.flip(gainHex)
            bytesToWrite = with(UtilsMethods) { hexString.decodeHex() }
        } else {
            val gainHex =
                String.format("%08X", (gainIndB.toDouble() * 1000.0).toInt())
            hexString = UtilsMethods.flip(gainHex)
            bytesToWrite = with(UtilsMethods) { hexString.decodeHex() }
        }

        // GainWriteHandler is built with this fragment, the bytes sent and the original gain text,
        // and receives the reply on the main thread.
        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                object : Function<RxBleConnection, Single<ByteArray>> {
                    override fun apply(t: RxBleConnection): Single<ByteArray> {
                        return t.writeCharacteristic(
                            UUID.fromString(BLEServicesCharacteristics.GainMdbCharacteristic.value),
                            bytesToWrite
                        )
                    }
                }
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                GainWriteHandler(this, bytesToWrite, gainIndB),
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // Resetting the flag here lets the gain save button send again after a
                        // failed write.
                        canSaveGain = true
                        Timber.e("Write error $t")
                    }

                }
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * Returns nothing despite its name. It subscribes CamIdHandler, built with this fragment, to
     * the CamIdReader request, and errors go to CamIdReadErrorConsumer.
     */
    fun getCamId() {

        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                CamIdReader
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                CamIdHandler(this),
                CamIdReadErrorConsumer
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    /**
     * FirmwareVersionReadRequest performs the read, and FirmwareVersionConsumer, built with this
     * fragment, receives the bytes on the main thread.
     */
    fun getFirmwareVersion() {

        val disposable =
            DeviceService.connectionObservable?.firstOrError()?.flatMap(
                FirmwareVersionReadRequest
            )?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                FirmwareVersionConsumer(this),
                FirmwareVersionReadErrorLogger
            )
        disposable?.let { DeviceService.connectionDisposable.add(it) }
    }

    override fun onStop() {
        // The keyboard is hidden before super.onStop(), while activity is still attached and its
        // window can be reached.
        hideKeyboard(activity)
        super.onStop()
    }
}
