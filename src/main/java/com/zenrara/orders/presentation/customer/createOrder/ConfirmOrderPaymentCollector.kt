/*
 * Applies the result of creating an order before payment, where the value is the new order id. A
 * failure records the error in the same auth/UiError split as the other collectors and then
 * reloads the purchase summary. A success stores the order id and builds a payment request from
 * the view model's payment configurations and the displayed total. It then picks the next step
 * from the selected payment method: a native payment sheet for digital methods, a CVV prompt for
 * methods that need one, or a direct submitPayment. Either prompt appears only when totalAmount is
 * above zero; a null or zero total goes straight to submission.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.SamsungPayRequest
import com.zenrara.payment.domain.model.isDigital
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ConfirmOrderPaymentCollector(
    private val viewModel: CreateOrderViewModel,
) : FlowCollector<ResponseResource<Long>> {

    override suspend fun emit(value: ResponseResource<Long>) {
        // Fallback passed to the price parser when the purchase summary or its totalAmount is
        // null.
        val defaultAmount = "0.0"
        when (value) {
            is ResponseResource.Error -> {
                when (value) {
                    is ResponseResource.Error -> {
                        viewModel._createOrderState.update {
                            it.copy(
                                isConfirmOrderLoading = false,
                                error = if (value.error !is AuthenticationException) {
                                    UiError(
                                        value.error.message ?: "",
                                        { viewModel.dismissError() },
                                        { viewModel.dismissError() }
                                    )
                                } else {
                                    null
                                },
                                authException = if (value.error is AuthenticationException) {
                                    AuthenticationException(
                                        value.error.message,
                                        { viewModel.dismissError() },
                                        { viewModel.dismissError() }
                                    )
                                } else {
                                    null
                                }
                            )
                        }
                        // The purchase summary is reloaded only on failure, after the error has
                        // been written to state.
                        viewModel.getPurchaseSummary()
                    }
                }
            }

            is ResponseResource.Success -> {
                // Each configuration field falls back to an empty string when
                // _paymentConfigurations is null, so the request is always built. orderNumber is
                // the Long id as text, for example 1052 becomes "1052".
                viewModel._createOrderState.update {
                    it.copy(
                        isConfirmOrderLoading = false,
                        orderId = value.data,
                        samsungPayRequest = SamsungPayRequest(
                            serviceId = viewModel._paymentConfigurations?.serviceId ?: "",
                            amount = CurrencyHelper.fromFormattedPrice(
                                viewModel._createOrderState.value.uiPurchaseSummary?.totalAmount
                                    ?: defaultAmount
                            ),
                            currency = viewModel._paymentConfigurations?.currency ?: "",
                            orderNumber = value.data.toString(),
                            merchantId = viewModel._paymentConfigurations?.merchantId ?: "",
                            merchantName = viewModel._paymentConfigurations?.displayName ?: "",
                            merchantCountryCode = viewModel._paymentConfigurations?.countryCode ?: ""
                        )
                    )
                }
                // These checks re-read the state after the update, so they see the new orderId
                // with the same payment method. A null method or type counts as not digital.
                if (viewModel._createOrderState.value.selectedPaymentMethod?.paymentMethodType?.isDigital() == true) {
                    // This test uses the state's numeric totalAmount, not the uiPurchaseSummary
                    // string used for the request amount. For example, 25.0 shows the sheet, while
                    // 0.0 or null skips it and submits at once.
                    if (viewModel._createOrderState.value.totalAmount != null && viewModel._createOrderState.value.totalAmount!! > 0.0) {
                        viewModel._createOrderState.update {
                            it.copy(
                                showNativePaymentSheet = true,
                            )
                        }
                    } else {
                        viewModel.submitPayment()
                    }
                } else {
                    // On the non-digital path, a CVV prompt appears only when the method requires
                    // one and something is owed; a null cvvRequired counts as false.
                    if (viewModel._createOrderState.value.selectedPaymentMethod?.cvvRequired == true) {
                        if (viewModel._createOrderState.value.totalAmount != null && viewModel._createOrderState.value.totalAmount!! > 0.0) {
                            viewModel._createOrderState.update {
                                it.copy(
                                    showCvv = true,
                                )
                            }
                        } else {
                            viewModel.submitPayment()
                        }
                    } else {

                        // No CVV is needed here, so payment is submitted whatever the total.
                        viewModel.submitPayment()
                    }
                }
            }
        }
    }
}
