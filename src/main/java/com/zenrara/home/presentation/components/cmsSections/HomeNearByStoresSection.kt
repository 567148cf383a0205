/*
 * Renders a CMS home section that lists nearby stores. It draws a header row with the section name
 * and a view-all button, then one Store row per branch with dividers between them. Clicks are not
 * handled here. A store tap passes that store's id, and the view-all tap passes the section name,
 * up to the caller through the two callbacks.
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.components.ViewAllButton
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.home.R
import com.zenrara.home.presentation.data.UiSectionItem

@Composable
fun HomeNearByStores(
    sectionContent: UiSectionItem,
    onStoreClick: (Long) -> Unit,
    onViewAllNearByStores: (String) -> Unit,
) {
    // All branches are placed directly in the Column rather than a lazy list, so every branch is
    // composed at once. With an empty list, only the header row appears.
    val nearByStores = sectionContent.branches
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.contentSpacing),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = sectionContent.name,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleSmall
            )
            // The view-all callback receives only the section name and no branch data.
            ViewAllButton(label = stringResource(R.string.shop_all)) {
                onViewAllNearByStores(sectionContent.name)
            }
        }
        nearByStores.forEachIndexed { index, store ->
            Store(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.contentSpacing),
                name = store.storeName,
                logo = store.logoURL,
                distance = store.distance,
                isOpen = store.isOpen,
                onClick = { onStoreClick(store.id) }
            )
            // Dividers go only between rows. For three stores (lastIndex 2), dividers follow
            // indexes 0 and 1, and none follows the last row. A single store gets no divider.
            if (index != nearByStores.lastIndex) {
                PikDivider()
            }
        }
    }
}
