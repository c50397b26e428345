/*
 * Unit tests for the app's scoring rules: how an EX score out of twice the note count becomes a
 * grade letter and a two-decimal percentage, how lamp strings map to ClearLampModel values, and
 * how the bundled gzipped chart list loads into the application's chart repository with a derived
 * difficulty name and version.
 */
package org.zalrofen.tse

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import java.util.zip.GZIPInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class RulesTest {
    @Test
    fun formattedScoreGradesByNinths() {
        // 9 notes: the top EX score is 18, a ninth is 2.
        assertEquals("F 16.67%", getFormattedScore(3, 9))
        // 4 of 18 is exactly two ninths, the lowest score the test expects to grade E; 3, at one
        // and a half ninths, stays F.
        assertEquals("E 22.22%", getFormattedScore(4, 9))
        assertEquals("AA 83.33%", getFormattedScore(15, 9))
        // 16 of 18 is eight ninths, where AAA starts, while 15 at seven and a half ninths is still
        // AA.
        assertEquals("AAA 88.89%", getFormattedScore(16, 9))
        assertEquals("AAA 100.00%", getFormattedScore(18, 9))
        assertEquals("F 0.00%", getFormattedScore(0, 9))
    }

    @Test
    fun clearLampReadsKamaitachiStrings() {
        assertEquals(ClearLampModel.EX_HARD_CLEAR, ClearLampModel.forString("EX HARD CLEAR"))
        assertEquals(ClearLampModel.HARD_CLEAR, ClearLampModel.forString("HARD CLEAR"))
        assertEquals(ClearLampModel.FULL_COMBO, ClearLampModel.forString("FULL COMBO"))
        // A string that names no lamp is expected to fall back to NO_PLAY rather than throw.
        assertEquals(ClearLampModel.NO_PLAY, ClearLampModel.forString("PERFECT"))
    }

    @Test
    fun chartsLoadWithDifficultyAndVersion() {
        val repository = ApplicationProvider.getApplicationContext<TSEApplication>().chartRepository
        val asset = File("src/main/assets/all-charts.json.gzip")
        repository.loadCharts(GZIPInputStream(asset.inputStream()))
        // Loading the same asset twice must still leave five charts, so the test expects a load to
        // replace the list, not append to it.
        repository.loadCharts(GZIPInputStream(asset.inputStream()))
        assertEquals(5, repository.charts.size)
        assertEquals(listOf(0, 1, 2, 3, 4), repository.charts.map { it.id })
        assertEquals(listOf("HYPER", "ANOTHER", "LEGGENDARIA"), repository.charts.take(3).map { it.fullDifficulty })
        val chart = repository.getChart(3)
        assertEquals("HAPPY SKY", chart.version)
        // Only the song's musicId changes here, so the test expects the version to follow that id.
        assertEquals("1st style", chart.copy(song = chart.song.copy(musicId = "01001")).version)
        // An unknown difficulty letter is expected to fail while the copy is being built.
        assertThrows(IllegalStateException::class.java) { chart.copy(chart = chart.chart.copy(difficulty = "B")) }
    }
}
