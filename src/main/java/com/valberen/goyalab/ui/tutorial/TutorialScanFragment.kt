/*
 * Shows the scan tutorial and records in SharedPreferences that it was seen. If a Bluetooth device
 * is already connected, it writes a one-byte command to the device's alert characteristic when the
 * view is created. The scan button runs a chain: runtime Bluetooth and location permissions, then
 * whether the adapter is on, then navigation to the device scan screen. A missing permission leads
 * to a request whose result re-enters the same chain, and a disabled adapter leads to a blocking
 * dialog that runs the chain again. The skip text goes straight to the BLE home screen.
 */
package com.valberen.goyalab.ui.tutorial

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.valberen.goyalab.R
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.service.DeviceService
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import javax.inject.Inject
import timber.log.Timber

class TutorialScanFragment : DaggerFragment()
{
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_tutorial_scan, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Written every time the view is created, including when the user comes back from the back
        // stack.
        sharedPreferences.edit().putBoolean(SharedPreferencesKeys.ALREADYSEENTUTOSCAN.value, true).apply()

        if(Informations.isConnectedInBluetooth)
        {
            // The chain is skipped when there is no connection observable. firstOrError takes the
            // current connection, or fails if the stream completes empty, and the write's outcome
            // is logged on the main thread. The subscription is kept in the service's shared
            // composite, so its lifetime follows that composite rather than this fragment.
            DeviceService.connectionObservable?.firstOrError()
                ?.flatMap { rxBleConnection -> rxBleConnection.writeCharacteristic(
                    UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
                    "E".toByteArray()
                )}
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                    { Timber.e("Continuous flux stopped") },
                    { Timber.e("Write error $it") }
                )
                ?.let { DeviceService.connectionDisposable.add(it) }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setOnClickListeners()
    }

    private fun checkPermission()
    {
        // Both permission groups must be granted before the adapter state is checked; if either is
        // missing, all of them are requested again together.
        if(checkPermissionBluetooth() && checkPermissionLocation())
        {
            if(isBluetoothEnabled())
            {
                val action =
                    TutorialScanFragmentDirections.actionTutorialScanFragmentToScanDevicesFragment()
                this.findNavController().navigate(action)
            }
            else
            {
                // The dialog's OK button calls this method again, so the user keeps seeing the
                // dialog until Bluetooth is turned on.
                showRequirementsModal(getString(R.string.popup_message_bluetooth))
            }
        }
        else
        {
            requestPermissionBluetoothLocation()
        }
    }

    private fun setOnClickListeners()
    {
        requireView().findViewById<AppCompatButton>(R.id.scanDevicesButton).setOnClickListener {
            checkPermission()
        }

        requireView().findViewById<AppCompatTextView>(R.id.skip).setOnClickListener {
            // Skipping bypasses all permission and adapter checks.
            this.findNavController().navigate(R.id.homeBleFragment)
        }
    }

    private fun checkPermissionBluetooth(): Boolean {
        // From Android 12 (API 31), scanning and connecting are separate runtime permissions and
        // both are required; earlier versions only check the BLUETOOTH permission.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(activity!!,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity!!,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            ContextCompat.checkSelfPermission(activity!!,
                Manifest.permission.BLUETOOTH
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun checkPermissionLocation() : Boolean{

        return  (ContextCompat.checkSelfPermission(activity!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED)
    }

    private fun isBluetoothEnabled(): Boolean {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as disabled.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
    }

    private fun showRequirementsModal(message: String) {
        // The dialog cannot be cancelled, so OK is the only way out, and it re-runs the full check
        // rather than just closing.
        AlertDialog.Builder(context)
            .setTitle(R.string.popup_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.popup_ok) { dialog, which ->
                checkPermission()
            }
            .show()
    }

    private fun requestPermissionBluetoothLocation(){
        // onRequestPermissionsResult tells the two cases apart by how many permissions are asked
        // for here: three on API 31 and up, two below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            requestPermissions(
                arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_BLUETOOTH_REQUEST_CODE
            )
        }
        else
        {
            requestPermissions(
                arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSION_BLUETOOTH_REQUEST_CODE
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode)
        {
            // Before API 31 the answer is, for example, [granted, granted], size 2, which matches
            // this branch; on API 31 and up it has three entries and the next branch applies. Any
            // denial, or an empty array from a cancelled request, matches neither branch and
            // nothing happens.
            PERMISSION_BLUETOOTH_REQUEST_CODE -> if(grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if(isBluetoothEnabled())
                {
                    val action =
                        TutorialScanFragmentDirections.actionTutorialScanFragmentToScanDevicesFragment()
                    this.findNavController().navigate(action)
                }
                else
                {
                    showRequirementsModal(getString(R.string.popup_message_bluetooth))
                }
            }
            else if (grantResults.size == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                if(isBluetoothEnabled())
                {
                    val action =
                        TutorialScanFragmentDirections.actionTutorialScanFragmentToScanDevicesFragment()
                    this.findNavController().navigate(action)
                }
                else
                {
                    showRequirementsModal(getString(R.string.popup_message_bluetooth))
                }
            }
        }
    }

    companion object {
        /**
         * Identifies the Bluetooth and location request in onRequestPermissionsResult.
         */
        const val PERMISSION_BLUETOOTH_REQUEST_CODE = 122
    }
}
