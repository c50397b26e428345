/*
 * Builds the navigation host with two typed destinations: Main, where the app starts, and
 * ChartDetail. Moving forward slides screens toward the start edge, and going back slides them
 * toward the end edge, all with the same medium-low-stiffness spring. MainScreen opens ChartDetail
 * by passing only the chosen chart's id. The detail destination reads that id back from its
 * back-stack entry and loads the chart and score from ChartRepository. Link, wiki, video and
 * clipboard actions are all forwarded to ExternalLinkNavigator.
 */
package org.zalrofen.tse

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import androidx.navigation.NavHostController

@Composable
fun TSENavGraph(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    chartRepository: ChartRepository,
    externalLinkNavigator: ExternalLinkNavigator
) {
    // On a forward move the new screen slides in and the old one slides out in the same direction,
    // so they appear to move together.
    val enterAnimation: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
            towards = AnimatedContentTransitionScope.SlideDirection.Start
        )
    }
    val exitAnimation: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
            towards = AnimatedContentTransitionScope.SlideDirection.Start
        )
    }
    // The pop transitions use End instead of Start, so going back reverses the forward motion.
    val popEnterAnimation: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
            towards = AnimatedContentTransitionScope.SlideDirection.End
        )
    }
    val popExitAnimation: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
            towards = AnimatedContentTransitionScope.SlideDirection.End
        )
    }

    NavHost(
        navController,
        startDestination = Main,
        modifier = modifier,
        enterTransition = enterAnimation,
        exitTransition = exitAnimation,
        popEnterTransition = popEnterAnimation,
        popExitTransition = popExitAnimation
    ) {
        composable<Main> {
            // Only the selected chart's id goes into the route; ChartDetail loads the chart itself
            // again.
            MainScreen(
                chartRepository,
                onChartSelected = { navController.navigate(ChartDetail(it.id)) },
                externalLinkNavigator::navigateToLink
            )
        }
        composable<ChartDetail> {
            // toRoute rebuilds the ChartDetail object from this entry's saved arguments.
            val navArgs = it.toRoute<ChartDetail>()
            // These repository calls sit in the composable body, so they run again each time this
            // destination recomposes.
            val chart = chartRepository.getChart(navArgs.chartId)
            val score = chartRepository.getScore(navArgs.chartId)
            ChartDetailScreen(
                chart,
                score,
                navigateBack = { navController.popBackStack() },
                externalLinkNavigator::navigateToLink,
                externalLinkNavigator::navigateToWiki,
                externalLinkNavigator::navigateToVideo,
                externalLinkNavigator::copyTagToClipboard
            )
        }
    }
}
