/*
 * Renders one wallet transaction as a full-width row: a circular direction icon, then the reason
 * and date stacked in a flexible middle column, then the amount with an optional expiry date at
 * the end. The transaction type picks both the icon and a color, and that color is shared by the
 * icon tint and the amount text.
 */
package com.zenrara.wallet.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.zenrara.core.designSystem.R
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.positiveContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.wallet.domain.model.Wallet
import com.zenrara.wallet.presentation.data.UiWalletItem

@Composable
internal fun TransactionDetails(
    transaction: UiWalletItem.UiTransactionItem,
) {
    // Only CREDIT gets the down-left arrow and positive color. Every other type falls into the
    // else branch, with the up-right arrow and negative color.
    val (icon, color) = if (transaction.type == Wallet.Transaction.Type.CREDIT) {
        R.drawable.ic_arrow_down_left to MaterialTheme.colorScheme.positiveContent
    } else {
        R.drawable.ic_arrow_up_right to MaterialTheme.colorScheme.negativeContent
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Background comes before padding in the modifier chain, so the surface circle covers the
        // glyph plus 12dp on every side.
        Icon(
            painter = painterResource(icon),
            contentDescription = "",
            modifier = Modifier
                .background(
                    color = MaterialTheme.colorScheme.surface,
                    shape = CircleShape
                )
                .padding(12.dp),
            tint = color
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The weight takes all width left after the icon, spacer and amount column, which pushes
        // the amount column to the row's end.
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = transaction.reason,
                style = MaterialTheme.typography.bodySmall
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = transaction.transactionDate,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // With no weight, this column is only as wide as its widest text.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = transaction.amount,
                color = color,
                style = MaterialTheme.typography.bodySmall
            )
            // This spacer is emitted even when no expiry date follows, so the 4dp gap stays below
            // the amount.
            Spacer(modifier = Modifier.height(4.dp))
            // "-" marks a transaction without an expiry date
            if (transaction.expiryDate != "-") {
                Text(
                    text = transaction.expiryDate,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
