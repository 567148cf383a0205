/*
 * Renders a full-width row of selectable address-type chips, one for each list entry, each showing
 * that type's icon and title. Selection is not stored here: a chip is highlighted only when it
 * equals type, and a tap just reports its entry through onSelect. The caller must pass the new
 * type back in so the highlight moves.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType

/**
 * type defaults to HOME, so if the list lacks HOME and no type is passed, no chip is highlighted.
 */
@Composable
internal fun AddressTypesList(
    addressButtonList: List<CreateOrderAddressType>,
    type: CreateOrderAddressType = CreateOrderAddressType.HOME,
    onSelect: (CreateOrderAddressType) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // An empty list renders an empty row, and a type listed twice highlights both chips.
        addressButtonList.forEach { button ->
            val selected = button == type
            PikSelector(
                selected = selected,
                onClick = { onSelect(button) },
                content = {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(
                            painter = painterResource(button.getMapIcon()),
                            contentDescription = "",
                        )
                        // Separates icon from title; spacing between chips comes from the outer
                        // spacedBy(10.dp).
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = stringResource(button.getMapTitle()),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                },
            )
        }
    }
}
