/*
 * Scans for nearby Bluetooth LE devices, lists those whose advertised name contains a fixed
 * substring, and connects to the one the user taps. Each onStart either requests the Bluetooth and
 * location permissions or checks that Bluetooth and GPS are on before scanning;
 * onRequestPermissionsResult and the requirements dialog lead back into that same check. A tap
 * clears the scan, saves the MAC address, starts DeviceService and blocks touches on the window. A
 * ConnectionEvent then triggers two chained characteristic writes before the fragment moves to the
 * measure screen, while any failure clears the progress bar and the touch block.
 */
package com.valberen.goyalab.ui.scanDevices

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valberen.goyalab.R
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.SharedPreferencesKeys
import com.valberen.goyalab.model.event.ConnectionEvent
import com.valberen.goyalab.model.event.FailureEvent
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.ui.MainActivity
import com.valberen.goyalab.ui.tutorial.TutorialScanFragment.Companion.PERMISSION_BLUETOOTH_REQUEST_CODE
import com.valberen.goyalab.utils.UtilsMethods
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import dagger.android.support.DaggerFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Implements DeviceAdapterListener so that DeviceAdapter can report taps on a row through
 * onClickDevice.
 */
class ScanDevicesFragment : DaggerFragment(), DeviceAdapterListener {
    @Inject
    lateinit var eventBus: EventBus

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    private lateinit var deviceAdapter: DeviceAdapter
    /**
     * Holds the running scan subscription. checkRequirementsInOrderToScan clears it before
     * startScan adds a new one, so at most one scan runs at a time. connectToDevice and onStop
     * also clear it.
     */
    private val scanDisposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = with(activity as MainActivity?) {
        // The safe cast yields null when there is no activity, which skips the toolbar and drawer
        // calls. An activity of any other type makes the cast throw.
        this?.hideToolbar(true)
        this?.hideDrawer(true)
        inflater.inflate(R.layout.fragment_scan_devices, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The popup keeps appearing on each visit until the user presses OK with the checkbox
        // ticked. OK stores the checkbox state, and cancelling the dialog stores nothing.
        if (!sharedPreferences.getBoolean(SharedPreferencesKeys.FIRMWARE_VERSION_POPUP_DISPLAYED.value, false)) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            builder.setCancelable(true)
            builder.setTitle(getString(R.string.version_informations_title))

            val view = layoutInflater.inflate(R.layout.custom_dialog_firmware, null)
            val checkBox = view.findViewById<CheckBox>(R.id.checkBox)

            builder.setView(view)

            builder.setPositiveButton(android.R.string.ok) { di, which ->
                sharedPreferences.edit().putBoolean(SharedPreferencesKeys.FIRMWARE_VERSION_POPUP_DISPLAYED.value, checkBox.isChecked).apply()
                di.dismiss()
            }
            builder.show()
        }

        // This has to run here because onActivityCreated comes before onStart, and startScan calls
        // the lateinit deviceAdapter.
        setupRecyclerView()
        setOnClickListeners()
    }

    /**
     * On Android 12 (API 31) and later, this returns true when either BLUETOOTH_SCAN or
     * BLUETOOTH_CONNECT is granted. Older versions check the legacy BLUETOOTH permission.
     */
    private fun checkPermissionBluetooth(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        ContextCompat.checkSelfPermission(
            requireActivity(),
            Manifest.permission.BLUETOOTH
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fine location is checked on every version and is requested in both branches of
     * requestPermissionToScan.
     */
    private fun checkPermissionLocation(): Boolean = ContextCompat.checkSelfPermission(
        requireActivity(),
        Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * The Android 12+ branch requests three permissions and the older branch requests two.
     * onRequestPermissionsResult tells them apart by the length of the result array.
     */
    private fun requestPermissionToScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code must match the one checked in onRequestPermissionsResult.
            requestPermissions(
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), PERMISSION_BLUETOOTH_REQUEST_CODE
            )
        } else {
            requestPermissions(
                arrayOf(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), PERMISSION_BLUETOOTH_REQUEST_CODE
            )
        }
    }

