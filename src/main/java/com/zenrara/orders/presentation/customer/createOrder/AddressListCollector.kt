/*
 * Turns each address-list response into a new create-order state on the view model. An error
 * clears the list and both address loading flags, then raises either an authentication prompt or a
 * general error. A success maps each address to its UI form. Both branches write through the view
 * model's shared mutable state flow, and every dialog action calls dismissError.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class AddressListCollector(
    val viewModel: CreateOrderViewModel
) : FlowCollector<ResponseResource<List<AddressDetails>>> {

    override suspend fun emit(value: ResponseResource<List<AddressDetails>>) {
        // An AuthenticationException fills only authException and leaves error null. Any other
        // failure fills only error, so at most one dialog is set. A null message becomes an empty
        // string.
        when (value) {
            is ResponseResource.Error -> {
                viewModel._createOrderState.update {
                    viewModel._createOrderState.value.copy(
                        addresses = null,
                        isAddressesListLoading = false,
                        isAddressLoading = false,
                        authException = when (value.error) {
                            is AuthenticationException -> AuthenticationException(
                                message = value.error.message,
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                })

                            else -> null
                        },
                        error = when (value.error is AuthenticationException) {
                            true -> null
                            false -> UiError(
                                errorMessage = value.error.message ?: "",
                                positiveAction = {
                                    viewModel.dismissError()
                                },
                                negativeAction = {
                                    viewModel.dismissError()
                                }
                            )
                        },
                    )
                }
            }

            is ResponseResource.Success -> {
                // addresses is null after an error but a possibly empty list after a success, so
                // "no addresses" stays distinct from a failed load.
                viewModel._createOrderState.update {
                    viewModel._createOrderState.value.copy(
                        addresses = value.data.map {
                            // Each AddressDetails is mapped in list order through the view model's
                            // uiDeliveryAddressMapper.
                            viewModel.uiDeliveryAddressMapper.mapToUI(it)
                        },
                        isAddressesListLoading = false,
                        isAddressLoading = false,
                    )
                }
            }
        }
    }

}
