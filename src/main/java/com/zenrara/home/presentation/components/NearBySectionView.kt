/*
 * Renders a vertical list of nearby branches, one Store row per UiBranchItem, in list order.
 * Tapping a row passes that item's id to onNearByItemClick. Rows are separated by dividers, and a
 * fixed spacer closes the list.
 */
package com.zenrara.home.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikDivider
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.ui.common.components.store.Store
import com.zenrara.home.presentation.data.UiBranchItem

@Composable
fun RenderHomeNearBy(nearByData: List<UiBranchItem>, onNearByItemClick: (storeId: Long) -> Unit) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The index is used only to decide whether a divider follows the row.
            nearByData.forEachIndexed { index, item ->
                Store(
                    modifier = Modifier.padding(MaterialTheme.spacing.contentSpacing),
                    name = item.storeName,
                    logo = item.logoURL,
                    distance = item.distance,
                    isOpen = item.isOpen,
                    onClick = {
                        onNearByItemClick.invoke(item.id)
                    })
                // Dividers go only between rows, so three items give two dividers and an empty
                // list renders just the bottom spacer.
                if (index != nearByData.lastIndex) {
                    PikDivider()
                }
            }
            // Adds 50dp of empty space below the last row, even when the list is empty.
            Spacer(Modifier.height(50.dp))
        }
    }
}
