/*
 * Checks that scores written through the Room DAO persist in the on-disk database tse.db across
 * closing and reopening, that inserting a chart's row again replaces it, and that an absent chart
 * reads as null.
 */
package org.zalrofen.tse

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ScoreDatabaseTest {
    /**
     * Each call builds a new Room instance over the same file name, so the reopened one sees only
     * what reached disk.
     */
    private fun open() = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), TSEDatabase::class.java, "tse.db").build()

    @Test
    fun scoresOutliveReopening() = runBlocking {
        val first = open()
        first.scoreDao().insertAll(listOf(ScoreDataLocal(3, "12007", 2000, 40, "CLEAR"), ScoreDataLocal(1, "24001", 2387, 12, "HARD CLEAR")))
        // A chart's new score replaces its old row.
        first.scoreDao().insertAll(listOf(ScoreDataLocal(3, "12007", 2856, -1, "EX HARD CLEAR")))
        first.close()

        val reopened = open()
        assertEquals(ScoreDataLocal(3, "12007", 2856, -1, "EX HARD CLEAR"), reopened.scoreDao().getScore(3).first())
        assertEquals(ScoreDataLocal(1, "24001", 2387, 12, "HARD CLEAR"), reopened.scoreDao().getScore(1).first())
        // Chart 0 was never inserted, so its flow is expected to emit null rather than fail.
        assertNull(reopened.scoreDao().getScore(0).first())
        reopened.close()
    }
}
