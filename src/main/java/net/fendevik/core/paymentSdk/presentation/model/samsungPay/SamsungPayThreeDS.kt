/*
 * 3-D Secure data of a payment result; all fields default to null.
 */
package net.fendevik.core.paymentSdk.presentation.model.samsungPay

class SamsungPayThreeDS(
    val data: String? = null,
    val type: String? = null,
    val version: String? = null
)
