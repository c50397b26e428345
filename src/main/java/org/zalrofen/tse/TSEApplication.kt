/*
 * Builds the Room database and the one ChartRepository, which activities and tests reach through
 * the application object.
 */
package org.zalrofen.tse

import android.app.Application
import androidx.room.Room

class TSEApplication : Application() {
    lateinit var chartRepository: ChartRepository

    override fun onCreate() {
        super.onCreate()
        val database = Room.databaseBuilder(this, TSEDatabase::class.java, "tse.db").build()
        chartRepository = ChartRepository(database.scoreDao())
    }
}
