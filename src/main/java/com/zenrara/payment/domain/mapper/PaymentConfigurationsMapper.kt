/*
 * Builds PaymentConfigurations from the configuration response, picking wallet fields by the
 * platform value and mapping each payment method and scheme string to an enum. Platform 1 reads
 * Apple Pay fields and platform 2 reads Samsung Pay fields, and any other platform gets "-" for
 * these. Every missing string becomes "-", and null lists become empty. A missing language is read
 * from a newly created SessionLocalImpl.
 */
package com.zenrara.payment.domain.mapper

import com.zenrara.core.session.data.local.source.SessionLocalImpl
import com.zenrara.payment.data.remote.platform
import com.zenrara.payment.data.remote.dto.getPaymentConfigurations.response.GetPaymentConfigurationsResponseDto
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentConfigurations
import com.zenrara.payment.domain.model.PaymentMethodType
import com.pridarex.kmmcommons.utils.ApiMapper

// platform values: 1 = iOS, 2 = Android
class PaymentConfigurationsMapper :
    ApiMapper<GetPaymentConfigurationsResponseDto, PaymentConfigurations> {
    override fun mapToDomain(apiDTO: GetPaymentConfigurationsResponseDto): PaymentConfigurations =
        PaymentConfigurations(
            merchantId = when (platform) {
                1 -> {
                    apiDTO.applePayMerchantIdentifier ?: "-"
                }

                2 -> {
                    apiDTO.samsungPayMerchantIdentifier ?: "-"
                }

                else -> "-"
            },
            serviceId = when (platform) {
                // serviceId is filled only for platform 2, so platform 1 and unknown platforms
                // always get "-".
                2 -> {
                    apiDTO.samsungPayServiceIdentifier ?: "-"
                }

                else -> "-"
            },
            displayName = when (platform) {
                // Both platforms read applePayDisplayName here, so platform 2 also takes its
                // display name from that field.
                1, 2 -> apiDTO.applePayDisplayName ?: "-"
                else -> "-"
            },
            currency = apiDTO.currency ?: "-",
            countryCode = when (platform) {
                1, 2 -> apiDTO.country ?: "-"
                else -> "-"
            },

            paymentMethods = apiDTO.paymentMethods?.map {
                // Each string maps to exactly one value, so the list keeps the input order and any
                // duplicates; "DigitalWallets" turns into the current platform's wallet type, and
                // unknown names become OTHER.
                when (it) {
                    "Cards" -> PaymentMethodType.CREDIT_CARD

                    "DigitalWallets" -> when (platform) {
                        1 -> PaymentMethodType.APPLE_PAY
                        2 -> PaymentMethodType.SAMSUNG_PAY
                        else -> PaymentMethodType.OTHER
                    }

                    "COD" -> PaymentMethodType.CASH
                    "Tamara" -> PaymentMethodType.TAMARA
                    else -> PaymentMethodType.OTHER
                }
            } ?: emptyList(),
            paymentSchemes = apiDTO.paymentSchemes?.map {
                // Unrecognised scheme names fall back to VISA, the same rule CardDetailsMapper
                // uses.
                when (it) {
                    "Visa" -> CardScheme.VISA
                    "Mastercard" -> CardScheme.MASTERCARD
                    "AmericanExpress" -> CardScheme.AMERICAN_EXPRESS
                    "Mada" -> CardScheme.MADA
                    else -> CardScheme.VISA
                }
            } ?: emptyList(),
            contactInfo = PaymentConfigurations.ContactInfo(
                emailAddress = (apiDTO.contactInfo?.emailAddress ?: "-"),
                phoneNumber = (apiDTO.contactInfo?.phoneNumber ?: "-"),
                name = (apiDTO.contactInfo?.name ?: "-")
            ),
            language = apiDTO.language ?: SessionLocalImpl().appLanguage
        )
}
