/*
 * Decodes a payment-configuration response with kotlinx.serialization, where every property
 * defaults to null so keys missing from the payload decode to null instead of failing, and contact
 * details decode into a nested model.
 */
package com.zenrara.payment.data.remote.dto.getPaymentConfigurations.response

import kotlinx.serialization.Serializable

/**
 * An absent list stays null, not empty.
 */
@Serializable
data class GetPaymentConfigurationsResponseDto(
    val applePayMerchantIdentifier: String? = null,
    val applePayDisplayName: String? = null,
    val samsungPayServiceIdentifier: String? = null,
    val samsungPayMerchantIdentifier: String? = null,
    val currency: String? = null,
    val country: String? = null,
    val paymentMethods: List<String>? = null,
    val paymentSchemes: List<String>? = null,
    val contactInfo: ContactInfoDto? = null,
    val language: String? = null,
) {

    /**
     * Contact fields are independently optional.
     */
    @Serializable
    data class ContactInfoDto(
        val emailAddress: String? = null,
        val phoneNumber: String? = null,
        val name: String? = null,
    )

}
