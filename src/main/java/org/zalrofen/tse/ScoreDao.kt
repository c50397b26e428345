/*
 * Room access to score_data. It reads one chart's score as a Flow that re-emits on every write to
 * the table, and inserts imported scores in bulk.
 */
package org.zalrofen.tse

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ScoreDao {
    @Query("SELECT * FROM score_data WHERE chart_id = :chartId")
    fun getScore(chartId: Int): Flow<ScoreDataLocal?>

    // chart_id is the primary key, so a chart's earlier row is replaced.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(scores: List<ScoreDataLocal>)
}
