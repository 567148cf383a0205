/*
 * Turns each Samsung Pay submit result into screen state on the view model's shared
 * _orderDetailState, the same way as the Apple Pay collector. An Error stops progress, sets
 * paymentStatus to "Fail" and stores the failure in error when it is an AuthenticationException,
 * rebuilt with dismissError for both actions, or otherwise in uiError, so only one of the two is
 * set. A Success closes every payment screen, sets paymentStatus to "Success" and ends the payment
 * in progress.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.SubmitPaymentResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SubmitSamsungPayResponseCollector(private val model: OrderCustomerDetailsViewModel) :
    FlowCollector<ResponseResource<SubmitPaymentResponse>> {
    override suspend fun emit(value: ResponseResource<SubmitPaymentResponse>) {
        when (value) {
            is ResponseResource.Error -> {
                model._orderDetailState.update {
                    model._orderDetailState.value.copy(
                        isShowProgress = false,
                        paymentStatus = "Fail",
                        error = (value.error as? AuthenticationException)?.let {
                            // Rebuilt rather than reused so that both of its actions clear the
                            // error through dismissError.
                            AuthenticationException(value.error.message, { model.dismissError() }, { model.dismissError() })
                        },
                        uiError = if (value.error !is AuthenticationException) {
                            // A null message becomes "", so uiError is set even for failures
                            // without text.
                            UiError(value.error.message ?: "", { model.dismissError() }, { model.dismissError() })
                        } else {
                            null
                        }
                    )
                }
            }

            is ResponseResource.Success -> {
                // Success closes all payment screens and clears any shown error.
                model._orderDetailState.update {
                    model._orderDetailState.value.copy(
                        isShowPaymentMethods = false,
                        isShowAddCard = false,
                        isShowSavedCards = false,
                        isShowApplePay = false,
                        isShowSamsungPay = false,
                        isShowProgress = false,
                        isShowPaymentSummary = false,
                        isShowPaymentSheet = false,
                        paymentStatus = "Success",
                        isPaymentInProgress = false,
                        error = null,
                        uiError = null
                    )
                }
            }
        }
    }

}
