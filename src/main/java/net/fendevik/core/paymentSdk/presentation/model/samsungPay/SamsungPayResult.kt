/*
 * Result of a Samsung Pay payment; every field is nullable and defaults to null, so any of them
 * may be absent.
 */
package net.fendevik.core.paymentSdk.presentation.model.samsungPay

class SamsungPayResult(
    val billingAddress: SamsungPayBillingAddress? = null,
    val cardLast4digits: String? = null,
    val threeDs: SamsungPayThreeDS? = null,
    val merchantRef: String? = null,
    val method: String? = null,
    val recurringPayment: Boolean? = null
)
