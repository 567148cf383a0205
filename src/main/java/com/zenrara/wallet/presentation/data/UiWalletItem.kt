/*
 * Holds display-ready wallet data. Amounts and dates are already formatted strings, and the raw
 * type is kept alongside for colour choices.
 */
package com.zenrara.wallet.presentation.data

import com.zenrara.wallet.domain.model.Wallet

data class UiWalletItem(
    val balance: String,
    val balanceType: Wallet.Transaction.Type,
    val transactions: List<UiTransactionItem>
) {
    /**
     * One transaction row. expiryDate holds "-" when the domain transaction has no expiry.
     */
    data class UiTransactionItem(
        val id: String,
        val amount: String,
        val transactionDate: String,
        val expiryDate: String,
        val type: Wallet.Transaction.Type,
        val typeString: String,
        val reason: String,
        val note: String,
    )
}
