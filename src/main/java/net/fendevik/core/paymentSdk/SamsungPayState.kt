/*
 * Pairs an optional Samsung Pay error with an optional result; a fresh state has neither.
 */
package net.fendevik.core.paymentSdk

import net.fendevik.core.paymentSdk.domain.model.SamsungPayError
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult

data class SamsungPayState(
    val error: SamsungPayError? = null,
    val result: SamsungPayResult? = null,
)
