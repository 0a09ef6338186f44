/*
 * Declares one dagger-android injector for each fragment shown inside MainActivity. The module is
 * installed in that activity's subcomponent, so every fragment here is injected from the activity
 * graph together with the app graph. Each method is abstract, and Dagger's code generator reads
 * only its return type. No method passes its own modules, so each fragment sees only the bindings
 * of its parents.
 */
package com.valberen.goyalab.di.module

import com.valberen.goyalab.ui.analyze.AnalyzeFragment
import com.valberen.goyalab.ui.analyze.AnalyzeMeasureFragment
import com.valberen.goyalab.ui.calibrate.CalibrateDoneFragment
import com.valberen.goyalab.ui.calibrate.CalibratePictureFragment
import com.valberen.goyalab.ui.calibrate.CalibratePictureResultFragment
import com.valberen.goyalab.ui.calibrate.CalibrateSetRegionFragment
import com.valberen.goyalab.ui.configDevice.ConfigDeviceFragment
import com.valberen.goyalab.ui.device.DeviceFragment
import com.valberen.goyalab.ui.home.HomeBleFragment
import com.valberen.goyalab.ui.home.HomeFragment
import com.valberen.goyalab.ui.measure.MeasureFragment
import com.valberen.goyalab.ui.scanDevices.ScanDevicesFragment
import com.valberen.goyalab.ui.settings.SettingsFragment
import com.valberen.goyalab.ui.tutorial.TutorialCalibrationFragment
import com.valberen.goyalab.ui.tutorial.TutorialScanFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class MainActivityFragmentsModules {

    /**
     * A fragment that is not listed here cannot be injected, so a new fragment needs a method of
     * this same shape.
     */
    @ContributesAndroidInjector
    abstract fun contributesTutorialCalibration(): TutorialCalibrationFragment

    @ContributesAndroidInjector
    abstract fun contributesHome(): HomeFragment

    @ContributesAndroidInjector
    abstract fun contributesHomeBle(): HomeBleFragment

    @ContributesAndroidInjector
    abstract fun contributesTutorialScan(): TutorialScanFragment

    @ContributesAndroidInjector
    abstract fun contributesScanDevices(): ScanDevicesFragment

    @ContributesAndroidInjector
    abstract fun contributesAnalyze(): AnalyzeFragment

    /**
     * This one uses the singular prefix, unlike its neighbours, but the name has no effect on the
     * binding.
     */
    @ContributesAndroidInjector
    abstract fun contributeAnalyzeMeasureFragment(): AnalyzeMeasureFragment

    @ContributesAndroidInjector
    abstract fun contributesDevice(): DeviceFragment

    @ContributesAndroidInjector
    abstract fun contributesCalibrateDone(): CalibrateDoneFragment

    @ContributesAndroidInjector
    abstract fun contributesMeasure(): MeasureFragment

    @ContributesAndroidInjector
    abstract fun contributesConfigDevice(): ConfigDeviceFragment

    @ContributesAndroidInjector
    abstract fun contributesSettings(): SettingsFragment

    @ContributesAndroidInjector
    abstract fun contributesCalibrateSetRegion(): CalibrateSetRegionFragment

    @ContributesAndroidInjector
    abstract fun contributesCalibratePicture(): CalibratePictureFragment

    /**
     * Dagger binds by return type, so this method supplies the injector for
     * CalibratePictureResultFragment, whatever its name says.
     */
    @ContributesAndroidInjector
    abstract fun contributesCalibrateRays(): CalibratePictureResultFragment

}
