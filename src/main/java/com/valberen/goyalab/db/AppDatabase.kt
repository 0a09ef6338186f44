/*
 * Declares the Room database at schema version 1, with no entity tables registered and no schema
 * exported.
 */
package com.valberen.goyalab.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(
    entities = [],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

}
