/*
 * Applies the result of a payment-method change to the order details screen state. Each emitted
 * ResponseResource rewrites the view model's _orderDetailState. An error clears the changing flag
 * and fills one of two error slots. A success rebuilds order info, the purchase summary and the
 * selected payment method from the returned OrderCustomerDetails, then recomputes sheet, button
 * and message visibility through view model helpers. The collector reads and writes view model
 * members directly, so it shares that mutable state with the view model.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import com.zenrara.orders.presentation.customer.orderDetails.data.OrderDetailsState
import com.zenrara.payment.domain.model.CardScheme
import com.zenrara.payment.domain.model.PaymentMethodType
import com.zenrara.payment.presentation.data.UiPaymentMethod

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ChangePaymentMethodCollector(
    private val viewModel: OrderCustomerDetailsViewModel
) : FlowCollector<ResponseResource<OrderCustomerDetails>> {

    /**
     * Called once per value from the upstream flow, so each response fully replaces the relevant
     * fields of the current state.
     */
    override suspend fun emit(value: ResponseResource<OrderCustomerDetails>) {
        when (value) {
            is ResponseResource.Error -> {
                // The copy is built from _orderDetailState.value read inside the update lambda,
                // not from the lambda's parameter.
                viewModel._orderDetailState.update {
                    viewModel._orderDetailState.value.copy(
                        isChangingPaymentMethod = false,
                        error = if (value.error is AuthenticationException) {
                            // An AuthenticationException is rebuilt with both callbacks wired to
                            // dismissError, so pressing authenticate only dismisses the error
                            // here. Any other error leaves this slot null and fills genericError
                            // instead, so at most one of the two slots is set.
                            AuthenticationException(
                                message = value.error.message,
                                onAuthenticatePressed = { viewModel.dismissError() },
                                onDismiss = { viewModel.dismissError() }
                            )
                        } else null,
                        genericError = if (value.error !is AuthenticationException) {
                            // A null message becomes an empty string. Retry also only dismisses
                            // the error and does not resend the request.
                            UiError(
                                message = value.error.message ?: "",
                                onRetryPressed = { viewModel.dismissError() },
                                onDismiss = { viewModel.dismissError() }
                            )
                        } else null
                    )
                }
            }

            is ResponseResource.Success -> {
                viewModel._orderDetailState.update {
                    // When the order has no payment card, cardScheme falls back to VISA and
                    // cardIsMada is false. The CVV length keeps the previous selection's cvvDigits
                    // or falls back to 3. isSaved is true only for CREDIT_CARD and TAMARA. Both
                    // error slots are cleared, and the shouldHide and shouldShow payment-button
                    // fields stay exact opposites because both come from one helper.
                    viewModel._orderDetailState.value.copy(
                        orderInfo = viewModel.uiOrdersMapper.mapToUI(value.data),
                        purchaseSummary = viewModel.uiPurchaseSummaryMapper.mapToUI(value.data),
                        selectedPaymentMethod = UiPaymentMethod(
                            type = value.data.payment.paymentMethodType,
                            label = viewModel.getPaymentMethodLabel(
                                type = value.data.payment.paymentMethodType,
                                cardNumber = value.data.paymentCard?.cardNumber
                            ),
                            cardId = value.data.paymentCard?.id,
                            cardNumber = value.data.paymentCard?.cardNumber,
                            cardExpiryDate = value.data.paymentCard?.expiryDate?.let { "${it.monthNumber}/${it.year}" },
                            cardScheme = value.data.paymentCard?.scheme ?: CardScheme.VISA,
                            cardIsMada = value.data.paymentCard?.scheme == CardScheme.MADA,
                            cardCvv = viewModel._orderDetailState.value.selectedPaymentMethod?.cvvDigits
                                ?: 3,
                            isSaved = value.data.payment.paymentMethodType == PaymentMethodType.CREDIT_CARD || value.data.payment.paymentMethodType == PaymentMethodType.TAMARA,
                            buyNowPayLaterMsg = when (value.data.payment.paymentMethodType) {
                                // For cards, the message slot holds the expiry formatted as
                                // month/year without zero padding, so monthNumber 3 yields "3/"
                                // followed by the year. A missing card or expiry gives an empty
                                // string.
                                PaymentMethodType.CREDIT_CARD -> value.data.paymentCard?.expiryDate?.let { "${it.monthNumber}/${it.year}" } ?: ""
                                // TAMARA shows the server-provided buy-now-pay-later text, and
                                // every other method type gets an empty message.
                                PaymentMethodType.TAMARA -> value.data.buyNowPayLaterMessage
                                else -> ""
                            },
                            addingNewCard = true,
                            shouldShowCardCvv = true
                        ),
                        shouldShowPaymentMethod = viewModel.shouldShowPaymentList(value.data),
                        isPaymentMethodSheetVisible = false,
                        isCardSheetVisible = false,
                        isChangingPaymentMethod = false,
                        shouldHidePaymentButton = !viewModel.shouldShowPaymentButton(value.data),
                        shouldShowPaymentButton = viewModel.shouldShowPaymentButton(value.data),
                        showNativePaymentButton = viewModel.shouldShowNativePaymentButton(value.data),
                        shouldShowPaymentRequiredMessage = viewModel.shouldShowPaymentRequiredMessage(value.data),
                        isPaymentLoading = false,
                        isReorderAllowed = value.data.canTrackOrder,
                        isAllowedDownloadingInvoice = value.data.invoiceUrl.isNotEmpty(),
                        error = null,
                        genericError = null
                    )
                }

            }
        }
    }
}
