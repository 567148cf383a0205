/*
 * Turns each card payment submit result into screen state on the view model's shared
 * _orderDetailState. An Error stops progress and stores the failure either in error, as a rebuilt
 * AuthenticationException whose actions call dismissError, or in uiError for any other exception,
 * never both. A Success with followPaymentUrl keeps the payment screens open and stores the URL
 * data for the UI to open; a Success without it closes every payment screen. Unlike the Apple Pay
 * and Samsung Pay collectors, this one never sets paymentStatus.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.SubmitPaymentResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SubmitPaymentInfoCollector(private val model: OrderCustomerDetailsViewModel) :
    FlowCollector<ResponseResource<SubmitPaymentResponse>> {
    override suspend fun emit(value: ResponseResource<SubmitPaymentResponse>) {
        when (value) {
            is ResponseResource.Error -> {
                model._orderDetailState.update {
                    model._orderDetailState.value.copy(
                        isShowProgress = false,
                        error = (value.error as? AuthenticationException)?.let {
                            AuthenticationException(value.error.message, { model.dismissError() }, { model.dismissError() })
                        },
                        uiError = if (value.error !is AuthenticationException) {
                            // A null exception message becomes an empty string, so uiError is
                            // still set for failures without text.
                            UiError(value.error.message ?: "", { model.dismissError() }, { model.dismissError() })
                        } else {
                            null
                        }
                    )
                }
            }

            is ResponseResource.Success -> {
                // The redirect case clears both error fields but leaves isShowProgress and every
                // sheet flag unchanged.
                if (value.data.followPaymentUrl) {
                    model._orderDetailState.update {
                        model._orderDetailState.value.copy(
                            followPaymentUrl = value.data.followPaymentUrl,
                            paymentUrls = value.data.paymentUrls,
                            error = null,
                            uiError = null
                        )
                    }
                } else {
                    // No redirect needed: close all payment screens and clear any shown error.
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
                            isPaymentInProgress = false,
                            error = null,
                            uiError = null
                        )
                    }
                }
            }
        }
    }

}
