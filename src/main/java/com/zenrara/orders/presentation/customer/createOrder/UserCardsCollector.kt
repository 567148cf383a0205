/*
 * Collects the user's saved cards into the create-order state. An error stops the payment-methods
 * spinner and sets either authException or error, both dismissed through dismissError. A success
 * maps each card to a UI payment method and adds it to the methods already held. When
 * selectLatestCard is set, it then selects the last enabled method through setPaymentMethod.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.payment.domain.model.CardDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UserCardsCollector(
    private val model: CreateOrderViewModel,
    private val selectLatestCard: Boolean
) : FlowCollector<ResponseResource<List<CardDetails>>> {

    override suspend fun emit(value: ResponseResource<List<CardDetails>>) {
        when (value) {
            is ResponseResource.Error -> {
                // Only the payment-methods loading flag is cleared here; isLoading is left
                // untouched.
                model._createOrderState.update {
                    model._createOrderState.value.copy(
                        isPaymentMethodsLoading = false,
                        authException = if (value.error is AuthenticationException) AuthenticationException(
                            value.error.message,
                            { model.dismissError() },
                            { model.dismissError() }
                        ) else null,
                        error = if (value.error !is AuthenticationException) UiError(
                            value.error.message ?: "",
                            { model.dismissError() },
                            { model.dismissError() }
                        ) else null
                    )
                }
            }
            is ResponseResource.Success -> {
                val paymentMethods = value.data.map { card ->
                    model.uiPaymentMethodMapper.mapToUI(card)
                }
                // Appends instead of replacing: with two methods already present and three mapped,
                // the list holds five.
                model._createOrderState.update {
                    model._createOrderState.value.copy(
                        paymentMethods = model._createOrderState.value.paymentMethods.toMutableList() + paymentMethods,
                        isPaymentMethodsLoading = false
                    )
                }
                if (selectLatestCard) {
                    // Searches the whole list after the append, so if none of the new cards is
                    // enabled, an earlier enabled method can be picked. With no enabled method at
                    // all, nothing is selected.
                    val latestCard = model._createOrderState.value.paymentMethods.lastOrNull { it.isEnabled }
                    if (latestCard != null) {
                        model.setPaymentMethod(latestCard)
                    }
                }
            }
        }
    }
}
