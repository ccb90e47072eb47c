package com.ad.adlib.report.userdb

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "UserAdLog")
data class UserAdLogEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    @ColumnInfo(name = "content")
    val content: String?
) {
    /**
     * Room skips this constructor; id 0 leaves key assignment to autoGenerate on insert.
     */
    @Ignore
    constructor() : this(0, "")

    override fun toString(): String = "UserAdLog(id=$id, content=$content)"
}
