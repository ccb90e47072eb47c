/*
 * Room database for UserAdLogEntity rows, stored in the db_topon_user_log file. The companion's
 * init block builds it once from the application context and publishes it as instance, and dao
 * reaches the table.
 */
package com.ad.adlib.report.userdb

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.soldetec.business.AppHolder

@Database(entities = [UserAdLogEntity::class], version = 1, exportSchema = false)
abstract class UserAdLogDatabase : RoomDatabase() {
    companion object {
        val instance: UserAdLogDatabase

        init {
            // allowMainThreadQueries permits the blocking insert and delete on the main thread.
            // fallbackToDestructiveMigration wipes the data on a schema version change rather than
            // migrating it.
            instance = Room.databaseBuilder(AppHolder.getApplication(), UserAdLogDatabase::class.java, "db_topon_user_log")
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

    abstract val dao: UserAdLogDao
}
