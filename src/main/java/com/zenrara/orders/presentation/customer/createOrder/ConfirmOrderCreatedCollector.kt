/*
 * Applies the result of confirming an order to the view model's create-order state. A failure
 * turns off the confirm spinner and puts the error in one of two slots: authentication errors go
 * to authException, and all others go to a UiError that can be dismissed. A success stores the new
 * order id as the navigation target and logs one purchase event per cart item plus one order
 * event. It then reloads the user profile with the cache cleared, collecting it through a
 * collector that ignores the result.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.analytics.Analytics
import com.zenrara.core.utilities.CurrencyHelper
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.domain.model.customer.OrderCustomerDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ConfirmOrderCreatedCollector(
    private val viewModel: CreateOrderViewModel,
) : FlowCollector<ResponseResource<OrderCustomerDetails>> {

    override suspend fun emit(value: ResponseResource<OrderCustomerDetails>) {
        when (value) {
            is ResponseResource.Error -> {
                // Both error fields are written on every failure, so an earlier error of the other
                // kind is cleared and never sits next to the new one.
                viewModel._createOrderState.update {
                    it.copy(
                        isConfirmOrderLoading = false,
                        error = if (value.error !is AuthenticationException) {
                            // A null message becomes an empty string, so the UiError is still
                            // built when the exception carries no text; both callbacks only
                            // dismiss it.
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
            }

            is ResponseResource.Success -> {
                viewModel._createOrderState.update {
                    it.copy(
                        isConfirmOrderLoading = false,
                        navigateToOrderDetails = value.data.orderId
                    )
                }
                // Reads the state after the update above, which did not touch cartProductItems. A
                // null cart logs no purchases, and each item's formatted price string is parsed
                // back to a number by CurrencyHelper.
                viewModel._createOrderState.value.cartProductItems?.forEach { item ->
                    Analytics.logPurchase(
                        orderId = value.data.orderId,
                        productId = item.integrationId,
                        price = CurrencyHelper.fromFormattedPrice(item.productPrice),
                        quantity = item.quantity
                    )
                }
                Analytics.logOrder(value.data.orderId, value.data.totalAmount)
                // Clearing the cache forces a fresh profile load, and collect suspends this emit
                // until that flow completes.
                viewModel.profileRepository.getUserProfile(clearCache = true)
                    .collect(ProfileDetailsCollector)
            }
        }
    }

}
