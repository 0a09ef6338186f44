/*
 * Lets the user pick one of two devices: each button stores its device value under the DEVICE
 * preference key, then navigates either to that device's tutorial or, if the matching already-seen
 * flag is set, directly past it. The toolbar and drawer are hidden while this screen is shown.
 * skipTuto reads the flag that each click handler branches on, and the handlers are attached only
 * once the view exists.
 */
package com.valberen.goyalab.ui.configDevice

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController

import com.valberen.goyalab.R
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.ui.MainActivity

import dagger.android.support.DaggerFragment

import javax.inject.Inject

class ConfigDeviceFragment : DaggerFragment() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity?)?.hideToolbar(true)
        (activity as MainActivity?)?.hideDrawer(true)
        return inflater.inflate(R.layout.fragment_config_device, container, false)
    }

    /**
     * Listeners are bound here rather than in onCreateView because setOnClickListeners calls
     * requireView(), which throws until onCreateView has returned a view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setOnClickListeners()

    }

    /**
     * Matching is case-insensitive: GOSPECTRO reads the ALREADYSEENTUTOCALI flag, INDIGO reads
     * ALREADYSEENTUTOSCAN, and any other string yields false, as does a flag that was never
     * written.
     */
    private fun skipTuto(device: String): Boolean {
        return if (device.equals(SharedPreferencesKeys.GOSPECTRO.value, true)) {
            sharedPreferences.getBoolean(
                SharedPreferencesKeys.ALREADYSEENTUTOCALI.value,
                false
            )
        } else if (device.equals(SharedPreferencesKeys.INDIGO.value, true)) {
            sharedPreferences.getBoolean(
                SharedPreferencesKeys.ALREADYSEENTUTOSCAN.value,
                false
            )
        } else {
            false
        }
    }

    private fun setOnClickListeners() {
        requireView().findViewById<AppCompatButton>(R.id.firstDeviceButton).setOnClickListener {
            // apply() writes to disk asynchronously, but the in-memory preferences hold the new
            // value at once, so the screen reached by the navigation below can already read it.
            sharedPreferences.edit()
                .putString(
                    SharedPreferencesKeys.DEVICE.value,
                    SharedPreferencesKeys.GOSPECTRO.value
                ).apply()
            // Example: if ALREADYSEENTUTOCALI is true, the calibration tutorial is skipped and
            // calibratePictureFragment is reached by destination id instead of through the
            // generated action.
            if (skipTuto(SharedPreferencesKeys.GOSPECTRO.value)) {
                findNavController().navigate(R.id.calibratePictureFragment)
            } else {
                val directions =
                    ConfigDeviceFragmentDirections.actionConfigDeviceFragmentToTutorialCalibrationFragment()
                findNavController().navigate(directions)
            }

        }
        requireView().findViewById<AppCompatButton>(R.id.secondDeviceButton).setOnClickListener {
            sharedPreferences.edit()
                .putString(
                    SharedPreferencesKeys.DEVICE.value,
                    SharedPreferencesKeys.INDIGO.value
                ).apply()
            // Picking this device also sets both file options to false, each in its own edit; the
            // first device button leaves them as they were.
            sharedPreferences.edit().putBoolean("filesAutoSave", false).apply()
            sharedPreferences.edit().putBoolean("multipleFiles", false).apply()
            if (skipTuto(SharedPreferencesKeys.INDIGO.value)) {
                findNavController().navigate(R.id.scanDevicesFragment)
            } else {
                val directions =
                    ConfigDeviceFragmentDirections.actionConfigDeviceFragmentToTutorialScanFragment()
                findNavController().navigate(directions)
            }

        }
    }
}
