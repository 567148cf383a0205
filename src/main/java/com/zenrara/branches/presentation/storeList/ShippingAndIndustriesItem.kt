/*
 * Builds the header row above the store list. On the left is a chip for the current shipping type,
 * and on the right is a horizontally scrolling row of featured industries ending in a show-more
 * button. The chip hands the selected shipping type to a navigation callback. Industry items get
 * handleEvent so they can report actions, and the show-more button gets the sheet flag the caller
 * holds. The industries row fades through an externally driven alpha, so the caller controls its
 * visibility without removing it from the layout.
 */
package com.zenrara.branches.presentation.storeList

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.zenrara.branches.presentation.data.BranchesEvents
import com.zenrara.branches.presentation.data.BranchesViewState
import com.zenrara.core.designSystem.components.PikChip
import com.zenrara.core.designSystem.theme.divider
import com.zenrara.core.designSystem.theme.spacing

@Composable
internal fun ShippingAndIndustriesItem(
    viewState: BranchesViewState,
    industriesVisibility: State<Float>,
    handleEvent: (BranchesEvents) -> Unit,
    showMoreIndustriesSheet: MutableState<Boolean>,
    onNavigateToShippingTypes: (BranchesViewState.ShippingType) -> Unit
) {
    // zIndex(1f) draws this row above sibling content that has a lower z-index in the same parent.
    // The start and vertical padding line it up with the list content.
    Row(
        modifier = Modifier
            .zIndex(1f)
            .fillMaxWidth()
            .padding(
                start = MaterialTheme.spacing.contentSpacing,
                top = MaterialTheme.spacing.itemVerticalSpacing,
                bottom = MaterialTheme.spacing.itemVerticalSpacing
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The chip is never shown as selected. A tap forwards the shipping type chosen at that
        // moment, so the destination can open with the current choice.
        PikChip(
            selected = false,
            onClick = { onNavigateToShippingTypes(viewState.selectedShippingType) },
            colors = FilterChipDefaults.filterChipColors(containerColor = MaterialTheme.colorScheme.divider),
            label = { ShippingTypeChipLabel(viewState) },
            leadingIcon = {
                Icon(
                    modifier = Modifier.size(12.dp),
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null
                )
            }
        )

        // Reading industriesVisibility.value here recomposes the row whenever the animated value
        // changes. At 0 the row is fully transparent but still takes up the same space, and at 1
        // it is fully opaque.
        LazyRow(
            modifier = Modifier
                .alpha(industriesVisibility.value)
                .zIndex(1f)
                .fillMaxWidth(),
            contentPadding = PaddingValues(
                start = MaterialTheme.spacing.itemSpacing,
                end = MaterialTheme.spacing.contentSpacing
            ),
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.itemSpacing),
        ) {
            if (viewState.featuredIndustries.isNotEmpty()) {
                // Emits one item per featured industry. Each item gets only its index and reads
                // its data from viewState itself.
                items(viewState.featuredIndustries.size) { index ->
                    FeaturedIndustryItem(
                        viewState = viewState,
                        handleEvent = handleEvent,
                        index = index
                    )
                }
            }

            // This button is added after the featured items even when the featured list is empty,
            // so the row always has at least one entry.
            item {
                ShowMoreIndustriesButton(
                    viewState = viewState,
                    showMoreIndustriesSheet = showMoreIndustriesSheet
                )
            }
        }
    }
}
