/*
 * Draws the wallet balance card: a rounded, surface-coloured column with a label above the balance
 * string from UiWalletItem. The balance arrives already formatted and unsigned, so its colour is
 * the only sign of a negative balance.
 */
package com.zenrara.wallet.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenrara.core.designSystem.theme.negativeContent
import com.zenrara.core.designSystem.theme.spacing
import com.zenrara.wallet.R
import com.zenrara.wallet.domain.model.Wallet
import com.zenrara.wallet.presentation.data.UiWalletItem

@Composable
fun WalletView(wallet: UiWalletItem) {
    // The first padding comes before background, so the card is inset from the screen edges. The
    // second padding comes after it, so the content is spaced inside the rounded card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MaterialTheme.spacing.contentSpacing)
            .background(
                color = MaterialTheme.colorScheme.surface,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(12.dp),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.lbl_wallet_balance),
            style = MaterialTheme.typography.bodyMedium
        )

        Spacer(modifier = Modifier.height(8.dp))
        // CREDIT uses onBackground, and any other type uses negativeContent. The mapper sets DEBIT
        // only when the balance is below zero.
        Text(
            text = wallet.balance,
            color = if (wallet.balanceType == Wallet.Transaction.Type.CREDIT) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.negativeContent,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
