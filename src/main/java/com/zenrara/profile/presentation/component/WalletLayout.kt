/*
 * Draws the wallet entry as a bordered, rounded, tappable row, with the wallet icon and label on
 * the left and the balance on the right. The balance string is used as given. Only balanceType
 * decides whether a minus sign and the error colour are added.
 */
package com.zenrara.profile.presentation.component

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.profile.domain.model.BalanceType
import com.zenrara.core.designSystem.R as DesignSystemR
import com.zenrara.profile.R as ProfileR

/**
 * The wallet row of the account tab: its label and the balance, which is shown as owed (with a
 * minus, in the error colour) for a debit. A tap opens the wallet.
 */
@Composable
fun WalletLayout(
    onClick: () -> Unit,
    balance: String,
    balanceType: BalanceType,
) {
    // One shape drives both the clip and the border, so the tap ripple stays inside the same
    // rounded outline that is drawn.
    val shape = RoundedCornerShape(8.dp)
    // The outer padding comes before clip and clickable, so the margin is not tappable. The inner
    // 16.dp padding comes after, so it lies inside the border and inside the tap area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing)
            .clip(shape)
            .border(1.dp, MaterialTheme.colorScheme.outlineVariant, shape)
            .clickable { onClick() }
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(DesignSystemR.drawable.ic_wallet),
                contentDescription = "",
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.width(8.dp))
            Text(
                text = stringResource(ProfileR.string.lbl_wallet),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // For DEBIT, a balance of "12.50" is shown as "-12.50" in the error colour, and any other
        // type shows "12.50" unchanged. The text and the colour each test the same condition, so
        // they always agree.
        Text(
            text = if (balanceType == BalanceType.DEBIT) "-$balance" else balance,
            color = if (balanceType == BalanceType.DEBIT) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
