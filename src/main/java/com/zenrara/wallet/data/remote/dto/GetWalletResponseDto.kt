/*
 * Models the wallet JSON response for kotlinx.serialization; every field is nullable and defaults
 * to null, so missing keys decode as null.
 */
package com.zenrara.wallet.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetWalletResponseDto(
    val balance: Double? = null,
    val transactions: List<TransactionDto>? = null
) {
    /**
     * SerialName maps snake_case keys such as created_at onto differently named properties.
     */
    @Serializable
    data class TransactionDto(
        val id: String? = null,
        val amount: Double? = null,
        @SerialName("created_at")
        val transactionDate: String? = null,
        @SerialName("expiry_date")
        val expiryDate: String? = null,
        val type: Int? = null,
        @SerialName("type_str")
        val typeString: String? = null,
        @SerialName("reason_str")
        val reason: String? = null,
        val note: String? = null,
    )
}
