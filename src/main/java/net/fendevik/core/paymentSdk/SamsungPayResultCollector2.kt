/*
 * Adapts a downstream SamsungPayResult collector to accept PaymentRequest values, converting each
 * with toSamsungPayResult before passing it on in order.
 */
package net.fendevik.core.paymentSdk

import kotlinx.coroutines.flow.FlowCollector
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult

class SamsungPayResultCollector2(
    private val downstream: FlowCollector<SamsungPayResult>
) : FlowCollector<PaymentRequest> {

    override suspend fun emit(value: PaymentRequest) {
        val result = value.toSamsungPayResult()
        downstream.emit(result)
    }
}
