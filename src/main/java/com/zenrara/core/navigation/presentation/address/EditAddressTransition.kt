/*
 * Gives a destination a vertical sheet-like animation: its screen slides up into the container
 * when entering and slides down out of it when leaving.
 */
package com.zenrara.core.navigation.presentation.address

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

import com.ramcosta.composedestinations.spec.DestinationStyle

/**
 * Implements DestinationStyle.Animated so compose-destinations can attach this style to a
 * destination.
 */
object EditAddressTransition :DestinationStyle.Animated{
    override fun AnimatedContentTransitionScope<NavBackStackEntry>.enterTransition(): EnterTransition? {
        // Only a direction is given, so the library's default animation spec and offset apply.
        return slideIntoContainer(
            AnimatedContentTransitionScope.SlideDirection.Up
        )
    }

    override fun AnimatedContentTransitionScope<NavBackStackEntry>.exitTransition(): ExitTransition? {
        // Sliding down mirrors the upward entry, so the screen leaves the way it came.
        return slideOutOfContainer(
            AnimatedContentTransitionScope.SlideDirection.Down
        )
    }
}
