/*
 * Room database holding TopOnLogEntity rows. The companion's static initializer builds it once
 * from the application context and exposes it as instance, and its dao gives access to the table.
 */
package com.ad.adlib.report.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.soldetec.business.AppHolder

@Database(entities = [TopOnLogEntity::class], version = 1, exportSchema = false)
abstract class TopOnLogDatabase : RoomDatabase() {
    companion object {
        val instance: TopOnLogDatabase

        init {
            // allowMainThreadQueries lets the non-suspend insert and delete run on the main
            // thread. A version change drops and recreates the file instead of migrating it.
            instance = Room.databaseBuilder(AppHolder.getApplication(), TopOnLogDatabase::class.java, "db_topon_log")
                .allowMainThreadQueries()
                .addCallback(
                    object : RoomDatabase.Callback() {
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                        }
                    }
                )
                .fallbackToDestructiveMigration()
                .build()
        }
    }

    abstract val dao: TopOnLogDao
}
