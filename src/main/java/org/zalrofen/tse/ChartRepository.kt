/*
 * Holds the chart list decoded from JSON and passes score reads and writes through to Room. charts
 * stays empty until loadCharts runs.
 */
package org.zalrofen.tse

import java.io.InputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream

class ChartRepository(private val scoreDao: ScoreDao) {
    var charts: List<ChartUI> = emptyList()
        private set

    /**
     * Replaces the loaded charts with those of a JSON list of songs. A chart's id is its position
     * among all charts of the file, which is also the chart_id its score is stored under.
     */
    @OptIn(ExperimentalSerializationApi::class)
    fun loadCharts(input: InputStream) {
        val songs = input.use { Json.decodeFromStream<List<Song>>(it) }
        // Example: songs of 2 and 3 charts give ids 0–1 and 2–4, so inserting a song earlier in
        // the file shifts every later id and the score rows keyed by it.
        charts = songs.flatMap { song -> song.charts.map { song to it } }
            .mapIndexed { id, (song, chart) -> ChartUI(id, song, chart) }
    }

    /**
     * Throws IndexOutOfBoundsException for an id outside 0 until charts.size.
     */
    fun getChart(id: Int): ChartUI = charts[id]

    fun getScore(id: Int): Flow<ScoreDataLocal?> = scoreDao.getScore(id)

    suspend fun saveScores(scores: List<ScoreDataLocal>) = scoreDao.insertAll(scores)
}
