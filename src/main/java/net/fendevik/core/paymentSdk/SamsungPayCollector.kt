/*
 * Adapts a collector of SamsungPayResult to accept PaymentRequest values, converting each one with
 * toSamsungPayResult and passing them on in order.
 */
package net.fendevik.core.paymentSdk

import kotlinx.coroutines.flow.FlowCollector
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult

class SamsungPayCollector(val collector: FlowCollector<SamsungPayResult>) : FlowCollector<PaymentRequest> {

    override suspend fun emit(value: PaymentRequest) {
        collector.emit(value.toSamsungPayResult())
    }
}
