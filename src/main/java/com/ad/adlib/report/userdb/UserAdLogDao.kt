/*
 * Room queries for the UserAdLog table: a limited read, a total count, an insert that replaces on
 * conflict, and a delete by entity.
 */
package com.ad.adlib.report.userdb

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserAdLogDao {

    /**
     * There is no order by, so which rows come back under the limit is left to SQLite.
     */
    @Query("select * from UserAdLog limit :count")
    suspend fun selectLogs(count: Int): List<UserAdLogEntity>

    @Query("select count(*) from UserAdLog ")
    suspend fun countLogs(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: UserAdLogEntity)

    @Delete
    fun delete(entity: UserAdLogEntity)
}
