/*
 * Draws a small fixed-size rounded tile that shows an icon for the address type above the address
 * name, and passes taps to the caller through onAddressClick. The icon comes from getMapIcon,
 * which maps each address type to a drawable from the design system.
 */
package com.zenrara.home.presentation.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.core.designSystem.R

@Composable
fun UserAddressItem(
    addressType: AddressDetails.AddressType,
    addressName: String,
    onAddressClick: () -> Unit
) {
    // The clip comes before background, so the fill takes the 8dp rounded corners; the tile is
    // always 70 by 79 dp, whatever the name's length.
    val modifier = Modifier
        .clip(RoundedCornerShape(8.dp))
        .background(MaterialTheme.colorScheme.background)
        .height(70.dp)
        .width(79.dp)

    // Clickable is added after the clip, so the touch ripple stays inside the rounded shape.
    Column(
        modifier = modifier
            .clickable(onClick = { onAddressClick() }),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(addressType.getMapIcon()),
            contentDescription = "",
            tint = MaterialTheme.colorScheme.onBackground,
        )

        Spacer(modifier = Modifier.height(3.dp))

        // Fill width with 4dp side padding plus centered alignment keeps the name centered under
        // the icon.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp)
                .align(Alignment.CenterHorizontally),
            text = addressName,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}


/**
 * The when is an expression with no else branch, so adding a type value breaks compilation until
 * it gets a branch here.
 */
@DrawableRes
fun AddressDetails.AddressType.getMapIcon() = when (this) {
    AddressDetails.AddressType.HOME -> R.drawable.ic_order_home
    AddressDetails.AddressType.OFFICE -> R.drawable.ic_address_work
    AddressDetails.AddressType.OTHER -> R.drawable.ic_plus
}
