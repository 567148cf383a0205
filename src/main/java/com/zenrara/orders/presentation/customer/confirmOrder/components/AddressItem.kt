/*
 * Draws one selectable delivery address row: an icon picked from the address type, the address
 * name, a one-line address and a pencil icon. Tapping the row hands the item to onClick, and the
 * pencil hands the same item to onEditAddressClicked. The two extension functions turn a
 * CreateOrderAddressType into drawable and string resource ids.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderAddressType
import com.zenrara.orders.presentation.customer.createOrder.data.UiDeliveryAddressItem

/**
 * Keeps no state of its own and passes the same addressItem back through both callbacks, so the
 * caller decides what a selection or an edit does.
 */
@Composable
fun AddressItem(
    addressItem: UiDeliveryAddressItem,
    onClick: (UiDeliveryAddressItem) -> Unit,
    onEditAddressClicked: (UiDeliveryAddressItem) -> Unit
) {
    // The padding comes before background and clickable, so the 12 dp side and 8 dp vertical
    // margins are neither filled with the background colour nor clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .background(MaterialTheme.colorScheme.background)
            .clickable {
                onClick(addressItem)
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(addressItem.type.getMapIcon()),
            contentDescription = "",
            modifier = Modifier.size(24.dp),
            tint = MaterialTheme.colorScheme.onBackground
        )

        // weight(1f) gives this column whatever width is left after the two 24 dp icons, so a long
        // address cannot push the pencil out of the row.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = addressItem.name,
                modifier = Modifier,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium
            )
            // A long address is cut to one line and ends in an ellipsis instead of wrapping.
            Text(
                text = addressItem.fullAddressText,
                modifier = Modifier.wrapContentWidth(),
                color = MaterialTheme.colorScheme.outline,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // Color.Unspecified keeps the drawable's own colours instead of tinting it.
        Icon(
            painter = painterResource(R.drawable.ic_pencil),
            contentDescription = "",
            modifier = Modifier.size(24.dp).noRippleClickable {
                onEditAddressClicked(addressItem)
            },
            tint = Color.Unspecified
        )
    }
}

/**
 * The when is used as an expression, so a new CreateOrderAddressType constant will not compile
 * until it gets a branch here and in getMapTitle.
 */
fun CreateOrderAddressType.getMapIcon(): Int = when (this) {
    CreateOrderAddressType.HOME -> R.drawable.ic_order_home
    CreateOrderAddressType.OFFICE -> R.drawable.ic_address_work
    CreateOrderAddressType.OTHER -> R.drawable.ic_plus
}

fun CreateOrderAddressType.getMapTitle(): Int = when (this) {
    // This uses the fully qualified orders module R because the imported R is the design system's.
    CreateOrderAddressType.HOME -> com.zenrara.orders.R.string.lbl_home
    CreateOrderAddressType.OFFICE -> com.zenrara.orders.R.string.lbl_work
    CreateOrderAddressType.OTHER -> com.zenrara.orders.R.string.lbl_other
}
