/*
 * Builds the list of device-native payment methods for a service: a single Samsung Pay entry when
 * the payment SDK reports it usable, otherwise an empty list. The public flow collects the private
 * availability flow and turns each boolean into one list. The payment manager is resolved lazily
 * from Koin, so it is fetched only when the first check runs.
 */
package com.zenrara.orders.presentation.customer

import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import net.fendevik.core.paymentSdk.domain.manager.PaymentManager
import net.fendevik.core.paymentSdk.domain.model.SamsungPayCheckResult
import org.koin.java.KoinJavaComponent

object NativePaymentMethods {

    /**
     * Koin must already hold a PaymentManager binding when this is first read, or the lazy lookup
     * fails on first access.
     */
    private val paymentManager: PaymentManager by KoinJavaComponent.inject(PaymentManager::class.java)

    fun getNativePaymentMethods(serviceId: String): Flow<List<UiPaymentMethod>> = flow {

        // One list is emitted for each availability value, so an SDK flow that reports several
        // results produces several lists.
        checkSamsungPayAvailability(serviceId).collect {
            emit(
                if (it){
                    listOf(
                        UiPaymentMethod(
                            PaymentMethodType.SAMSUNG_PAY,
                            "Samsung Pay",
                            null,
                            null,
                            null,
                            CardScheme.VISA,
                            false,
                            0,
                            false,
                            "",
                            true,
                            false
                        )
                    )
                }else emptyList()
            )
        }
    }

    private suspend fun checkSamsungPayAvailability(serviceId: String) = flow {
        // This catch only handles errors thrown upstream by the manager's flow, not errors raised
        // inside the collect block below.
        paymentManager.checkSamsungPayAvailability(serviceId)
            // A failed check counts as unavailable
            .catch { emit(false) }
            .collect { result ->
                when (result) {
                    is SamsungPayCheckResult.Available,
                    is SamsungPayCheckResult.NeedUpdate,
                    is SamsungPayCheckResult.NeedActivation -> {
                        // Available, NeedUpdate and NeedActivation all count as available, so
                        // Samsung Pay is listed in each of these three states.
                        emit(true)
                    }
                    else -> {
                        // Every other result counts as unavailable, which gives an empty list
                        // upstream.
                        emit(false)
                    }
                }
            }
    }
}
