/*
 * Applies the result of submitting a payment to the create-order state. On error it marks the
 * payment as "Fail" and sets exactly one of authException or error, both dismissed through
 * dismissError, then calls showPaymentError. On success with a non-blank redirect URL it stores
 * the URLs and flags followPaymentUrl. Otherwise it marks "Success", points navigation at the
 * order, logs purchase and order analytics from state, and refreshes the user profile.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.SubmitPaymentResponse

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class SubmitPaymentCollector(private val viewModel: CreateOrderViewModel) : FlowCollector<ResponseResource<SubmitPaymentResponse>> {

    override suspend fun emit(value: ResponseResource<SubmitPaymentResponse>) {
        when (value) {
            is ResponseResource.Error -> {
                // The two is-checks are opposites, so authentication failures fill only
                // authException and every other error fills only error. A null message becomes "".
                viewModel._createOrderState.update { viewModel._createOrderState.value.copy(
                    isConfirmOrderLoading = false,
                    paymentStatus = "Fail",
                    authException = if (value.error is AuthenticationException) {
                        // A new exception is built so both dialog buttons call dismissError. The
                        // original keeps only its message.
                        AuthenticationException(
                            message = value.error.message,
                            negativeAction = { viewModel.dismissError() },
                            positiveAction = { viewModel.dismissError() }
                        )
                    } else null,
                    error = if (value.error !is AuthenticationException) {
                        UiError(
                            errorMessage = value.error.message ?: "",
                            negativeAction = { viewModel.dismissError() },
                            positiveAction = { viewModel.dismissError() }
                        )
                    } else null
                ) }
                // This runs after the state update, so it already sees paymentStatus "Fail" and
                // the chosen error.
                viewModel.showPaymentError()
            }

            is ResponseResource.Success -> {
                // Check if payment URL requires WebView
                if (value.data.paymentUrls.redirectUrl.isNotBlank()) {
                    // Navigate to WebView for payment processing
                    viewModel._createOrderState.update {
                        // isConfirmOrderLoading is left as it was, so the confirm loading state
                        // lasts while the redirect is followed.
                        viewModel._createOrderState.value.copy(
                            followPaymentUrl = true,
                            paymentUrls = value.data.paymentUrls
                        )
                    }
                } else {
                    // No redirect URL
                    viewModel._createOrderState.update {
                        // navigateToOrderDetails copies orderId, which may be null. The analytics
                        // calls below read this updated state: a null orderId is logged as
                        // Long.MIN_VALUE and a null totalAmount as 0.0.
                        viewModel._createOrderState.value.copy(
                            isConfirmOrderLoading = false,
                            followPaymentUrl = false,
                            paymentUrls = null,
                            paymentStatus = "Success",
                            navigateToOrderDetails = viewModel._createOrderState.value.orderId
                        )
                    }

                    // Log purchases using the data stored in state
                    viewModel._createOrderState.value.cartProductItems?.forEach { item ->
                        Analytics.logPurchase(
                            orderId = viewModel._createOrderState.value.orderId ?: Long.MIN_VALUE,
                            productId = item.integrationId,
                            price = CurrencyHelper.fromFormattedPrice(item.productPrice),
                            quantity = item.quantity
                        )
                    }

                    // Log Order with totalAmount
                    Analytics.logOrder(
                        orderId = viewModel._createOrderState.value.orderId ?: Long.MIN_VALUE,
                        totalAmount = viewModel._createOrderState.value.totalAmount ?: 0.0
                    )
                    // The empty collect discards each emission. Because collect suspends, emit
                    // only returns once the profile flow completes.
                    viewModel.profileRepository
                        .getUserProfile(true)
                        .collect { }
                }
            }
        }
    }
}
