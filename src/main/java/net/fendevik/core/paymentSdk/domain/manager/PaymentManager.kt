/*
 * Contract for paying with Samsung Pay; both calls return a Flow, so callers get their results by
 * collecting it.
 */
package net.fendevik.core.paymentSdk.domain.manager

import kotlinx.coroutines.flow.Flow
import net.fendevik.core.paymentSdk.domain.model.SamsungPayCheckResult
import net.fendevik.core.paymentSdk.presentation.model.samsungPay.SamsungPayResult

interface PaymentManager {
    /**
     * Reports whether Samsung Pay can be used for the given service id.
     */
    fun checkSamsungPayAvailability(serviceId: String): Flow<SamsungPayCheckResult>
    fun pay(
        serviceId: String,
        amount: Double,
        currency: String,
        orderNumber: String,
        merchantId: String,
        merchantName: String,
        merchantCountryCode: String
    ): Flow<SamsungPayResult>
}
