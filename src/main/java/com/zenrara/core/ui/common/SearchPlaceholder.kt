/*
 * Shows a search bar placeholder: a fixed label, plus a second text that changes to the next of
 * placeholderItems every few seconds while animated is true, or only defaultPlaceholder when it is
 * false. A remembered index picks the item, and a coroutine keyed on animated advances it.
 * rememberUpdatedState lets that coroutine read the newest list without restarting.
 */
package com.zenrara.core.ui.common

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zenrara.core.ui.R
import kotlinx.coroutines.delay

@Composable
fun AnimatedSearchbarPlaceholder(
    animated: Boolean,
    defaultPlaceholder: String,
    placeholderItems: List<String>,
    modifier: Modifier = Modifier
) {
    // Survives recomposition, so a new list can be shorter than this index; the read below takes
    // it modulo the list size again.
    var currentIndex by remember { mutableIntStateOf(0) }
    // The loop would otherwise keep the list it captured at launch; this state always returns the
    // latest list.
    val currentItems by rememberUpdatedState(placeholderItems)

    // With animation on, the fixed label comes from a string resource and defaultPlaceholder is
    // not shown.
    val placeholder = if (animated) {
        stringResource(R.string.lbl_search_bar_placeholder)
    } else {
        defaultPlaceholder
    }

    // Rotates through the placeholder items while the animation is enabled
    LaunchedEffect(animated) {
        // First change comes after 2000 ms, then every 3000 ms: with three items the index goes
        // 0→1 at 2 s, 2 at 5 s, 0 at 8 s.
        delay(2000)

        // animated is the value this effect was launched with; a change relaunches the effect,
        // which cancels this loop.
        while (animated) {
            currentIndex = (currentIndex + 1) % currentItems.size
            delay(3000)
        }
    }

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = placeholder,
            color = MaterialTheme.colorScheme.outlineVariant,
            style = MaterialTheme.typography.bodyMedium
        )

        // Enters from half its height below on a low-bouncy spring and leaves by moving up half
        // its height.
        AnimatedVisibility(
            modifier = modifier.fillMaxWidth(),
            visible = animated,
            enter = slideInVertically(
                initialOffsetY = {
                    it / 2
                },
                animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = 200f)
            ),
            exit = slideOutVertically(
                targetOffsetY = {
                    -it / 2
                }
            )
        ) {
            if (animated) {
                // Each new item slides up and fades in while the old one slides up and fades out,
                // so changes read as scrolling upward.
                AnimatedContent(
                    targetState = placeholderItems[currentIndex % placeholderItems.size],
                    modifier = modifier.fillMaxWidth(),
                    transitionSpec = {
                        slideIntoContainer(
                            towards = AnimatedContentTransitionScope.SlideDirection.Up,
                            animationSpec = spring(
                                dampingRatio = Spring.DampingRatioLowBouncy,
                                stiffness = 200f
                            )
                        ) + fadeIn() togetherWith slideOutOfContainer(
                            towards = AnimatedContentTransitionScope.SlideDirection.Up,
                        ) + fadeOut()
                    },
                    label = "Placeholder animation"
                ) {
                    Text(text = it)
                }
            }
        }
    }
}
