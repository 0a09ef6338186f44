/*
 * Shows which of two devices is currently stored and lets the user switch after confirming in a
 * dialog. On view creation, initCurrent styles the two choice buttons from the DEVICE preference,
 * and initListeners routes each button's click to showDialog with that button's device value.
 * Confirming stores the device and navigates to the matching home screen; for GOSPECTRO the
 * DeviceService is stopped first. Declining only closes the dialog, and the options menu is kept
 * empty.
 */
package com.valberen.goyalab.ui.device

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.navigation.fragment.findNavController

import com.valberen.goyalab.R
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.ui.MainActivity

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus

class DeviceFragment : DaggerFragment() {
    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as MainActivity?)?.changeDrawer(false)
        (activity as MainActivity?)?.hideToolbar(false)
        (activity as MainActivity?)?.hideDrawer(false)
        // Without this, onCreateOptionsMenu would not be called and the menu would not be cleared.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_device, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCurrent()
        initListeners()
    }

    /**
     * Removes every item already in the menu, so this screen shows no options.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    /**
     * The compare is case-insensitive, and any value other than GOSPECTRO takes the else branch,
     * which stores INDIGO. The dialog appears even when the chosen device equals the stored one,
     * so confirming then re-stores the same value and still navigates.
     */
    private fun showDialog(device: String) {
        val builder = AlertDialog.Builder(activity as Context)
        builder.setMessage(this.activity?.resources?.getString(R.string.change_device_message))
            .also {
                it.setPositiveButton(
                    this.activity?.resources?.getString(R.string.yes)
                ) { dialog, _ ->
                    dialog.dismiss()
                    if (device.equals(SharedPreferencesKeys.GOSPECTRO.value, true)) {
                        // The service is stopped before the preference changes; the INDIGO branch
                        // neither starts nor stops any service here.
                        DeviceService.stopService(requireContext())
                        sharedPreferences.edit().putString(
                            SharedPreferencesKeys.DEVICE.value,
                            SharedPreferencesKeys.GOSPECTRO.value
                        ).apply()
                        findNavController().navigate(R.id.homeFragment)
                    } else {
                        sharedPreferences.edit().putString(
                            SharedPreferencesKeys.DEVICE.value,
                            SharedPreferencesKeys.INDIGO.value
                        ).apply()
                        findNavController()
                            .navigate(R.id.homeBleFragment)

                    }
                }

            }.also {
                it.setNegativeButton(
                    this.activity?.resources?.getString(R.string.no)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
            }
        builder.create().show()
    }

    /**
     * A missing DEVICE value defaults to an empty string, which does not equal INDIGO, so with no
     * stored device the else branch runs and gospectro_choice gets fade_color.
     */
    private fun initCurrent() {
        if (sharedPreferences.getString(SharedPreferencesKeys.DEVICE.value, "")
                .equals(SharedPreferencesKeys.INDIGO.value, true)
        ) {
            requireView().findViewById<AppCompatButton>(R.id.gospectro_choice)
                .setBackground(activity?.getDrawable(R.drawable.background_grey_rounded))
            requireView().findViewById<AppCompatButton>(R.id.indigo_choice)
                .setBackground(activity?.getDrawable(R.drawable.fade_color))

        } else {
            requireView().findViewById<AppCompatButton>(R.id.gospectro_choice)
                .setBackground(activity?.getDrawable(R.drawable.fade_color))
            requireView().findViewById<AppCompatButton>(R.id.indigo_choice)
                .setBackground(activity?.getDrawable(R.drawable.background_grey_rounded))
        }
    }

    private fun initListeners() {
        // One listener serves both buttons and picks the device from the clicked view's id; a view
        // with any other id does nothing.
        val listener = View.OnClickListener {
            if (it.id == R.id.gospectro_choice)
                showDialog(SharedPreferencesKeys.GOSPECTRO.value)
            else if (it.id == R.id.indigo_choice)
                showDialog(SharedPreferencesKeys.INDIGO.value)
        }
        requireView().findViewById<AppCompatButton>(R.id.gospectro_choice)
            .setOnClickListener(listener)
        requireView().findViewById<AppCompatButton>(R.id.indigo_choice)
            .setOnClickListener(listener)

    }
}
