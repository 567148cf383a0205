/*
 * Applies the result of saving a new address from the create-order screen to the view model's
 * state. A failure stops both address loading indicators and puts the error either in the auth
 * slot or in a UiError that can be dismissed. A success closes the add-address sheet, keeps the
 * address list in its loading state, and sends the GetUserAddresses event so the list is fetched
 * again.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.address.domain.model.AddressDetails
import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class CreateAddressCollector(
    private val viewModel: CreateOrderViewModel,
) : FlowCollector<ResponseResource<AddressDetails>> {

    override suspend fun emit(value: ResponseResource<AddressDetails>) {
        when (value) {
            is ResponseResource.Error -> {
                // Both error fields are written on every failure, so after it only one of error or
                // authException is non-null.
                viewModel._createOrderState.update {
                    it.copy(
                        isAddressLoading = false,
                        addAddressButtonLoading = false,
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
            }

            is ResponseResource.Success -> {
                // isAddressLoading is set to true rather than false because the address fetch
                // triggered just below is still to come.
                viewModel._createOrderState.update {
                    it.copy(
                        isAddressLoading = true,
                        addAddressButtonLoading = false,
                        showAddAddressSheet = false
                    )
                }
                // The reload is sent through onEvent, the same entry point the screen's own events
                // use.
                viewModel.onEvent(CreateOrderEvent.GetUserAddresses)
            }
        }
    }

}
