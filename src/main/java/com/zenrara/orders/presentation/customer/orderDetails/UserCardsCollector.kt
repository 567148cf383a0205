/*
 * Collects the user's saved cards into the order-details state and ends the payment-methods
 * loading state in both branches. On success, each card is mapped to a payment-method entry, the
 * one matching the current selection is marked, and the list is appended to the methods already
 * held. On error, either an auth prompt or a general error is stored. When built with
 * selectLatestCard, the collector then selects the last enabled method in the combined list.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.CardDetails

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UserCardsCollector(
    private val viewModel: OrderCustomerDetailsViewModel, private val selectLatestCard: Boolean
) : FlowCollector<ResponseResource<List<CardDetails>>> {
    override suspend fun emit(value: ResponseResource<List<CardDetails>>) {
        when (value) {
            is ResponseResource.Success -> {
                // A card is marked selected only when its id equals the current selection's
                // cardId; with no current selection, the comparison is against null.
                val paymentMethodList = value.data.map {
                    viewModel.uiPaymentMethodMapper.mapToUI(it).copy(
                        isSelected = it.id == viewModel._orderDetailState.value.selectedPaymentMethod?.cardId
                    )
                }

                // Cards are appended rather than substituted, so entries already present,
                // including cards from an earlier emission, stay in the list.
                viewModel._orderDetailState.update { currentState ->
                    currentState.copy(
                        isPaymentMethodsLoading = false,
                        paymentMethods = currentState.paymentMethods.toMutableList()
                            .apply { addAll(paymentMethodList) },
                    )
                }
                // findLast scans the whole merged list, so the chosen method may be an older entry
                // if no new card is enabled. If no entry is enabled, the early return leaves the
                // selection unchanged.
                if (selectLatestCard) viewModel.setPaymentMethod(
                    viewModel._orderDetailState.value.paymentMethods.findLast { it.isEnabled } ?: return
                )
            }

            is ResponseResource.Error -> {
                // Unlike the order collector, this keeps the loaded order data and fills only one
                // of authException and error.
                viewModel._orderDetailState.update {
                    it.copy(
                        isPaymentMethodsLoading = false,
                        authException = if (value.error is AuthenticationException) {
                            AuthenticationException(value.error.message, negativeAction = {
                                viewModel.dismissError()
                            }, positiveAction = {
                                viewModel.dismissError()
                            })
                        } else null,
                        error = if (value.error !is AuthenticationException) {
                            UiError(
                                value.error.message.orEmpty(),
                                positiveAction = { viewModel.dismissError() },
                                negativeAction = { viewModel.dismissError() }
                            )
                        } else null
                    )
                }
            }
        }
    }
}
