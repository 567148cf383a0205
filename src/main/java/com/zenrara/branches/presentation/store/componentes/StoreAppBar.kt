/*
 * Draws a store screen's top bar as one row: a back button, a compact store block that fades with
 * isVisible, then favorite, search and optional share actions. The caller owns every flag and
 * receives every tap through the callbacks, so the bar only changes when it is recomposed with new
 * values. Loading flags swap the favorite or share button for an 18 dp spinner in the same slot.
 */
package com.zenrara.branches.presentation.store.componentes

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikIconButton
import com.zenrara.core.designSystem.components.PikLoadingIndicator
import com.zenrara.core.designSystem.theme.spacing

@Composable
fun StoreAppBar(
    modifier: Modifier,
    storeName: String,
    imageUrl: String,
    branchName: String,
    showInfo: Boolean,
    isVisible: Boolean,
    isLoading: Boolean,
    isFavorite: Boolean,
    showShare:Boolean,
    isShareLoading:Boolean,
    onSearchClicked: () -> Unit,
    onShareIconClick: () -> Unit,
    onFavoriteIconClick: (Boolean) -> Unit,
    onBackClick: () -> Unit
) {
    // Animates instead of jumping: when isVisible turns false, alpha moves from 1f to 0f over 500
    // ms, and a reversal midway continues from the current value.
    val alpha: Float by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(durationMillis = 500),
        label = ""
    )

    // The status bar inset keeps the row below the system bar, and the children sit 12 dp apart.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing)
            .statusBarsPadding()
            .padding(bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        PikIconButton(
            icon = R.drawable.ic_back,
            tint = MaterialTheme.colorScheme.primary,
            onClick = onBackClick
        )

        // weight(1f) gives this block the width the icons leave over, and alpha only affects
        // drawing, so it keeps its space while faded out.
        StoreInfoCompact(
            modifier = Modifier
                .weight(1f)
                .alpha(alpha),
            storeName = storeName,
            branchName = branchName,
            imageUrl = imageUrl,
            isPositive = showInfo
        )

        if (isLoading) {
            Box(contentAlignment = Alignment.Center) {
                PikLoadingIndicator(modifier = Modifier.size(18.dp))
            }
        } else {
            // Passes the requested new state: with isFavorite true a tap sends false, and the icon
            // changes only after the caller returns the updated flag.
            PikIconButton(
                icon = if(isFavorite) R.drawable.ic_heart else R.drawable.ic_heart_outlined,
                onClick = { onFavoriteIconClick(!isFavorite) }
            )
        }

        PikIconButton(
            icon = R.drawable.ic_search,
            onClick = onSearchClicked,
            contentDescription = "search"
        )

        // With showShare false the share slot is left out entirely and isShareLoading is ignored.
        if (showShare) {
            if (isShareLoading) {
                Box(contentAlignment = Alignment.Center) {
                    PikLoadingIndicator(modifier = Modifier.size(18.dp))
                }
            } else {
                PikIconButton(
                    icon = R.drawable.ic_share,
                    onClick = onShareIconClick,
                    contentDescription = "share"
                )
            }
        }
    }
}
