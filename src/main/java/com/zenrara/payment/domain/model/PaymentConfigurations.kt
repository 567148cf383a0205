/*
 * Immutable payment setup for a merchant: identifiers, currency, country, language, contact
 * details, and the accepted payment methods and card schemes.
 */
package com.zenrara.payment.domain.model

data class PaymentConfigurations(
    val merchantId: String,
    val serviceId: String,
    val displayName: String,
    val currency: String,
    val countryCode: String,
    val paymentMethods: List<PaymentMethodType>,
    val paymentSchemes: List<CardScheme>,
    val contactInfo: ContactInfo,
    val language: String,
) {

    /**
     * Nested contact details; all three fields are required non-null strings.
     */
    data class ContactInfo(
        val emailAddress: String,
        val phoneNumber: String,
        val name: String
    )
}
