/*
 * Receives the MAC address of the device row the user tapped.
 */
package com.valberen.goyalab.ui.scanDevices

interface DeviceAdapterListener {
    fun onClickDevice(macAddress: String)
}
