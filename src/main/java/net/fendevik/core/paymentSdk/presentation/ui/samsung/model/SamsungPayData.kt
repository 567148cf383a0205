/*
 * Bundles the amount, currency, order number, service id and merchant fields into one value whose
 * properties are all read-only.
 */
package net.fendevik.core.paymentSdk.presentation.ui.samsung.model

class SamsungPayData(
    val serviceId: String,
    val amount: Double,
    val currency: String,
    val orderNumber: String,
    val merchantId: String,
    val merchantName: String,
    val merchantCountryCode: String,
)
