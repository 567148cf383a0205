/*
 * Billing address of a Samsung Pay result; every field is nullable and defaults to null.
 */
package net.fendevik.core.paymentSdk.presentation.model.samsungPay

class SamsungPayBillingAddress(
    val country: String? = null,
    val city: String? = null,
    val stateProvince: String? = null,
    val street: String? = null,
    val zipPostalCode: String? = null
)
