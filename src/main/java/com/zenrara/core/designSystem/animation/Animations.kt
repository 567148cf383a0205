/*
 * Two generic composables that redraw their content whenever targetState changes, fading between
 * the old and new content with fixed timings so callers only supply the state and the content for
 * it.
 */
package com.zenrara.core.designSystem.animation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

@Composable
fun <S> PikAnimatedContent(
    targetState: S,
    content: @Composable AnimatedContentScope.(S) -> Unit,
) {
    // remember keeps one spec lambda across recompositions instead of building a new one each
    // time.
    val transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform = remember {
        {
            // Fade-in and fade-out each take 300 ms and run together, so old and new content
            // overlap throughout.
            fadeIn(animationSpec = tween(300)) togetherWith
                    fadeOut(animationSpec = tween(300))
        }
    }
    AnimatedContent(
        targetState = targetState,
        contentAlignment = Alignment.Center,
        transitionSpec = transitionSpec,
        label = "",
        content = { state -> content(state) }
    )
}

@Composable
fun <S> PikCrossfade(
    targetState: S,
    content: @Composable (S) -> Unit,
) {
    // Crossfade uses a 500 ms tween, slower than the 300 ms fades above.
    Crossfade(
        animationSpec = tween(500),
        targetState = targetState,
        content = { state -> content(state) },
        label = "",
    )


}
