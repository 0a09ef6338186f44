/*
 * Lists scanned BLE devices with one row per MAC address. Scan results come in through update,
 * which replaces the row with a matching MAC in place or appends a new one and sends the matching
 * notify call. Binding fills each row's name and signal icon, and a tap hands that row's MAC to
 * the listener.
 */
package com.valberen.goyalab.ui.scanDevices

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.valberen.goyalab.R
import com.polidea.rxandroidble2.scan.ScanResult

class DeviceAdapter(private val listener: DeviceAdapterListener)
    : RecyclerView.Adapter<DeviceViewHolder>() {

    /**
     * Rows stay in arrival order, and each MAC appears at most once because addOrReplace is the
     * only place that adds.
     */
    private val devices = arrayListOf<ScanResult>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {

        return DeviceViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.view_device, parent, false)
        )
    }

    override fun getItemCount() = devices.size

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val device = devices[position]
        val itemView = holder.itemView

        // Only letters, digits, underscores and spaces are kept, so "Dev-1!" shows as "Dev1"; a
        // null name leaves the text empty.
        itemView.findViewById<AppCompatTextView>(R.id.deviceName)
                .text = device.bleDevice.name?.replace("[^\\w\\d ]".toRegex(), "")

        val rssi = device.rssi
        // For example, -50 fails > -40 but passes > -60, so it gets ic_rssi_high; -75 and below
        // get ic_rssi_low.
        when {
            rssi > -40 -> itemView.findViewById<AppCompatImageView>(R.id.deviceRssiImage).setImageResource(R.drawable.ic_rssi_max)
            rssi > -60 -> itemView.findViewById<AppCompatImageView>(R.id.deviceRssiImage).setImageResource(R.drawable.ic_rssi_high)
            rssi > -75 -> itemView.findViewById<AppCompatImageView>(R.id.deviceRssiImage).setImageResource(R.drawable.ic_rssi_medium)
            else -> itemView.findViewById<AppCompatImageView>(R.id.deviceRssiImage).setImageResource(R.drawable.ic_rssi_low)
        }

        // The listener is replaced on every bind, so a recycled row reports the MAC of the device
        // now bound to it.
        itemView.findViewById<CardView>(R.id.cardView)
            .setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    listener.onClickDevice(device.bleDevice.macAddress)
                }
            })
    }

    /**
     * Replacing at the same index keeps other rows where they are and rebinds only that row, for
     * example with a fresh RSSI.
     */
    private fun addOrReplace(device: ScanResult) {
        devices.find { it.bleDevice.macAddress == device.bleDevice?.macAddress }?.let {
            val index = devices.indexOf(it)
            devices[index] = device
            notifyItemChanged(index)
        } ?: run {
            devices.add(device)
            notifyItemInserted(devices.size - 1)
        }
    }

    fun update(device: ScanResult) {
        addOrReplace(device)
    }
}
