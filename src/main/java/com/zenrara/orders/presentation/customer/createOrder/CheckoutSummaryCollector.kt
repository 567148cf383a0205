/*
 * Feeds checkout-detail responses into the create-order view model's shared state and clears both
 * the summary and general loading flags on every result. A success maps the details to a UI
 * purchase summary. An error drops the summary and sends the failure either to authException or to
 * error. The dismiss callbacks of both of these call dismissError.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.domain.model.customer.CheckoutDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CheckoutSummaryCollector(
    private val model: CreateOrderViewModel
) : FlowCollector<ResponseResource<CheckoutDetails>> {

    override suspend fun emit(value: ResponseResource<CheckoutDetails>) {
        when (value) {
            is ResponseResource.Error -> {
                // Exactly one of authException and error ends up non-null, so an earlier error of
                // the other kind is cleared. A null message becomes an empty UiError text.
                model._createOrderState.update {
                    model._createOrderState.value.copy(
                        uiPurchaseSummary = null,
                        isCheckoutSummaryLoading = false,
                        authException = if (value.error is AuthenticationException) AuthenticationException(
                            value.error.message,
                            { model.dismissError() },
                            { model.dismissError() }
                        ) else null,
                        error = if (value.error !is AuthenticationException) UiError(
                            value.error.message ?: "",
                            { model.dismissError() },
                            { model.dismissError() }
                        ) else null,
                        isLoading = false
                    )
                }
            }
            is ResponseResource.Success -> {
                // Only the summary and loading flags change here; any error fields already set
                // stay as they are.
                model._createOrderState.update {
                    model._createOrderState.value.copy(
                        uiPurchaseSummary = model.uiPurchaseSummaryMapper.mapToUI(value.data),
                        isCheckoutSummaryLoading = false,
                        isLoading = false
                    )
                }
            }
        }
    }
}
