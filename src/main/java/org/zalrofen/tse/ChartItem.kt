/*
 * Renders one tappable list row for a chart. The headline is the song title followed by bordered
 * attribute labels, and under it the ticker name appears when the title has non-ASCII characters.
 * The row also has a jacket image or a placeholder tile, and optionally a clear lamp with a
 * formatted score, followed by a divider. ChartAttributeLabel draws each label inside the
 * headline's FlowRow, and the preview renders two sample rows, one without and one with score
 * data.
 */
package org.zalrofen.tse

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.zalrofen.tse.ui.theme.TSETheme

/**
 * Checks code points rather than chars, so a surrogate pair counts once. An empty string gives
 * false, and "Neko Neko Koneko♪" gives true because ♪ is above 127.
 */
fun String.isNonAscii() = codePoints().anyMatch { it > 127 }

/**
 * Tapping anywhere on the row calls onClick. A null scoreData leaves the trailing slot empty, so
 * only charts with a stored score show a lamp and score.
 */
@Composable
fun ChartItem(chart: ChartUI, scoreData: ScoreDataLocal?, onClick: () -> Unit) {
    ListItem(
        modifier = Modifier.clickable(onClick = onClick).fillMaxWidth(),

        headlineContent = {
            // FlowRow instead of normal Row, so that the chart attribute labels wrap onto a second row if there's not enough space.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                // The title is centered vertically within its FlowRow line so it lines up with the
                // smaller bordered labels beside it.
                Text(chart.song.title, modifier = Modifier.align(Alignment.CenterVertically))

                // Show the difficulty if it is not "A".
                if (chart.chart.difficulty != "A")
                    // The difficulty is a plain string, so any value other than "A" is shown
                    // exactly as stored.
                    ChartAttributeLabel(chart.chart.difficulty)

                // Show the CN type if it is not NC.
                if (chart.chart.cnType != CNType.NO_CHARGE_NOTES)
                    // The label text comes from the enum's displayName, so renaming that text
                    // changes what users see here.
                    ChartAttributeLabel(chart.chart.cnType.displayName)

                // Show a MSS label if the chart has MSS.
                if (chart.chart.hasMss)
                    ChartAttributeLabel("MSS")
            }
        },

        supportingContent = {
            if (chart.song.title.isNonAscii())
                Text(chart.song.tickerName)
        },

        leadingContent = {
            val resources = LocalResources.current
            val jacketId = resources.getIdentifier("jacket"+chart.song.musicId, "drawable", LocalContext.current.packageName)

            val hasJacket = (jacketId != 0) && !LocalInspectionMode.current

            if (hasJacket)
                Image(
                    painter = painterResource(jacketId),
                    contentDescription = null,
                    modifier = Modifier
                        .size(56.dp)
                        .clip(RoundedCornerShape(8.dp))
                )
            else
                Box(modifier = Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(color = MaterialTheme.colorScheme.tertiaryContainer),
                    contentAlignment = Alignment.Center
                ) {
                    // The placeholder appears when getIdentifier returns 0, meaning no drawable
                    // named "jacket" plus musicId (for example "jacket99999") exists. It also
                    // appears in inspection mode, so previews never load a jacket.
                    Icon(Icons.Default.PlayArrow, contentDescription = null)
                }
        },

        trailingContent = {
            if (scoreData != null)
                Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Turns the stored lamp text, such as "FULL COMBO" in the preview, into the
                    // model that ClearLamp draws.
                    val lampModel = ClearLampModel.forString(scoreData.lamp)
                    ClearLamp(lampModel)

                    // The chart's note count is passed as maxNotes next to the raw score. In the
                    // second preview row these are 2856 and 1530.
                    Text(
                        getFormattedScore(
                            score = scoreData.score,
                            maxNotes = chart.chart.noteCount
                        ),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
        }
    )

    // The divider is emitted after the ListItem inside the same composable, so every row,
    // including the last one in a list, draws its own separator below it.
    HorizontalDivider()
}

/**
 * The RowScope receiver is needed for align(Alignment.CenterVertically). FlowRow's content scope
 * provides it, which is why the label can be called from the headline.
 */
@Composable
fun RowScope.ChartAttributeLabel(text: String) {
    // The border is applied before the padding, so the padding sits inside the outline and leaves
    // space between the text and the border.
    Text(text, modifier = Modifier
        .align(Alignment.CenterVertically)
        .border(
            1.dp, MaterialTheme.colorScheme.onBackground,
            shape = RoundedCornerShape(4.dp)
        ).padding(horizontal = 4.dp, vertical = 2.dp),

        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Wraps the rows in TSETheme so the colorScheme and typography lookups resolve as they do in the
 * app.
 */
@Composable
@Preview
fun ChartItemPreview() {
    TSETheme {
        LazyColumn {
            item {
                // Because the title contains ♪, the ticker name still shows underneath. Difficulty
                // "A" is hidden, while the CHARGE_NOTES and MSS labels appear, and the null score
                // leaves the trailing side empty.
                ChartItem(ChartUI(
                    id = 0,
                    song = Song(
                        title = "Neko Neko Koneko♪",
                        tickerName = "ねこねここねこ♪",
                        genre = "Original",
                        artist = "m.Δ.tz",
                        musicId = "99999",
                        kamaitachiId = 99999,
                        charts = emptyList()
                    ),
                    chart = Chart(
                        noteCount = 1530,
                        level = "13+",
                        difficulty = "A",
                        cnType = CNType.CHARGE_NOTES,
                        hasMss = true,
                        minBpm = 128,
                        maxBpm = 200,
                        normalTier = "A",
                        hardTier = "B",
                        tags = emptyList(),
                        textageLink = null,
                        radarNotes = 100f,
                        radarPeak = 100f,
                        radarScratch = 10f,
                        radarSoflan = 50f,
                        radarCharge = 40f,
                        radarChord = 60f
                    )
                ), scoreData = null, {})
            }

            item {
                // Here the title is Japanese, so the ASCII ticker appears below it. There is no
                // MSS label, and the score data fills the trailing column with a lamp and score.
                ChartItem(ChartUI(
                    id = 0,
                    song = Song(
                        title = "ねこねここねこ♪",
                        tickerName = "Neko Neko Koneko♪",
                        genre = "Original",
                        artist = "m.Δ.tz",
                        musicId = "99999",
                        kamaitachiId = 99999,
                        charts = emptyList()
                    ),
                    chart = Chart(
                        noteCount = 1530,
                        level = "13+",
                        difficulty = "A",
                        cnType = CNType.CHARGE_NOTES,
                        hasMss = false,
                        minBpm = 128,
                        maxBpm = 200,
                        normalTier = "A",
                        hardTier = "B",
                        tags = emptyList(),
                        textageLink = null,
                        radarNotes = 100f,
                        radarPeak = 100f,
                        radarScratch = 10f,
                        radarSoflan = 50f,
                        radarCharge = 40f,
                        radarChord = 60f
                    )
                ), scoreData = ScoreDataLocal(chartId = 0, musicId = "99999", score = 2856, bp = 12, lamp = "FULL COMBO"), {})
            }
        }
    }
}
