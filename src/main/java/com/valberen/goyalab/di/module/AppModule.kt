/*
 * Provides app-wide basics from the bound Application: its context, the default shared preferences
 * built on that context, and the default EventBus.
 */
package com.valberen.goyalab.di.module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import org.greenrobot.eventbus.EventBus

@Module
class AppModule {

    /**
     * These methods are unscoped, so each injection calls them again, but each call returns the
     * same process-wide object.
     */
    @Provides
    fun providesContext(application: Application): Context {
        return application.applicationContext
    }

    @Provides
    fun providesPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @Provides
    fun providesEventBus(): EventBus {
        return EventBus.getDefault()
    }
}
