/*
 * Draws one saved address as a card row: a type icon, the name and a one-line address, followed by
 * edit and delete icons that call the caller's callbacks. The extensions below map each
 * AddressType to a drawable and a string label, and mapIcon supplies the row's leading icon.
 */
package com.zenrara.address.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zenrara.address.R
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.address.presentation.data.UiAddressItem
import com.zenrara.core.designSystem.R as DesignR
import com.zenrara.core.designSystem.components.PikCard

/**
 * Holds no state of its own and reports taps only through onEdit and onDelete, so any navigation
 * or deletion is up to the caller.
 */
@Composable
internal fun AddressListItem(
    item: UiAddressItem,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
) {
    PikCard(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        padding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // The content description is the enum constant's name, such as HOME, not the localized
        // title from mapTitle.
        Icon(
            painter = painterResource(item.type.mapIcon),
            contentDescription = item.type.name,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = MaterialTheme.colorScheme.onBackground,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The weight makes the text column take only the width left over by the icons and the
        // spacer, and the end padding keeps 32dp between the text and the pencil icon.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 32.dp)
                .weight(1f),
        ) {
            Text(
                text = item.name,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.labelMedium,
            )
            // A long address is cut to one line ending in an ellipsis instead of wrapping.
            Text(
                text = item.fullAddressText,
                color = MaterialTheme.colorScheme.outline,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Each action icon is its own click target, and no click handler is set on the card here.
        Icon(
            painter = painterResource(id = DesignR.drawable.ic_pencil),
            contentDescription = "Pencil",
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .clickable(onClick = onEdit),
            tint = MaterialTheme.colorScheme.primary,
        )
        Icon(
            painter = painterResource(id = DesignR.drawable.ic_x_close),
            contentDescription = "Delete",
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .clickable(onClick = onDelete),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}

/**
 * The when covers all three AddressType constants with no else branch, so adding a constant will
 * not compile until it gets a drawable. OTHER shows the plus icon.
 */
internal val AddressDetails.AddressType.mapIcon: Int
    get() {
        return when (this) {
            AddressDetails.AddressType.HOME -> DesignR.drawable.ic_order_home
            AddressDetails.AddressType.OFFICE -> DesignR.drawable.ic_address_work
            AddressDetails.AddressType.OTHER -> DesignR.drawable.ic_plus
        }
    }

/**
 * Returns a string resource id, not text. For example, OFFICE resolves to lbl_work, and the caller
 * must resolve the id to get the label.
 */
internal val AddressDetails.AddressType.mapTitle: Int
    get() {
        return when (this) {
            AddressDetails.AddressType.HOME -> R.string.lbl_home
            AddressDetails.AddressType.OFFICE -> R.string.lbl_work
            AddressDetails.AddressType.OTHER -> R.string.lbl_other
        }
    }
