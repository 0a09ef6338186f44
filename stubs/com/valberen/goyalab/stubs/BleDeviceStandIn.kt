/*
 * Stand-in for the BLE device (the spectrometer), for Robolectric. It is not the device and
 * not part of the app: it plays the peripheral through Robolectric's Bluetooth shadows, so the
 * app's own RxAndroidBle calls run unchanged against it.
 *
 * It advertises NAME at MAC (and one device, OTHER_NAME at OTHER_MAC, whose name lacks the word
 * the scan list filters on), accepts the connection and answers the characteristics of
 * BLEServicesCharacteristics from its state:
 * - reads: battery = count as two bytes, low byte first; cam id, gain (GainMdb), exposure (ExpoUs,
 *   microseconds), bits, points, start and stop (nm) = little-endian Int32; firmware = text;
 *   module = one byte.
 * - writes: ExpoUs and GainMdb take a little-endian Int32; the alert characteristic takes one
 *   command byte: "L" starts the stream, "E" stops it, "C" sends one spectrum, "S" saves exposure
 *   and gain, 0x1A / 0x1B = 8 bits / full (12) bits, 0x1D / 0x1E = intensity calibration off / on.
 * - the spectrum stream: notifications of LiaisonCharacteristicRead, one spectrum each, sent every
 *   exposure (20 ms at least) while streaming and notifications are on: `points` values, point i
 *   at start + i * (stop - start) / (points - 1) nm, each 1 byte in 8-bit mode or 2 bytes
 *   little-endian in full-bits mode; a light made of `lines` (nm) times exposure and gain.
 * The first write after connecting makes it send its connection parameters.
 */
