/*
 * Implements ScoreDao on Room's SQLite driver API. An insert adapter binds each ScoreDataLocal to
 * an INSERT OR REPLACE statement. getScore wraps a prepared SELECT in a Room flow. Both go through
 * the one RoomDatabase, which owns the connections.
 */
package org.zalrofen.tse

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "KotlinRedundantDiagnosticSuppress")
public class ScoreDao_Impl(
    __db: RoomDatabase,
) : ScoreDao {
    private val __db: RoomDatabase = __db

    private val __insertAdapterOfScoreDataLocal: EntityInsertAdapter<ScoreDataLocal> = object : EntityInsertAdapter<ScoreDataLocal>() {
        protected override fun createQuery(): String = "INSERT OR REPLACE INTO `score_data` (`chart_id`,`music_id`,`score`,`bp`,`lamp`) VALUES (?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: ScoreDataLocal) {
            // Bind indexes are 1-based and follow the column list in createQuery, so changing one
            // means changing the other.
            statement.bindLong(1, entity.chartId.toLong())
            statement.bindText(2, entity.musicId)
            statement.bindLong(3, entity.score.toLong())
            statement.bindLong(4, entity.bp.toLong())
            statement.bindText(5, entity.lamp)
        }
    }

    /**
     * The flags ask for a writable connection inside a transaction, so the whole list commits
     * together or not at all.
     */
    public override suspend fun insertAll(scores: List<ScoreDataLocal>): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfScoreDataLocal.insert(_connection, scores)
    }

    public override fun getScore(chartId: Int): Flow<ScoreDataLocal?> {
        val _sql: String = "SELECT * FROM score_data WHERE chart_id = ?"
        // Room re-runs the query whenever score_data is written.
        return createFlow(__db, false, arrayOf("score_data")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                _stmt.bindLong(1, chartId.toLong())
                // Looking columns up by name keeps SELECT * working if the table's column order
                // changes; a missing column throws.
                val _columnIndexOfChartId: Int = getColumnIndexOrThrow(_stmt, "chart_id")
                val _columnIndexOfMusicId: Int = getColumnIndexOrThrow(_stmt, "music_id")
                val _columnIndexOfScore: Int = getColumnIndexOrThrow(_stmt, "score")
                val _columnIndexOfBp: Int = getColumnIndexOrThrow(_stmt, "bp")
                val _columnIndexOfLamp: Int = getColumnIndexOrThrow(_stmt, "lamp")
                // chart_id is the primary key, so at most one row matches. A step() of false means
                // no score yet, and the flow emits null.
                if (_stmt.step()) {
                    ScoreDataLocal(
                        _stmt.getLong(_columnIndexOfChartId).toInt(),
                        _stmt.getText(_columnIndexOfMusicId),
                        _stmt.getLong(_columnIndexOfScore).toInt(),
                        _stmt.getLong(_columnIndexOfBp).toInt(),
                        _stmt.getText(_columnIndexOfLamp),
                    )
                } else {
                    null
                }
            } finally {
                // The statement is closed even when a column lookup or read throws.
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Every column is an Int or a String, so no type converters are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
