/*
 * A Room database holding ScoreDataLocal rows at schema version 3, reached through ScoreDao.
 */
package org.zalrofen.tse

import androidx.room.Database
import androidx.room.RoomDatabase

const val DB_VERSION_3 = 3

@Database(entities = [ScoreDataLocal::class], version = DB_VERSION_3)
abstract class TSEDatabase : RoomDatabase() {
    abstract fun scoreDao(): ScoreDao
}