    /**
     * Binds the click listener of the skip button
     *
     */
    private fun setOnClickListeners() {
        requireView().findViewById<AppCompatTextView>(R.id.skip).setOnClickListener {
            findNavController().navigate(R.id.homeBleFragment)
        }
    }

    /**
     * Clearing first stops a retry from the requirements dialog from stacking a second scan. When
     * the device has no Bluetooth adapter, nothing happens: there is no scan and no dialog.
     */
    private fun checkRequirementsInOrderToScan() {
        scanDisposable.clear()
        BluetoothAdapter.getDefaultAdapter()?.let { bluetoothAdapter ->
            if (bluetoothAdapter.isEnabled) {
                (ContextCompat.getSystemService(
                    requireContext(),
                    LocationManager::class.java
                ) as LocationManager).let {
                    // Only the GPS provider is checked. A network-only location setting still
                    // shows the GPS message.
                    if (it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        startScan()
                    } else {
                        getString(R.string.popup_message_gps).let { message ->
                            showRequirementsModal(message)
                        }
                    }
                }
            } else {
                getString(R.string.popup_message_bluetooth).let { message ->
                    showRequirementsModal(message)
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its button runs the check again. The user therefore sees
     * it repeatedly until both Bluetooth and GPS are on.
     */
    private fun showRequirementsModal(message: String) {
        androidx.appcompat.app.AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.popup_title)
            setMessage(message)
            setCancelable(false)
            setPositiveButton(R.string.popup_ok) { _, _ ->
                checkRequirementsInOrderToScan()
            }
        }.show()
    }

    /**
     * This runs on every start, so returning to the screen either starts a new scan or asks for
     * the permissions again.
     */
    override fun onStart() {
        super.onStart()
        if (checkPermissionBluetooth() && checkPermissionLocation()) {
            checkRequirementsInOrderToScan()
        } else {
            requestPermissionToScan()
        }
        eventBus.register(this)
    }

    /**
     * Unregistering here means no connection or failure event reaches the fragment while it is
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        eventBus.unregister(this)
        // The scan stops with the screen; onStart scans again.
        scanDisposable.clear()
    }

    override fun onClickDevice(macAddress: String) {
        connectToDevice(macAddress)
    }

    /**
     * Returns null when the fragment is not attached to a context, and startScan then skips the
     * scan. The empty ScanFilter matches every device, so filtering by name happens in startScan.
     * CALLBACK_TYPE_ALL_MATCHES keeps reporting the same device, which means deviceAdapter.update
     * is called repeatedly for it.
     */
    private fun scanBleDevices(): Observable<ScanResult>? = context?.let {
        RxBleClient.create(it).scanBleDevices(
            ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .build(),
            ScanFilter.Builder()
                .build()
        )
    }

    /**
     * A null device name becomes an empty string, so devices with no name never pass the substring
     * test.
     */
    private fun startScan() {
        scanBleDevices()?.let { scanResultObservable ->
            val disposable = scanResultObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ scanResult ->
                    scanResult.bleDevice.let {
                        (it.name ?: "").let { name ->
                            if (name.contains("IndiGo"))
                                deviceAdapter.update(scanResult)
                        }
                    }
                }, {
                    // The failure is only logged. Scanning does not restart until the requirements
                    // check runs again, for example on the next onStart.
                    Timber.e("Scan failed ${it.message}")
                })
            scanDisposable.add(disposable)
        }
    }

    private fun setupRecyclerView() {
        // The fragment passes itself as the listener, so taps arrive in onClickDevice.
        deviceAdapter = DeviceAdapter(this)

        requireView().findViewById<RecyclerView>(R.id.devicesRecyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = deviceAdapter
        }
    }

