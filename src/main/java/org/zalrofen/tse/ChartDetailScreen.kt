/*
 * Renders the detail screen for one chart. It shows song and chart info, gauge tier rows, tag
 * chips, outbound links, a notes radar with a label/value toggle and, when a score exists, a play
 * data table. ChartDetailScreen collects the score flow into lifecycle-aware state and keeps one
 * piece of local state, showValues, which it hands to NotesRadar. All navigation and clipboard
 * actions are lambda parameters that default to doing nothing, so the screen only calls them and
 * never acts on its own. IconRow, TagRow and PlayData are the smaller composables it builds from.
 */
package org.zalrofen.tse

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow
import org.zalrofen.tse.ui.theme.TSETheme

/**
 * Lays out an image and a titleLarge label on one vertically centred row, with 16dp between them.
 * contentDescription defaults to null, so the calls in this file leave the image without an
 * accessibility description.
 */
@Composable
fun IconRow(
    @DrawableRes resourceId: Int,
    text: String,
    contentDescription: String? = null,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(
            painter = painterResource(resourceId),
            contentDescription = contentDescription,
            modifier = Modifier.padding(end = 16.dp),
        )
        Text(text, style = MaterialTheme.typography.titleLarge)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChartDetailScreen(
    chart: ChartUI,
    scoreDataFlow: Flow<ScoreDataLocal?>,
    navigateBack: () -> Unit = {},
    navigateToLink: (link: String) -> Unit = {},
    navigateToWiki: (title: String) -> Unit = {},
    navigateToVideo: (title: String) -> Unit = {},
    copyTagToClipboard: (tag: String) -> Unit = {},
) {
    // Starts as null and updates only while the lifecycle is at least STARTED. Until the flow
    // emits a non-null value, and again whenever it emits null, the PLAY DATA section below is not
    // composed.
    val scoreData by scoreDataFlow.collectAsStateWithLifecycle(null)
    // Held with remember rather than rememberSaveable, so the toggle survives recomposition but
    // returns to false (labels shown) when the composable is recreated.
    var showValues by remember { mutableStateOf(false) }

    Scaffold(
        modifier =
            Modifier
                .fillMaxSize(),
        topBar = {
            TopAppBar(
                title = {
                    Text(chart.song.title)
                },
                navigationIcon = {
                    IconButton(onClick = navigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Default.ArrowBack,
                            contentDescription = ""
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.primary,
                )
            )
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding)) {
            // This column owns the vertical scroll, so every section, including the radar and play
            // data, scrolls together, with 16dp between sections.
            Column(
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The 56dp start padding indents the song details.
                Column(
                    modifier = Modifier.padding(start = 56.dp, top = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(chart.song.artist, style = MaterialTheme.typography.titleLarge)

                    Text(chart.song.genre, style = MaterialTheme.typography.titleLarge)

                    Text(
                        chart.version,
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // A range is shown only when the two bounds differ. For example, min 150 and
                    // max 180 gives "150–180" (en dash), while min and max both 150 gives "150".
                    val bpm =
                        if (chart.chart.minBpm != chart.chart.maxBpm) {
                            "${chart.chart.minBpm}–${chart.chart.maxBpm}"
                        } else {
                            chart.chart.minBpm.toString()
                        }
                    // For level 12, bpm "150–180" and 1500 notes, this reads as the full
                    // difficulty followed by "12 / 150–180 BPM / 1500 NOTES".
                    Text(
                        "${chart.fullDifficulty} ${chart.chart.level} / $bpm BPM / ${chart.chart.noteCount} NOTES",
                        style = MaterialTheme.typography.labelLarge,
                    )
                    // Two rows, one per gauge, each pairing a gauge icon with that chart's tier
                    // text.
                    IconRow(R.drawable.ic_gauge_normal, chart.chart.normalTier)
                    IconRow(R.drawable.ic_gauge_hard, chart.chart.hardTier)
                    // Tapping a chip passes that tag's exact string to copyTagToClipboard.
                    TagRow(
                        chart.chart.tags,
                        onTagClicked = { copyTagToClipboard(it) }
                    )
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The wiki and video links pass only the song title to their callbacks,
                        // not a URL, so the caller decides where the title leads.
                        Text(
                            text = "RemyWiki",
                            modifier = Modifier.clickable { navigateToWiki(chart.song.title) },
                            color = MaterialTheme.colorScheme.tertiary,
                            textDecoration = TextDecoration.Underline,
                        )
                        Text(
                            text = "YouTube",
                            modifier = Modifier.clickable { navigateToVideo(chart.song.title) },
                            color = MaterialTheme.colorScheme.tertiary,
                            textDecoration = TextDecoration.Underline,
                        )
                        // The TexTage link is composed only when the chart has a textageLink, and
                        // that value is handed unchanged to navigateToLink.
                        chart.chart.textageLink?.let {
                            Text(
                                text = "TexTage",
                                modifier = Modifier.clickable { navigateToLink(it) },
                                color = MaterialTheme.colorScheme.tertiary,
                                textDecoration = TextDecoration.Underline,
                            )
                        }
                    }
                }

                Text(
                    text = "NOTES RADAR",
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge,
                )

                // Receives showValues, so tapping the toggle below recomposes the radar in its
                // other mode. align centres it within the scrolling column.
                NotesRadar(Modifier.align(Alignment.CenterHorizontally), 200.dp, chart.notesRadarModel, showValues)

                // The text names the mode a tap will switch to, not the current one. When values
                // are shown it offers labels, and when labels are shown it offers values.
                Text(
                    text = if (showValues) stringResource(R.string.show_labels) else stringResource(R.string.show_values),
                    modifier =
                        Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 8.dp)
                            .clickable {
                                showValues = !showValues
                            },
                    color = MaterialTheme.colorScheme.tertiary,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center,
                )

                // scoreData is a delegated property, so Kotlin cannot smart-cast it after this
                // null check. That is why the call below needs !!.
                if (scoreData != null) {
                    Text(
                        text = "PLAY DATA",
                        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleLarge,
                    )

                    PlayData(chart, scoreData!!)
                }

                // Adds 64dp of empty space after the last section at the end of the scroll.
                Spacer(Modifier.height(64.dp))
            }
        }
    }
}

/**
 * FlowRow wraps chips onto new lines when they exceed the available width, keeping an 8dp
 * horizontal gap. Each chip reports its own tag when clicked, and an empty list renders nothing.
 */
@Composable
fun TagRow(
    tags: List<String>,
    onTagClicked: (String) -> Unit
) {
    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        tags.forEach {
            AssistChip(
                onClick = { onTagClicked(it) },
                label = { Text(it) },
                colors =
                    AssistChipDefaults.assistChipColors(
                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                        labelColor = MaterialTheme.colorScheme.secondary,
                    ),
            )
        }
    }
}

/**
 * Draws a three-column table: a header row and a value row. Every cell uses weight(1f), so the
 * columns share the width equally and each header sits directly over its value.
 */
@Composable
fun PlayData(
    chart: ChartUI,
    scoreData: ScoreDataLocal
) {
    Column {
        Row(verticalAlignment = Alignment.Top) {
            Text(
                text = "CLEAR TYPE",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = "SCORE",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
            Text(
                text = "MISS COUNT",
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                // The lamp string from the stored score is converted to a ClearLampModel before
                // drawing. The Box centres the lamp within its third of the row.
                ClearLamp(
                    ClearLampModel.forString(scoreData.lamp),
                    Modifier.align(Alignment.Center),
                )
            }

            // Shows two lines: the raw score, then getFormattedScore's result, computed from the
            // score and this chart's note count.
            Text(
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                text =
                    "${scoreData.score}\n${getFormattedScore(scoreData.score, chart.chart.noteCount)}",
            )

            // A bp of -1 is shown as an em dash. Any other value, including 0, is printed as a
            // number.
            Text(
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                text = if (scoreData.bp == -1) "—" else scoreData.bp.toString(),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun ChartDetailScreenPreview() {
    TSETheme {
    }
}
