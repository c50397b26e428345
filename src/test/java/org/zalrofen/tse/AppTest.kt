/*
 * UI tests that start MainActivity under Robolectric with the bundled charts and drive the Compose
 * tree. They cover list labels, detail fields and back navigation, the radar toggle, tag copying,
 * and the view intents for outside links. Robolectric's activity shadow records started intents
 * instead of launching them, so each startedUrl call takes the next recorded one.
 */
package org.zalrofen.tse

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A title shows once per chart of its song, so index picks the row. waitForIdle lets
     * navigation settle before the assertions.
     */
    private fun openChart(title: String, index: Int = 0) {
        rule.onAllNodesWithText(title)[index].performClick()
        rule.waitForIdle()
    }

    private fun back() {
        rule.onNodeWithContentDescription("").performClick()
        rule.waitForIdle()
    }

    /**
     * Fails with a NullPointerException when no activity was started since the last call.
     */
    private fun startedUrl(): String {
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString!!
    }

    @Test
    fun listShowsBundledCharts() {
        // Counts are per text node, so a song with two charts shows its title twice.
        rule.onAllNodesWithText("星の航路").assertCountEquals(2)
        rule.onAllNodesWithText("HOSHI NO KOURO").assertCountEquals(2)
        rule.onNodeWithText("Paper Lantern (L)").assertExists()
        rule.onAllNodesWithText("Neon Drift").assertCountEquals(2)
        // Ticker names show under non-ASCII titles only; labels leave out A and NC.
        rule.onAllNodesWithText("NEON DRIFT").assertCountEquals(0)
        rule.onAllNodesWithText("H").assertCountEquals(2)
        rule.onAllNodesWithText("L").assertCountEquals(1)
        rule.onAllNodesWithText("A").assertCountEquals(0)
        rule.onAllNodesWithText("CN").assertCountEquals(2)
        rule.onAllNodesWithText("NC").assertCountEquals(0)
        rule.onAllNodesWithText("MSS").assertCountEquals(2)
    }

    @Test
    fun detailShowsChartAndBackReturns() {
        openChart("Neon Drift")
        rule.onNodeWithText("m.Δ.tz").assertExists()
        rule.onNodeWithText("EUROBEAT").assertExists()
        rule.onNodeWithText("HAPPY SKY").assertExists()
        // The expected header joins difficulty, level, BPM range and note count with slashes.
        rule.onNodeWithText("HYPER 11 / 150–180 BPM / 1530 NOTES").assertExists()
        rule.onNodeWithText("地力B+").assertExists()
        rule.onNodeWithText("地力A").assertExists()
        rule.onNodeWithText("乱打").assertExists()
        rule.onNodeWithText("RemyWiki").assertExists()
        rule.onNodeWithText("YouTube").assertExists()
        rule.onNodeWithText("TexTage").assertDoesNotExist()
        back()
        rule.onNodeWithText("Paper Lantern (L)").assertExists()
        // After back, the detail header is gone and the list shows again.
        rule.onNodeWithText("HYPER 11 / 150–180 BPM / 1530 NOTES").assertDoesNotExist()
        // One BPM when both ends are equal.
        openChart("星の航路")
        rule.onNodeWithText("HYPER 9 / 150 BPM / 880 NOTES").assertExists()
    }

    @Test
    fun radarLinkSwitchesLabelsAndValues() {
        openChart("Neon Drift")
        rule.onNodeWithText("SCRATCH").assertExists()
        // Values print with two decimals, so 15.00 appears only after the toggle.
        rule.onNodeWithText("15.00").assertDoesNotExist()
        // performScrollTo brings the toggle into view before the click.
        rule.onNodeWithText("Show values").performScrollTo().performClick()
        rule.onNodeWithText("15.00").assertExists()
        rule.onNodeWithText("SCRATCH").assertDoesNotExist()
        rule.onNodeWithText("Show labels").performScrollTo().performClick()
        rule.onNodeWithText("SCRATCH").assertExists()
    }

    @Test
    fun tagTapCopiesTag() {
        // Index 1 opens the second chart with this title.
        openChart("Neon Drift", 1)
        rule.onNodeWithText("縦連").performClick()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard is Robolectric's, so the copied text can be read straight back.
        assertEquals("縦連", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun linksOpenAsViewIntents() {
        rule.onNodeWithText("Kamaitachi").performClick()
        assertEquals("https://kamai.tachi.ac", startedUrl())
        openChart("Paper Lantern (L)")
        rule.onNodeWithText("RemyWiki").performClick()
        // The expected URLs pin the exact query each button builds, with + for spaces and
        // percent-escapes for brackets.
        assertEquals("https://remywiki.com/index.php?search=Paper+Lantern+", startedUrl())
        rule.onNodeWithText("YouTube").performClick()
        assertEquals("https://www.youtube.com/results?search_query=Paper+Lantern+%28L%29+iidx", startedUrl())
        rule.onNodeWithText("TexTage").assertDoesNotExist()
        back()
        openChart("星の航路", 1)
        rule.onNodeWithText("TexTage").performClick()
        assertEquals("https://textage.cc/score/24/hoshi.html?1AC00", startedUrl())
    }
}
