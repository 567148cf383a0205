/*
 * Renders a bordered address card for order confirmation, with an icon chosen by location type, up
 * to two lines of address text, a tappable change link and an optional warning line beneath.
 * AddressInfo holds no state of its own. Every value arrives as a parameter, and the only outward
 * signal is onChangeAddressClick, so the caller owns the address and decides when the message
 * shows. The mapIcon extension at the end supplies the drawable for the leading icon, which keeps
 * the choice of icon per type out of the layout.
 */
package com.zenrara.orders.presentation.customer.confirmOrder.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.theme.border
import com.zenrara.core.designSystem.theme.warningContent
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderLocationType

/**
 * Every parameter is read on each recomposition, so changing any of them redraws the card. Blank
 * strings count as absent and are not drawn as empty lines.
 */
@Composable
fun AddressInfo(
    locationType: CreateOrderLocationType,
    shortAddressText: String,
    fullAddressText: String,
    showMessage: Boolean,
    addressMessage: String,
    onChangeAddressClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(0.5.dp, MaterialTheme.colorScheme.border, RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween puts the address group at the start and the change link at the end of this
        // full-width row.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight with fill = false gives this group the width left after the change link is
            // measured, but no more than its content needs. A long full address therefore wraps
            // inside the group instead of pushing the link out of the row.
            Row(
                modifier = Modifier
                    .weight(1f, fill = false),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The icon is centered vertically on its own, even though the row aligns to Top,
                // so it stays level with one or two address lines.
                Icon(
                    painter = painterResource(id = locationType.mapIcon),
                    contentDescription = "delivery location",
                    modifier = Modifier
                        .align(Alignment.CenterVertically),
                    tint = MaterialTheme.colorScheme.onBackground
                )
                Spacer(
                    modifier = Modifier
                        .width(8.dp)
                )
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                    ,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // isNotBlank skips both empty and whitespace-only text. If both address
                    // strings are blank, only the icon is left on the left side.
                    if (shortAddressText.isNotBlank()) {
                        Text(
                            shortAddressText,
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.labelMedium)
                    }

                    if (fullAddressText.isNotBlank()) {
                        Text(
                            fullAddressText,
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodySmall)
                    }
                }

            }
            // The label and the arrow share one click handler on this row, so tapping either of
            // them calls onChangeAddressClick.
            Row(
                modifier = Modifier
                    .noRippleClickable(onChangeAddressClick),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(

                    stringResource(id = com.zenrara.orders.R.string.lbl_change),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(
                    modifier = Modifier
                        .width(6.dp)
                )
                Icon(
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_arrow_forward),
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.primary
                )
            }

        }
        // When showMessage is false, the spacer and the warning row are not composed and
        // addressMessage is ignored, so the card shrinks back to the single row.
        if (showMessage) {
            Spacer(
                modifier = Modifier
                    .height(8.dp)
            )
            // This 16dp horizontal padding sits inside the card's own 12dp padding, so the warning
            // is indented relative to the address row.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                ,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Icon(
                    painter = painterResource(id = com.zenrara.core.designSystem.R.drawable.ic_info_outlined),
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.warningContent
                )
                Spacer(
                    modifier = Modifier
                        .width(8.dp)
                )
                Text(
                    addressMessage,
                    color = MaterialTheme.colorScheme.warningContent,
                    style = MaterialTheme.typography.labelSmall
                )

            }
        }
    }
}

/**
 * Maps each location type to a design-system drawable id for the leading icon. The when is an
 * expression with no else branch, so every enum value needs a case here, and a newly added value
 * will not compile until it gets one.
 */
val CreateOrderLocationType.mapIcon: Int
    get() = when(this) {
        CreateOrderLocationType.HOME -> com.zenrara.core.designSystem.R.drawable.ic_order_home
        CreateOrderLocationType.OFFICE -> com.zenrara.core.designSystem.R.drawable.ic_address_work
        CreateOrderLocationType.OTHER -> com.zenrara.core.designSystem.R.drawable.ic_plus
        CreateOrderLocationType.MAP -> com.zenrara.core.designSystem.R.drawable.ic_order_location_map
    }