package com.valberen.goyalab.stubs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.SystemClock
import com.valberen.goyalab.model.BLEServicesCharacteristics
import com.valberen.goyalab.model.BLEServicesCharacteristics.*
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class BleDeviceStandIn private constructor() {
    var batteryCount = 108
    var camId = 1
    var firmwareVersion = "1.3"
    var module = 1
    var exposureUs = 100000
    var gainMdb = 903
    var fullBits = false
    var intensityCalibration = false
    var points = 288
    var startNm = 340
    var stopNm = 850
    var lines = doubleArrayOf(436.0, 488.0, 546.0, 612.0)
    var savedExposureUs = exposureUs
    var savedGainMdb = gainMdb
    var connectionInterval = 24
    var slaveLatency = 0
    var supervisionTimeout = 400
    var acceptsConnection = true
    @Volatile var streaming = false
    @Volatile var spectraSent = 0

    /** Every write received, in order, with the characteristic it went to. */
    val writes: MutableList<Pair<BLEServicesCharacteristics, ByteArray>> =
        Collections.synchronizedList(mutableListOf())

    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    private var gatt: BluetoothGatt? = null
    private var spectrumCharacteristic: BluetoothGattCharacteristic? = null
    private var parametersSent = false

    fun written(characteristic: BLEServicesCharacteristics): List<ByteArray> =
        synchronized(writes) { writes.filter { it.first == characteristic }.map { it.second } }

    /** Drops the link from the device's side. */
    fun dropConnection() {
        gatt?.let { shadowOf(it).notifyDisconnection(MAC) }
    }

    /** The spectrum the device measures now, encoded as it is sent. */
    fun spectrum(): ByteArray {
        val full = if (fullBits) 4095 else 255
        val gain = if (camId == 1) 10.0.pow(gainMdb / 1000.0) else gainMdb / 1000.0
        val scale = exposureUs / 1000.0 * gain / 1600.0
        val buffer = ByteBuffer.allocate(points * if (fullBits) 2 else 1).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until points) {
            val nm = startNm + (stopNm - startNm) * i / (points - 1.0)
            val light = 0.02 + lines.sumOf { exp(-((nm - it) / 8.0).pow(2)) }
            val value = (full * min(1.0, light * scale)).roundToInt()
            if (fullBits) buffer.putShort(value.toShort()) else buffer.put(value.toByte())
        }
        return buffer.array()
    }

    private fun read(characteristic: BLEServicesCharacteristics): ByteArray = when (characteristic) {
        BatteryCharacteristic -> byteArrayOf(batteryCount.toByte(), (batteryCount shr 8).toByte())
        CamIdCharacteristic -> int32(camId)
        FirmwareVersionCharacteristic -> firmwareVersion.toByteArray()
        ModuleCharacteristic -> byteArrayOf(module.toByte())
        GainMdbCharacteristic -> int32(gainMdb)
        ExpoUsCharacteristic -> int32(exposureUs)
        BitsNumberCharacteristic -> int32(if (fullBits) 12 else 8)
        PointsNumberNMCharacteristic -> int32(points)
        StartPointCharacteristic -> int32(startNm)
        StopPointCharacteristic -> int32(stopNm)
        else -> written(characteristic).lastOrNull() ?: ByteArray(0)
    }

    private fun write(characteristic: BLEServicesCharacteristics, value: ByteArray) {
        writes.add(characteristic to value.copyOf())
        when (characteristic) {
            ExpoUsCharacteristic -> exposureUs = fromInt32(value)
            GainMdbCharacteristic -> gainMdb = fromInt32(value)
            AlertCharacteristicWrite -> command(value[0].toInt())
            else -> {}
        }
        if (!parametersSent) {
            parametersSent = true
            val gatt = gatt ?: return
            executor.execute {
                shadowOf(gatt).gattCallback.onConnectionUpdated(gatt, connectionInterval, slaveLatency, supervisionTimeout, 0)
            }
        }
    }

    private fun command(code: Int) {
        when (code) {
            'L'.code -> if (!streaming) { streaming = true; stream() }
            'E'.code -> streaming = false
            'C'.code -> executor.execute { sendSpectrum() }
            'S'.code -> { savedExposureUs = exposureUs; savedGainMdb = gainMdb }
            0x1A -> fullBits = false
            0x1B -> fullBits = true
            0x1D -> intensityCalibration = false
            0x1E -> intensityCalibration = true
        }
    }

    private fun stream() {
        executor.schedule({
            if (streaming) { sendSpectrum(); stream() }
        }, maxOf(exposureUs / 1000L, 20L), TimeUnit.MILLISECONDS)
    }

    private fun sendSpectrum() {
        val gatt = gatt ?: return
        val characteristic = spectrumCharacteristic ?: return
        if (!shadowOf(gatt).isConnected) { streaming = false; return }
        if (!characteristic.getDescriptor(CCCD).value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return
        val spectrum = spectrum()
        characteristic.setValue(spectrum)
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, spectrum)
        spectraSent++
    }

    /** Runs inside the app's connectGatt: the device answers the connection request. */
    private fun accept(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        if (!acceptsConnection) {
            shadow.gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
            return
        }
        this.gatt = gatt
        parametersSent = false
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val read = BluetoothGattCharacteristic.PROPERTY_READ
        val write = BluetoothGattCharacteristic.PROPERTY_WRITE
        for (characteristic in listOf(BatteryCharacteristic, CamIdCharacteristic, FirmwareVersionCharacteristic,
                ModuleCharacteristic, BitsNumberCharacteristic, PointsNumberNMCharacteristic,
                StartPointCharacteristic, StopPointCharacteristic)) {
            service.addCharacteristic(Characteristic(characteristic, read))
        }
        service.addCharacteristic(Characteristic(GainMdbCharacteristic, read or write))
        service.addCharacteristic(Characteristic(ExpoUsCharacteristic, read or write))
        service.addCharacteristic(Characteristic(AlertCharacteristicWrite, write))
        val spectrum = BluetoothGattCharacteristic(UUID.fromString(LiaisonCharacteristicRead.value),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        spectrum.addDescriptor(BluetoothGattDescriptor(CCCD,
            BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(spectrum)
        spectrumCharacteristic = spectrum
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(spectrum)
        shadow.notifyConnection(MAC)
    }

    /** A characteristic whose value is the device's state: reads encode it, writes change it. */
    private inner class Characteristic(val characteristic: BLEServicesCharacteristics, properties: Int) :
        BluetoothGattCharacteristic(UUID.fromString(characteristic.value), properties,
            PERMISSION_READ or PERMISSION_WRITE) {
        override fun getValue(): ByteArray = read(characteristic)
        override fun setValue(value: ByteArray?): Boolean {
            write(characteristic, value ?: ByteArray(0))
            return true
        }
    }

    companion object {
        const val NAME = "IndiGo 01"
        const val MAC = "00:11:22:AA:BB:01"
        const val OTHER_NAME = "Thermometer"
        const val OTHER_MAC = "00:11:22:AA:BB:02"
        private val SERVICE = UUID.fromString("d973f2e0-b19e-11e2-9e96-0800200c9a66")
        private val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        private fun int32(value: Int) = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()
        private fun fromInt32(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).int

        /**
         * Does the host's part first (permissions granted, Bluetooth adapter on, location and GPS
         * on), then puts the device in range: both devices advertise, and NAME accepts
         * connections. Call it before the app scans.
         */
        fun install(application: Application = RuntimeEnvironment.getApplication()): BleDeviceStandIn {
            shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            val adapter = BluetoothAdapter.getDefaultAdapter()
            shadowOf(adapter).setEnabled(true)
            val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            shadowOf(locationManager).setLocationEnabled(true)
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

            val standIn = BleDeviceStandIn()
            advertise(adapter, OTHER_MAC, OTHER_NAME, -80)
            shadowOf(advertise(adapter, MAC, NAME, -55)).setGattConnectionInterceptor { standIn.accept(it) }
            return standIn
        }

        private fun advertise(adapter: BluetoothAdapter, mac: String, name: String, rssi: Int): BluetoothDevice {
            val device = adapter.getRemoteDevice(mac)
            shadowOf(device).setName(name)
            val nameBytes = name.toByteArray()
            val record = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes
            shadowOf(adapter.bluetoothLeScanner).addScanResult(
                ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos()))
            return device
        }
    }
}
