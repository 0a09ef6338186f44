/*
 * Registers DeviceService with dagger-android so the service can request injection from the app
 * graph.
 */
package com.valberen.goyalab.di.module

import com.valberen.goyalab.service.DeviceService
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ServiceBuilder {
    @ContributesAndroidInjector
    abstract fun contributesDeviceService(): DeviceService
}
