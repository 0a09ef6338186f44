/*
 * Registers MainActivity with dagger-android and gives its subcomponent the fragment injectors, so
 * those fragments are injected through that activity.
 */
package com.valberen.goyalab.di.module

import com.valberen.goyalab.ui.MainActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector(
        modules = [
            MainActivityFragmentsModules::class
        ]
    )
    abstract fun contributesMainActivity(): MainActivity
}
