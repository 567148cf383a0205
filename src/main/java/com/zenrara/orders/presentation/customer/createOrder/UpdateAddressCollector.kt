/*
 * Feeds the results of an address update into the create-order screen state held by the view
 * model. An error closes the edit sheet, stops the save button spinner and shows a dialog whose
 * buttons both call dismissError. A success clears the loading flags and then asks the view model
 * to fetch the user's addresses again.
 */
package com.zenrara.orders.presentation.customer.createOrder

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource
import com.zenrara.orders.presentation.customer.createOrder.data.CreateOrderEvent

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class UpdateAddressCollector(private val viewModel: CreateOrderViewModel) : FlowCollector<ResponseResource<Unit>> {

    override suspend fun emit(value: ResponseResource<Unit>) {
        // Any value that is neither Error nor Success leaves the state unchanged.
        when (value) {
            is ResponseResource.Error ->  {
                viewModel._createOrderState.update { viewModel._createOrderState.value.copy(
                    showEditAddressSheet = false,
                    saveAddressButtonLoading = false,
                    authException = if (value.error is AuthenticationException) {
                        // Exactly one of authException and error is set; the other is cleared to
                        // null.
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
            }
            is ResponseResource.Success -> {
                viewModel._createOrderState.update { viewModel._createOrderState.value.copy(
                    isLoading = false,
                    showEditAddressSheet = false,
                    saveAddressButtonLoading = false
                ) }
                // Runs only after the flags are reset, so the address list is reloaded with the
                // sheet already closed.
                viewModel.onEvent(CreateOrderEvent.GetUserAddresses)
            }
        }
    }
}
