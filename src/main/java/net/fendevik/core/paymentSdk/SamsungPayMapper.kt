/*
 * Copies a PaymentRequest into a SamsungPayResult by position: details fields fill a
 * SamsungPayBillingAddress, partner fields fill a SamsungPayThreeDS, and currency, token and
 * reference pass through.
 */
package net.fendevik.core.paymentSdk

import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayBillingAddress
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayThreeDS

fun PaymentRequest.toSamsungPayResult(): SamsungPayResult {
    return SamsungPayResult(
        run {
            // A null details or partner still yields a wrapper object, with all of its fields
            // null.
            val details = this.details
            SamsungPayBillingAddress(
                details?.partnerId,
                details?.serviceId,
                details?.signature,
                details?.merchantName,
                details?.orderId,
            )
        },
        currency,
        run {
            val partner = this.partner
            SamsungPayThreeDS(
                partner?.appId,
                partner?.serviceId,
                partner?.partnerName
            )
        },
        token,
        reference
    )
}
