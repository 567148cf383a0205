/*
 * Draws two parts of the search screen: a history block with a header, a clear-all icon and
 * wrapping chips of past queries, and a single clickable suggestion row. Neither composable keeps
 * state. Every tap goes straight to a callback from the caller, so the caller owns the history
 * list and decides what each action does.
 */
package com.zenrara.search.presentation.componentes

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.core.designSystem.components.PikAssistChip
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.theme.titleExtraSmall
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.search.R

/**
 * Opting in to ExperimentalLayoutApi is required to use FlowRow. Nothing checks for an empty
 * history, so an empty list still shows the header and the clear-all icon, with no chips.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchHistorySection(
    modifier: Modifier = Modifier,
    history: List<String> = emptyList(),
    onClearAll: () -> Unit,
    onRemoveQuery: (String) -> Unit,
    onQueryClick: (String) -> Unit
) {
    // animateContentSize makes the height change smoothly when chips are added or removed and rows
    // wrap differently.
    Column(
        modifier = modifier.animateContentSize().fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the width left over, which pushes the trash icon to
            // the end of the row.
            Text(
                text = stringResource(R.string.search_previous_search),
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleExtraSmall,
            )

            // The 16dp icon reacts to taps without a ripple and calls onClearAll with no
            // confirmation.
            Icon(
                painter = painterResource(id = DesignSystemR.drawable.ic_trash_outlined),
                contentDescription = "delete icon",
                modifier = Modifier
                    .size(16.dp)
                    .noRippleClickable {
                        onClearAll()
                    },
                tint = MaterialTheme.colorScheme.primary
            )
        }
        Spacer(Modifier.height(12.dp))

        // Chips wrap with 8dp gaps and at most five per row. For example, seven short queries give
        // one row of five and one of two; wider chips wrap sooner.
        FlowRow(
            modifier = Modifier.animateContentSize().fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            maxItemsInEachRow = 5
        ) {
            // Each chip passes its own string to both callbacks. If the list holds the same string
            // twice, both chips report the same value.
            history.forEach { query ->
                PikAssistChip(
                    modifier = Modifier.animateContentSize(),
                    label = query,
                    onClick = {
                        onQueryClick(query)
                    },
                    showCloseIcon = true,
                    onCloseClick = {
                        onRemoveQuery(query)
                    }
                )
            }
        }

    }


}

@Composable
fun SearchSuggestion(
    modifier: Modifier = Modifier,
    suggestion: String,
    onClick: () -> Unit
) {
    // The modifier order puts the padding inside the clickable area, so the vertical spacing
    // responds to taps. The caller's modifier is applied after clickable and fillMaxWidth.
    Row(
        modifier = Modifier
            .clickable { onClick() }
            .fillMaxWidth().then(modifier)
            .padding(vertical = MaterialTheme.spacing.itemVerticalSpacing),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = DesignSystemR.drawable.ic_search),
            contentDescription = "Search icon",
            tint = MaterialTheme.colorScheme.outlineVariant
        )
        // The suggestion stays on one line, and any overflow is cut off with an ellipsis.
        Text(
            text = suggestion,
            color = MaterialTheme.colorScheme.onBackground,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium
        )
    }


}
