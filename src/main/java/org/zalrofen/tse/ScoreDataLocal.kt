/*
 * One stored personal best per chart. chart_id as primary key lets a newer import replace the
 * older row, and bp is -1 when unknown.
 */
package org.zalrofen.tse

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "score_data")
data class ScoreDataLocal(
    @PrimaryKey
    @ColumnInfo(name = "chart_id")
    val chartId: Int,
    @ColumnInfo(name = "music_id")
    val musicId: String,
    val score: Int,
    val bp: Int,
    val lamp: String
)
