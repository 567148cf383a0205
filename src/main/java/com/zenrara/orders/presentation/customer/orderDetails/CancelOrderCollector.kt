/*
 * Applies the result of a cancel-order request to the shared order-details state of
 * OrderCustomerDetailsViewModel. Success marks the order cancelled and switches off every payment,
 * tracking and dialog flag. Failure only clears the cancelling flag and raises one error for the
 * screen to show, whose dismiss and click actions both call the view model's dismissError.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CancelOrderCollector(private val model: OrderCustomerDetailsViewModel) :
    FlowCollector<ResponseResource<Unit>> {
    override suspend fun emit(value: ResponseResource<Unit>) {
        when (value) {
            is ResponseResource.Success -> {
                // A cancelled order no longer offers payment or tracking
                model._orderDetailState.update {
                    // Copying from the current value keeps the order data itself; only flags are
                    // reset, and the timer is zeroed to match a cancelled order. Both error fields
                    // are cleared so a failure from an earlier attempt does not stay on screen.
                    model._orderDetailState.value.copy(
                        isLoading = false,
                        timerValue = "00:00",
                        shouldShowPaymentList = false,
                        shouldShowChangePaymentButton = false,
                        isPaymentValid = false,
                        shouldShowPaymentButton = false,
                        shouldShowMpgsPaymentButton = false,
                        shouldShowNativePaymentButton = false,
                        shouldShowPaymentRequiredMessage = false,
                        canTrackOrder = false,
                        isCancelling = false,
                        showCancelOrderDialog = false,
                        isCancelled = true,
                        authenticationError = null,
                        uiError = null
                    )
                }
            }

            is ResponseResource.Error -> {
                model._orderDetailState.update {
                    // Exactly one error field is set: an AuthenticationException is rebuilt with
                    // dismiss callbacks, and any other error becomes a UiError with an empty
                    // message when the error has none. The isLoading and isCancelled fields are
                    // left as they were.
                    model._orderDetailState.value.copy(
                        isCancelling = false,
                        authenticationError = if (value.error is AuthenticationException) AuthenticationException(
                            message = value.error.message,
                            onClick = {
                                model.dismissError()
                            },
                            onDismiss = {
                                model.dismissError()
                            }
                        ) else null,
                        uiError = if (value.error !is AuthenticationException) UiError(
                            value.error.message ?: "",
                            onDismiss = {
                                model.dismissError()
                            },
                            onClick = {
                                model.dismissError()
                            }
                        ) else null
                    )
                }

            }
        }
    }
}
