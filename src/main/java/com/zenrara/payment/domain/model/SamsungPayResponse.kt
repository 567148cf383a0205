/*
 * Holds a Samsung Pay result as plain values: card digits, merchant reference, method and
 * recurring flag, plus nested 3-D Secure and billing-address records.
 */
package com.zenrara.payment.domain.model

data class SamsungPayResponse(
    val threeDS: ThreeDS,
    val cardLast4Digits: String,
    val merchantRef: String,
    val method: String,
    val recurringPayment: Boolean,
    val billingAddress: BillingAddress
) {
    data class BillingAddress(
        val city: String,
        val country: String,
        val stateProvince: String,
        val street: String,
        val zipPostalCode: String
    )

    /**
     * Its three fields are copied in order into SamsungPayToken when building a payment request.
     */
    data class ThreeDS(
        val data: String,
        val type: String,
        val version: String
    )
}