    private fun connectToDevice(macAddress: String) {
        // Exceptions are only logged. If one is thrown after setFlags, the window stays
        // untouchable until onFailureEvent or the success path clears the flag.
        try {
            context?.let {
                scanDisposable.clear()

                val progressBar = requireView().findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                progressBar.visibility = View.VISIBLE

                // The address is stored before any connection is confirmed, so it stays saved even
                // when the connection later fails.
                sharedPreferences.edit().putString(SharedPreferencesKeys.INDIGO_DEVICE_MAC_ADDRESS.value, macAddress).apply()

                DeviceService.startService(it, macAddress)
                // Blocking touches stops a second tap or navigation while the service connects.
                // Only the success path in onConnectionEvent and onFailureEvent clear this flag.
                activity?.window?.setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    /**
     * Takes the first connection that DeviceService.connectionObservable emits and writes the byte
     * 29 to the alert characteristic. After that write succeeds, it writes the byte 26 on a fresh
     * first connection. The success of each write stores a preference as false, and only the
     * second success navigates. If connectionObservable is null, nothing happens and the progress
     * bar and touch block remain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionEvent(event: ConnectionEvent) {
        DeviceService.connectionObservable?.let {
            val disposable = it
                .firstOrError()
                .flatMap { rxBleConnection ->
                    rxBleConnection.writeCharacteristic(UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value), byteArrayOf(29))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // This runs only after the first write succeeds, so a failed write leaves
                        // the previous value of intensityCalibrationOn in place.
                        sharedPreferences.edit().putBoolean("intensityCalibrationOn", false).apply()

                        DeviceService.connectionObservable?.let {
                            val disposable = it
                                .firstOrError()
                                .flatMap { rxBleConnection ->
                                    rxBleConnection.writeCharacteristic(UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value), byteArrayOf(26))
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    {
                                        sharedPreferences.edit().putBoolean("fullBitsMode", false).apply()

                                        val progressBar = requireView().findViewById<ContentLoadingProgressBar>(R.id.progressBar)
                                        progressBar.visibility = View.GONE

                                        // This is a process-wide flag that other screens can read
                                        // once both writes have succeeded.
                                        Informations.isConnectedInBluetooth = true

                                        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

                                        findNavController().navigate(R.id.measureFragment)
                                    },
                                    { error ->
                                        Timber.e("Write error $error")
                                        // Errors call onFailureEvent directly rather than posting
                                        // on the EventBus.
                                        onFailureEvent(FailureEvent())
                                    }
                                )
                            // Both subscriptions go into the service's disposable instead of
                            // scanDisposable, so onStop does not cancel an in-flight write.
                            DeviceService.connectionDisposable.add(disposable)
                        }

                    },
                    { error ->
                        Timber.e("DEBUG -- Write error $error")
                        onFailureEvent(FailureEvent())
                    }
                )
            DeviceService.connectionDisposable.add(disposable)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFailureEvent(event: FailureEvent) {
        // This runs for failures posted by the service and for the write errors above. It hides
        // the progress bar, shows the error dialog and restores touches.
        requireView().findViewById<ContentLoadingProgressBar>(R.id.progressBar).visibility = View.GONE
        activity?.let {
            it.resources?.let { resources ->
                UtilsMethods.showAlertDialog(
                    requireActivity(),
                    resources.getString(R.string.error),
                    getString(R.string.bluetooth_problem),
                    true,
                    null
                )
                // Touch input is restored only when the activity and its resources are non-null,
                // which are the same conditions under which the dialog appears.
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
    }

    /**
     * Scanning starts only when every requested permission is granted. That means two results for
     * the pre-Android 12 request or three for the Android 12+ request. A partial denial does
     * nothing until the next onStart asks again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_BLUETOOTH_REQUEST_CODE) {
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkRequirementsInOrderToScan()
            } else if (grantResults.size == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                checkRequirementsInOrderToScan()
            }
        }
    }

}
