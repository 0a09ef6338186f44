/*
 * Dagger module installed in the root graph that declares no bindings.
 */
package com.valberen.goyalab.di.module

import dagger.Module

@Module
abstract class ViewModelModule {
}
