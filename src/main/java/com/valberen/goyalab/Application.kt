/*
 * Sets up process-wide services when the app starts. It builds the Dagger component and injects
 * this object, plants a debug Timber tree, sets RxBleClient logging, and installs a ViewPump with
 * a Calligraphy default font. androidInjector() hands the injected dispatcher to Dagger's Android
 * injection, so it is only usable after onCreate has run the inject call.
 */
package com.valberen.goyalab

import android.os.StrictMode
import com.valberen.goyalab.di.component.DaggerAppComponent
import com.polidea.rxandroidble2.LogOptions
import com.polidea.rxandroidble2.RxBleClient
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import javax.inject.Inject
import timber.log.Timber

class Application : android.app.Application(),HasAndroidInjector {
    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    override fun onCreate() {
        super.onCreate()
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        // This fills androidInjector; any injection requested before this line would meet an
        // uninitialized lateinit field.
        DaggerAppComponent.builder().application(this).build().inject(this)

        Timber.plant(Timber.DebugTree())
        // With attribute values logged, bytes read from and written to BLE characteristics appear
        // in the log output.
        RxBleClient.updateLogOptions(LogOptions.Builder()
            .setLogLevel(2)
            .setMacAddressLogSetting(2)
            .setUuidsLogSetting(2)
            .setShouldLogAttributeValues(true)
            .build())
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(
                CalligraphyConfig.Builder()
                    .setDefaultFontPath("fonts/Montserrat-Regular.ttf")
                    .build()))
            .build())
    }

    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }

}
