/*
 * Renders a home-page CMS section that lists stores: a title row showing the section's name, then
 * one Store entry for each branch in sectionContent.branches, in list order. Tapping a store sends
 * that branch's id to onStoreClick, and the caller decides what happens next.
 */
package com.zenrara.home.presentation.components.cmsSections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
internal fun HomeMostPopularStores(
    sectionContent: UiSectionItem,
    onStoreClick: (Long) -> Unit,
    onViewAllStoresClick: () -> Unit,
) {
    // If branches is empty, only the title row is drawn and no divider appears.
    val stores = sectionContent.branches

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // SpaceBetween with a single Text places the title at the start, and the horizontal
        // padding matches the store rows so their edges line up.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = sectionContent.name,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        // The index is only compared with lastIndex: for three stores the indices are 0, 1 and 2,
        // so dividers follow stores 0 and 1, two in all.
        stores.forEachIndexed { index, store ->
            Store(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
                name = store.storeName,
                logo = store.logoURL,
                distance = store.distance,
                isOpen = store.isOpen,
                onClick = { onStoreClick(store.id) },
            )

            // Divider between stores, none after the last one
            if (index != stores.lastIndex) {
                PikDivider()
            }
        }
    }
}
