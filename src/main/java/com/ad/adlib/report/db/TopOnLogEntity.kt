package com.ad.adlib.report.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "TopOnLog")
data class TopOnLogEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    @ColumnInfo(name = "content")
    val content: String?
) {
    /**
     * Ignored by Room; an id of 0 lets autoGenerate assign the key on insert.
     */
    @Ignore
    constructor() : this(0, "")

    override fun toString(): String = "TopOnLog(id=$id, content=$content)"
}
