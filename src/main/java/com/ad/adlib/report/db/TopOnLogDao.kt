/*
 * Room queries for the TopOnLog table: a capped read, a row count, replace-on-conflict insert, and
 * delete by entity.
 */
package com.ad.adlib.report.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TopOnLogDao {

    /**
     * With no order by, SQLite decides which rows the limit returns.
     */
    @Query("select * from TopOnLog limit :count")
    suspend fun selectLogs(count: Int): List<TopOnLogEntity>

    @Query("select count(*) from TopOnLog ")
    suspend fun countLogs(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: TopOnLogEntity)

    @Delete
    fun delete(entity: TopOnLogEntity)
}
