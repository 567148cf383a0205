/*
 * Shows saved addresses as a horizontally scrolling row below a 16dp gap. Each entry is drawn by
 * UserAddressItem from the address type and name. A tap passes that whole UiHomeAddressItem back
 * to the caller through onAddressClick.
 */
package com.zenrara.home.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenrara.home.presentation.data.UiHomeAddressItem

@Composable
fun UserAddresses(
    listOfAddresses: List<UiHomeAddressItem>,
    onAddressClick: (UiHomeAddressItem) -> Unit,
) {
    Column {
        Spacer(modifier = Modifier.height(16.dp))

        // The start padding insets only the first address from the left edge; no end padding is
        // set.
        LazyRow(contentPadding = PaddingValues(start = 17.dp)) {
            items(listOfAddresses) { address ->
                UserAddressItem(
                    addressType = address.type,
                    addressName = address.name,
                    onAddressClick = { onAddressClick(address) }
                )
                // This spacer sits inside the item block, so every address, the last included, is
                // followed by a 4dp gap.
                Spacer(modifier = Modifier.width(4.dp))
            }
        }
    }
}
