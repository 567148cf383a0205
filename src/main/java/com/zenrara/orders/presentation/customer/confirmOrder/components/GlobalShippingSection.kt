/*
 * Renders the shipping-address part of the order confirmation screen: a full-width map selector,
 * then a column of outlined text fields bound to the address held in the create-order state. The
 * composable keeps no state of its own. Each field shows a value read from
 * createOrderState.globalShippingAddress, and each edit goes out through the matching callback, so
 * the caller must update that state for the new text to appear.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.components.PikOutlinedTextField
import com.zenrara.core.designSystem.components.PikSelector
import com.zenrara.orders.R
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderState

/**
 * Because every field value comes from the passed state, a callback that does not write back into
 * createOrderState leaves the field showing its old text after recomposition.
 */
@Composable
fun GlobalShippingSection(
    createOrderState: CreateOrderState,
    onSetCity: (String) -> Unit,
    onSetNeighborhood: (String) -> Unit,
    onSetStreet: (String) -> Unit,
    onSetBuildingNumber: (String) -> Unit,
    onSetPostalCode: (String) -> Unit,
) {
    // The 16dp spacing separates the map selector from the group of address fields, which use a
    // tighter 8dp spacing among themselves.
    Column (
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // With selected fixed to false, this selector is always drawn in its unselected style,
        // whatever the address state holds.
        PikSelector(
            modifier = Modifier.fillMaxWidth(),
            selected = false,
            content = {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services read only the text beside it.
                    Icon(
                        imageVector = Icons.Default.Map,
                        contentDescription = null
                    )
                    Text("Set location in Map")
                }
            }
        )
        // This nested column keeps the fields as one group, so they can be spaced closer together
        // than the outer layout.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Country is shown but has no change handler
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = createOrderState.globalShippingAddress.country,
                label = stringResource(id = R.string.lbl_country)
            )
            // City through postal code each pair a state value with its own setter, and they
            // appear on screen in this order, top to bottom.
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = createOrderState.globalShippingAddress.city,
                onValueChange = onSetCity,
                label = stringResource(id = R.string.lbl_city)
            )
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = createOrderState.globalShippingAddress.neighborhood,
                onValueChange = onSetNeighborhood,
                label = stringResource(id = R.string.lbl_neighbourhood)
            )
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = createOrderState.globalShippingAddress.street,
                onValueChange = onSetStreet,
                label = stringResource(id = R.string.lbl_street)
            )
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = createOrderState.globalShippingAddress.buildingNumber,
                onValueChange = onSetBuildingNumber,
                label = stringResource(id = R.string.lbl_building_number)
            )
            PikOutlinedTextField(
                modifier = Modifier.fillMaxWidth(),
                value = createOrderState.globalShippingAddress.postalCode,
                onValueChange = onSetPostalCode,
                label = stringResource(id = R.string.lbl_postal_code)
            )
        }
    }
}
