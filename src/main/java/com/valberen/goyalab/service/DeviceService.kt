/*
 * When started with a MAC address extra, the service opens a BLE connection through RxAndroidBle
 * and shares it through the companion's connectionObservable and connectionDisposable. Screens
 * read the observable and add their own subscriptions to the disposable. On success it sets the
 * connection flag in Informations, records connection parameter updates there and posts
 * ConnectionEvent on the EventBus. On error it resets the flag, nulls the observable and posts
 * FailureEvent. Both callbacks run on the main thread. startService and stopService are the entry
 * points, and stopService tears everything down before stopping the service.
 */
package com.valberen.goyalab.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.IBinder
import com.valberen.goyalab.model.Informations
import com.valberen.goyalab.model.event.ConnectionEvent
import com.valberen.goyalab.model.event.FailureEvent
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import dagger.android.DaggerService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Holds the connection to the BLE device. The connection is replayed, so every caller that takes
 * connectionObservable.firstOrError() gets the same RxBleConnection, and it stays open until
 * stopService clears connectionDisposable.
 */
class DeviceService : DaggerService() {
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var eventBus: EventBus

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without the extra, leaves any existing connection untouched.
        intent?.getStringExtra(MAC_ADDRESS)?.let { connect(it) }
        // With START_NOT_STICKY, the system does not recreate the service after the process is
        // killed, so the connection is not reopened on its own.
        return START_NOT_STICKY
    }

    private fun connect(macAddress: String) {
        // A new connection replaces the previous one.
        connectionDisposable.clear()

        // establishConnection(false) connects directly instead of waiting in auto-connect mode.
        // replay(1) returns a connectable observable, so nothing connects before connect() below,
        // and later subscribers get the last connection.
        val observable = RxBleClient.create(this).getBleDevice(macAddress)
            .establishConnection(false)
            .replay(1)
        connectionObservable = observable

        connectionDisposable.add(observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rxBleConnection ->
                Timber.e("Connected to $macAddress")
                Informations.isConnectedInBluetooth = true
                // This subscription is added to the same composite, so it ends when the connection
                // is cleared.
                connectionDisposable.add(rxBleConnection.observeConnectionParametersUpdates()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ parameters ->
                        Informations.connectionInterval = parameters.connectionInterval
                        Informations.slaveLatency = parameters.slaveLatency
                        Informations.supervisionTimeout = parameters.supervisionTimeout
                    }, { error ->
                        Timber.e("Connection parameters error $error")
                    }))
                eventBus.post(ConnectionEvent())
            }, { error ->
                // The connection failed or dropped.
                Timber.e("Connection error $error")
                Informations.isConnectedInBluetooth = false
                connectionObservable = null
                eventBus.post(FailureEvent())
            }))
        // The handler is subscribed first and connect() is called last, so the link starts only
        // once its handler is in place. Holding the connect disposable in the composite keeps the
        // link open until it is cleared.
        connectionDisposable.add(observable.connect())
    }

    companion object {
        private const val MAC_ADDRESS = "macAddress"

        /**
         * The shared connection, null while no connection is asked for.
         */
        var connectionObservable: Observable<RxBleConnection>? = null

        /**
         * Holds the connection and every subscription made on it; clearing it disconnects.
         */
        val connectionDisposable = CompositeDisposable()

        fun startService(context: Context, macAddress: String) {
            context.startService(
                Intent(context, DeviceService::class.java).putExtra(MAC_ADDRESS, macAddress)
            )
        }

        fun stopService(context: Context) {
            // clear() disconnects and drops every subscription, including the screens'
            // notifications. Unlike dispose(), it leaves the composite reusable for the next
            // connect.
            connectionDisposable.clear()
            connectionObservable = null
            Informations.isConnectedInBluetooth = false
            context.stopService(Intent(context, DeviceService::class.java))
        }
    }
}
