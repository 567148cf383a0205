/*
 * Runs one Samsung Pay attempt for a view model. It checks availability for the service id and
 * switches to the payment flow only when the result is Available; every other check outcome is
 * thrown as a SamsungPayError. Errors from either stage are logged and written into the view
 * model's state. Values that are not errors go to SamsungPayResultCollector, which is given the
 * view model.
 */
package net.fendevik.core.paymentSdk

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.update
import net.fendevik.core.paymentSdk.domain.model.SamsungPayCheckResult
import net.fendevik.core.paymentSdk.domain.model.SamsungPayError
import net.fendevik.core.paymentSdk.presentation.ui.samsung.model.SamsungPayData
import timber.log.Timber

class SamsungPayFlowStarter(
    private val viewModel: SamsungPayViewModel,
    private val data: SamsungPayData,
) {
    suspend fun start() {
        // start suspends until the merged check and payment flows complete or fail, so the
        // launching coroutine stays busy for the whole attempt.
        viewModel.paymentRepository.checkSamsungPayAvailability(data.serviceId)
            .flatMapMerge { result ->
                when (result) {
                    // Only this branch produces values; the other branches throw, which ends the
                    // flow and hands the error to catch below.
                    SamsungPayCheckResult.Available -> {
                        viewModel.paymentRepository.pay(
                            amount = data.amount,
                            currency = data.currency,
                            orderNumber = data.orderNumber,
                            merchantId = data.merchantId,
                            merchantName = data.merchantName,
                            merchantCountryCode = data.merchantCountryCode,
                            serviceId = data.serviceId,
                        )
                    }

                    is SamsungPayCheckResult.NeedActivation -> throw SamsungPayError.NeedActivation(result.activate)
                    is SamsungPayCheckResult.NeedUpdate -> throw SamsungPayError.NeedUpdate(result.update)
                    is SamsungPayCheckResult.Unavailable -> throw SamsungPayError.General(result.reason)
                }
            }
            .catch { error ->
                Timber.e(error)
                // Errors that are not SamsungPayError are wrapped as General with their message,
                // empty when they have none.
                val err = error as? SamsungPayError ?: SamsungPayError.General(error.message.orEmpty())


                // An error clears result, so state never holds a result and an error from the same
                // failed attempt.
                viewModel.state.update {
                    it.copy(
                        error = err,
                        result = null
                    )
                }
            }
            .collect(
                // pay already maps each PaymentRequest to a SamsungPayResult.
                collector = SamsungPayResultCollector(viewModel),
            )
    }
}
