/*
 * Immutable request payload bundling a merchant, a total, line items, contact details, locale, and
 * method and scheme lists, with nested data classes for each line item and the contact fields.
 */
package com.zenrara.payment.domain.model

data class ApplePayRequest(
    val merchantId: String,
    val displayName: String,
    val totalAmount: Double,
    val paymentSummaryItems: List<PaymentSummaryItem>,
    val contactInfo: ContactInfo,
    val currency: String,
    val countryCode: String,
    val language: String,
    val paymentMethods: List<String>,
    val paymentSchemes: List<String>
) {
    data class PaymentSummaryItem(
        val label: String,
        val amount: Double
    )

    /**
     * Three plain strings, with no format checks applied here.
     */
    data class ContactInfo(
        val emailAddress: String,
        val phoneNumber: String,
        val name: String
    )
}
