/*
 * Models a wallet as a balance plus transactions, each with an amount, dates (expiry optional), a
 * debit-or-credit type and text details.
 */
package com.zenrara.wallet.domain.model

import kotlinx.datetime.LocalDateTime

data class Wallet(
    val balance: Double,
    val transactions: List<Transaction>
) {
    data class Transaction(
        val id: String, val amount: Double,
        val transactionDate: LocalDateTime,
        val expiryDate: LocalDateTime?,
        val type: Type,
        val typeString: String,
        val reason: String,
        val note: String,
    ) {
        enum class Type { DEBIT, CREDIT }
    }
}
