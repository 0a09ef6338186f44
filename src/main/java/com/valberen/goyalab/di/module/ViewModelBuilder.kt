/*
 * Binds ViewModelFactory as the ViewModelProvider.Factory, so code that injects the interface
 * receives that factory.
 */
package com.valberen.goyalab.di.module

import androidx.lifecycle.ViewModelProvider
import com.valberen.goyalab.viewmodel.ViewModelFactory
import dagger.Binds
import dagger.Module

@Module
abstract class ViewModelBuilder {

    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

}
