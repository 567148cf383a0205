/*
 * Shows a sheet body that lists the caller's saved delivery addresses with a header and an
 * add-address button at the end. The composable holds no state of its own and sends every tap back
 * through the callbacks it is given.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikTextButton
import com.zenrara.core.ui.common.components.sheet.SheetHeader
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem

@Composable
fun SavedAddressesView(
    addresses: List<UiDeliveryAddressItem>,
    onAddressClicked: (UiDeliveryAddressItem) -> Unit,
    onEditAddressClicked: (UiDeliveryAddressItem) -> Unit,
    onAddAddressClicked: () -> Unit,
    onCloseClick: () -> Unit
) {
    // The outer padding comes before navigationBarsPadding, so the system navigation bar inset is
    // added on top of the 16dp margin.
    Column(modifier = Modifier
        .padding(16.dp)
        .navigationBarsPadding()) {
        // The close callback is passed by position as the first argument, and showClose = true
        // makes the header show it.
        SheetHeader(
            onCloseClick,
            stringResource(R.string.saved_address),
            MaterialTheme.typography.titleMedium,
            showClose = true
        )
        Spacer(modifier = Modifier.height(12.dp))

        // The add button is the last item inside the lazy list, so it scrolls with the rows. When
        // addresses is empty, only the button appears.
        LazyColumn {
            // No key is given, so rows are tracked by their position in the list.
            items(addresses) { address ->
                AddressItem(
                    addressItem = address,
                    onClick = onAddressClicked,
                    // Always edits the address of this row, whatever the callback receives
                    onEditAddressClicked = { onEditAddressClicked(address) }
                )
            }

            item {
                // The label is underlined by copying labelLarge and adding only the decoration.
                PikTextButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.lbl_add_address),
                    textStyle = MaterialTheme.typography.labelLarge.copy(
                        textDecoration = TextDecoration.Underline
                    ),
                    onClick = onAddAddressClicked
                )
            }
        }

    }
}
