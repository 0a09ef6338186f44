/*
 * Root Dagger graph for the app. It joins the injector registrations for the activity, the service
 * and the fragments with the app-wide, database and view-model modules. It is built once through
 * the Builder, with the platform Application bound in as an instance.
 */
package com.valberen.goyalab.di.component

import com.valberen.goyalab.Application
import com.valberen.goyalab.di.module.ActivityBuilder
import com.valberen.goyalab.di.module.AppModule
import com.valberen.goyalab.di.module.DbModule
import com.valberen.goyalab.di.module.ServiceBuilder
import com.valberen.goyalab.di.module.ViewModelBuilder
import com.valberen.goyalab.di.module.ViewModelModule
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        ActivityBuilder::class,
        ServiceBuilder::class,
        AppModule::class,
        DbModule::class,
        ViewModelModule::class,
        ViewModelBuilder::class
    ]
)
@Singleton
interface AppComponent {
    fun inject(app: Application)

    @Component.Builder
    interface Builder {

        // The Application bound here is what AppModule and DbModule receive to build the Context
        // and the database.
        @BindsInstance
        fun application(app: android.app.Application): Builder

        fun build(): AppComponent
    }
}
