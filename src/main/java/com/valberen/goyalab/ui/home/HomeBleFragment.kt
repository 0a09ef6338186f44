/*
 * Shows a BLE connection's parameters and a battery reading on a dashboard screen. On every start
 * it fills the interval, latency and timeout labels from Informations. It then writes "E" to the
 * alert characteristic over the first connection that DeviceService.connectionObservable emits.
 * Once that write succeeds, the handler runs readBattery one second later, which reads the battery
 * characteristic and shows the raw count and a derived percentage. Both Rx chains and the pending
 * callback share the fragment's handler and composite, which onStop empties so that no callback
 * touches the view after the screen stops.
 */
package com.valberen.goyalab.ui.home

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.valberen.goyalab.R
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.service.DeviceService
import com.valberen.goyalab.ui.MainActivity
import com.polidea.rxandroidble2.RxBleConnection
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import java.util.UUID

class HomeBleFragment : DaggerFragment() {

    // The stop-stream write, the delayed battery read and the read itself, ended in onStop and
    // started again in onStart.
    private val handler = Handler()
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast assumes the host is MainActivity, and any other host would throw
        // ClassCastException. The drawer flag is true here and false in HomeFragment.
        activity?.let {
            (it as MainActivity).changeDrawer(true)
        }
        activity?.let {
            (it as MainActivity).hideToolbar(false)
        }
        activity?.let {
            (it as MainActivity).hideDrawer(false)
        }

        // Without this, onCreateOptionsMenu below would not be called.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fragment_homeble, container, false)
    }

    override fun onStart() {
        super.onStart()

        // This runs on every start, not once per view, so each return to the screen sends the stop
        // write and reads the battery again.
        initializeDashElements()

        initializeCards()

        initializeConnectionParameters()
    }

    override fun onStop() {
        super.onStop()
        // Passing null drops every pending callback and message, including a readBattery call
        // still waiting out its one second.
        handler.removeCallbacksAndMessages(null)
        // clear disposes the current subscriptions but leaves the composite usable, so the next
        // onStart can add new ones; after dispose, any later addition would be disposed at once.
        disposables.clear()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, so this screen shows no option items.
        menu.clear()
    }

    private fun initializeCards() {

    }

    private fun initializeConnectionParameters() {
        // BLE counts connection intervals in 1.25 ms steps and supervision timeouts in 10 ms
        // steps. For example, an interval of 24 shows as 30.0 ms and a timeout of 400 shows as
        // 4000 ms.
        requireView().findViewById<AppCompatTextView>(R.id.intervalValue).text = "Interval : ${Informations.connectionInterval} (${Informations.connectionInterval*1.25} ms)"
        requireView().findViewById<AppCompatTextView>(R.id.latencyValue).text = "Latency : ${Informations.slaveLatency}"
        requireView().findViewById<AppCompatTextView>(R.id.timeoutValue).text = "Timeout : ${Informations.supervisionTimeout} (${Informations.supervisionTimeout*10} ms)"
    }

    private fun initializeDashElements() {

        requireView().findViewById<View>(R.id.layout_dash_tuto).findViewById<TextView>(R.id.description).let {
            it.text = getString(R.string.battery)
        }

        // Writing "E" stops the continuous stream; the battery is read a second later
        val disposable = DeviceService.connectionObservable
            ?.firstOrError()
            ?.flatMap { rxBleConnection: RxBleConnection ->
                rxBleConnection.writeCharacteristic(
                    UUID.fromString(BLEServicesCharacteristics.AlertCharacteristicWrite.value),
                    "E".toByteArray()
                )
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { characteristicValue: ByteArray ->
                    Timber.e("Continuous flux stopped")

                    // The handler is bound to the main looper, so readBattery also starts on the
                    // main thread.
                    handler.postDelayed({
                        readBattery()
                    }, 1000)
                },
                { throwable: Throwable ->
                    Timber.e("Write error $throwable")
                }
            )

        // Disposable is null when there is no connectionObservable. Otherwise it joins this
        // screen's composite so it is disposed when the screen stops.
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    /**
     * This is public, but it needs the view to exist, because its success callback writes into
     * R.id.count through requireView.
     */
    fun readBattery() {

        val disposable = DeviceService.connectionObservable
            ?.firstOrError()
            ?.flatMap { rxBleConnection: RxBleConnection ->
                rxBleConnection.readCharacteristic(
                    UUID.fromString(
                        BLEServicesCharacteristics.BatteryCharacteristic.value
                    )
                )
            }
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { characteristicValue: ByteArray ->
                    // Read characteristic value (byte 1 is the high byte).
                    val count = bytesToUnsignedShort(characteristicValue[1], characteristicValue[0])
                    // The value needs at least two bytes, with byte 0 as the low byte. The linear
                    // map is truncated toward zero by toInt: a count of 500 gives 1125 - 147.5 =
                    // 977.5, shown as 977, and a count of 60 gives -12.5, shown as -12.
                    val percentage = (count*2.25 - 147.5).toInt()
                    requireView().findViewById<AppCompatTextView>(R.id.count).text = "$count (${getString(R.string.battery_percentage,percentage.toString())}%)"
                },
                { throwable: Throwable ->
                    Timber.e("Read error $throwable")
                }
            )

        if (disposable != null) {
            // The read joins the same composite as the write, so onStop also cancels a read that
            // is still in flight.
            disposables.add(disposable)
        }
    }

    /**
     * Masking with 0xFF stops sign extension, so the result stays within 0..65535. For example,
     * 0x01 and 0xF4 give 500.
     */
    private fun bytesToUnsignedShort(highByte: Byte, lowByte: Byte): Int {
        return ((highByte.toInt() and 0xFF) shl 8) or (lowByte.toInt() and 0xFF)
    }


}
