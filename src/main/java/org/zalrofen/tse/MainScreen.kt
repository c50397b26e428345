/*
 * Builds the home screen. A top bar links to Kamaitachi's site and has an Import action that
 * starts the login. Below it is a lazy list of every loaded chart, each row showing its stored
 * score. The list reads repository.charts as it composes, so charts must be loaded first. Each row
 * subscribes to its own Room flow, so imported scores appear without reloading the list.
 */
package org.zalrofen.tse

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScreen(
    chartRepository: ChartRepository,
    onChartSelected: (ChartUI) -> Unit,
    navigateToLink: (link: String) -> Unit,
) {
    // The cast throws ClassCastException under any other activity; launchKamaitachiLogin needs the
    // concrete MainActivity.
    val activity = LocalActivity.current as MainActivity
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    TextButton(onClick = { navigateToLink(Kamaitachi.baseUrl) }) { Text("Kamaitachi") }
                    TextButton(onClick = { activity.launchKamaitachiLogin() }) { Text("Import") }
                }
            )
        }
    ) { innerPadding ->
        LazyColumn(Modifier.fillMaxSize().padding(innerPadding)) {
            // Keying rows by chart id keeps each row's remembered flow tied to its chart.
            items(chartRepository.charts, key = { it.id }) { chart ->
                val score by remember(chart.id) { chartRepository.getScore(chart.id) }.collectAsStateWithLifecycle(null)
                ChartItem(chart, score, onClick = { onChartSelected(chart) })
            }
        }
    }
}
