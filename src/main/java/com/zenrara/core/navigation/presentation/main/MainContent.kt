package com.zenrara.core.navigation.presentation.main

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zenrara.core.navigation.NavGraphs
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.animations.rememberAnimatedNavHostEngine
import com.google.accompanist.navigation.material.ExperimentalMaterialNavigationApi

/**
 * The nav host of the app's graphs. Every destination gets its dependencies from
 * MainScreenKt.lambda1; the content keeps clear of the bottom bar only while the bar shows.
 */
@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialNavigationApi::class)
@Composable
fun MainContent(
    innerPadding: PaddingValues,
    showBottomNav: Boolean,
    navController: NavHostController,
) {
    DestinationsNavHost(
        navGraph = NavGraphs.root,
        modifier = Modifier.padding(bottom = if (showBottomNav) innerPadding.calculateBottomPadding() else 0.dp),
        // The animated engine is the one that shows bottom-sheet destinations (the rating sheet).
        engine = rememberAnimatedNavHostEngine(),
        navController = navController,
        dependenciesContainerBuilder = MainScreenKt.lambda1,
    )
}
