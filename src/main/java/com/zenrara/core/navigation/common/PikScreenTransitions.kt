/*
 * Picks navigation animations per destination: forward moves slide in from the right over 500 ms
 * unless the target is one of the five bottom-bar tab screens, which get null for both enter and
 * exit, and back moves slide in from the left, or fade in when the address editor is popped, while
 * popped screens get null.
 */
package com.zenrara.core.navigation.common

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import com.zenrara.core.navigation.appDestination
import com.zenrara.core.navigation.destinations.CategoriesScreenDestination
import com.zenrara.core.navigation.destinations.EditOrAddAddressScreenDestination
import com.zenrara.core.navigation.destinations.HomeScreenDestination
import com.zenrara.core.navigation.destinations.ProfileScreenDestination
import com.zenrara.core.navigation.destinations.ShoppingCartScreenDestination
import com.zenrara.core.navigation.destinations.StoreListScreenDestination
import com.ramcosta.composedestinations.spec.DestinationStyle
import androidx.navigation.NavBackStackEntry

internal object PikScreenTransitions : DestinationStyle.Animated {

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.enterTransition(): EnterTransition? =
        when (targetState.appDestination()) {
            HomeScreenDestination,
            StoreListScreenDestination,
            CategoriesScreenDestination,
            ShoppingCartScreenDestination,
            ProfileScreenDestination -> null
            else -> slideInHorizontally(
                animationSpec = tween(durationMillis = 500),
                initialOffsetX = { 1000 }
            )
        }

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.exitTransition(): ExitTransition? =
        when (targetState.appDestination()) {
            HomeScreenDestination,
            StoreListScreenDestination,
            CategoriesScreenDestination,
            ShoppingCartScreenDestination,
            ProfileScreenDestination -> null
            else -> slideOutHorizontally(
                animationSpec = tween(durationMillis = 500)
            )
        }

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.popEnterTransition(): EnterTransition? =
        when (initialState.appDestination()) {
            EditOrAddAddressScreenDestination -> fadeIn(
                initialAlpha = 0f,
            )

            else -> slideInHorizontally(
                animationSpec = tween(durationMillis = 500),
                initialOffsetX = { -1000 }
            )
        }

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.popExitTransition(): ExitTransition? =
        null
}
