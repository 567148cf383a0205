/*
 * Draws one saved payment card as a padded row: the scheme logo, the card number with its expiry
 * beside it, and a trailing icon whose tap is passed to the caller through onDelete. The item
 * holds no state, so the caller owns the list and any deletion.
 */
package com.zenrara.payment.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.components.PikCard
import com.zenrara.core.designSystem.theme.bodyExtraSmall
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.core.designSystem.utils.noRippleClickable
import com.zenrara.payment.presentation.data.UiCardItem

@Composable
internal fun PaymentListItem(
    item: UiCardItem,
    onDelete: () -> Unit,
) {
    // The outer padding keeps cards apart from the screen edges and from each other, while the
    // inner padding keeps the content away from the card border.
    PikCard(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing, vertical = 8.dp),
        padding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    ) {
        // Color.Unspecified leaves the logo in its own drawable colors, and the enum name, such as
        // VISA, is what accessibility services read.
        Icon(
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = Color.Unspecified,
            painter = painterResource(item.scheme.getMapIcon()),
            contentDescription = item.scheme.name,
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives this row all the width left over, which pushes the trailing icon to the
        // card's end.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,

            ) {
            // The number and expiry are shown exactly as given, with no masking or formatting
            // here.
            Text(
                text = item.cardNumber,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onBackground,
            )
            Text(
                text = item.expiryDate,
                style = MaterialTheme.typography.bodyExtraSmall,
                color = MaterialTheme.colorScheme.outline,
            )
        }
        // A tap calls onDelete directly, and nothing inside this composable asks for confirmation.
        Icon(
            modifier = Modifier.align(Alignment.CenterVertically).noRippleClickable { onDelete() },
            painter = painterResource(R.drawable.ic_menu_horizontal_outlined),
            contentDescription = "Delete",
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
