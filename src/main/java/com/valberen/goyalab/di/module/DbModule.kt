/*
 * Builds one Room database for the whole graph under a fixed file name.
 */
package com.valberen.goyalab.di.module

import android.app.Application
import androidx.room.Room
import com.valberen.goyalab.db.AppDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DbModule {

    private val databaseName = "GOYALAB_DATABASE"

    @Provides
    @Singleton
    fun provideDb(app: Application): AppDatabase {
        // With destructive fallback, a version change that has no migration drops and recreates
        // the tables, so stored data is lost.
        return Room.databaseBuilder(app, AppDatabase::class.java, databaseName)
            .fallbackToDestructiveMigration().build()
    }
}
