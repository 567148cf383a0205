/*
 * Turns the result of a reorder request into order-details state. It always ends the reordering
 * flag, and on success it sets reOrderSuccess. On failure it routes the error by type: an
 * AuthenticationException goes into authError, while anything else goes into error as a UiError.
 * Only one of the two is non-null, and both dialogs call dismissError on either answer.
 */
package com.zenrara.orders.presentation.customer.orderDetails

import com.zenrara.core.utilities.error.UiError
import com.zenrara.core.utilities.network.AuthenticationException
import com.zenrara.core.utilities.network.ResponseResource

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class ReorderResultCollector(
    private val viewModel: OrderCustomerDetailsViewModel
) : FlowCollector<ResponseResource<Unit>> {
    override suspend fun emit(value: ResponseResource<Unit>) {
        when (value) {
            is ResponseResource.Error -> {
                // A null error message becomes an empty string for the UiError. For an
                // authentication failure, error is cleared to null so that only the auth dialog is
                // shown.
                var error = if (value.error !is AuthenticationException) {
                    UiError(
                        value.error.message ?: "",
                        yes = { viewModel.dismissError() },
                        no = { viewModel.dismissError() })
                } else {
                    null
                }
                viewModel._orderDetailState.update {
                    it.copy(
                        isReordering = false,
                        error = error,
                        authError = if (value.error is AuthenticationException) {
                            // A new AuthenticationException is built from the message so that its
                            // buttons are tied to this view model's dismissError.
                            AuthenticationException(
                                value.error.message,
                                yes = { viewModel.dismissError() },
                                no = { viewModel.dismissError() }
                            )
                        } else {
                            null
                        }
                    )
                }
            }

            is ResponseResource.Success -> {
                // Success leaves any existing error or authError fields unchanged.
                viewModel._orderDetailState.update {
                    it.copy(
                        isReordering = false,
                        reOrderSuccess = true
                    )
                }
            }
        }
    }
}
